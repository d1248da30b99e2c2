/*
 * Tests ObjectPool with IntPair elements. It expects that obtain past the capacity grows the pool,
 * and that release takes an object out of what size counts. It expects the same released instance
 * to be handed out on the next obtain, and compact to release objects whose update reports them
 * done.
 */
package com.raltavel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.raltavel.armoredStrikeLite.IntPair;

import org.junit.Test;

public class ObjectPoolTest {

    @Test
    public void releasedObjectIsHandedOutAgain() {
        ObjectPool<IntPair> pool = new ObjectPool<IntPair>(new IntPair(), 1, 1);
        IntPair first = pool.obtain();
        IntPair second = pool.obtain(); // past the capacity: the pool grows
        assertEquals(2, pool.size());

        pool.release(first);
        assertEquals(1, pool.size());
        // With first released, the remaining in-use object, second, is expected to sit at index 0.
        assertSame(second, pool.get(0));
        assertSame(first, pool.obtain());

        pool.clear();
        assertTrue(pool.isIdle());
    }

    @Test
    public void compactReleasesWhatIsDone() {
        ObjectPool<IntPair> pool = new ObjectPool<IntPair>(new IntPair(), 2, 2);
        IntPair pair = pool.obtain();
        pool.compact(); // IntPair.update reports it done
        assertTrue(pool.isIdle());
        assertSame(pair, pool.obtain());
    }
}
