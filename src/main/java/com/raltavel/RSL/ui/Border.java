package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

//============================================================================
//  class Border
//
//  Fill and outline of a UI element: fill colour and alpha, stroke colour and
//  alpha, stroke thickness, corner radius, and a margin by which both are
//  inset from the rectangle they are drawn in.
//============================================================================
public class Border {

	private int fillColor;
	private int fillAlpha;
	private int strokeColor;
	private int strokeAlpha;
	private int thickness;
	private int cornerRadius;
	private int margin;

	private final RectF drawRect = new RectF();

	public Border() {
		// White fill at alpha 150, an opaque black outline 2 wide, corner radius 4 and no margin.
		this(0xffffffff, 150, 0xff000000, 255, 2, 4, 0);
	}

	/**
	 * Copies the values only; each instance has its own drawRect, so a copy draws independently.
	 */
	public Border(Border other) {
		this(other.fillColor, other.fillAlpha, other.strokeColor, other.strokeAlpha,
				other.thickness, other.cornerRadius, other.margin);
	}

	public Border(int fillColor, int fillAlpha, int strokeColor, int strokeAlpha,
			int thickness, int cornerRadius, int margin) {
		this.fillColor = fillColor;
		this.fillAlpha = fillAlpha;
		this.strokeColor = strokeColor;
		this.strokeAlpha = strokeAlpha;
		this.thickness = thickness;
		this.cornerRadius = cornerRadius;
		this.margin = margin;
	}

	public void draw(Canvas canvas, Rect bounds, Paint paint) {
		draw(canvas, bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
	}

	/**
	 * Fills the inset rectangle, then strokes its outline inside it; the paint's colour, style
	 * and stroke width are put back afterwards.
	 */
	public void draw(Canvas canvas, int left, int top, int right, int bottom, Paint paint) {
		int oldColor = paint.getColor();
		Paint.Style oldStyle = paint.getStyle();
		float oldWidth = paint.getStrokeWidth();

		drawRect.set(left + margin, top + margin, right - margin, bottom - margin);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		// setAlpha must follow setColor, because setColor replaces the alpha as well; the alpha
		// byte of fillColor is therefore ignored.
		paint.setAlpha(fillAlpha);
		// The fill comes first, so the outline is drawn over its edge.
		canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint);

		// At thickness 0 or less only the fill is drawn. A stroke width of 0 would otherwise draw
		// a hairline.
		if (thickness > 0) {
			// A stroke is centred on its path, so insetting by half the thickness keeps the whole
			// outline inside the fill; thickness 2 insets by 1.
			float half = thickness / 2f;
			drawRect.inset(half, half);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(thickness);
			paint.setColor(strokeColor);
			paint.setAlpha(strokeAlpha);
			canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint);
		}

		// Putting the colour back also puts back the old alpha, since the alpha is part of the
		// colour.
		paint.setColor(oldColor);
		paint.setStyle(oldStyle);
		paint.setStrokeWidth(oldWidth);
	}

	public int getThickness() {
		return thickness;
	}

	public int getCornerRadius() {
		return cornerRadius;
	}

	// An edge takes room only when the outline is drawn.
	public boolean isLeftEnabled() {
		return thickness > 0;
	}

	public boolean isTopEnabled() {
		return thickness > 0;
	}

	public boolean isRightEnabled() {
		return thickness > 0;
	}

	public boolean isBottomEnabled() {
		return thickness > 0;
	}

	public void setFillColor(int color) {
		this.fillColor = color;
	}

	public void setFillAlpha(int alpha) {
		this.fillAlpha = alpha;
	}

	public void setStrokeColor(int color) {
		this.strokeColor = color;
	}

	public void setStrokeAlpha(int alpha) {
		this.strokeAlpha = alpha;
	}
}
