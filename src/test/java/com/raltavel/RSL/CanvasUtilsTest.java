/*
 * Draws into small bitmaps with native graphics and counts pixels of an exact colour to check
 * CanvasUtils. The text test expects drawText to add a shadow in the given colour unless it is
 * NO_SHADOW. The rectangle test expects fillRect to cover its area and drawRect to draw only the
 * edge. It also expects the paint's style to be FILL again after drawRect.
 */
package com.raltavel.RSL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasUtilsTest
{
	/**
	 * Counts only exact ARGB matches, so anti-aliased edge pixels of a blend are not counted; the
	 * text checks therefore ask only for more than zero.
	 */
	private static int count(Bitmap b, int color)
	{
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) == color) n++;
		return n;
	}

	private static Bitmap text(int shadowColor)
	{
		Bitmap b = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setTextSize(20);
		paint.setColor(Color.RED);
		CanvasUtils.drawText(new Canvas(b), "HH", 5, 22, shadowColor, paint);
		return b;
	}

	@Test
	public void textGetsAShadowUnlessTheShadowIsMagenta()
	{
		Bitmap shadowed = text(Color.BLUE);
		assertTrue(count(shadowed, Color.RED) > 0);
		assertTrue(count(shadowed, Color.BLUE) > 0);

		Bitmap plain = text(CanvasUtils.NO_SHADOW);
		assertTrue(count(plain, Color.RED) > 0);
		// The test's name ties NO_SHADOW to magenta, so no magenta pixel must appear.
		assertEquals(0, count(plain, Color.MAGENTA));
	}

	@Test
	public void fillCoversTheRectangleAndOutlineOnlyItsEdge()
	{
		Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		Paint paint = new Paint();
		paint.setColor(Color.GREEN);
		CanvasUtils.fillRect(canvas, paint, 0, 0, 10, 10);
		// 100 is 10 by 10 pixels: fillRect(0, 0, 10, 10) covers exactly that many.
		assertEquals(100, count(b, Color.GREEN));

		paint.setColor(Color.BLUE);
		CanvasUtils.drawRect(canvas, paint, 10, 10, 19, 19);
		// 0 is a fully transparent pixel: the inside of the outline stays untouched.
		assertEquals(0, b.getPixel(15, 15));
		assertTrue(Color.alpha(b.getPixel(10, 15)) > 0 && Color.blue(b.getPixel(10, 15)) == 255);
		// The style is FILL again after drawRect, so a later fillRect with this paint still fills.
		assertEquals(Paint.Style.FILL, paint.getStyle());
	}
}
