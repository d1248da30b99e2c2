/*
 * Checks that a text style measures widths and line metrics in proportion to its size, and that it
 * writes its typeface, style bits and size into a paint.
 */
package com.raltavel.RSL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStyleTest
{
	@Test
	public void measuresTextAndLinesAtItsSize()
	{
		TextStyle small = new TextStyle(Typeface.SANS_SERIF, Typeface.NORMAL, 10);
		TextStyle large = new TextStyle(Typeface.SANS_SERIF, Typeface.NORMAL, 20);

		assertTrue(small.measure("WWWW") > small.measure("W"));
		// Doubling the size doubles the width, allowing 2 pixels for rounding.
		assertTrue(Math.abs(large.measure("Score") - 2 * small.measure("Score")) <= 2);
		assertTrue(small.getAscent() < 0);
		// The line height equals descent minus ascent within 1, and ascent is negative because it
		// lies above the baseline.
		assertEquals(small.getDescent() - small.getAscent(), small.getLineHeight(), 1);
		assertTrue(large.getLineHeight() > small.getLineHeight());
	}

	@Test
	public void styleBitsGiveTypefaceStyleAndPaintFlags()
	{
		// 129: bold in the low bits, subpixel text (128) above them.
		TextStyle style = new TextStyle(Typeface.SANS_SERIF, 129, 16);
		Paint paint = new Paint();
		style.applyTo(paint);

		assertTrue(paint.getTypeface().isBold());
		assertTrue((paint.getFlags() & Paint.SUBPIXEL_TEXT_FLAG) != 0);
		assertEquals(16f, paint.getTextSize(), 0f);
	}
}
