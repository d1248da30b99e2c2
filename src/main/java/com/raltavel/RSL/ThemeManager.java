package com.raltavel.RSL;

import android.media.MediaPlayer;

import com.raltavel.util.Log;

/**
 * The game's music and sound slots. Looping slots play through a FadingSoundPlayer each; other
 * slots play once. A subclass fills soundResourceIds and says which slots may sound.
 */
public abstract class ThemeManager
{
	/**
	 * Frames over which a looping slot fades in when it starts.
	 */
	private static final int FADE_FRAMES = 30;

	public int[] soundResourceIds;

	private FadingSoundPlayer[] players;
	private boolean[] locked;
	private MediaPlayer[] effects;

	public abstract boolean isAudioEnabled(int slot);

	private FadingSoundPlayer getPlayer(int slot)
	{
		if (players == null)
		{
			players = new FadingSoundPlayer[soundResourceIds.length];
			locked = new boolean[soundResourceIds.length];
		}
		if (players[slot] == null)
		{
			players[slot] = new FadingSoundPlayer(slot);
			players[slot].prepare();
		}
		return players[slot];
	}

	/**
	 * Starts the slot at the given volume (0-100) when isAudioEnabled allows it; a looping slot
	 * fades in and keeps playing.
	 */
	public void play(int slot, boolean loop, int volume)
	{
		if (!isAudioEnabled(slot))
		{
			return;
		}
		if (loop)
		{
			getPlayer(slot).playFadeIn(FADE_FRAMES, volume);
			return;
		}
		if (effects == null)
		{
			effects = new MediaPlayer[soundResourceIds.length];
		}
		try
		{
			if (effects[slot] == null)
			{
				effects[slot] = MediaPlayer.create(RSLMainApp.app, soundResourceIds[slot]);
			}
			effects[slot].setVolume(volume / 100f, volume / 100f);
			effects[slot].seekTo(0);
			effects[slot].start();
		}
		catch (Exception e)
		{
			Log.exception(e);
		}
	}

	/**
	 * Plays the slot once at full volume.
	 */
	public void apply(int slot)
	{
		play(slot, false, 100);
	}

	public boolean isPlaying(int slot)
	{
		if (players != null && players[slot] != null && players[slot].isActive())
		{
			return true;
		}
		try
		{
			return effects != null && effects[slot] != null && effects[slot].isPlaying();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * A locked slot keeps its place but is silent until it is unlocked again.
	 */
	public boolean isThemeUnlocked(int slot)
	{
		return players != null && players[slot] != null && players[slot].isActive() && !locked[slot];
	}

	public void setThemeUnlocked(int slot, boolean unlocked, int fadeFrames)
	{
		FadingSoundPlayer player = getPlayer(slot);
		locked[slot] = !unlocked;
		if (!unlocked)
		{
			player.requestBlock();
		}
		else if (player.isActive())
		{
			player.requestUnblock();
		}
		else if (isAudioEnabled(slot))
		{
			player.playFadeIn(fadeFrames, 100);
		}
	}

	/**
	 * Runs the fades; called once a frame.
	 */
	public void update()
	{
		if (players == null)
		{
			return;
		}
		for (int i = 0; i < players.length; i++)
		{
			if (players[i] != null)
			{
				players[i].update();
			}
		}
	}

	public void suspend()
	{
		if (players == null)
		{
			return;
		}
		for (int i = 0; i < players.length; i++)
		{
			if (players[i] != null)
			{
				players[i].suspend();
			}
		}
	}

	public void resume()
	{
		if (players == null)
		{
			return;
		}
		for (int i = 0; i < players.length; i++)
		{
			if (players[i] != null)
			{
				players[i].resumeAfterSuspend();
			}
		}
	}

	public void release()
	{
		for (int i = 0; players != null && i < players.length; i++)
		{
			if (players[i] != null)
			{
				players[i].release();
			}
		}
		for (int i = 0; effects != null && i < effects.length; i++)
		{
			if (effects[i] != null)
			{
				effects[i].release();
			}
		}
		players = null;
		effects = null;
	}
}
