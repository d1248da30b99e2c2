/*
 * Checks that BitmapCache returns the same bitmap that was stored under a key. It also checks that
 * recycleAll recycles each stored bitmap and forgets it, so a later lookup of that key gives null.
 */
package com.raltavel.RSL;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    @Test
    public void recycleAllRecyclesAndForgetsEveryBitmap() {
        BitmapCache cache = new BitmapCache();
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.putBitmap("tank", b);
        assertSame(b, cache.getBitmap("tank"));
        // Storing a bitmap does not recycle it.
        assertFalse(b.isRecycled());

        cache.recycleAll();
        assertTrue(b.isRecycled());
        assertNull(cache.getBitmap("tank"));
    }
}
