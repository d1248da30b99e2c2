package com.raltavel.armoredStrikeLite;

import android.util.Base64;

import com.raltavel.RSL.HttpPostTask;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The online score service: posts a user's lifetime stats (TYPE_SEND) or asks for the copy the
 * service holds (TYPE_REQUEST). Each stat slot of the high-score window is posted as statN; the
 * whole record goes as "stats", Base64 of PlayerStats2.writeState, and comes back the same way:
 * a boolean (found), then the record bytes that readSummary reads.
 */
public class OnlineScoreRequest extends HttpPostTask
{
	public static final int TYPE_SEND = 0;
	public static final int TYPE_REQUEST = 1;
	private static final String URL = "http://scores.example/stats";

	private final int type;

	private OnlineScoreRequest(int type, MatchUser user)
	{
		super(URL);
		this.type = type;
		addParam("type", "" + type);
		addParam("user", user.username);
	}

	/**
	 * The value of each high-score stat slot; slot 4 is the hit rate in tenths of a percent.
	 */
	static int[] statSlots(PlayerStats2 stats)
	{
		// Hits are scaled in long so hits × 1000 cannot overflow, and no shots gives 0. Example:
		// 37 hits of 120 shots gives 37000 / 120 = 308, that is 30.8%.
		return new int[] {stats.killsTotal, stats.roundsWonTotal, stats.damageDealtTotal, stats.numShotsTotal,
				stats.numShotsTotal == 0 ? 0 : (int) (stats.numHitsTotal * 1000L / stats.numShotsTotal),
				stats.treesKilledTotal, stats.terrainRemovedTotal, stats.paratroopersPickedUpTotal, stats.distanceMovedTotal,
				stats.moneySpentTotal, stats.doubleKillsTotal, stats.tripleKillsTotal, stats.paratroopersKilledTotal,
				stats.killsByBurningTreeTotal};
	}

	public static void sendScores(MatchUser user, PlayerStats2 stats)
	{
		OnlineScoreRequest request = new OnlineScoreRequest(TYPE_SEND, user);
		request.addParam("nickname", user.nickname);
		request.addParam("experience", "" + ((ExperienceTracker) user.state).getPoints());
		// The slot order decides the statN names, so it must stay in step with the service's
		// tables.
		int[] slots = statSlots(stats);
		for (int i = 0; i < slots.length; i++)
			request.addParam("stat" + i, "" + slots[i]);
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			stats.writeState(new DataOutputStream(bytes));
			request.addParam("stats", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		}
		catch (IOException e)
		{
			// If the record cannot be written, nothing is posted, not even the stat slots.
			request.onError(-1, e.toString());
			return;
		}
		request.start();
	}

	public static void requestUserData()
	{
		new OnlineScoreRequest(TYPE_REQUEST, MatchUpManager.getInstance().localUser).start();
	}

	@Override
	public void onResponse(DataInputStream is) throws IOException
	{
		// A send gets no record back; only a request reads one.
		if (type != TYPE_REQUEST)
			return;
		// The lifetime stats, the achievements built from them and the save change together under
		// the app lock.
		synchronized (RSLMainApp.lock)
		{
			// Without a stored copy the local stats stay as they are.
			if (is.readBoolean())
			{
				byte[] record = Base64.decode(is.readUTF(), Base64.NO_WRAP);
				PlayerStats2 stats = new PlayerStats2();
				stats.readSummary(new DataInputStream(new ByteArrayInputStream(record)));
				GameSettings.cumulativeStats = stats;
			}
			// Achievements are rebuilt and settings saved even when no copy was found.
			ArmoredStrike.achievementManager = new AchievementManager(GameSettings.cumulativeStats);
			RSLMainApp.settings.save();
		}
	}
}
