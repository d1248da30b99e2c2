package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltavel.RSL.RSLMainApp;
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
        out.writeInt(PlayerStats2.FORMAT_VERSION);
        out.writeInt(7);
        StreamUtil.writeBytes(out, new byte[0]);
        for (int i = 0; i < 7; i++)
            StreamUtil.writeInts(out, new int[0]);
        for (int i = 0; i < 17; i++)
            out.writeInt(0);
        PlayerStats2 stats = new PlayerStats2();
        stats.readSummary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        stats.incrementKillsTotal();
        stats.addKill(3);
        AchievementManager.setBit(Achievement.KILLS_10, stats.achievementBitField, true);
        GameSettings.cumulativeStats = stats;
        GameSettings.experienceOffline = 4321;
        RSLMainApp.settings.save();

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
