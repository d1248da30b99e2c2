package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.rslMatchUp.MatchUpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The stats window at the end of a local match, the awards window it leads to, and back to the title. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class RoundEndWindowTest
{
	private static String text(int id)
	{
		return ((TextView) RSLMainApp.app.findViewById(id)).getText().toString();
	}

	@Test
	public void statsAndAwardsShowTheMatchRecordThenTheTitle() throws Exception
	{
		ActivityController<ArmoredStrike> run = Robolectric.buildActivity(ArmoredStrike.class).setup();
		final Unit ann, cpu;
		synchronized (RSLMainApp.lock)
		{
			GameManager.endGame();
			GameManager.matchUp = MatchUpManager.getInstance();
			GameManager.players.add(ann = new Unit(0, 1, 0, "ann", null, 0, null));
			GameManager.players.add(cpu = new Unit(1, 4, 2, "cpu", null, 2, null));
			ann.createHud();
			cpu.createHud();
			// The computer hits and kills the human and wins the round.
			cpu.wallet.onDamage(ann, cpu, 300, 0, false);
			cpu.wallet.onKill(ann, cpu, 0, 0, false);
			cpu.wallet.setWinner(true);
			// The Lite build counts no experience, also not after a restart.
			ann.reportMoneyChange(25);
		}
		RSLMainApp.switchToWindow(ArmoredStrike.mPlayerStatsWindow);
		// The name label is filled once the window has shown the record.
		assertTrue(LocalMatchTest.waitFor(() -> text(R.id.bw).equals("cpu")));
		// Shots stay 0 because only damage, kill and win were reported.
		assertEquals("Shots 0  Hits 0  Kills 0  Damage 0  Wins 0", text(R.id.bC));
		assertEquals("Shots 0  Hits 1  Kills 1  Damage 300  Wins 1", text(R.id.bF));

		RSLMainApp.app.findViewById(R.id.bR).performClick();
		assertTrue(LocalMatchTest.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mPlayerAwardsWindow && text(R.id.aS).equals("cpu")));
		// Each award goes to the best value: the human took the damage, the computer has the rest.
		String[] awards = ResourceLoader.getStringArray(R.array.c);
		// Only damage taken goes to the human, each award followed by a newline.
		assertEquals(awards[PlayerStats.AWARD_DAMAGE_TAKEN] + "\n", text(R.id.aN));
		for (int award : new int[] {PlayerStats.AWARD_HITS, PlayerStats.AWARD_KILLS, PlayerStats.AWARD_DAMAGE_DEALT, PlayerStats.AWARD_WINS})
			assertTrue(text(R.id.aQ).contains(awards[award] + "\n"));

		RSLMainApp.app.findViewById(R.id.aM).performClick();
		// Going back to the title empties the player list.
		assertTrue(LocalMatchTest.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mTitleWindow && GameManager.players.isEmpty()));
		run.pause().stop().destroy();
		// A fresh start reloads the settings, and the money change above left no offline
		// experience.
		Robolectric.buildActivity(ArmoredStrike.class).setup().pause().stop().destroy();
		assertEquals(0, GameSettings.experienceOffline);
	}
}
