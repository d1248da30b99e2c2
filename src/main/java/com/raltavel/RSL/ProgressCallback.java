package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;

//============================================================================
//  class ProgressCallback
//
//  A screen drawn over the game while work goes on and reports its progress
//  from minProgress to maxProgress: it lays itself out, animates once per
//  update and fades with its alpha.
//============================================================================
public abstract class ProgressCallback implements ProgressSource {

	/**
	 * Plain fields: nothing keeps minProgress <= progress <= maxProgress except the cap in
	 * advance.
	 */
	protected int progress;
	protected int minProgress;
	protected int maxProgress;

	public abstract void draw(Canvas canvas, Paint p);

	public abstract void setAlpha(int alpha);

	public abstract void layout();

	public abstract void reset();

	/**
	 * Advances the animation one frame; false once it has nothing more to show.
	 */
	public abstract boolean update();

	public abstract void release();

	public int getProgress() {
		return progress;
	}

	/**
	 * Stores any value as given, without clamping.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getMinValue() {
		return minProgress;
	}

	public void setMinValue(int minValue) {
		minProgress = minValue;
	}

	public int getMaxValue() {
		return maxProgress;
	}

	public void setMaxValue(int maxValue) {
		maxProgress = maxValue;
	}

	/**
	 * One step done; progress stops at the maximum.
	 */
	public void advance() {
		// E.g. with max 10, progress 9 becomes 10 and then stays at 10. The minimum is not
		// checked.
		progress = Math.min(maxProgress, progress + 1);
	}
}
