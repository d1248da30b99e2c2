package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Sprite whose frames sit side by side in the sheet, so that it can be mirrored onto a flipped
 * copy of the sheet.
 */
public class FlippableSprite extends Sprite {
    public FlippableSprite(Bitmap b, int width, int height, int offsetX, int offsetY, int layer, int frameDuration, boolean looping){
        this(b, width, height, offsetX, offsetY, layer, (int[]) null, frameDuration, looping);
    }
    public FlippableSprite(Bitmap b, int width, int height, int offsetX, int offsetY, int layer, int[] frameMask, int frameDuration, boolean looping){
        super(b, width, height, offsetX, offsetY, layer, frameMask, frameDuration, looping);
    }

    public FlippableSprite(Bitmap b, Rect r, int layer, int frameDuration, boolean looping){
        this(b, r.width(), r.height(), r.left, r.top, layer, (int[]) null, frameDuration, looping);
    }

    public FlippableSprite(Bitmap b, Rect r, int layer, int[] frameMask, int frameDuration, boolean looping){
        this(b, r.width(), r.height(), r.left, r.top, layer, frameMask, frameDuration, looping);
    }
    @Override
    public Sprite withBitmap(Bitmap b) {
        Sprite copy = copy();
        copy.bitmap = b;
        return copy;
    }

    @Override
    public void placeAtFrame(Rect bounds, int frame) {
        // Frames run left to right at width pixels each. For example, with width 32, frame 2
        // starts at offsetX+64.
        bounds.offsetTo(offsetX + (width * frame), offsetY);
    }

    @Override
    public Sprite copy() {
        FlippableSprite copy = new FlippableSprite(bitmap, width, height, offsetX, offsetY, layer, (int[]) null, frameDuration, looping);
        copy.frames = new int[frames.length];
        System.arraycopy(frames, 0, copy.frames, 0, frames.length);
        copy.copyStateFrom((FrameAnimation) this);
        return copy;
    }

    @Override
    public Sprite mirrorHorizontal(Bitmap newSheetBitmap) {
        // We'll return a new Sprite wrapping the specified Bitmap
        Sprite mirrorSprite = (Sprite)withBitmap(newSheetBitmap);

        // First flip the offset to be as far from the right as
        // the original was from the left
        mirrorSprite.offsetX = newSheetBitmap.getWidth() - (mirrorSprite.offsetX + (mirrorSprite.layer * mirrorSprite.width));
        mirrorSprite.refreshBounds();

        // Now we flip the frame indexes
        int frms[] = new int[mirrorSprite.frames.length];
        for (int i=0; i<frms.length; i++) {
            // Reverses the frame order within the strip. With 4 frames, frame 0 becomes 3.
            frms[i] = mirrorSprite.layer - 1 - mirrorSprite.frames[i];
        }
        mirrorSprite.frames = frms;

        return mirrorSprite;
    }

    @Override
    public Sprite mirrorVertical(Bitmap newSheetBitmap) {
        // We'll return a new Sprite wrapping the specified Bitmap
        Sprite mirrorSprite = (Sprite)withBitmap(newSheetBitmap);

        // Flip the offset to be as far from the bottom as
        // the original was from the top
        mirrorSprite.offsetY = newSheetBitmap.getHeight() - (mirrorSprite.offsetY + mirrorSprite.height);
        mirrorSprite.refreshBounds();

        return mirrorSprite;
    }
}
