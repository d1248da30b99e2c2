package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

//============================================================================
//  class Sprite
//
//  Animation whose frames are width x height cells of one sheet bitmap,
//  starting at offsetX, offsetY. layer is the number of cells in the strip;
//  without a frame list the frames are 0 .. layer-1.
//============================================================================
public class Sprite extends FrameAnimation {

	public Bitmap bitmap;
	public int offsetX, offsetY;

	// Sheet rectangle of the current frame.
	protected Rect frameRect = new Rect();

	//============================================================================
	//  Public Methods
	//============================================================================
	public Sprite(Bitmap bitmap, int width, int height, int offsetX, int offsetY, int layer,
			int[] frames, int frameDuration, boolean looping) {
		// Without a frame list the frames run 0..layer-1. A layer of 0 or less still gives the
		// single frame 0.
		super(width, height, frames != null ? frames : defaultFrames(layer), frameDuration, looping);
		this.bitmap = bitmap;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.layer = layer;
		// Places frameRect on the first frame's cell before any draw or getPixel.
		refreshBounds();
	}

	private static int[] defaultFrames(int count) {
		int[] frames = new int[Math.max(1, count)];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = i;
		}
		return frames;
	}

	/**
	 * Moves the rectangle to the sheet cell of the frame value; cells run left to right.
	 */
	public void placeAtFrame(Rect bounds, int frame) {
		// All cells lie in one row at offsetY. Frame 3 of 32 px cells with offsetX 10 starts at x
		// 106.
		bounds.offsetTo(offsetX + width * frame, offsetY);
	}

	/**
	 * Sets the current frame's sheet rectangle from the frame index.
	 */
	public void refreshBounds() {
		// The size is set first; offsetTo then moves the rectangle without changing it.
		frameRect.set(0, 0, width, height);
		placeAtFrame(frameRect, frames[frameIndex]);
	}

	@Override
	public void onFrameChanged() {
		refreshBounds();
	}

	@Override
	public void setFrame(int frame) {
		super.setFrame(frame);
		refreshBounds();
	}

	@Override
	public void setFrames(int[] frames) {
		setFramesAndReset(frames);
		refreshBounds();
	}

	@Override
	public void reset() {
		setFrame(0);
		start();
	}

	@Override
	public int getPixel(int x, int y) {
		// x and y are inside the frame. Past the frame's size they read a neighbouring cell, and
		// past the sheet's edge getPixel throws.
		return bitmap.getPixel(frameRect.left + x, frameRect.top + y);
	}

	@Override
	public void drawAt(Canvas canvas, int x, int y, Paint p) {
		Rect dest = new Rect(x, y, x + width, y + height);
		canvas.drawBitmap(bitmap, frameRect, dest, p);
	}

	/**
	 * Draws the current frame with the base paint seen through the tint paint's colour filter.
	 */
	public void draw(Canvas canvas, int x, int y, Paint base, Paint tint) {
		// The base paint's own filter is put back afterwards, so the tint holds only for this
		// draw.
		android.graphics.ColorFilter filter = base.getColorFilter();
		base.setColorFilter(tint.getColorFilter());
		drawAt(canvas, x, y, base);
		base.setColorFilter(filter);
	}

	@Override
	public void drawFrame(Canvas canvas, int idx, int x, int y, Paint p) {
		Rect source = new Rect(0, 0, width, height);
		// idx is a position in the frame list, not a cell; frames[idx] picks the cell.
		placeAtFrame(source, frames[idx]);
		canvas.drawBitmap(bitmap, source, new Rect(x, y, x + width, y + height), p);
	}

	/**
	 * A copy drawing from another sheet bitmap.
	 */
	public Sprite withBitmap(Bitmap bitmap) {
		Sprite s = copy();
		s.bitmap = bitmap;
		return s;
	}

	/**
	 * Takes the other sprite's size, frames, sheet and sheet position.
	 */
	public void copySpriteFrom(Sprite other) {
		copyFrom(other);
		bitmap = other.bitmap;
		offsetX = other.offsetX;
		offsetY = other.offsetY;
		layer = other.layer;
		refreshBounds();
	}

	/**
	 * The same sprite on a mirrored sheet; this one keeps the frame layout.
	 */
	public Sprite mirrorHorizontal(Bitmap newSheetBitmap) {
		// The frame rectangles are not mirrored, so the new sheet must keep every cell in the same
		// place.
		return withBitmap(newSheetBitmap);
	}

	public Sprite mirrorVertical(Bitmap newSheetBitmap) {
		return withBitmap(newSheetBitmap);
	}

	@Override
	public Sprite copy() {
		// frames is cloned so edits to one sprite's list do not show in the other. The sheet
		// bitmap is shared.
		Sprite s = new Sprite(bitmap, width, height, offsetX, offsetY, layer, frames.clone(), frameDuration, looping);
		s.copyStateFrom(this);
		return s;
	}
}
