package com.raltavel.armoredStrikeLite;

import android.content.Context;
import android.os.Vibrator;

import com.raltavel.RSL.RSLMainApp;

/**
 * Game sound cues. A cue plays its sound through the theme manager's slots (R.raw, see ThemeSound)
 * and buzzes for vibrateMs when vibrations are on. A sound id of -1, or one this build has no slot
 * for, plays nothing; the rate is not applied by the slot players.
 */
public class Analytics {

	public static void play(int sound) {
		// Defaults are no vibration, volume 100, rate 1 and no loop.
		play(sound, 0, 100, 1.0f, 0);
	}

	public static void play(int sound, int vibrateMs) {
		play(sound, vibrateMs, 100, 1.0f, 0);
	}

	public static void play(int sound, int vibrateMs, int volume) {
		play(sound, vibrateMs, volume, 1.0f, 0);
	}

	public static void play(int sound, int vibrateMs, int volume, float rate) {
		play(sound, vibrateMs, volume, rate, 0);
	}

	public static void play(int sound, int vibrateMs, int volume, float rate, int loop) {
		if (sound >= 0 && sound < RSLMainApp.themeManager.soundResourceIds.length) {
			// Any non-zero loop value means looping; the count itself is not passed on.
			RSLMainApp.themeManager.play(sound, loop != 0, volume);
		}
		// The buzz does not depend on the sound, so a cue with id -1 can still vibrate.
		if (vibrateMs > 0 && Preferences.useVibrations) {
			Vibrator v = (Vibrator) RSLMainApp.app.getSystemService(Context.VIBRATOR_SERVICE);
			if (v != null) v.vibrate(vibrateMs);
		}
	}
}
