/*
 * Checks that posting earned achievement tiers records the answer both in memory and in the stored
 * settings, and that the Lite build unlocks no achievement even with large kill totals. Each test
 * sets up the activity first and then resets the static game settings it reads.
 */
package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raltavel.RSL.RSLMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementManagerTest {

    @Test
    public void earnedTierIsPostedThroughFacebookOnceAndTheAnswerIsKept() {
        Robolectric.buildActivity(ArmoredStrike.class).setup();
        // Static settings outlive a test, so they are replaced here with fresh empty state.
        GameSettings.postedToFacebook = new boolean[4];
        GameSettings.cumulativeStats = new PlayerStats2();
        GameSettings.cumulativeStats.allocateArrays();
        for (Achievement a : Achievement.values())
            AchievementManager.setBit(a, GameSettings.cumulativeStats.achievementBitField, true);

        AchievementManager.postPendingAchievement();

        // The service answered (cancelled: no Facebook account), so the tier is not offered again.
        assertTrue(GameSettings.postedToFacebook[0]);
        assertTrue(RSLMainApp.settings.getBooleanArray("postedToFacebook", new boolean[4])[0]);
        // A single call marks tier 0 and leaves tier 2 unmarked, even though every achievement bit
        // is set.
        assertFalse(GameSettings.postedToFacebook[2]);
    }

    @Test
    public void theLiteBuildEarnsNoAchievementsWhateverTheTotals() {
        Robolectric.buildActivity(ArmoredStrike.class).setup();
        GameSettings.cumulativeStats = new PlayerStats2();
        GameSettings.cumulativeStats.allocateArrays();
        GameSettings.cumulativeStats.killsTotal = 500;
        PlayerStats session = new PlayerStats(new Unit(0, 1, 0, "p", null, 0, null));
        session.statsListener = GameSettings.cumulativeStats;
        AchievementManager manager = new AchievementManager(GameSettings.cumulativeStats);
        manager.setGameSession(session);

        // A null result means nothing was newly unlocked, here even at 500 total kills.
        assertNull(manager.collectNewlyUnlocked(1));
    }
}
