package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

//============================================================================
//  class CanvasUtils
//
//  Canvas drawing with a shared Paint: fill* fill, drawRect and
//  strokeRoundRect outline. Each leaves the paint's style as it found it.
//============================================================================
public class CanvasUtils {

	/**
	 * Shadow colour that means "no shadow": text drawn with it gets only its foreground.
	 */
	public static final int NO_SHADOW = Color.MAGENTA;

	/**
	 * Shared scratch rectangles, so these calls must not run on two threads at once.
	 */
	private static final Rect srcRect = new Rect();
	private static final RectF dstRect = new RectF();

	//============================================================================
	//  Bitmaps
	//============================================================================
	/**
	 * Draws the source part of the bitmap with its top left corner at x, y.
	 */
	public static void drawBitmap(Canvas canvas, Paint paint, float x, float y, Bitmap bitmap, Rect source) {
		// The destination has the source's size, so the bitmap is drawn unscaled.
		dstRect.set(x, y, x + source.width(), y + source.height());
		canvas.drawBitmap(bitmap, source, dstRect, paint);
	}

	/**
	 * Draws the part of the bitmap at sx, sy of size w by h at x, y.
	 */
	public static void drawImagePart(Canvas canvas, Paint paint, Bitmap bitmap, int x, int y, int sx, int sy, int w, int h) {
		srcRect.set(sx, sy, sx + w, sy + h);
		drawBitmap(canvas, paint, x, y, bitmap, srcRect);
	}

	//============================================================================
	//  Rectangles
	//============================================================================
	public static void fillRect(Canvas canvas, Paint paint, Rect r) {
		fillRect(canvas, paint, r.left, r.top, r.right, r.bottom);
	}

	public static void fillRect(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
		// The caller's style is restored afterwards, here and in the other fill and outline
		// methods.
		Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(left, top, right, bottom, paint);
		paint.setStyle(style);
	}

	/**
	 * Outlines the rectangle with the paint's stroke width.
	 */
	public static void drawRect(Canvas canvas, Paint paint, Rect r) {
		drawRect(canvas, paint, r.left, r.top, r.right, r.bottom);
	}

	public static void drawRect(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
		Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(left, top, right, bottom, paint);
		paint.setStyle(style);
	}

	public static void fillRoundRect(Canvas canvas, Paint paint, Rect r, int rx, int ry) {
		fillRoundRect(canvas, paint, r.left, r.top, r.right, r.bottom, rx, ry);
	}

	public static void fillRoundRect(Canvas canvas, Paint paint, int left, int top, int right, int bottom, int rx, int ry) {
		Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		dstRect.set(left, top, right, bottom);
		canvas.drawRoundRect(dstRect, rx, ry, paint);
		paint.setStyle(style);
	}

	/**
	 * Outlines a rounded rectangle with the paint's stroke width.
	 */
	public static void strokeRoundRect(Canvas canvas, Paint paint, Rect r, int rx, int ry) {
		// The stroke width is cut to an int: 2.5 becomes 2.
		strokeRoundRect(canvas, paint, r.left, r.top, r.right, r.bottom, rx, ry, (int) paint.getStrokeWidth());
	}

	public static void strokeRoundRect(Canvas canvas, Paint paint, Rect r, int rx, int ry, int width) {
		strokeRoundRect(canvas, paint, r.left, r.top, r.right, r.bottom, rx, ry, width);
	}

	public static void strokeRoundRect(Canvas canvas, Paint paint, int left, int top, int right, int bottom, int rx, int ry) {
		strokeRoundRect(canvas, paint, left, top, right, bottom, rx, ry, (int) paint.getStrokeWidth());
	}

	public static void strokeRoundRect(Canvas canvas, Paint paint, int left, int top, int right, int bottom, int rx, int ry, int width) {
		Paint.Style style = paint.getStyle();
		// The width is saved as well as the style, because the given width replaces the paint's
		// for this draw only.
		float oldWidth = paint.getStrokeWidth();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		dstRect.set(left, top, right, bottom);
		canvas.drawRoundRect(dstRect, rx, ry, paint);
		paint.setStrokeWidth(oldWidth);
		paint.setStyle(style);
	}

	//============================================================================
	//  Text
	//============================================================================
	/**
	 * Draws the text at the baseline x, y in the paint's colour over a shadow one pixel down and
	 * right in shadowColor; NO_SHADOW (magenta) draws no shadow.
	 */
	public static void drawText(Canvas canvas, CharSequence text, int x, int y, int shadowColor, Paint paint) {
		// Because magenta is the marker, opaque magenta can never be used as a shadow colour.
		if (shadowColor != NO_SHADOW) {
			int color = paint.getColor();
			paint.setColor(shadowColor);
			// The shadow takes the text's alpha, so fading text fades its shadow, and
			// shadowColor's own alpha is ignored.
			paint.setAlpha(Color.alpha(color));
			canvas.drawText(text, 0, text.length(), x + 1, y + 1, paint);
			// The text colour is restored before the foreground is drawn over the shadow.
			paint.setColor(color);
		}
		canvas.drawText(text, 0, text.length(), x, y, paint);
	}
}
