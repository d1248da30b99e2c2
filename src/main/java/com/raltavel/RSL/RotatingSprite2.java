/*
 * A Sprite whose columns are orientations: setFrameFromAngle turns a heading into a column index,
 * and placeAtFrame moves the drawing rectangle to that column and the given row. fromSheet builds
 * an instance with no bitmap and records where its cells start on a source sheet. renderFrames
 * then cuts each cell from that sheet, draws it in four quarter-turn rotations side by side, and
 * stores the result as the sprite's bitmap. Copies share the bitmap but get their own frames
 * array.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class RotatingSprite2 extends Sprite
{
	/**
	 * frameIndex is the column in the rotation sheet, rotations is the total number of columns,
	 * and degreesPerStep is the angle each column covers.
	 */
	protected int frameIndex;
	protected int rotations;
	private int angle = 0;
	private double degreesPerStep;
	
	private int sheetX;
	private int sheetY;

	public RotatingSprite2(Bitmap bitmap, int width, int height, int x, int y,
			int rowCount, int frameDuration, boolean oscillate, int rotations) {
		this(bitmap, width, height, x, y, rowCount, null, frameDuration, oscillate, rotations);
	}
	
	public RotatingSprite2(Bitmap bitmap, int width, int height, int x, int y,
			int rowCount, int[] frames, int frameDuration, boolean oscillate, int rotations) {
		super(bitmap, width, height, x, y, rowCount, frames, frameDuration, oscillate);
		this.rotations = rotations;
		// This is floating division, so rotations of 0 give infinity rather than an exception; 16
		// rotations give 22.5 degrees per step.
		degreesPerStep = 360.0 / this.rotations;
	}
	
	public RotatingSprite2(Bitmap bitmap, Rect area, int rowCount, int[] frames, int frameDuration, boolean oscillate, int rotations) {
		super(bitmap, area.width(), area.height(), area.left, area.top, rowCount, frames, frameDuration, oscillate);
		this.rotations = rotations;
		degreesPerStep = 360.0 / this.rotations;
	}
	
	public static RotatingSprite2 fromSheet(int width, int height, int sheetX, int sheetY, int rowCount, int[] frames, int frameDuration, boolean oscillate, int rotations) {
		// Here rotations counts steps in one quarter turn, and the instance stores four times
		// that, so 4 becomes 16. The sprite has no bitmap until renderFrames runs.
		RotatingSprite2 result = new RotatingSprite2(null, width, height, 0, 0, rowCount, frames, frameDuration, oscillate, rotations * 4);
		result.sheetX = sheetX;
		result.sheetY = sheetY;
		return result;
	}
	
	public static RotatingSprite2 fromSheet(Rect sheetRect, int rowCount, int[] frames, int frameDuration, boolean oscillate, int rotations) {
		return fromSheet(sheetRect.width(), sheetRect.height(), sheetRect.left, sheetRect.top, rowCount, frames, frameDuration, oscillate, rotations);
	}
	
	public int getRotations()
	{
		return rotations;
	}
	
	@Override
	public Sprite withBitmap(Bitmap bmp)
	{
		Sprite d = duplicate();
		// Only the copy's bitmap is replaced; this sprite keeps its own.
		d.bitmap = bmp;
		return d;
	}
	
	/**
	 * Builds the rotation sheet: each source frame is drawn in four quarter-turn
	 * rotations, side by side.
	 */
	public void renderFrames(Bitmap source, ProgressSource progress)
	{
		Matrix matrix = new Matrix();
		// rotations / 4 recovers the per-quarter count given to fromSheet. The destination holds
		// four blocks of that many columns, one block per quarter turn, and layer rows.
		int rowCount = rotations / 4;
		
		Bitmap destBmp = Bitmap.createBitmap(width * rowCount * 4, height * layer, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(destBmp);
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas bc = new Canvas(b);
		Paint paint = new Paint();
		Point dest = new Point();
		Rect srcRect = GraphicsUtils.makeRect(0, 0, width, height);
		for (int cols = 0; cols < rowCount; cols++) {
			for (int rows = 0; rows < layer; rows++) {
				// progress advances once per source cell, not once per rotated copy.
				if (progress != null) progress.advance();
				dest.x = width * cols;
				dest.y = height * rows;
				// Clears the scratch bitmap to transparent before each cell so the
				// previous cell does not show through.
				b.eraseColor(Color.TRANSPARENT);
				srcRect.set(sheetX + dest.x, sheetY + dest.y, sheetX + dest.x + width, sheetY + dest.y + height);
				CanvasUtils.drawBitmap(bc, paint, 0, 0, source, srcRect);
				for (int r = 0; r < 4; r++) {
					// setRotate replaces the matrix on each pass, so every block gets an
					// absolute angle.
					matrix.setRotate(90 * r - 180);
					Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
					// r = 0..3 gives angles -180, -90, 0 and 90, and block r starts rowCount *
					// width pixels further right. For example, with rowCount 4 and width 32, the
					// -90 copy of column 1 lands at x 160.
					c.drawBitmap(rotated, dest.x + (rowCount * width * r), dest.y, paint);
				}
			}
		}
		bitmap = destBmp;
	}
	
	@Override
	public void placeAtFrame(Rect frame, int row)
	{
		// Ignores the frames list: the column comes from frameIndex and the row from the argument.
		// For example, frameIndex 5 and row 2 with 32x32 cells give (offsetX+160, offsetY+64);
		// offsetTo keeps the rect's size.
		int top = offsetY + (row * height);
		frame.offsetTo(offsetX + (frameIndex * width), top);
	}
	
	public void copyStateFrom(Sprite source)
	{
		// The cast requires the source to be a RotatingSprite2.
		RotatingSprite2 src = (RotatingSprite2)source;
		angle = src.angle;
		frameIndex = src.frameIndex;
		super.copyStateFrom(src);
	}
	
	public void setFrameFromAngle(int phi)
	{
		// Half a step is added so headings round to the nearest step, and the 90 shifts where
		// column 0 points. The +360 keeps the sum non-negative only while it is above -360. With
		// 16 rotations and angle and phi both 0, 101.25 truncates to 101, and 101 / 22.5 gives
		// column 4.
		int heading = ((int)(angle + phi + (degreesPerStep / 2 + 90.0)) + 360) % 360;

		int f = (int)(heading / degreesPerStep);
		frameIndex = f % (rotations);

		refreshBounds();
	}
	
	public int getFrameIndex()
	{
		return frameIndex;
	}
	
	public RotatingSprite2 copyWithBitmap(Bitmap bmp)
	{
		return (RotatingSprite2)withBitmap(bmp);
	}
	
	@Override
	public void copySpriteFrom(Sprite source)
	{
		RotatingSprite2 src = (RotatingSprite2)source;
		rotations = src.rotations;
		degreesPerStep = src.degreesPerStep;
		super.copySpriteFrom(source);
	}
	
	public void setFrameIndex(int frameIndex)
	{
		this.frameIndex = frameIndex;
		refreshBounds();
	}
	
	public RotatingSprite2 copy()
	{
		return (RotatingSprite2)duplicate();
	}

	public Sprite duplicate()
	{
		// The new instance shares the bitmap reference but gets its own copy of frames.
		// copyStateFrom then brings over angle, frameIndex and the base state.
		RotatingSprite2 result = new RotatingSprite2(bitmap, width, height, offsetX, offsetY, layer, null, frameDuration, looping, rotations);
		result.frames = new int[frames.length];
		System.arraycopy(frames, 0, result.frames, 0, frames.length);
		result.setAngle(angle);
		result.copyStateFrom(this);
		return result;
	}

	public void setAngle(int angle)
	{
		this.angle = angle;
	}
	
	public void releaseBitmap()
	{
		// Only drops the reference; the Bitmap itself is not recycled here.
		bitmap = null;
	}
	
	public int getSheetX() { return sheetX; }
	public int getSheetY() { return sheetY; }
}
