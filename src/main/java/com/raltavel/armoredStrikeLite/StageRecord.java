/*
 * Holds one stage's title, description, difficulty and earned experience, with the experience
 * paired with a checksum from AchievementManager.mixValue. setExpEarned updates both together, and
 * each read through getExpEarned checks them again.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

public class StageRecord
{
	private static final int STATUS_PENDING = 0;
	private static final int STATUS_PASSED = 1;
	private static final int STATUS_FAILED = 2;
	
	String title;
	String description;
	Achievement level;
	int difficulty;
	private int expEarned;
	private int expChecksum;
	
	/**
	 * levelResults holds difficulty, experience and its checksum in slots 0, 1 and 2. On a
	 * mismatch the connection is closed, the title window shown and the connection reset, yet the
	 * value is still stored.
	 */
	public StageRecord(final Achievement level, final int descriptionId, final int titleId, final int[] levelResults)
	{
		this.level = level;
		this.title = ResourceLoader.getString(titleId);
		this.description = ResourceLoader.getString(descriptionId);
		this.difficulty = levelResults[0];
		
		// A checksum mismatch means the stored experience value was altered.
		final int candidateXpChecksum = AchievementManager.mixValue(levelResults[1]);
		if (candidateXpChecksum != levelResults[2])
		{
			AppUtils.sendBugReport("AT " + this.level + " xp " + levelResults[1]);
			MatchUpManager.getInstance().closeConnection();
			RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
			MatchUpManager.getInstance().resetConnection();
		}
		this.setExpEarned(levelResults[1]);
	}
	
	/**
	 * On a mismatch this returns 0 in place of the stored value, after the same report and window
	 * switch.
	 */
	public int getExpEarned()
	{
		int result = this.expEarned;
		final int candidateXpChecksum = AchievementManager.mixValue(this.expEarned);
		if (candidateXpChecksum != this.expChecksum)
		{
			AppUtils.sendBugReport("AT " + this.level + " xp " + this.expEarned);
			MatchUpManager.getInstance().closeConnection();
			RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
			MatchUpManager.getInstance().resetConnection();
			result = 0;
		}
		return result;
	}

	public void setExpEarned(int expEarned)
	{
		this.expEarned = expEarned;
		this.expChecksum = AchievementManager.mixValue(expEarned);
	}

	@Override
	public String toString()
	{
		// Reads the field directly, so no checksum test is made here.
		return this.level + " difficulty " + this.difficulty + " exp. earned " + this.expEarned;
	}
}
