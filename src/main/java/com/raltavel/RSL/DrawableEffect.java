package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.util.Copyable;

//============================================================================
//  interface DrawableEffect
//
//  A visual effect drawn on the game canvas; update (from Copyable) moves it
//  one frame on and is false once it has finished.
//============================================================================
public interface DrawableEffect extends Copyable {

	/**
	 * Draws the effect's current frame with the given paint.
	 */
	void draw(Canvas canvas, Paint p);
}
