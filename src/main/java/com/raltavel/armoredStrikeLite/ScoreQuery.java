package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.HttpPostTask;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Asks the online score service for the high-score tables (one per stat slot of
 * OnlineScoreRequest) and hands the answer to the score window; a failure is shown in an alert.
 */
public class ScoreQuery extends HttpPostTask
{
	private static final String URL = "http://scores.example/scores";

	private ScoreQuery()
	{
		super(URL);
		MatchUpManager manager = MatchUpManager.getInstance();
		// Without a manager or a logged-in user, an empty user name is sent.
		addParam("user", manager == null || manager.localUser == null ? "" : manager.localUser.username);
		addParam("count", "" + HighScoreWindow.MAX_RECORDS);
		// One table per row of the score window; the window stops its spinners once each row has one.
		addParam("slots", "" + ResourceLoader.getStringArray(R.array.unit_names).length);
	}

	public static void send()
	{
		new ScoreQuery().start();
	}

	/**
	 * The stats window must be a ScoreWindow here, or the cast throws; it reads the whole stream.
	 */
	@Override
	public void onResponse(DataInputStream is) throws IOException
	{
		((ScoreWindow) RSLMatchUpMainApp.mOnlineStatsWindow).loadScores(is);
	}

	@Override
	public void onError(int responseCode, String exception)
	{
		// The base handling runs first, then the player sees the response code.
		super.onError(responseCode, exception);
		OKAlert.show("High Scores", "The high scores could not be loaded (" + responseCode + ").");
	}
}
