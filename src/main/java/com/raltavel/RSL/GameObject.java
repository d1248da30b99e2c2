package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.ui.TextBuilder;

//============================================================================
//  class GameObject
//
//  A caption: marked-up text wrapped to a width and drawn in a rounded
//  bubble. Placed with moveTo (its centre), it can point at an anchor with a
//  line from its edge.
//============================================================================
public class GameObject {

	private static final int PADDING = 6;
	/**
	 * Marks the absence of an anchor, so no anchor can be set at that x.
	 */
	private static final int NO_ANCHOR = Integer.MIN_VALUE;

	protected int type;
	protected int width;
	protected TextBuilder text;

	private int centerX, centerY;
	private int anchorX = NO_ANCHOR, anchorY;

	/**
	 * @param type kind of caption; subclasses indent by it
	 * @param width width the text wraps within, padding included
	 * @param markup the text, with TextBuilder markup
	 */
	public GameObject(int type, int width, String markup) {
		this.type = type;
		this.width = width;
		// The text wraps inside the padding and indent. For example, width 200 with indent 0 wraps
		// at 188.
		text = new TextBuilder(width - getIndent(type) - 2 * PADDING, markup);
	}

	/** Room left of the text, by caption type. */
	public int getIndent(int type) {
		return 0;
	}

	/** Narrowest the bubble is drawn. */
	public int getBaseWidth() {
		return 0;
	}

	public int getWidth() {
		// getBaseWidth can widen the bubble, but the text still wraps at the width given.
		return Math.max(getBaseWidth(), width);
	}

	public int getHeight() {
		// The text's height plus padding above and below.
		return text.getBottomY() + 2 * PADDING;
	}

	public void moveTo(int x, int y) {
		centerX = x;
		centerY = y;
	}

	/**
	 * Point, in screen coordinates, the caption points at.
	 */
	public void setAnchor(int x, int y) {
		anchorX = x;
		anchorY = y;
	}

	/**
	 * Draws the bubble centred where it was moved to, with its pointer if it has an anchor.
	 */
	public void draw(Canvas canvas, Paint paint) {
		// Integer halves, so an odd size puts the extra pixel on the right or bottom.
		int left = centerX - getWidth() / 2;
		int top = centerY - getHeight() / 2;
		int color = paint.getColor();
		// The pointer runs from the centre and is drawn first, so the bubble covers its inner part
		// and only the part outside shows.
		if (anchorX != NO_ANCHOR) {
			float lineWidth = paint.getStrokeWidth();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(3);
			canvas.drawLine(centerX, centerY, anchorX, anchorY, paint);
			paint.setStrokeWidth(lineWidth);
		}
		paint.setColor(Color.WHITE);
		CanvasUtils.fillRoundRect(canvas, paint, left, top, left + getWidth(), top + getHeight(), 8, 8);
		paint.setColor(Color.BLACK);
		CanvasUtils.strokeRoundRect(canvas, paint, left, top, left + getWidth(), top + getHeight(), 8, 8, 2);
		// The caller's colour is restored before the text is drawn.
		paint.setColor(color);
		draw(canvas, left, top, paint);
	}

	/**
	 * Draws the text alone with the bubble's top left corner at x, y.
	 */
	public void draw(Canvas canvas, int x, int y, Paint paint) {
		// The text sits inside the padding, shifted right by the type's indent.
		text.draw(canvas, x + PADDING + getIndent(type), y + PADDING);
	}
}
