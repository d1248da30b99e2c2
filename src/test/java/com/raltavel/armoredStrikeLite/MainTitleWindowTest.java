/*
 * Drives the title window's menus by tapping their rectangles and checks where each item leads: to
 * an Activity read from the shadow's queue of started Activities, to an alert dialog, or to a
 * change of RSLMainApp.currentWindow. Each test builds a fresh ArmoredStrike through start(), and
 * stop() tears it down after each test. Items of the second menu are reached only after
 * toSecondMenu has tapped item 0 and waited for the menus to settle. Conditions are polled with
 * RSLMainAppTest.waitFor until they hold or it gives up.
 */
package com.raltavel.armoredStrikeLite;

import static com.raltavel.armoredStrikeLite.ArmoredStrikeTest.tap;
import static com.raltavel.RSL.RSLMainAppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltavel.RSL.Messages;
import com.raltavel.RSL.PromotionWindow;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.rslMatchUp.MatchUpSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class MainTitleWindowTest
{
	private ActivityController<ArmoredStrike> controller;

	private ArmoredStrike start()
	{
		// setup() takes the Activity through create, start and resume, so the title window exists
		// before any tap.
		controller = Robolectric.buildActivity(ArmoredStrike.class).setup();
		return controller.get();
	}

	@After
	public void stop()
	{
		controller.pause().stop().destroy();
	}

	/** Taps a main-menu item and returns the Activity it starts. */
	private static Intent open(ArmoredStrike app, int item) throws Exception
	{
		// The menu rectangles are static, so the item is tapped at the same place whatever
		// Activity instance is running.
		tap(app, MainTitleWindow.menuRects[item]);
		// A one-element array lets the lambda hand back the Intent it read, since a local captured
		// by a lambda must be effectively final.
		Intent[] started = new Intent[1];
		// getNextStartedActivity takes the Intent off the queue, so the value is kept on the poll
		// that finds it; an earlier poll may see nothing while the tap is still being handled.
		assertTrue(waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
		return started[0];
	}

	private static void toSecondMenu(ArmoredStrike app) throws Exception
	{
		// Both flags are checked so the next tap is made only once the second menu is shown and no
		// longer moving.
		tap(app, MainTitleWindow.menuRects[0]);
		assertTrue(waitFor(() -> !MainTitleWindow.mainMenuActive && !ArmoredStrike.mTitleWindow.isAnimating()));
	}

	@Test
	public void settingsItemOpensPreferencesWhoseChangeTheNextStartReads() throws Exception
	{
		// Item 1 of the main menu opens the preferences.
		Intent intent = open(start(), 1);
		assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
		// Robolectric does not launch started Activities by itself, so the screen is built from
		// the returned Intent.
		Preferences screen = Robolectric.buildActivity(Preferences.class, intent).create().get();
		((CheckBox) screen.findViewById(R.id.pref_better_performance)).performClick();
		assertTrue(Preferences.betterPerformance);

		// The flag is cleared between the two runs, so only the stored option can make it true
		// again at the new start.
		stop();
		Preferences.betterPerformance = false;
		start();
		assertTrue(Preferences.betterPerformance);
		// Cleared again so later tests in this process begin with the option off.
		Preferences.betterPerformance = false;
	}

	@Test
	public void helpItemOpensHelpDialog() throws Exception
	{
		// Item 2 of the main menu opens the help dialog.
		assertEquals(HelpDialog.class.getName(), open(start(), 2).getComponent().getClassName());
	}

	@Test
	public void promotionItemOffersTheFullVersion() throws Exception
	{
		// Item 3 of the main menu opens the promotion window, built here from its Intent.
		Intent intent = open(start(), 3);
		PromotionWindow window = Robolectric.buildActivity(PromotionWindow.class, intent).create().get();
		window.findViewById(R.id.promotion_get).performClick();
		assertEquals("market://details?id=com.raltavel.armoredStrike", shadowOf(window).getNextStartedActivity().getDataString());
	}

	@Test
	public void firstGameAsksFirstAndThenGoesToPlayerSetup() throws Exception
	{
		ArmoredStrike app = start();
		toSecondMenu(app);
		// Item 0 of the second menu starts a game, which first shows the first-game prompt.
		tap(app, MainTitleWindow.menuRects[0]);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ResourceLoader.getString(Messages.Prompt.firstGameText),
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		// The negative answer still goes on to player setup.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mPlayerSetupWindow));
	}

	@Test
	public void onlineItemOpensTheLobby() throws Exception
	{
		// A player who has had the first-game prompt before
		RuntimeEnvironment.getApplication().getSharedPreferences("ArmoredStrikeSettings", 0).edit().putBoolean("firstGamePrompt", false).commit();
		ArmoredStrike app = start();
		// A device tied to a Google account, and the match-up server setting pointed at this machine
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
		MatchUpSettings.server = "localhost";
		toSecondMenu(app);
		// Item 1 of the second menu goes online.
		tap(app, MainTitleWindow.menuRects[1]);
		assertTrue(waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mLobbyWindow));
	}

	@Test
	public void tutorialItemStartsTheTutorial() throws Exception
	{
		ArmoredStrike app = start();
		toSecondMenu(app);
		// Item 2 of the second menu starts the tutorial; its transition is set before the game
		// window is shown.
		tap(app, MainTitleWindow.menuRects[2]);
		assertTrue(waitFor(() -> GameManager.transition instanceof TutorialScreen));
		assertTrue(waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow));
	}

	@Test
	@Config(qualifiers = "w481dp-h320dp-land-mdpi")
	public void frameScaledToItsOwnSizeOnAScreenJustWiderThanTheBackgroundStaysDrawable()
	{
		// 481 / 480 leaves the 12x120 menu sides at their size: the scaler hands back the same bitmap.
		start();
		// Neither side bitmap may be recycled after the frame is scaled, or drawing the title
		// would fail.
		assertFalse(ArmoredStrike.mTitleWindow.menuLeftBitmap.isRecycled());
		assertFalse(ArmoredStrike.mTitleWindow.menuRightBitmap.isRecycled());
	}
}
