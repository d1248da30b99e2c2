/*
 * Builds the game on launch, in an order the steps depend on: resource ids are bound first, then
 * settings are created and loaded, then assets and weapon types load, then the match-up manager,
 * windows, achievements and engine are made, and init wires up the view and managers before the
 * title window is shown. Windows and managers sit in static fields, so other classes such as
 * GameWindow reach them without holding the Activity.
 */
package com.raltavel.armoredStrikeLite;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.raltavel.RSL.AsyncManager;
import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.FacebookManager;
import com.raltavel.RSL.GraphicsManager;
import com.raltavel.RSL.RSLSurfaceView;
import com.raltavel.RSL.SoundManager;
import com.raltavel.rslMatchUp.ChatWindow;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchState;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUpWindow;
import com.raltavel.rslMatchUp.MatchUser;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.rslMatchUp.StatsWindow;

/**
 * The launcher Activity of Armored Strike Lite: binds the resources, loads the settings, makes
 * the match-up manager and the windows, and shows the title window.
 */
public class ArmoredStrike extends RSLMatchUpMainApp
{
	/** Name and code of this game at the match-up server. */
	public static final String GAME_NAME = "ArmoredStrike";
	public static final int APP_CODE = 1;

	/**
	 * Static, so they outlive one Activity instance; each onCreate replaces all of them with new
	 * objects.
	 */
	public static MainTitleWindow mTitleWindow;
	public static LoadingWindow mLoadingWindow;
	public static PlayerSetupWindow mPlayerSetupWindow;
	public static BaseScreen mGameRulesWindow;
	public static BaseScreen mPlayerStatsWindow;
	public static BaseScreen mPlayerAwardsWindow;
	public static BaseScreen mGameWindow;

	public static AchievementManager achievementManager;
	public static GameManager gameEngine;

	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		ResourceMapper.bindResources();

		// icicle is null on a fresh launch and holds the saved state when Android recreates the
		// Activity.
		settings = new GameSettings(icicle);
		settings.loadSettings();

		GameAssets.load();
		WeaponType.init();

		MatchUpManager manager = MatchUpManager.getInstance();
		// An existing singleton is reused as it is, so the constructor arguments below apply only
		// when none exists yet.
		if (manager == null)
		{
			manager = new MatchUpManager(GAME_NAME, APP_CODE, GAME_NAME, MatchUpManager.CLIENT_TYPE, new IdleState(), MultiplayerGameState.class, ExperienceTracker.class);
		}

		mTitleWindow = new MainTitleWindow();
		mLoadingWindow = new LoadingWindow();
		mGameWindow = new GameWindow();
		mPlayerSetupWindow = new PlayerSetupWindow();
		mGameRulesWindow = new GameSetupWindow();
		mPlayerStatsWindow = new RoundEndWindow();
		mPlayerAwardsWindow = new PlayerAwardsWindow();
		mChatWindow = new ChatWindow(Color.BLACK, -1);
		// Built after the title window, which it takes as an argument, and before the online stats
		// window, which takes it in turn.
		mLobbyWindow = new MatchUpWindow(Color.BLACK, -1, mTitleWindow);
		mQuickMatchWindow = new StatsWindow(Color.BLACK, -1);
		mOnlineStatsWindow = new ScoreWindow(Color.BLACK, -1, mLobbyWindow);
		mAchievementsWindow = new AchievementsWindow(Color.BLACK, -1, mTitleWindow);

		achievementManager = new AchievementManager(GameSettings.cumulativeStats);
		gameEngine = new GameManager();
		GameManager.onScreenChanged();
		facebook = new FacebookManager(this);

		init(new RSLSurfaceView(this), new GraphicsManager(), new SoundManager(new ThemeSound()), new AsyncManager(), manager, -1, true);

		// Comes last, after init has been given the view and the managers.
		switchToWindow(mTitleWindow);
	}

	public boolean isLiteVersion()
	{
		return true;
	}

	public String getLiteVersionMarketLink()
	{
		return "market://details?id=" + APP_PACKAGE;
	}

	public String getFullVersionMarketLink()
	{
		return "market://details?id=com.raltavel.armoredStrike";
	}

	public boolean isInGame()
	{
		// A reference comparison with the one GameWindow made in onCreate; any other window,
		// including a second GameWindow, counts as not in game.
		return currentWindow == mGameWindow;
	}

	public void playAddPlayerWaitingDialogSound()
	{
		// Each match-up sound hook maps to a fixed ThemeSound slot, 2 through 6, in the order
		// these methods appear.
		ThemeSound.playFeedback(ThemeSound.SOUND_SLOT_2);
	}

	public void playRemovePlayerWaitingDialogSound()
	{
		ThemeSound.playFeedback(ThemeSound.SOUND_SLOT_3);
	}

	public void playSendChatSound()
	{
		ThemeSound.playFeedback(ThemeSound.SOUND_SLOT_4);
	}

	public void playReceiveChatSound()
	{
		ThemeSound.playFeedback(ThemeSound.SOUND_SLOT_5);
	}

	public void playYourTurnSound()
	{
		ThemeSound.playFeedback(ThemeSound.SOUND_SLOT_6);
	}

	public int getRankIconWidth()
	{
		// Always 24, the ExperienceTracker cell width, because the insignia is one cell wide with
		// its cells stacked vertically.
		return ExperienceTracker.getIconWidth();
	}

	/**
	 * Draws the user's rank insignia from its experience.
	 */
	public void drawRankIcon(Canvas canvas, Paint paint, int x, int y, int maxWidth, int maxHeight, MatchUser user)
	{
		// instanceof is false for a null state or for another UserState type, so such users draw
		// no insignia.
		if (user.state instanceof ExperienceTracker)
		{
			((ExperienceTracker) user.state).draw(canvas, paint, x, y);
		}
	}

	public void showCreateGameDialog()
	{
		startActivityOnUIThread(new Intent(this, CreateGameDialog.class));
	}

	/**
	 * Whether the match is playing or waiting, with its player count.
	 */
	public CharSequence getLobbyPickerItemMatchStatusString(GameMatch match)
	{
		// For a playing match with 2 users and a limit of 4 this gives Playing 2/4; every other
		// phase reads as Waiting.
		return (match.phase == MatchState.STATE_PLAYING ? "Playing " : "Waiting ") + match.users.size() + "/" + match.playerLimit;
	}
}
