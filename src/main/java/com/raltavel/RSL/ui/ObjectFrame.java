/*
 * Draws a rounded frame with a number inside a rectangle. The Rect overload forwards to the
 * coordinate version, which translates the canvas so drawFrame and drawNumber work in local
 * coordinates from 0,0 to width,height. The lifecycle methods are empty hooks that subclasses can
 * override.
 */
package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.TouchRegion;

public class ObjectFrame
{
	public TouchRegion owner;

	public void draw(Canvas canvas, int x1, int y1, int x2, int y2, boolean selected, boolean activeRegion, Paint paint)
	{
		// Expects x2 >= x1 and y2 >= y1. For example, bounds 10,20 to 110,70 give a local area 100
		// wide and 50 high.
		final int width = x2 - x1;
		final int height = y2 - y1;

		canvas.save();
		canvas.translate(x1, y1);
			drawFrame(canvas, width, height, selected, activeRegion, paint);
			drawNumber(canvas, width, height, selected, activeRegion, paint);
		// restore undoes the translate, so the caller's canvas is left as it was.
		canvas.restore();
	}

	public void drawFrame(Canvas canvas, int width, int height, boolean selected, boolean activeRegion, Paint paint)
	{
		// A selected frame is filled white and outlined in black. An unselected one gets only a
		// white outline.
		if(selected)
		{
			paint.setColor(Color.WHITE);
			CanvasUtils.fillRoundRect(canvas, paint, 0, 0, width, height, 10, 10);

			paint.setStrokeWidth(1.0f);
			paint.setColor(Color.BLACK);
			CanvasUtils.strokeRoundRect(canvas, paint, 0, 0, width, height, 8, 8, 1);
		}
		else
		{
			paint.setStrokeWidth(1.0f);
			paint.setColor(Color.WHITE);
			CanvasUtils.strokeRoundRect(canvas, paint, 0, 0, width, height, 8, 8, 1);
		}
	}

	public void draw(Canvas canvas, Rect bounds, boolean selected, boolean activeRegion, Paint paint)
	{
		draw(canvas, bounds.left, bounds.top, bounds.right, bounds.bottom, selected, activeRegion, paint);
	}

	public void onActivate()
	{
	}

	public void onDeactivate()
	{
	}

	public void setFocused(boolean focused)
	{
	}

	public void onSizeChanged(int newWidth, int newHeight)
	{
	}

	public int number;

	public void drawNumber(Canvas canvas, int width, int height, boolean selected, boolean activeRegion, Paint paint)
	{
		// The number is drawn white on black through Align, using the whole local area and
		// alignment flags 0.
		Align.drawAlignedText(canvas, "" + number, Color.WHITE, Color.BLACK, 0, 0, width, height, 0, paint);
	}
}
