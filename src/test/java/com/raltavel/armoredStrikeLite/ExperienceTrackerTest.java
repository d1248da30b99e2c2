/*
 * Checks that gained experience raises the rank at the scout's threshold, queues one promotion
 * event and keeps the checksum in step, and that levels clamp at the top rank and split into three
 * display cells.
 */
package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltavel.rslMatchUp.MatchUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExperienceTrackerTest {

    @Test
    public void experienceRaisesRankAndUnlocksVehiclesOfThatTier() {
        Robolectric.buildActivity(ArmoredStrike.class).setup();
        ExperienceTracker tracker = new ExperienceTracker();
        MatchUser user = new MatchUser("p");
        user.state = tracker;
        Unit unit = new Unit(0, 1, 0, "p", null, 0, user);
        VehicleType scout = VehicleType.VEHICLE_TYPES[1];
        VehicleType mech = VehicleType.VEHICLE_TYPES[2];

        // One point short of the value held in scout.tierLabelId leaves the level one below the
        // scout's tier.
        tracker.addExperience(scout.tierLabelId - 1, unit);
        assertEquals(scout.tier - 1, tracker.getLevel());
        assertFalse(tracker.getPoints() >= scout.tierLabelId);
        // Cleared so that the promotion below is the only event queued.
        GameManager.pendingEvents.clear();

        tracker.addExperience(1, unit);
        assertEquals(scout.tier, tracker.getLevel());
        assertTrue(GameManager.pendingEvents.get(0) instanceof PromotionEffect);
        assertTrue(tracker.getPoints() >= scout.tierLabelId);
        assertFalse(tracker.getPoints() >= mech.tierLabelId);
        // The checksum Unit checks against follows every gain.
        assertEquals(ExperienceTracker.checksumOf(tracker.getPoints()), tracker.pointsChecksum);

        tracker.addExperience(1, unit);
        // A further point with no new rank queues no second event.
        assertEquals(1, GameManager.pendingEvents.size());
    }

    @Test
    public void levelsStopAtTheLastRankAndShowAsThreeCells() {
        // Even the largest int gives no level past MAX_LEVEL.
        assertEquals(ExperienceTracker.MAX_LEVEL, ExperienceTracker.levelForExperience(Integer.MAX_VALUE));
        // 125 = 3*36 + 2*6 + 5
        assertArrayEquals(new int[] {3, 2, 5}, ExperienceTracker.splitDigits(125, 3));
    }
}
