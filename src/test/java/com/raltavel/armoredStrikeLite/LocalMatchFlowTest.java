package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.widget.Button;

import com.raltavel.RSL.RSLMainApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A local match of a human and a computer player, set up and played through the windows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class LocalMatchFlowTest
{
	private ActivityController<ArmoredStrike> controller;

	@After
	public void stop()
	{
		controller.pause().stop().destroy();
	}

	private static void click(int id)
	{
		RSLMainApp.app.findViewById(id).performClick();
	}

	@Test
	public void setupMatchRoundEndAndAwardsLeadBackToTheTitle() throws Exception
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("ArmoredStrikeSettings", 0).edit().putBoolean("firstGamePrompt", false).commit();
		controller = Robolectric.buildActivity(ArmoredStrike.class).setup();
		ArmoredStrike app = controller.get();
		ArmoredStrikeTest.tap(app, MainTitleWindow.menuRects[0]);
		assertTrue(LocalMatchTest.waitFor(() -> !MainTitleWindow.mainMenuActive && !ArmoredStrike.mTitleWindow.isAnimating()));
		ArmoredStrikeTest.tap(app, MainTitleWindow.menuRects[0]);
		assertTrue(LocalMatchTest.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mPlayerSetupWindow));
		// Players 3 and 4 are left out: computer, then empty.
		for (int id : new int[] {R.id.bk, R.id.bk, R.id.bc, R.id.bc}) click(id);
		click(R.id.ba);
		assertTrue(LocalMatchTest.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameRulesWindow));
		for (int i = 0; i < 10; i++) click(R.id.rounds_minus);
		click(R.id.start_button);
		assertTrue(LocalMatchTest.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow));
		final Unit human = GameManager.players.get(0), computer = GameManager.players.get(1);
		assertTrue(LocalMatchTest.waitFor(() -> SubsystemRegistry.playerHud.isShown()));
		Thread.sleep(1000);
		ArmoredStrikeTest.tap(app, new Rect(145, 241, 145, 241));
		assertTrue(LocalMatchTest.waitFor(() -> SubsystemRegistry.shopHud.isShown()));
		Thread.sleep(1000);
		ArmoredStrikeTest.tap(app, new Rect(270, 271, 270, 271));
		// The human fires at the computer on each of its turns; the computer's first hit after that is made fatal.
		java.util.concurrent.Callable<Boolean> roundOver = () ->
		{
			if (human.wallet.shots > 0 && human.hitPoints < 1000 && human.hitPoints > 1) human.hitPoints = 1;
			if (GameManager.currentPlayer == human && GameManager.allPlayersIdle && human.actionsTaken == 0 && !human.selectedWeapon.isActive())
			{
				human.setAimAngle(computer.posX > human.posX ? 300 : 240);
				human.fire();
			}
			return RSLMainApp.currentWindow == ArmoredStrike.mPlayerStatsWindow;
		};
		for (int i = 0; i < 8 && !LocalMatchTest.waitFor(roundOver); i++);
		assertTrue(RSLMainApp.currentWindow == ArmoredStrike.mPlayerStatsWindow);
		assertTrue(human.isDead());
		// Both fired; the computer's kill is in the match stats the awards window shows.
		assertTrue(human.wallet.shots + " " + computer.wallet.hits + " " + computer.wallet.kills, human.wallet.shots > 0 && computer.wallet.hits > 0 && computer.wallet.kills == 1);
		Thread.sleep(500);
		LocalMatchTest.waitFor(() -> true);
		click(R.id.bR);
		assertTrue(LocalMatchTest.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mPlayerAwardsWindow));
		Thread.sleep(500);
		LocalMatchTest.waitFor(() -> true);
		click(R.id.aM);
		assertTrue(LocalMatchTest.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mTitleWindow));
		Thread.sleep(500);
		// The draw thread outlives the match's last frame.
		assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("RSLDrawThread")));
	}
}
