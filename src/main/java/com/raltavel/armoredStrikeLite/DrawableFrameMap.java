/*
 * Maps an integer id to the drawable resource ids ResourceLoader collects from R.drawable for a
 * field name.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.ResourceLoader;
import java.util.HashMap;

public class DrawableFrameMap {
    public HashMap<Integer, int[]> frameMap = new HashMap<>();

    public void loadFrames(int id, String fieldName) {
        frameMap.put(id, ResourceLoader.getResourceIds(R.drawable.class, fieldName));
    }
}
