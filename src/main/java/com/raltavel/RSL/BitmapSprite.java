package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

//============================================================================
//  class BitmapSprite
//
//  Animation whose frames are separate bitmaps; frame values index the
//  bitmap array. It can be drawn turned about its centre and can spin by a
//  fixed step on every advance.
//============================================================================
public class BitmapSprite extends FrameAnimation {

	public Bitmap[] bitmaps;
	protected float rotation;
	protected int spinStep;

	/**
	 * bitmaps must not be empty, because the first bitmap gives the starting size. With frames
	 * null, each bitmap is shown once in order.
	 */
	public BitmapSprite(Bitmap[] bitmaps, int[] frames, int frameDuration, boolean looping) {
		super(bitmaps[0].getWidth(), bitmaps[0].getHeight(),
				frames != null ? frames : defaultFrames(bitmaps.length), frameDuration, looping);
		this.bitmaps = bitmaps;
		this.layer = bitmaps.length;
	}

	/**
	 * For example, count 3 gives {0, 1, 2}.
	 */
	private static int[] defaultFrames(int count) {
		int[] frames = new int[count];
		for (int i = 0; i < count; i++) {
			frames[i] = i;
		}
		return frames;
	}

	/**
	 * Swaps in another set of frame bitmaps, keeping the frame order and state.
	 */
	public void setBitmaps(Bitmap[] bitmaps) {
		this.bitmaps = bitmaps;
		refresh();
	}

	/**
	 * Takes the size of the current frame's bitmap.
	 */
	public void refresh() {
		// Every frame value must be a valid index into bitmaps.
		Bitmap b = bitmaps[frames[frameIndex]];
		width = b.getWidth();
		height = b.getHeight();
		// Integer halves: a width of 15 gives 7. These halves are the pivot for rotation.
		halfWidth = width / 2;
		halfHeight = height / 2;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public float getRotation() {
		return rotation;
	}

	/**
	 * Degrees added to the rotation on every advance; 0 stops the spin.
	 */
	public void setOffset(int step) {
		spinStep = step;
	}

	/**
	 * Starts the animation spinning by the given step.
	 */
	public void playFrom(int step) {
		setOffset(step);
		start();
	}

	@Override
	public boolean advance() {
		if (running && spinStep != 0) {
			// The % keeps the angle inside ±360: 350 plus 20 gives 10. A negative step gives
			// negative angles.
			rotation = (rotation + spinStep) % 360f;
		}
		// The sprite spins only while running, and the spin is applied before the frame advances.
		return super.advance();
	}

	/**
	 * Recycles the frame bitmaps; the sprite must not be drawn afterwards.
	 */
	public void release() {
		// Null entries are skipped. Copies share this array, so releasing one sprite recycles the
		// bitmaps of every copy.
		for (Bitmap b : bitmaps) {
			if (b != null) {
				b.recycle();
			}
		}
	}

	@Override
	public void setFrames(int[] frames) {
		setFramesAndReset(frames);
	}

	@Override
	public void reset() {
		// Goes back to the first frame and plays again.
		setFrame(0);
		start();
	}

	@Override
	public int getPixel(int x, int y) {
		return bitmaps[frames[frameIndex]].getPixel(x, y);
	}

	@Override
	public void drawAt(Canvas canvas, int x, int y, Paint p) {
		drawFrame(canvas, frameIndex, x, y, p);
	}

	@Override
	public void drawFrame(Canvas canvas, int idx, int x, int y, Paint p) {
		Bitmap b = bitmaps[frames[idx]];
		// An unrotated sprite skips the save and restore.
		if (rotation != 0f) {
			// save and restore keep the rotation from reaching anything drawn after this.
			canvas.save();
			canvas.rotate(rotation, x + halfWidth, y + halfHeight);
			canvas.drawBitmap(b, x, y, p);
			canvas.restore();
		} else {
			canvas.drawBitmap(b, x, y, p);
		}
	}

	@Override
	public BitmapSprite copy() {
		// Frames are cloned but the bitmap array is shared.
		BitmapSprite s = new BitmapSprite(bitmaps, frames.clone(), frameDuration, looping);
		s.rotation = rotation;
		s.spinStep = spinStep;
		s.copyStateFrom(this);
		return s;
	}
}
