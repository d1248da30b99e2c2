/*
 * A rotating sprite drawn from the bitmap inside a BitmapRef, which it also keeps as a field next
 * to the sprite state. The constructors differ only in how the frame area is given: an explicit
 * size and offset, a Rect, or the whole bitmap. They all end in the superclass constructor with
 * bitmapRef.bitmap. Any BitmapRef passed in must already hold a loaded bitmap.
 */
package com.raltavel.RSL;

import android.graphics.Rect;

import java.io.Serializable;

public class BitmapRefSprite extends RotatingSprite implements Serializable {
    protected float originX;
    protected float originY;

    BitmapRef bitmapRef;
    public BitmapRefSprite(BitmapRef bitmapRef, int width, int height, int offsetX, int offsetY, int layer, int frameDuration, boolean looping){
        this(bitmapRef, width, height, offsetX, offsetY, layer, (int[]) null, frameDuration, looping);
    }

    public BitmapRefSprite(BitmapRef bitmapRef, int width, int height, int offsetX, int offsetY, int layer, int[] frameMask, int frameDuration, boolean looping) {
        super(bitmapRef.bitmap, width, height, offsetX, offsetY, layer, frameMask, frameDuration, looping);
        this.bitmapRef = bitmapRef;
    }

    public BitmapRefSprite(BitmapRef ref, int layer, int[] frameMask, int frameDuration, boolean looping) {
        // Treats the full bitmap as the frame area at offset 0,0, reading its width and height
        // here.
        this(ref, ref.bitmap.getWidth(), ref.bitmap.getHeight(), 0, 0, layer, frameMask, frameDuration, looping);
    }

    public BitmapRefSprite(BitmapRef bitmapRef, Rect r, int layer, int frameDuration, boolean looping){
        this(bitmapRef, r, layer, null, frameDuration, looping);
    }

    public BitmapRefSprite(BitmapRef bitmapRef, Rect r, int frameDuration, boolean looping){
        // Uses layer 1 when no layer is given.
        this(bitmapRef, r, 1, (int[]) null, frameDuration, looping);
    }

    public BitmapRefSprite(BitmapRef bitmapRef, Rect r, int layer, int[] frameMask, int frameDuration, boolean looping) {
        super(bitmapRef.bitmap, r.width(), r.height(), r.left, r.top, layer, frameMask, frameDuration, looping);
        this.bitmapRef = bitmapRef;
    }

    @Override
    public Sprite copy() {
        // The copy starts with a null frame mask. Its frames are then replaced by a separate array
        // copy, so changing one sprite's frame list leaves the other unchanged, and
        // assignFrom(this) runs last.
        BitmapRefSprite copy = new BitmapRefSprite(bitmapRef, width, height, offsetX, offsetY, layer, (int[]) null, frameDuration, looping);
        copy.frames = new int[frames.length];
        System.arraycopy(frames, 0, copy.frames, 0, frames.length);
        copy.assignFrom(this);
        return copy;
    }

}
