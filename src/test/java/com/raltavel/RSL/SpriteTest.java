/*
 * Checks on native bitmaps that a sprite cut from a sheet and one built from separate bitmaps draw
 * their current frame and step through their frames, reading pixels back from a shared 40x40
 * screen.
 */
package com.raltavel.RSL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
public class SpriteTest
{
	/**
	 * A bitmap of one solid colour, so each frame can be told apart by the colour it leaves on the
	 * screen.
	 */
	private static Bitmap filled(int w, int h, int color)
	{
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private final Bitmap screen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(screen);
	private final Paint paint = new Paint();

	@Test
	public void sheetSpriteDrawsItsCurrentCellAtThePosition()
	{
		// Two 4x4 cells side by side: red, then green.
		Bitmap sheet = filled(8, 4, Color.RED);
		// Painting green over x 4 to 7 leaves cell 0 red and makes cell 1 green.
		new Canvas(sheet).drawBitmap(filled(4, 4, Color.GREEN), 4, 0, null);
		FlippableSprite sprite = new FlippableSprite(sheet, 4, 4, 0, 0, 2, 1, false);

		sprite.drawAt(canvas, 10, 20, paint);
		assertEquals(Color.RED, screen.getPixel(11, 21));
		// Drawn at x 10, a 4-wide cell covers x 10 to 13, so x 15 staying transparent shows that
		// only the current cell is drawn, not the whole 8-wide sheet.
		assertEquals(0, screen.getPixel(15, 21));

		sprite.advance();
		sprite.drawAt(canvas, 10, 20, paint);
		assertEquals(Color.GREEN, screen.getPixel(11, 21));
		// Past the last frame a sprite that does not loop stays on it.
		assertFalse(sprite.advance());
		assertEquals(1, sprite.getFrameIndex());
	}

	@Test
	public void bitmapSpritePlaysItsFrameOrder()
	{
		BitmapSprite sprite = new BitmapSprite(new Bitmap[] { filled(4, 4, Color.RED), filled(4, 4, Color.BLUE) },
				new int[] { 1, 0 }, 2, true);

		sprite.drawAt(canvas, 0, 0, paint);
		assertEquals(Color.BLUE, screen.getPixel(2, 2));
		sprite.advance();
		sprite.advance();
		sprite.drawAt(canvas, 0, 0, paint);
		assertEquals(Color.RED, screen.getPixel(2, 2));
	}
}
