/*
 * Keeps bitmaps under string keys so callers can fetch them again, and frees them all together
 * through recycleAll.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;

public class BitmapCache {
    private HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    public Bitmap getBitmap(String key) {
        return bitmaps.get(key);
    }

    public void recycleAll() {
        Iterator<Bitmap> i = bitmaps.values().iterator();
        while (i.hasNext())
            i.next().recycle();
        // Every stored bitmap is recycled before the map is cleared, including any a caller still
        // holds.
        bitmaps.clear();
    }

    public void putBitmap(String key, Bitmap b) {
        bitmaps.put(key, b);
    }
}
