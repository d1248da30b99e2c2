package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.raltavel.RSL.Camera;
import com.raltavel.RSL.RSLMainApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * A local match of two human players, set up as the setup windows leave it, loaded by the loading
 * window and played on the match window's own frames (the computer's turns: LocalMatchFlowTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class LocalMatchTest
{
	/**
	 * Set only by startMatch, so stop() expects every test to have started a match.
	 */
	private ActivityController<ArmoredStrike> controller;
	private Unit ann, bob;

	@After
	public void stop() throws Exception
	{
		controller.pause().stop().destroy();
		// The activity is torn down first, then its panels are cleared from the static registry.
		resetPanels();
	}

	/** A later start in this process must not recolour this match's panels. */
	static void resetPanels() throws Exception
	{
		Field all = SubsystemRegistry.class.getDeclaredField("all");
		all.setAccessible(true);
		all.set(null, new SlidingWidget[0]);
	}

	/**
	 * Polls up to 6000 times, idling the main looper and sleeping 10 ms each round, so it gives up
	 * after at least 60 s. It returns false rather than throwing, so callers assert on it. The
	 * condition runs under RSLMainApp.lock, so it sees no half-finished frame, and a condition
	 * with side effects acts at most once per call.
	 */
	static boolean waitFor(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 6000; i++)
		{
			// Posted UI work, such as a window switch, only runs when the paused main looper is
			// idled.
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (RSLMainApp.lock)
			{
				if (condition.call()) return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	private void startMatch() throws Exception
	{
		controller = Robolectric.buildActivity(ArmoredStrike.class).setup();
		synchronized (RSLMainApp.lock)
		{
			// Clears any players and state left by a previous game before the two are added.
			GameManager.endGame();
			GameManager.players.add(ann = new Unit(0, 1, 0, "ann", null, 0, null));
			GameManager.players.add(bob = new Unit(1, 1, 0, "bob", null, 2, null));
			Terrain.forcedTerrain = 2;
			Terrain.terrainMode = 0;
			Terrain.deformable = true;
			GameManager.totalRounds = 1;
			// Set under the same lock as the match setup, so the loading window reads the finished
			// setup.
			ArmoredStrike.mLoadingWindow.setState(GameStartState.newGame);
		}
		RSLMainApp.switchToWindow(ArmoredStrike.mLoadingWindow);
		assertTrue(waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow));
		synchronized (RSLMainApp.lock)
		{
			// No tree stops a shell before it reaches the ground.
			GameManager.entities.removeAll(GameManager.trees);
			GameManager.trees.clear();
			// Both have their vehicle, as the vehicle panel and the shop leave them.
			for (Unit u : GameManager.players)
			{
				u.chooseVehicle(VehicleType.VEHICLE_TYPES[0]);
				u.hasChosenVehicle = true;
				u.hudOverlay = null;
			}
		}
		// Units drop onto the ground after loading, and the first shot must start from rest.
		assertTrue(waitFor(() -> !ann.isFalling() && !bob.isFalling()));
	}

	/**
	 * Fires the mortar straight up once the shooter's turn has begun; returns the column of the
	 * deepest new crater.
	 */
	private int fireUp(Unit shooter, int wind) throws Exception
	{
		// One-element array so the lambda can hand the snapshot out. The snapshot is taken under
		// the same lock as the shot, so no frame changes the ground in between.
		short[][] before = new short[1][];
		assertTrue(waitFor(() ->
		{
			if (GameManager.currentPlayer != shooter || GameManager.state != GameManager.STATE_IDLE) return false;
			// Cloned because the crater changes heights in place.
			before[0] = GameManager.level.heights.clone();
			GameManager.wind = wind;
			shooter.selectWeapon(0);
			shooter.setAimAngle(270);
			shooter.setAimPower(4000);
			shooter.fire();
			return true;
		}));
		// The weapon stays active until its shell has landed.
		assertTrue(waitFor(() -> !shooter.selectedWeapon.isActive()));
		// A crater raises the stored height, so a positive difference means deeper ground. Ties
		// keep the first column. The result stays -1 if nothing was cut.
		int deepest = -1, depth = 0;
		for (int x = 0; x < before[0].length; x++)
		{
			if (GameManager.level.heights[x] - before[0][x] > depth)
			{
				depth = GameManager.level.heights[x] - before[0][x];
				deepest = x;
			}
		}
		return deepest;
	}

	@Test
	public void playersTakeTurnsAndShotsFlyCutTheGroundAndHurt() throws Exception
	{
		startMatch();
		// The starting player fires straight up without wind: the shell falls back beside it,
		// cuts a crater and hurts it.
		final Unit first = GameManager.currentPlayer;
		// Signed distance of the no-wind landing from the shooter. It is used again below to
		// isolate the wind's drift.
		int offset = fireUp(first, 0) - first.posX;
		assertTrue(Math.abs(offset) <= first.getWidth3());
		assertTrue(first.hitPoints < 1000);

		// The turn passes on and back; the same shot in a strong wind toward the middle of the
		// level lands well downwind.
		final Unit second = first == ann ? bob : ann;
		// No wind, so this shot only passes the turn back.
		fireUp(second, 0);
		// +1 when the shooter is left of centre, so the wind of toMiddle * 2800 blows toward the
		// middle.
		int toMiddle = first.posX < GameManager.level.width / 2 ? 1 : -1;
		// Subtracting the no-wind offset leaves only the drift, and multiplying by toMiddle makes
		// drift toward the middle positive on either side. For example, posX 100, offset 3 and
		// landing 150 give 47 > 40.
		assertTrue((fireUp(first, toMiddle * 2800) - first.posX - offset) * toMiddle > 40);
	}

	@Test
	public void nextRoundStartsUnzoomedAfterAZoomedOutRound() throws Exception
	{
		startMatch();
		// The player drags the zoom handle from its right end to the left end and lets go.
		assertTrue(waitFor(() -> SubsystemRegistry.zoomHud.state == 1 && GameManager.state == GameManager.STATE_IDLE));
		ZoomHud hud = SubsystemRegistry.zoomHud;
		// Screen coordinates of the slider's vertical centre and its left end.
		int y = hud.bounds.top + ZoomHud.SLIDER_BOUNDS.centerY(), left = hud.bounds.left + ZoomHud.SLIDER_BOUNDS.left;
		long now = SystemClock.uptimeMillis();
		// Down lands 2 px left of the handle's offset so it grabs the handle. Then move to the
		// left end and release. All three events share one time stamp.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, left + ZoomHud.handleOffset - 2}, {MotionEvent.ACTION_MOVE, left}, {MotionEvent.ACTION_UP, left}})
			controller.get().surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, e[0], e[1], y, 0));
		// A viewport wider than the screen means the view is zoomed out.
		assertTrue(waitFor(() -> Camera.viewport.width() > RSLMainApp.SCREEN_WIDTH));

		// The round ends with one more to play: the next one shows the whole screen unzoomed.
		synchronized (RSLMainApp.lock)
		{
			// With two rounds, endRound starts round 2 instead of ending the match.
			GameManager.totalRounds = 2;
			GameManager.endRound();
		}
		assertTrue(waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow && GameManager.roundNumber == 2));
		// Result ignored; the assertEquals below reports the actual width if it never settles.
		waitFor(() -> Camera.viewport.width() == RSLMainApp.SCREEN_WIDTH);
		assertEquals(RSLMainApp.SCREEN_WIDTH, Camera.viewport.width());
	}
}
