/*
 * Labelled slider whose value is set by touching or dragging a horizontal hotspot. alignTo calls
 * updateContentBounds, which lays out a value text area sized for the widest formatted bound, a
 * label area to its left, a hotspot spanning the label area's width and the full height, and both
 * text labels. Touches on the hotspot map the x position to a value between min and max, and
 * setValue stores the clamped value, the thumb offset and the value text. setValue and onTouch
 * need that layout first, since they use trackHotspot and valueView.
 */
package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.TouchRegion;

public class SeekBarItem extends UiElement implements TouchRegion.TouchListener {
	public static final int DEFAULT_PADDING = 10;
	public static final int DEFAULT_MARGIN = 10;
	public static final int DEFAULT_HEIGHT = 35;

	private Border trackStyle;
	private Border thumbStyle;

	private int value;

	private Rect trackRect;
	private Rect labelRect;
	private Rect thumbRect;
	private int thumbOffset;

	private int min;
	private int max;

	private String label = null;
	private String formattedLabel = null;
	private TextLabel2 labelView = null;
	private TextStyle labelStyle = new TextStyle(Typeface.SANS_SERIF,
			Typeface.BOLD, 18);

	private String format = "^0";
	private TextStyle valueStyle = new TextStyle(Typeface.SANS_SERIF,
			Typeface.BOLD, 18);
	private TextLabel2 valueView = null;

	private int labelFlags = 1;
	private int valueFlags = 0;
	private int labelPadding = 5;

	protected TouchRegion trackHotspot;

	public SeekBarItem(int min, int max, String label, String format) {
		this.min = min;
		this.max = max;
		this.label = label;
		this.format = format;

		// Both styles are built from the element border; the thumb gets a half-transparent white
		// fill and a half-transparent black stroke.
		trackStyle = new Border(getBorder());
		thumbStyle = new Border(getBorder());

		thumbStyle.setFillColor(Color.WHITE);
		thumbStyle.setFillAlpha(100);
		thumbStyle.setStrokeColor(Color.BLACK);
		thumbStyle.setStrokeAlpha(100);

		setMargin(5);
	}

	public boolean isActive2() {
		return isEnabled() && trackHotspot.isPressed();
	}

	public void updateContentBounds() {
		// Formats both bounds and builds an X string as long as the longer one, e.g. a
		// three-character bound gives XXX, so the value area fits either extreme.
		String minString = ResourceLoader.format(format, new String[] { ""
				+ min });
		String maxString = ResourceLoader.format(format, new String[] { ""
				+ max });

		int maxChars = Math.max(minString.length(), maxString.length());

		String string = "";

		for (int i = 0; i < maxChars; i++) {
			string += "X";
		}

		int swatchWidth = valueStyle.measure((CharSequence) string);

		trackRect = Align.alignRect(getContentBounds(), swatchWidth,
				getContentBounds().height(), 2, 0, 0);

		// Space left of the value area minus labelPadding; the label rect gets this width, placed
		// with an offset of -labelPadding.
		int itemPadding = (trackRect.left - (getContentBounds().left + labelPadding));

		thumbRect = Align.alignRect(trackRect, itemPadding,
				trackRect.height(), 65, -labelPadding, 0);

		// The hotspot is rebuilt on every layout, so any press state resets.
		trackHotspot = new TouchRegion(new Rect(thumbRect.left, getBounds().top, thumbRect.right, getBounds().bottom));
		trackHotspot.setListener(this);
		
		// The label text is ellipsized to the label rect's width.
		formattedLabel = GraphicsUtils.ellipsize(label, labelStyle, thumbRect.width());

		labelView = new TextLabel2(formattedLabel, thumbRect,
				labelFlags | 0, labelStyle);

		valueView = new TextLabel2(ResourceLoader.format(format,
				new String[] { "" + getValue() }), trackRect, valueFlags | 0,
				valueStyle);
	}

	public void setValue(int value) {
		// Clamps to [min, max] and places the thumb proportionally, e.g. min 0, max 100, value 25
		// and a 200-wide hotspot give an offset of 50.
		this.value = GraphicsUtils.clamp(min, value, max);

		this.thumbOffset = GraphicsUtils
				.interpolate(this.value, min, max, 0, trackHotspot.getBounds().width());

		valueView.setText(ResourceLoader.format(format, new String[] { "" + getValue() }));
	}

	@Override
	public void drawFrame(Canvas canvas, Rect invalidate, Paint paint) {
		trackStyle.draw(canvas, trackRect, paint);

		labelView.draw(canvas);
		valueView.draw(canvas);

		// The thumb is 2 * DEFAULT_PADDING wide around thumbOffset and extends DEFAULT_PADDING
		// above and below the hotspot, or DEFAULT_HEIGHT while pressed.
		thumbStyle.draw(canvas, trackHotspot.getBounds().left + thumbOffset
				- DEFAULT_PADDING,
				(trackHotspot.isPressed() ? trackHotspot.getBounds().top - DEFAULT_HEIGHT
						: trackHotspot.getBounds().top - DEFAULT_PADDING),
				trackHotspot.getBounds().left + thumbOffset + DEFAULT_PADDING,
				(trackHotspot.isPressed() ? trackHotspot.getBounds().bottom
						+ DEFAULT_HEIGHT
						: trackHotspot.getBounds().bottom + DEFAULT_PADDING),
				paint);
	}

	@Override
	public void alignTo(Rect parent, int flags, int x, int y) {
		super.alignTo(parent, flags, x, y);
		
		updateContentBounds();
	}

	@Override
	public void onTouch(TouchRegion source, TouchRegion.TouchAction action,
			MotionEvent event) {
		final int x = Math.round(event.getX());
		final int y = Math.round(event.getY());

		if (source == trackHotspot) {
			// Every action from the hotspot moves the thumb to the finger's x, clamped to the
			// hotspot, and maps it back to a value; setValue then recomputes the offset from that
			// value.
			thumbOffset = x - trackHotspot.getBounds().left;

			thumbOffset = GraphicsUtils.clamp(0, thumbOffset,
					trackHotspot.getBounds().width());

			setValue(GraphicsUtils.interpolate(thumbOffset, 0, trackHotspot.getBounds().width(), getMin(),
					getMax()));
		}
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		return trackHotspot.onTouch(event);
	}

	public int getValue() {
		return value;
	}

	public void setLabelPadding(int labelPadding) {
		this.labelPadding = labelPadding;
	}

	@Override
	public void drawBorder(Canvas canvas, Rect invalidate, Paint paint) {
		super.drawBorder(canvas, invalidate, paint);
	}

	/**
	 * Neither setter re-clamps the value or re-lays out; the next setValue and updateContentBounds
	 * use the new bound.
	 */
	public void setMin(int min) {
		this.min = min;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getLabelPadding() {
		return labelPadding;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public void release() {

	}
}
