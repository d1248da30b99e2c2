package com.raltavel.RSL;

/**
 * Holds the game's ThemeManager (RSLMainApp.themeManager) and keeps it in step with the
 * Activity: fades run once a frame, sounds stop while the game is in the background.
 */
public class SoundManager
{
	public SoundManager(ThemeManager theme)
	{
		// Sets the app-wide static field. A second SoundManager replaces the ThemeManager the
		// first one set.
		RSLMainApp.themeManager = theme;
	}

	public void update()
	{
		RSLMainApp.themeManager.update();
	}

	public void suspend()
	{
		RSLMainApp.themeManager.suspend();
	}

	public void resume()
	{
		RSLMainApp.themeManager.resume();
	}

	public void release()
	{
		RSLMainApp.themeManager.release();
	}
}
