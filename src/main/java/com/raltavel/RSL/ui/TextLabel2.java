/*
 * Drawable text with its own Paint and baseline point. Box constructors store a bounding box and
 * let setText compute x and y through Align, while point constructors take x and y directly. draw
 * uses the paint as it is unless a text colour was given, in which case CanvasUtils draws with
 * that colour.
 */
package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.TextStyle;

public class TextLabel2 {
	CharSequence text;
	Paint paint;

	/**
	 * MAGENTA marks that no text colour was given; draw then uses the paint alone.
	 */
	int textColor = Color.MAGENTA;

	int left;
	int top;
	int right;
	int bottom;
	int maxWidth;
	int lineSpacing;
	int alignment;

	int x;
	int y;
	int flags = 0;

	public TextLabel2(CharSequence text, int left, int top, int right,
			int bottom, int maxWidth, TextStyle textStyle) {
		this(text, left, top, right, bottom, maxWidth, 0, 0, textStyle);
	}

	public TextLabel2(CharSequence text, Rect bounds, int maxWidth,
			TextStyle textStyle) {
		this(text, bounds.left, bounds.top, bounds.right, bounds.bottom,
				maxWidth, 0, 0, textStyle);
	}

	public TextLabel2(CharSequence text, int left, int top, int right,
			int bottom, int maxWidth, int lineSpacing, int alignment,
			TextStyle textStyle) {

		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.maxWidth = maxWidth;
		this.lineSpacing = lineSpacing;
		this.alignment = alignment;

		this.paint = new Paint();
		// The style is applied before setText so alignment measures with the final paint.
		textStyle.applyTo(paint);

		setText(text);
	}

	public TextLabel2(CharSequence text, Rect bounds, int maxWidth,
			int lineSpacing, int alignment, TextStyle textStyle) {

		this(text, bounds.left, bounds.top, bounds.right, bounds.bottom,
				maxWidth, lineSpacing, alignment, textStyle);
	}

	public TextLabel2(CharSequence text, int x, int y, int backColor,
			int textColor, TextStyle textStyle) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.textColor = textColor;

		this.paint = new Paint();
		paint.setColor(backColor);
		textStyle.applyTo(paint);
	}

	public TextLabel2(CharSequence text, int x, int y, Paint paint) {
		this.text = text;
		this.x = x;
		this.y = y;

		// The label keeps its own Paint copy, so later changes to the caller's paint do not reach
		// it.
		this.paint = new Paint(paint);
	}

	public void draw(Canvas canvas) {
		if (textColor == Color.MAGENTA)
			canvas.drawText(text, 0, text.length(), x, y, this.paint);
		else {
			CanvasUtils.drawText(canvas, text, x, y, textColor, paint);
		}
	}

	public void drawWithColor(Canvas canvas, int color) {
		// Changes the paint colour for this draw and every later one.
		paint.setColor(color);

		draw(canvas);
	}

	public void drawAt(Canvas canvas, int backColor, int foreColor) {
		paint.setColor(backColor);

		CanvasUtils.drawText(canvas, text, x, y, foreColor, this.paint);
	}

	/**
	 * Realigns from the stored box on every call; point-built labels keep a zero box, so their x
	 * and y are recomputed too.
	 */
	public void setText(CharSequence text) {
		this.text = text;

		x = Align
				.alignTextX(this.text, left, right, maxWidth, lineSpacing, paint);
		y = Align.alignTextY(this.text, top, bottom, maxWidth, alignment,
				paint);
	}

}
