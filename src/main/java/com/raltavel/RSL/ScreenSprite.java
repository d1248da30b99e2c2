package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

//============================================================================
//  class ScreenSprite
//
//  A bitmap placed on the screen by its centre: a piece of an image, one
//  character, or lines of text. Effects move or change it frame by frame; a
//  timeout keeps it shown for a number of drawn frames.
//============================================================================
public class ScreenSprite {

	private final Bitmap bitmap;
	private final Rect source;
	private final Rect dest = new Rect();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private int x, y;
	private Rect clip;
	private SpriteEffect[] effects = new SpriteEffect[0];
	private boolean[] running = new boolean[0];
	/**
	 * -1 means no timeout was set, and isActive is then false.
	 */
	private int framesLeft = -1;

	/**
	 * Part of an image, turned by angle degrees.
	 */
	public ScreenSprite(int x, int y, Bitmap image, Rect source, int angle) {
		// The source part is cut first, then turned. An angle that is not a multiple of 90 makes
		// the bitmap larger, so it can hold the turned corners.
		this(x, y, rotated(Bitmap.createBitmap(image, source.left, source.top, source.width(), source.height()), angle));
	}

	public ScreenSprite(int x, int y, String text, TextStyle style, int color, int angle) {
		this(x, y, text, style, color, 0, angle);
	}

	/**
	 * Text in the style and colour; a size above 0 replaces the style's text size.
	 */
	public ScreenSprite(int x, int y, String text, TextStyle style, int color, int size, int angle) {
		this(x, y, renderText(text, style, size, color, angle));
	}

	/**
	 * Lines of text, one style and colour per line, centred under each other, followed by an
	 * optional image.
	 */
	public ScreenSprite(int x, int y, String[] lines, TextStyle[] styles, int[] colors, Bitmap image, int angle, Paint paint) {
		this(x, y, rotated(renderLines(lines, styles, colors, image, paint), angle));
	}

	private ScreenSprite(int x, int y, Bitmap bitmap) {
		this.x = x;
		this.y = y;
		this.bitmap = bitmap;
		this.source = GraphicsUtils.boundsOf(bitmap);
	}

	private static Bitmap renderText(String text, TextStyle style, int size, int color, int angle) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		style.applyTo(p);
		if (size > 0) {
			p.setTextSize(size);
		}
		return GraphicsUtils.renderText(text, 0, color, angle, p);
	}

	private static Bitmap renderLines(String[] lines, TextStyle[] styles, int[] colors, Bitmap image, Paint paint) {
		int width = GraphicsUtils.maxTextWidth(lines, styles);
		int height = GraphicsUtils.totalHeight(lines, styles);
		if (image != null) {
			width = Math.max(width, image.getWidth());
			height += image.getHeight();
		}
		// Kept at least 1 x 1, because createBitmap throws for a zero size, as with no lines and
		// no image.
		Bitmap b = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// The lines share the height above the image. The image sits centred along the bottom.
		Align.drawAlignedStyledLines(c, lines, styles, colors, null, 0, 0, width, height - (image == null ? 0 : image.getHeight()), Align.FLAG_CENTER, 0, 0, paint);
		if (image != null) {
			// Halving rounds down: an image 3 px narrower than the text starts 1 px in.
			c.drawBitmap(image, (width - image.getWidth()) / 2, height - image.getHeight(), paint);
		}
		return b;
	}

	private static Bitmap rotated(Bitmap b, int angle) {
		// Angle 0 returns the same bitmap, not a copy.
		if (angle == 0) {
			return b;
		}
		android.graphics.Matrix m = new android.graphics.Matrix();
		m.postRotate(angle);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);
	}

	/**
	 * One column of the default text size (0: the style's own) for each of count lines.
	 */
	public static int[] defaultSizes(int count) {
		// Java fills the array with 0, and the size constructor reads 0 as "keep the style's
		// size".
		return new int[count];
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void setEffects(SpriteEffect[] effects) {
		this.effects = effects;
		// running is made anew to match effects, because the two arrays are indexed together.
		running = new boolean[effects.length];
		reset();
	}

	/**
	 * Restarts every effect.
	 */
	public void reset() {
		for (int i = 0; i < effects.length; i++) {
			effects[i].reset();
			running[i] = true;
		}
	}

	/**
	 * Applies one frame of each effect still running.
	 */
	public void update() {
		for (int i = 0; i < effects.length; i++) {
			if (running[i]) {
				// An effect that has returned false is not applied again until reset.
				running[i] = effects[i].apply(this);
			}
		}
	}

	/**
	 * With no effects nothing animates, so isFinished is true.
	 */
	public boolean isAnimating() {
		for (boolean r : running) {
			if (r) {
				return true;
			}
		}
		return false;
	}

	public boolean isFinished() {
		return !isAnimating();
	}

	/**
	 * Keeps the sprite shown for the given number of drawn frames.
	 */
	public void setTimeout(int frames) {
		// Zero or less leaves the sprite inactive at once.
		framesLeft = frames;
	}

	/**
	 * True while a timeout set on the sprite has frames left.
	 */
	public boolean isActive() {
		return framesLeft > 0;
	}

	/** Draws only inside the rectangle from now on. */
	public void clip(Rect r) {
		clip = r;
	}

	/**
	 * Moves the sprite the least needed to lie inside the rectangle.
	 */
	public void fit(Rect r) {
		// Halves round down: a 5 px wide sprite in 0..100 ends with x between 2 and 98. If the
		// sprite is larger than the rectangle, Math.max runs last, so the left and top edges win.
		int hw = getWidth() / 2, hh = getHeight() / 2;
		x = Math.max(r.left + hw, Math.min(x, r.right - hw));
		y = Math.max(r.top + hh, Math.min(y, r.bottom - hh));
	}

	/**
	 * Draws the sprite centred on its position; each draw uses up one frame of its timeout.
	 */
	public void draw(Canvas canvas) {
		// Counts down to 0 and stays there. -1, meaning no timeout, is left as it is.
		if (framesLeft > 0) {
			framesLeft--;
		}
		// Right and bottom add the full size to the left and top, so odd sizes keep every pixel.
		// Width 5 at x 10 draws from 8 to 13.
		dest.set(x - getWidth() / 2, y - getHeight() / 2, x - getWidth() / 2 + getWidth(), y - getHeight() / 2 + getHeight());
		// save and restore keep the clip to this one draw.
		canvas.save();
		if (clip != null) {
			canvas.clipRect(clip);
		}
		canvas.drawBitmap(bitmap, source, dest, paint);
		canvas.restore();
	}
}
