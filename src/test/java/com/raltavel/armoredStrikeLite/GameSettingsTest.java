/*
 * Checks that offline experience, summed kill stats, the stored checksum and the achievement bits
 * written at a match's end are read back by a fresh settings load. The test builds a stats record
 * from raw stream data, feeds a kill through a unit's wallet, submits it, clears the static fields
 * and loads them again.
 */
package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltavel.util.StreamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameSettingsTest {

    @Test
    public void experienceStatsAndAchievementsSurviveARestart() throws Exception {
        Robolectric.buildActivity(ArmoredStrike.class).setup();
        // An empty record as the score service hands it back, so its checksums are in step.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Written in the order readSummary reads it: the format version, the value 7, an empty
        // byte block, seven empty int arrays and 17 zero ints.
        out.writeInt(PlayerStats2.FORMAT_VERSION);
        out.writeInt(7);
        StreamUtil.writeBytes(out, new byte[0]);
        for (int i = 0; i < 7; i++)
            StreamUtil.writeInts(out, new int[0]);
        for (int i = 0; i < 17; i++)
            out.writeInt(0);
        PlayerStats2 stats = new PlayerStats2();
        stats.readSummary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        // The local player of an online match kills with weapon 3; the match's end saves its record.
        Unit me = new Unit(0, 1, 0, "me", null, 0, null), foe = new Unit(1, 4, 2, "foe", null, 1, null);
        me.createHud();
        foe.createHud();
        me.wallet.statsListener = stats;
        // Credits one kill of foe by me with weapon 3, which reaches stats through the wallet's
        // listener.
        me.wallet.onKill(foe, me, 3, 0, false);
        AchievementManager.setBit(Achievement.KILLS_10, stats.achievementBitField, true);
        GameSettings.cumulativeStats = stats;
        GameSettings.experienceOffline = 4321;
        me.wallet.submit(me, true);

        // With these static fields cleared, the asserts below can pass only if loadSettings reads
        // back what submit stored.
        GameSettings.experienceOffline = 0;
        GameSettings.cumulativeStats = null;
        new GameSettings(null).loadSettings();

        assertEquals(4321, GameSettings.experienceOffline);
        assertEquals(1, GameSettings.cumulativeStats.killsTotal);
        assertEquals(1, GameSettings.cumulativeStats.kills[3]);
        assertEquals(7, GameSettings.cumulativeStats.lastWrittenChecksum);
        assertTrue(AchievementManager.isBitSet(Achievement.KILLS_10, GameSettings.cumulativeStats.achievementBitField));
    }
}
