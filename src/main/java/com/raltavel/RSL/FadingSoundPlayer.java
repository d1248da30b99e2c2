package com.raltavel.RSL;

import android.media.MediaPlayer;

import com.raltavel.util.Log;

/**
 * Looping background sound whose volume is faded over update() frames; it can be blocked (paused
 * but still active) and suspended (position saved and restored).
 */
public class FadingSoundPlayer {
    private MediaPlayer mediaPlayer = null;
    private float volume = .75f;
    private int fadeLength;
    private int resourceId;
    private int themeIndex;
    private boolean playing = false;
    /**
     * Frame counters run from the duration down to 0 inclusive, so a fade of N takes N+1 update()
     * calls; -1 means no fade is running.
     */
    private int fadeInFrames = -1;
    private int fadeOutFrames = -1;
    private int volumePercent;
    /**
     * Position in ms saved by suspend(); -1 means the sound was not active and must not restart on
     * resumeAfterSuspend().
     */
    private int resumePosition = -1;
    private boolean blocked = false;
    private boolean suspended = false;
    private enum FadeState {TO_BLOCK, TO_UNBLOCK, NONE};
    private FadeState fadeState = FadeState.NONE;
    /**
     * Create a new player for the sound of the specified theme entry. The underlying MediaPlayer
     * is only created by prepare().
     *
     * @param themeIndex        Index of the sound in the theme manager
     */
    public FadingSoundPlayer(int themeIndex) {
        this.themeIndex = themeIndex;
        resourceId = RSLMainApp.themeManager.soundResourceIds[themeIndex];
    }

    /**
     * mediaPlayer stays null if creation throws here, and each later call then lands in its own
     * catch and logs.
     */
    public void prepare() {
        try {
            mediaPlayer = MediaPlayer.create(RSLMainApp.app, resourceId);
        } catch (IllegalStateException e) {
            Log.exception(e);
        }
    }

    /**
     * Sets the player volume between 0.0 and 1.0 based on the supplied integer percentage.  1.0 is the maximum volume allowed by the hardware
     *
     * @param percent Volume as a percentage of the range from 0.0 (mute) to 1.0 (max volume)
     */
    public void setVolumePercent(int percent) {
        // 75 becomes 0.75f; the value is kept in volume so resume() can reapply it after a pause
        // zeroed the player.
        volume = percent / 100f;
        try {
            mediaPlayer.setVolume(volume, volume);
        } catch (Exception e) {
            Log.exception(e);
        }
    }


    /**
     * Fade in the sound for the specified number of frames, to the specified volume percent
     * @param duration The number of frames to fade in over
     * @param percent The fader final volume (0-100.)
     */
    public void playFadeIn(int duration, int percent) {
        fadeInFrames = duration;
        fadeOutFrames = -1;
        fadeLength = duration;
        volumePercent = percent;
        // Starts silent; update() raises the volume toward percent as fadeInFrames counts down.
        setVolumePercent(0);
        start();
    }

    public void start() {
        try {
            mediaPlayer.seekTo(0);
            resume();
        } catch (Exception e) {
            Log.exception(e);
        }
    }


    /**
     * Fade out the sound for the specified number of frames, then pause the player
     * @param duration The number of frames to fade out over
     */
    public void fadeOut(int duration) {
        fadeOutFrames = duration;
        fadeInFrames = -1;
        fadeLength = duration;
        // The fade-out starts from the current volume, e.g. 0.6f gives 60.
        volumePercent = (int)(volume * 100f);
    }

    public void resume() {
        try {
            if (!blocked && RSLMainApp.themeManager.isAudioEnabled(themeIndex)) {
                mediaPlayer.setVolume(volume, volume);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
        // Set even if the sound is disabled or blocked, so update() keeps retrying resume() while
        // it stays active.
        playing = true;
    }

    public void pause() {
        try {
            // Clearing blocked and any pending fade here means a paused player is never left in
            // the blocked state.
            blocked = false;
            fadeState = FadeState.NONE;
            mediaPlayer.setVolume(0,0);
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
        } catch (Exception e) {
            Log.exception(e);
        }
        playing = false;
    }

    public void requestBlock() {
        if (isActive())
            fadeState = FadeState.TO_BLOCK;
    }

    public void requestUnblock() {
        if (blocked)
            fadeState = FadeState.TO_UNBLOCK;
    }

    public void release() {
        try {
            mediaPlayer.release();
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    public void suspend() {
        if (suspended) return;
        suspended = true;
        if (isActive()) {
            try {
                // Falls back to 0 when the position cannot be read, so the sound restarts from the
                // beginning.
                resumePosition = mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                resumePosition = 0;
            }
            pause();
        } else
            resumePosition = -1;
    }

    public void resumeAfterSuspend() {
        // Position 0 is still restored; only -1 skips restarting.
        if (resumePosition >= 0) {
            mediaPlayer.seekTo(resumePosition);
            resume();
        }
        suspended = false;
    }

    public boolean isPlaying() {
        boolean result = false;
        try {
            result = mediaPlayer.isPlaying();
        } catch (Exception e) {
            Log.exception(e);
        }
        return result;
    }

    public boolean isActive() {
        return playing;
    }

    public void update() {
        // Restarts a player that is marked playing but has stopped, for example after being
        // disabled and then enabled again.
        if (playing && !isPlaying())
            resume();
        if (fadeState == FadeState.TO_BLOCK) {
            // pause() clears blocked, so blocked must be set after it.
            pause();
            blocked = true;
            fadeState = FadeState.NONE;
        } else {
            if (fadeState == FadeState.TO_UNBLOCK && blocked) {
                resume();
                blocked = false;
                fadeState = FadeState.NONE;
            }
            if (fadeInFrames >= 0) {
                int perc = GraphicsUtils.interpolate(fadeInFrames, 0, fadeLength, volumePercent, 0);
                setVolumePercent(perc);
                fadeInFrames--;
            } else if (fadeOutFrames >= 0) {
                // Interpolates from volumePercent down to 0 as fadeOutFrames reaches 0; the last
                // step pauses the player.
                int perc = GraphicsUtils.interpolate(fadeOutFrames, 0, fadeLength, 0, volumePercent);
                setVolumePercent(perc);
                fadeOutFrames--;
                if (fadeOutFrames < 0) {
                    pause();
                }
            }
        }
    }
}
