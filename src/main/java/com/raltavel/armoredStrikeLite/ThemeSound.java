/*
 * Gives the theme manager fourteen raw audio resources and decides for each slot whether playback
 * is allowed by the user's music or sound preference. playFeedback plays a slot only when it is
 * not already playing. applyTheme applies a slot, and when asked first reports slots 2 to 12 to
 * Analytics.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ThemeManager;

/**
 * Sound slots index into soundResourceIds; slots 0 and 1 hold music, 2 through 13 hold sound effects.
 */
public class ThemeSound extends ThemeManager {
    protected static final int SOUND_SLOT_0 = 0;
    protected static final int SOUND_SLOT_1 = 1;
    protected static final int SOUND_SLOT_10 = 10;
    protected static final int SOUND_SLOT_11 = 11;
    protected static final int SOUND_SLOT_12 = 12;
    protected static final int SOUND_SLOT_13 = 13;
    protected static final int SOUND_SLOT_2 = 2;
    protected static final int SOUND_SLOT_3 = 3;
    protected static final int SOUND_SLOT_4 = 4;
    protected static final int SOUND_SLOT_5 = 5;
    protected static final int SOUND_SLOT_6 = 6;
    protected static final int SOUND_SLOT_7 = 7;
    protected static final int SOUND_SLOT_8 = 8;
    protected static final int SOUND_SLOT_9 = 9;

    public ThemeSound() {
        // Array position is the slot number: music_0 is slot 0 and sound_13 is slot 13.
        this.soundResourceIds = new int[]{R.raw.music_0, R.raw.music_1, R.raw.sound_2, R.raw.sound_3, R.raw.sound_4, R.raw.sound_5, R.raw.sound_6, R.raw.sound_7, R.raw.sound_8, R.raw.sound_9, R.raw.sound_10, R.raw.sound_11, R.raw.sound_12, R.raw.sound_13};
    }

    @Override
    public boolean isAudioEnabled(int slot) {
        // Slots 2 to 13 are sound effects, the others are music
        if (slot == 2 || slot == 3 || slot == 4 || slot == 5 || slot == 6 || slot == 7 || slot == 8 || slot == 9 || slot == 10 || slot == 11 || slot == 12 || slot == 13) {
            return Preferences.useSounds;
        }
        // Any other slot, including negative ones, follows the music preference.
        return Preferences.useMusic;
    }

    public static void playFeedback(int slot) {
        // A slot that is already playing is not restarted, so repeated calls do not stack.
        if (!RSLMainApp.themeManager.isPlaying(slot)) {
            RSLMainApp.themeManager.play(slot, false, 50);
        }
        if (Preferences.useVibrations) {
        }
    }

    public static void applyTheme(int slot, boolean record) {
        if (record) {
            // Slots 2 to 12 report code slot + 14, so slot 5 sends 19. Slot 13 and the music slots
            // report nothing.
            switch (slot) {
                case 2:
                    Analytics.play(16, 0);
                    break;
                case 3:
                    Analytics.play(17, 0);
                    break;
                case 4:
                    Analytics.play(18, 0);
                    break;
                case 5:
                    Analytics.play(19, 0);
                    break;
                case 6:
                    Analytics.play(20, 0);
                    break;
                case 7:
                    Analytics.play(21, 0);
                    break;
                case 8:
                    Analytics.play(22, 0);
                    break;
                case 9:
                    Analytics.play(23, 0);
                    break;
                case 10:
                    Analytics.play(24, 0);
                    break;
                case 11:
                    Analytics.play(25, 0);
                    break;
                case 12:
                    Analytics.play(26, 0);
                    break;
                default:
                    break;
            }
        }
        // The slot is applied whether or not it was recorded.
        RSLMainApp.themeManager.apply(slot);
    }
}
