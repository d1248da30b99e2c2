/*
 * Handles the match-up callbacks from the MatchUpHandler base class for this game. It ends the
 * game on quit or connection failure, leaves the loading window when loading fails, offers an
 * update on a version mismatch, and checks local stats after login. onUserGoneIdle builds a
 * timestamped idle event and records it on the local player's timeline. If no local player
 * matches, it queues the event in the EventQueue for the local user and seat.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.MarketLinkItem;
import com.raltavel.RSL.QuestionAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.EventQueue;
import com.raltavel.rslMatchUp.MatchEvent;
import com.raltavel.rslMatchUp.MatchUpHandler;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUser;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

public class IdleState extends MatchUpHandler
{
	public IdleState()
	{
		super();
	}
	
	@Override
	public void start()
	{
		super.start();
	}
	
	@Override
	public void stop()
	{
		super.stop();
	}
	
	@Override
	public void onQuit()
	{
		// endGame() runs while holding RSLMainApp.lock, so it cannot interleave with other code
		// synchronized on that lock. The base quit handling runs only after it.
		synchronized(RSLMainApp.lock)
		{
			GameManager.endGame();
		}
		super.onQuit();
	}
	
	@Override
	public MatchEvent onUserGoneIdle(MatchUser user, int turnTime)
	{
		Log.print("onUserGoneIdle");
		SubsystemRegistry.setAllFlags(true);
		if (SubsystemRegistry.rslMatchHud != null)
			SubsystemRegistry.rslMatchHud.show();

		// See if the local player is in the middle of a turn
		Unit mine = null;
		// Takes the first player whose turn is local and whose netStats equals the local user's
		// seat; mine stays null if none match.
		for(Unit p : GameManager.players)
		{
			if (p.isLocalTurn() && p.netStats.equals(MatchUpManager.getInstance().localUser.seat))
			{
				mine = p;
				break;
			}
		}
		if (mine != null)
		{
			// A queued fire action means the turn is about to end with a shot, so no idle event is
			// built and null is returned.
			if (mine.controller.hasFireActionQueued())
			{
				Log.print("we're sending the shot, just give it some time");
				return null;
			}
		}
		
		long ts = System.currentTimeMillis();
		Log.print("Creating Idle event");
		// The payload is 12 bytes: the 8-byte timestamp at offset 0, then turnTime at offset 8.
		byte[] dataIdle = new byte[12];
		GraphicsUtils.putLong(ts, dataIdle, 0);
		GraphicsUtils.putInt(turnTime, dataIdle, 8);
		MatchEvent evtIdle = new MatchEvent(4, dataIdle);
		// The timeline event reuses the same type, timestamp and turnTime, so it agrees with the
		// event that is returned.
		if (mine != null)
		{
			// Flag the turn as ended
			mine.turnEnded = true;
			
			// Update the timeline
			mine.addActionEvent(new GameEvent(evtIdle.type, ts, turnTime));
			
			if (mine.isLocalTurn())
			{
				if (GameManager.particles != null && GameManager.particles.isShowing())
				{
					Log.print("Hiding radio for idle");
					GameManager.particles.hide();

				}
			}
		}
		else
		{
			Log.print("No player in queue matches me");
			// Without a matching player, the event is queued for the local username and seat id
			// instead.
			EventQueue.getOrCreate(MatchUpManager.getInstance().localUser.username, MatchUpManager.getInstance().localUser.seat.id).addEvent(evtIdle);
		}
		
		return evtIdle;
	}
	
	@Override
	public void onVersionMismatch()
	{
		// ask for download authorization 
		// go to the market link
		QuestionAlert.ask(
				new MarketLinkItem(1),
				"Update Required...", 
				"An update has been made making your version incompatible with the current version, please get the latest version." +
				"\n\n*This is a FREE download*",
				"Get It!", "Maybe Later");
	}
	
	@Override
	public void onConnectionFailed()
	{
		ArmoredStrike.mLoadingWindow.createMarkerPath();
		GameManager.endGame();
	}

	@Override
	public void onLoadFailed()
	{
		ArmoredStrike.mLoadingWindow.createMarkerPath();
		
		// Switches to the lobby only while the loading window is still current, so a user who has
		// moved to another window stays there.
		if (RSLMainApp.currentWindow == ArmoredStrike.mLoadingWindow)
			RSLMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
	}

	@Override
	public boolean onLoginComplete()
	{
		boolean requestStats = false;
		ExperienceTracker expTracker = (ExperienceTracker)MatchUpManager.getInstance().localUser.state;
		// Keeps the larger of the offline experience and the tracker's points, so this never
		// lowers the stored value.
		GameSettings.experienceOffline = Math.max(GameSettings.experienceOffline, expTracker.getPoints());
		
		RSLMainApp.settings.save();
		if (GameSettings.cumulativeStats == null)
			GameSettings.cumulativeStats = new PlayerStats2();
		
		if (GameSettings.cumulativeStats.shots == null)
			GameSettings.cumulativeStats.allocateArrays();
		
		// Local stats are used only when a checksum has been written (a fresh or reset record
		// holds -1, which fails) and it equals the tracker's savedFlags. Otherwise the server is
		// asked for them and true is returned.
		if (GameSettings.cumulativeStats.lastWrittenChecksum >= 0 && expTracker.savedFlags == GameSettings.cumulativeStats.lastWrittenChecksum)
		{
			ArmoredStrike.achievementManager = new AchievementManager(GameSettings.cumulativeStats);
			
			RSLMainApp.settings.save();
		}
		else
		{
			requestStats = true;
			Log.print("HighScoresPost.requestPersistentStats();");
			OnlineScoreRequest.requestUserData();
		}
		
		return requestStats;
	}

}
