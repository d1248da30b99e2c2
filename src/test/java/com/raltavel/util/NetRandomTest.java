/*
 * Checks NetRandom, whose state is static: the same seed gives the same draws, state written by
 * one player and read by another continues the same sequence, and nextInt and between include both
 * bounds.
 */
package com.raltavel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class NetRandomTest {

    /**
     * Reseeds, then takes 30 values.
     */
    private static int[] draw(long seed) {
        NetRandom.setSeed(seed);
        return next(30);
    }

    private static int[] next(int count) {
        int[] values = new int[count];
        // Steps by 3, so the count must be a multiple of 3; each round draws through nextInt,
        // between and the underlying random, so all three must follow the seed.
        for (int i = 0; i < values.length; i += 3) {
            values[i] = NetRandom.nextInt(-30, 30);
            values[i + 1] = NetRandom.between(0, 100);
            values[i + 2] = NetRandom.random.nextInt(1000);
        }
        return values;
    }

    @Test
    public void sameSeedDrawsSameSequenceOnEveryDevice() {
        assertArrayEquals(draw(1234L), draw(1234L));
    }

    @Test
    public void playerJoiningMidMatchDrawsOnInStep() throws IOException {
        NetRandom.setSeed(99L);
        // One draw before saving puts the state mid-sequence rather than just after seeding.
        NetRandom.between(0, 100);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        NetRandom.writeState(new DataOutputStream(sent));
        int[] host = next(9);

        NetRandom.setSeed(12345L); // the joiner's own state before the game state arrives
        // readState replaces the joiner's state, so the next 9 draws match the host's.
        NetRandom.readState(new DataInputStream(new ByteArrayInputStream(sent.toByteArray())));
        assertArrayEquals(host, next(9));
    }

    @Test
    public void boundsAreInclusive() {
        NetRandom.setSeed(7L);
        boolean[] seen = new boolean[2];
        for (int i = 0; i < 200; i++) {
            // 200 draws from 0..1 must include both 0 and 1.
            int v = NetRandom.nextInt(0, 1);
            assertTrue(v == 0 || v == 1);
            seen[v] = true;
        }
        assertTrue(seen[0] && seen[1]);
        // Equal bounds leave one possible value.
        assertEquals(5, NetRandom.between(5, 5));
    }
}
