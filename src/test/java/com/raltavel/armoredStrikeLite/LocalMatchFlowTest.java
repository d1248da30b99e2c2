package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.widget.Spinner;

import com.raltavel.RSL.RSLIconPicker;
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

import java.util.concurrent.Callable;

/** Local matches of a human and a computer player, set up and played through the windows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class LocalMatchFlowTest
{
	private ActivityController<ArmoredStrike> controller;
	private ArmoredStrike app;
	private Unit human, computer;

	@After
	public void stop() throws Exception
	{
		controller.pause().stop().destroy();
		LocalMatchTest.resetPanels();
	}

	/** Polls the condition under the game's lock, for up to the given seconds. */
	private static boolean await(int seconds, Callable<Boolean> condition) throws Exception
	{
		// Polls every 10 ms until the deadline, e.g. 60 seconds is 60000 ms; main-thread work runs
		// before each check, and the check holds the lock so game state does not change during it.
		for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(10))
		{
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (RSLMainApp.lock)
			{
				if (condition.call()) return true;
			}
		}
		return false;
	}

	private static void click(int id) throws Exception
	{
		// Pending main-thread work runs first, so the view exists and is current when found.
		shadowOf(Looper.getMainLooper()).idle();
		RSLMainApp.app.findViewById(id).performClick();
	}

	private void tap(int x, int y)
	{
		// A zero-size rect whose centre is x,y.
		ArmoredStrikeTest.tap(app, new Rect(x, y, x, y));
	}

	/** From the title to the first turn of a local match of a human and a computer. */
	private void startMatch(int rounds) throws Exception
	{
		tap(240, 148);
		assertTrue(await(60, () -> !MainTitleWindow.mainMenuActive && !ArmoredStrike.mTitleWindow.isAnimating()));
		tap(240, 148);
		assertTrue(await(60, () -> RSLMainApp.currentWindow == ArmoredStrike.mPlayerSetupWindow));
		// One human and one hard computer player; players 3 and 4 are left out.
		int[] ids = {R.id.bg, R.id.bo, R.id.bk, R.id.bc}, types = {1, 4, 0, 0};
		// Each click steps the picker; the loop runs until it shows the wanted value and never
		// ends if that value cannot come.
		for (int i = 0; i < 4; i++) while (((RSLIconPicker) RSLMainApp.app.findViewById(ids[i])).getValue() != types[i]) click(ids[i]);
		click(R.id.ba);
		assertTrue(await(60, () -> RSLMainApp.currentWindow == ArmoredStrike.mGameRulesWindow));
		// Calm wind, so that each can reach the other.
		((Spinner) RSLMainApp.app.findViewById(R.id.wind_spinner)).setSelection(0);
		// The spinner's choice reaches GameSettings only after main-thread work, hence the wait.
		assertTrue(await(60, () -> GameSettings.windType == 0));
		// Ten minus presses bring the count down first, then rounds - 1 plus presses;
		// startMatch(2) presses plus once.
		for (int i = 0; i < 10; i++) click(R.id.rounds_minus);
		for (int i = 1; i < rounds; i++) click(R.id.rounds_plus);
		click(R.id.start_button);
		assertTrue(await(120, () -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow));
		assertTrue(GameManager.players.size() == 2);
		human = GameManager.players.get(0);
		computer = GameManager.players.get(1);
	}

	/**
	 * Plays the human's turns until the condition holds: each turn, once the computer's search has
	 * ended, the shot is picked by the game's own shot preview. Until its first hit the human aims at
	 * the computer, then it fires wide until the computer has hit too; after that its hits are made
	 * fatal.
	 */
	private boolean play(int seconds, Callable<Boolean> until) throws Exception
	{
		return await(seconds, () ->
		{
			if (SubsystemRegistry.playerHud.state == 1) tap(145, 241);
			if (SubsystemRegistry.shopHud.state == 1) tap(270, 271);
			if (GameManager.currentPlayer == human && GameManager.state == GameManager.STATE_IDLE && GameManager.allPlayersIdle
					&& human.actionsTaken == 0 && !human.selectedWeapon.isActive() && !computer.aiController.isSearching())
			{
				boolean hit = human.wallet.hits == 0 || computer.wallet.hits > 0;
				if (human.wallet.hits > 0 && computer.wallet.hits > 0) computer.hitPoints = 1;
				aimAndFire(hit);
			}
			return until.call();
		});
	}

	private void aimAndFire(boolean hit)
	{
		TargetingAi ai = human.aiController;
		TargetEnemyThread preview = new TargetEnemyThread(human);
		human.pendingPlayer = computer;
		human.selectWeapon(0);
		// If no candidate passes, the shot is 45 degrees towards the computer at power 20000; best
		// starts at MAX_VALUE to find the least score, or at -1 to find the greatest.
		int side = computer.posX > human.posX ? 1 : -1, bestAngle = 270 + side * 45, bestPower = 20000, best = hit ? Integer.MAX_VALUE : -1;
		human.firing = true;
		// Angles 15 to 75 in steps of 2 from straight up, mirrored to the computer's side: side 1
		// and 15 give 285, side -1 gives 255.
		for (int a = 15; a <= 75; a += 2)
		{
			// The power range runs from the config's maxHealth to its maxArmor in steps of 250.
			for (int power = human.vehicle.config.maxHealth; power <= human.vehicle.config.maxArmor; power += 250)
			{
				preview.fireTestShot(human.selectedWeapon, 270 + side * a, power);
				// A shot with no distance scores 100000, and one doing no damage gets 50000 more:
				// a miss at 300 scores 50300 against a hit at 800 scoring 800.
				int d = (ai.lastDistance < 0 ? 100000 : ai.lastDistance) + (ai.damageToTarget > 0 ? 0 : 50000);
				// A shot that hurts the shooter is never picked; a wide shot must also leave the
				// target unhurt, and the farthest wins.
				if (ai.damageToSelf == 0 && (hit ? d < best : ai.damageToTarget == 0 && d > best))
				{
					best = d;
					bestAngle = 270 + side * a;
					bestPower = power;
				}
			}
		}
		human.firing = false;
		human.setAimAngle(bestAngle);
		human.setAimPower(bestPower);
		human.fire();
	}

	@Test
	public void matchesOfRoundsPlayToTheRoundEndAwardsAndTitle() throws Exception
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("ArmoredStrikeSettings", 0).edit().putBoolean("firstGamePrompt", false).commit();
		controller = Robolectric.buildActivity(ArmoredStrike.class).setup();
		app = controller.get();
		startMatch(2);
		// Round 1 ends, round 2 is loaded and played, and the match ends after it.
		assertTrue(play(600, () -> GameManager.roundNumber == 2));
		assertTrue(play(600, () -> RSLMainApp.currentWindow == ArmoredStrike.mPlayerStatsWindow));
		assertTrue(GameManager.roundNumber == 2 && human.wallet.hits > 0 && computer.wallet.hits > 0);
		click(R.id.bR);
		assertTrue(await(60, () -> RSLMainApp.currentWindow == ArmoredStrike.mPlayerAwardsWindow));
		click(R.id.aM);
		assertTrue(await(60, () -> RSLMainApp.currentWindow == ArmoredStrike.mTitleWindow));
		// A second match starts and both take their turns.
		startMatch(1);
		// The second match only has to reach one shot by each.
		assertTrue(play(600, () -> human.wallet.shots > 0 && computer.wallet.shots > 0));
	}
}
