/*
 * Checks the online high-score window against a running match-up server: it fills its rows from
 * the server's score service, or shows its error alert when the service cannot be reached. setUp
 * starts the server, builds the app, points HttpPostTask at the server's HTTP port and makes alice
 * the local user. The first test reads the empty rows, posts alice's kills through
 * OnlineScoreRequest, waits for its threads and reopens the window to read the posted score. Row
 * text is read from TextLabel2's private field by reflection.
 */
package com.raltavel.armoredStrikeLite;

import static com.raltavel.armoredStrikeLite.LocalMatchTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.raltavel.RSL.HttpPostTask;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ui.TextLabel2;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUser;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.rslMatchUp.server.MatchUpStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/**
 * The high-score window asks the match-up stand-in's score service and fills its rows, or shows
 * the error when the service cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreWindowTest
{
	private MatchUpStandIn server;
	private ScoreWindow window;
	private MatchUser alice;

	@Before
	public void setUp() throws Exception
	{
		server = new MatchUpStandIn(0, 0);
		server.start();
		// The app is built before the window is looked up on RSLMatchUpMainApp.
		Robolectric.buildActivity(ArmoredStrike.class).setup();
		HttpPostTask.server = "http://localhost:" + server.getHttpPort();
		window = (ScoreWindow) RSLMatchUpMainApp.mOnlineStatsWindow;
		alice = new MatchUser("alice", "Alice");
		alice.state = new ExperienceTracker();
		// The local user is set so the window can show her record and sendScores has someone to
		// post for.
		MatchUpManager.getInstance().localUser = alice;
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	@Test
	public void showsNoRecordThenPostedScoresInItsRows() throws Exception
	{
		RSLMainApp.switchToWindow(window);
		// The request behind item 14 having ended is taken as the sign that the window's rows are
		// filled.
		assertTrue(waitFor(() -> !((HighScoreWindow) window.scoreList.getItem(14)).showSpinner));
		assertEquals("1) No Record ", text(((HighScoreWindow) window.scoreList.getItem(1)).rankLabels[0]));
		// Leaving the window lets the later switch back make it ask the server again.
		RSLMainApp.switchToWindow(window.getParent());
		PlayerStats2 stats = new PlayerStats2();
		stats.killsTotal = 7;
		OnlineScoreRequest.sendScores(alice, stats);
		// sendScores posts on OnlineScoreRequest threads; each live one is joined so the score has
		// reached the server before the window asks again.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof OnlineScoreRequest)
				t.join();
		RSLMainApp.switchToWindow(window);
		// Item 1 is the kills list, where the posted killsTotal of 7 shows.
		HighScoreWindow kills = (HighScoreWindow) window.scoreList.getItem(1);
		assertTrue(waitFor(() -> !kills.showSpinner && !((HighScoreWindow) window.scoreList.getItem(14)).showSpinner));
		assertEquals("Alice", text(kills.nameLabels[0]));
		assertEquals("7", text(kills.scoreLabels[0]));
		// Only one score was posted, so the second rank is still empty.
		assertEquals("2) No Record ", text(kills.rankLabels[1]));
		assertEquals("Your Record: 7", text(kills.recordLabel));
	}

	@Test
	public void showsItsErrorWithoutTheService() throws Exception
	{
		// With the server stopped before the window opens, its request fails and the error alert
		// titled High Scores appears.
		server.stop();
		RSLMainApp.switchToWindow(window);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("High Scores", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	private static String text(TextLabel2 label) throws Exception
	{
		// The label keeps its text in a private field, so reflection reads it.
		Field text = TextLabel2.class.getDeclaredField("text");
		text.setAccessible(true);
		return text.get(label).toString();
	}
}
