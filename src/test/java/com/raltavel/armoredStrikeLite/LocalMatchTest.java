package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
 * A local match of a human and a computer player, set up as the setup windows leave it, loaded by
 * the loading window and played on the match window's own frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class LocalMatchTest
{
	private ActivityController<ArmoredStrike> controller;
	private Unit human, computer;

	@After
	public void stop() throws Exception
	{
		controller.pause().stop().destroy();
		// A later start in this process must not recolour this match's panels.
		Field all = SubsystemRegistry.class.getDeclaredField("all");
		all.setAccessible(true);
		all.set(null, new SlidingWidget[0]);
	}

	static boolean waitFor(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 1500; i++)
		{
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
			GameManager.endGame();
			GameManager.players.add(human = new Unit(0, 1, 0, "ann", null, 0, null));
			GameManager.players.add(computer = new Unit(1, 4, 2, "cpu", null, 2, null));
			Terrain.forcedTerrain = 2;
			Terrain.terrainMode = 0;
			Terrain.deformable = true;
			GameManager.totalRounds = 1;
			ArmoredStrike.mLoadingWindow.setState(GameStartState.newGame);
		}
		RSLMainApp.switchToWindow(ArmoredStrike.mLoadingWindow);
		assertTrue(waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow));
		synchronized (RSLMainApp.lock)
		{
			// Both have their vehicle, as the vehicle panel and the shop leave them.
			for (Unit u : GameManager.players)
			{
				u.chooseVehicle(VehicleType.VEHICLE_TYPES[0]);
				u.hasChosenVehicle = true;
				u.hudOverlay = null;
			}
		}
		assertTrue(waitFor(() -> !human.isFalling() && !computer.isFalling()));
	}

	/** Fires the mortar straight up; returns the column of the deepest new crater. */
	private int fireUp(Unit shooter, int wind) throws Exception
	{
		short[] before;
		synchronized (RSLMainApp.lock)
		{
			before = GameManager.level.heights.clone();
			GameManager.wind = wind;
			shooter.selectWeapon(0);
			shooter.setAimAngle(270);
			shooter.setAimPower(4000);
			shooter.fire();
		}
		assertTrue(waitFor(() -> !shooter.selectedWeapon.isActive()));
		int deepest = -1, depth = 0;
		for (int x = 0; x < before.length; x++)
		{
			if (GameManager.level.heights[x] - before[x] > depth)
			{
				depth = GameManager.level.heights[x] - before[x];
				deepest = x;
			}
		}
		return deepest;
	}

	private boolean computerFiresOnItsTurn() throws Exception
	{
		// The turn has begun once the AI has left the state of its last committed shot.
		return waitFor(() -> GameManager.currentPlayer == computer && computer.aiController.state != TargetingAi.STATE_FOUR)
				&& waitFor(() -> computer.aiController.state == TargetingAi.STATE_FOUR && computer.actionsTaken == 1);
	}

	@Test
	public void playersTakeTurnsAndShotsFlyCutTheGroundAndHurt() throws Exception
	{
		startMatch();
		// The starting player fires straight up without wind: the shell falls back beside it,
		// cuts a crater and hurts it.
		final Unit first = GameManager.currentPlayer;
		int offset = fireUp(first, 0) - first.posX;
		assertTrue(Math.abs(offset) <= first.getWidth3());
		assertTrue(first.hitPoints < 1000);

		// The turn passes on; the computer picks and fires its own shot on its turn, and the
		// human's same shot in a strong wind lands well downwind.
		assertTrue(waitFor(() -> GameManager.currentPlayer != first));
		if (GameManager.currentPlayer == computer)
		{
			assertTrue(computerFiresOnItsTurn());
			assertTrue(waitFor(() -> GameManager.currentPlayer == human));
		}
		assertTrue(fireUp(human, 2800) - human.posX - offset > 40);
		assertTrue(computerFiresOnItsTurn());
	}
}
