package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.raltavel.RSL.RSLMainApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/** The aim controls of the top panel on a human player's turn, pressed on the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class AimControlsTest
{
	/**
	 * Built by each test; stop() tears it down afterwards.
	 */
	private ActivityController<ArmoredStrike> controller;

	@After
	public void stop() throws Exception
	{
		controller.pause().stop().destroy();
		// The panels sit in static fields of SubsystemRegistry and outlive the activity, so they
		// are reset for the next test.
		LocalMatchTest.resetPanels();
	}

	private void touch(int action, int x, int y)
	{
		long now = SystemClock.uptimeMillis();
		// Touches go through the surface view's dispatch, as a finger on the screen would.
		controller.get().surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Holds the finger on the panel button over rect until the condition holds. */
	private void hold(SlidingWidget panel, Rect r, int dx, Callable<Boolean> changed) throws Exception
	{
		// Panel rects are relative to the panel's bounds; dx nudges both x and y off the rect's
		// centre by the same amount.
		int x = panel.bounds.left + dx + r.centerX(), y = panel.bounds.top + dx + r.centerY();
		// The point must land on the 480 x 320 screen, or the touch could reach nothing.
		assertTrue(x >= 0 && x < RSLMainApp.SCREEN_WIDTH && y >= 0 && y < RSLMainApp.SCREEN_HEIGHT);
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The finger stays down until the condition holds, then lifts at the same point.
		assertTrue(LocalMatchTest.waitFor(changed));
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Waits for the turn of a player other than the last, picking the vehicle and leaving the shop
	 * on a first turn, until the top and the Fire panels have slid in.
	 */
	private Unit nextTurn(Unit last) throws Exception
	{
		assertTrue(LocalMatchTest.waitFor(() ->
		{
			if (SubsystemRegistry.playerHud.state == 1) tap(145, 241);
			if (SubsystemRegistry.shopHud.state == 1) tap(270, 271);
			// A turn counts as ready only when another player is current, the game and all players
			// are idle, and both panels report state 1.
			return GameManager.currentPlayer != last && GameManager.state == GameManager.STATE_IDLE && GameManager.allPlayersIdle
					&& SubsystemRegistry.scoreboardHud.state == 1 && SubsystemRegistry.minimapHud.state == 1;
		}));
		return GameManager.currentPlayer;
	}

	@Test
	public void anglePowerAndFireButtonsWorkOnEveryTurn() throws Exception
	{
		controller = Robolectric.buildActivity(ArmoredStrike.class).setup();
		// The match is set up under RSLMainApp.lock so the game thread never sees it half built.
		synchronized (RSLMainApp.lock)
		{
			GameManager.endGame();
			GameManager.players.add(new Unit(0, 1, 0, "ann", null, 0, null));
			GameManager.players.add(new Unit(1, 1, 0, "bob", null, 2, null));
			Terrain.forcedTerrain = 2;
			GameManager.totalRounds = 1;
			ArmoredStrike.mLoadingWindow.setState(GameStartState.newGame);
		}
		RSLMainApp.switchToWindow(ArmoredStrike.mLoadingWindow);
		assertTrue(LocalMatchTest.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow));
		// Each fires with the Fire button, which puts the panels away; each later turn brings the
		// whole top panel back, and its buttons turn the gun (towards straight up) and add power.
		Unit p = null;
		// Four turns of two players give each at least one later turn after having fired.
		for (int turn = 0; turn < 4; turn++)
		{
			Unit shooter = p = nextTurn(p);
			int angle = p.aimAngle, power = p.aimPower;
			// Above 270 the left gauge button turns the gun, otherwise the left turret one; either
			// must bring it nearer 270.
			hold(SubsystemRegistry.scoreboardHud, angle > 270 ? InfoHud.leftGaugeRect : InfoHud.leftTurretRect, 1, () -> shooter.aimAngle != angle);
			assertTrue(Math.abs(p.aimAngle - 270) < Math.abs(angle - 270));
			hold(SubsystemRegistry.scoreboardHud, InfoHud.rightPitchRect, 1, () -> shooter.aimPower > power);
			// The second button of the Fire panel fires; the condition is true at once, so it is a
			// plain press and lift.
			hold(SubsystemRegistry.minimapHud, TwoButtonDialog.secondButtonBounds, 0, () -> true);
			// The shot has gone once actionsTaken rises or the turn has passed on.
			assertTrue(LocalMatchTest.waitFor(() -> shooter.actionsTaken > 0 || GameManager.currentPlayer != shooter));
		}
	}
}
