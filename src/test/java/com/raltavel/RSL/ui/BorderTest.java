/*
 * Checks that a border narrows an element's content area only when it has a drawn outline, and
 * that it paints its margin, outline and fill in place without changing the caller's paint colour.
 */
package com.raltavel.RSL.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorderTest
{
	@Test
	public void outlineTakesRoomInsideAnElementOnlyWhenDrawn()
	{
		UiElement element = new UiElement();
		element.setBorder(new Border(Color.WHITE, 255, Color.BLACK, 255, 3, 0, 0));
		element.setBounds(0, 0, 100, 50);
		// A 3-wide outline insets each side of the 100x50 bounds by 3.
		assertEquals(new Rect(3, 3, 97, 47), element.getContentBounds());

		element.setBorder(new Border(Color.WHITE, 255, Color.BLACK, 255, 0, 0, 0));
		element.setBounds(0, 0, 100, 50);
		assertEquals(new Rect(0, 0, 100, 50), element.getContentBounds());
	}

	@Test
	public void drawsFillAndOutlineInsideItsMargin()
	{
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		new Border(Color.GREEN, 255, Color.BLUE, 255, 2, 0, 5).draw(new Canvas(b), new Rect(0, 0, 40, 40), paint);

		// Transparent at x 3, blue at x 6 and green at x 20: an empty margin, then the outline,
		// then the fill inside it.
		assertEquals(0, b.getPixel(3, 20));
		assertEquals(Color.BLUE, b.getPixel(6, 20));
		assertEquals(Color.GREEN, b.getPixel(20, 20));
		assertEquals(Color.RED, paint.getColor());
	}
}
