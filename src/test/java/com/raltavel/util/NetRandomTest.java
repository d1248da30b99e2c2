package com.raltavel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NetRandomTest {

    private static int[] draw(long seed) {
        NetRandom.setSeed(seed);
        int[] values = new int[30];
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
    public void boundsAreInclusive() {
        NetRandom.setSeed(7L);
        boolean[] seen = new boolean[2];
        for (int i = 0; i < 200; i++) {
            int v = NetRandom.nextInt(0, 1);
            assertTrue(v == 0 || v == 1);
            seen[v] = true;
        }
        assertTrue(seen[0] && seen[1]);
        assertEquals(5, NetRandom.between(5, 5));
    }
}
