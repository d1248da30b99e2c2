package com.raltavel.RSL;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

//============================================================================
//  class TextStyle
//
//  A typeface, style and size that measure text and set up a Paint to draw it.
//  The style takes the Typeface style in its low two bits (NORMAL, BOLD,
//  ITALIC, BOLD_ITALIC); higher bits are Paint flags (128 = subpixel text).
//============================================================================
public class TextStyle {

	public Typeface typeface;
	public int style;
	public float size;

	private final TextPaint measurePaint = new TextPaint();
	private final Paint.FontMetricsInt metrics = new Paint.FontMetricsInt();

	public TextStyle(Typeface family, int style, int size) {
		this.style = style;
		this.size = size;
		// Only the low two bits go to Typeface. Style 129 gives a bold typeface, and the 128 is
		// left for the Paint flags.
		this.typeface = Typeface.create(family, style & 3);
		applyTo(measurePaint);
		// The metrics are read once here, so later changes to the public typeface or size fields
		// do not reach measure or the line metrics.
		measurePaint.getFontMetricsInt(metrics);
	}

	/**
	 * Sets the paint's typeface, size and flags; its colour and alpha are left alone.
	 */
	public void applyTo(Paint paint) {
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		// Flags are only added, never cleared: a paint that already has subpixel text keeps it.
		paint.setFlags(paint.getFlags() | (style & ~3));
	}

	/**
	 * Width in pixels of the text drawn in this style.
	 */
	public int measure(CharSequence text) {
		return Math.round(measurePaint.measureText(text, 0, text.length()));
	}

	/**
	 * Distance from the baseline to the top of the tallest glyphs; negative, as in Paint.
	 */
	public int getAscent() {
		return metrics.ascent;
	}

	public int getDescent() {
		return metrics.descent;
	}

	/**
	 * Space one line takes: ascent to descent plus the font's leading.
	 */
	public int getLineHeight() {
		// ascent is negative, so descent - ascent is the full height: ascent -20, descent 5 and
		// leading 2 give 27.
		return metrics.descent - metrics.ascent + metrics.leading;
	}

	/**
	 * Extra room the font asks for above its ascent and below its descent (Android's font
	 * padding), for glyphs that reach past them.
	 */
	public int getPadding() {
		// top lies at or above ascent and bottom at or below descent, so both terms are zero or
		// more.
		return (metrics.ascent - metrics.top) + (metrics.bottom - metrics.descent);
	}

	public int getTextSize() {
		return Math.round(size);
	}
}
