/*
 * Zoom slider shown at the bottom of the screen. The constructor lays out the slider, its bar and
 * a single touch region, and resets the shared static zoom state. Touches on that region go
 * through onTouch, which turns the finger's x into a clamped handle offset and a zoom between
 * minZoom and MAX_ZOOM. drawContent paints the bar, label and knob from handleOffset and dragging,
 * and setZoom and setMinZoom adjust the state from outside.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.TouchRegion;
import com.raltavel.RSL.TouchRegion.PressListener;
import com.raltavel.RSL.TouchRegion.ReleaseListener;
import com.raltavel.RSL.TouchRegion.TouchAction;
import com.raltavel.RSL.TouchRegion.TouchListener;
import com.raltavel.util.Log;

class ZoomHud extends SlidingWidget
implements PressListener, ReleaseListener, TouchListener {
	public static Rect SLIDER_BOUNDS, HANDLE_BOUNDS;
	public static final double MAX_ZOOM = 1.0;
	/**
	 * Knob position in pixels from the slider's left edge, from 0 up to the slider width.
	 */
	public static int handleOffset;
	public static boolean dragging;
	private static final int NONE = -1, DEFAULT_INDEX = 0;
	/**
	 * Lowest zoom level; setMinZoom replaces it with the screen width divided by the map width.
	 */
	public static double minZoom = 0.4000000059604645;
	public static float zoom = 1;
	private static final String label = ResourceLoader.getString(R.string.zoom_label);
	private int pressedIndex = NONE;	
	private TouchRegion handleRegion;
	private TouchRegion[] touchRegions;
	private Paint textPaint;
	int labelX, labelY;

	public ZoomHud() {
		super(3);
		
		SLIDER_BOUNDS = GraphicsUtils.makeRect(UiLayout.marginLeft,
				UiLayout.marginTop, 220, 40);
		// The bar spans the slider's full width, is BAR_HEIGHT tall and is centered vertically in
		// the 40 px slider.
		HANDLE_BOUNDS = GraphicsUtils.makeRect(
				SLIDER_BOUNDS.left, SLIDER_BOUNDS.top + (SLIDER_BOUNDS.height() - UiLayout.BAR_HEIGHT)/2,
				SLIDER_BOUNDS.width(), UiLayout.BAR_HEIGHT);
		zoom = 1;
	    handleOffset = SLIDER_BOUNDS.width();		
	    dragging = false;
		
		// The widget size adds margins on the right and bottom as well. It is centered
		// horizontally with its bottom on the screen's bottom edge.
		int w = SLIDER_BOUNDS.right + UiLayout.marginLeft;
		int h = SLIDER_BOUNDS.bottom + UiLayout.marginTop;
		
		bounds = GraphicsUtils.makeRect(
				(RSLMainApp.SCREEN_WIDTH - w)/2 + 0,
				RSLMainApp.SCREEN_HEIGHT - h,
				w, h);
		Log.debug("init: " + bounds + " " + w + " " + h);
		
		TouchRegion[] regions = {
				handleRegion = new TouchRegion(SLIDER_BOUNDS, bounds),
		};
		touchRegions = regions;
		handleRegion.setListener((TouchListener) this);
		
		textPaint = new TextPaint();
		textPaint.setColor(Color.WHITE);
		
		TextStyle ts = UiLayout.defaultTextStyle;
		ts.applyTo(textPaint);
		final int sizeAdjustXY = ts.getTextSize() / 2 - 1;
		
		labelX = Align.alignTextX(label, HANDLE_BOUNDS.left, HANDLE_BOUNDS.right, 0, 0, textPaint);
    	labelY = Align.alignTextY(label, HANDLE_BOUNDS.top, HANDLE_BOUNDS.bottom, 0, sizeAdjustXY, textPaint);
	}
	
	@Override
	public void update() {
		if (isShown()) {
			// When shown, the widget's bottom sits on the screen's bottom edge; when hidden, its
			// top sits there, placing it just off screen.
			bounds.offsetTo((RSLMainApp.SCREEN_WIDTH - bounds.width())/2,
					RSLMainApp.SCREEN_HEIGHT - bounds.height());
		} else {
			bounds.offsetTo((RSLMainApp.SCREEN_WIDTH - bounds.width())/2,
					RSLMainApp.SCREEN_HEIGHT);
		}
	}

	@Override
	public void updateSlide() {
		super.updateSlide();
	}
	
	@Override
	public void loadColors() {
		bgColor = Color.rgb(75, 75, 75);
	}

	@Override
	public void drawBackground(Canvas canvas, Paint paint) {
		// Do nothing
	}
	
	@Override
	public void drawContent(Canvas canvas, Paint paint) {
		int prevStrokeWidth = (int)paint.getStrokeWidth();
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		paint.setColor(bgColor);
		CanvasUtils.fillRoundRect(canvas, paint, HANDLE_BOUNDS, 5, 5);
		paint.setColor(outlineColor);
		CanvasUtils.strokeRoundRect(canvas, paint, HANDLE_BOUNDS, 5, 5);
		CanvasUtils.drawText(canvas, label, labelX, labelY, Color.BLACK, textPaint);
		
		// Draw handle
		int x1 = SLIDER_BOUNDS.left + handleOffset - 12;
		int x2 = x1 + 24;
		int y2 = HANDLE_BOUNDS.top + (HANDLE_BOUNDS.height() - UiLayout.knobHeight) / 2 + UiLayout.knobHeight;
		int y1 = 0;
		// The knob spans handleOffset ± 12 px and keeps its bottom at y2; it is 80 px tall while
		// dragging and knobHeight tall otherwise.
		if (dragging) {
			y1 = y2 - 80;
		} else {
			y1 = y2 - UiLayout.knobHeight;
		}

		paint.setColor(bgColor);
		paint.setAlpha(155);
		CanvasUtils.fillRoundRect(canvas, paint, x1, y1, x2, y2, 5, 5);
		paint.setColor(outlineColor);
		paint.setAlpha(255);
		CanvasUtils.strokeRoundRect(canvas, paint, x1, y1, x2, y2, 5, 5);

		paint.setAntiAlias(false);
		paint.setStrokeWidth(prevStrokeWidth);
	}

	public boolean handleTouch(MotionEvent event) {
		int x = Math.round(event.getX());
		int y = Math.round(event.getY());
		
		if (isShown()) {
			// Touch regions receive events only while there is a current player, but touches
			// inside the widget are consumed either way.
			if (GameManager.currentPlayer != null) {
				for (int i = 0; i < touchRegions.length; i++) {
					if (touchRegions[i].onTouch(event)) {
						break;
					}
				}
			}
			
			if (containsPoint(x, y)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void onPressed(TouchRegion touchRegion) {
		if (touchRegion == handleRegion) {
		}
	}

	@Override
	public void onReleased(TouchRegion touchRegion) {
	}
	
	public void updateZoomFromEvent(MotionEvent event) {
		int x = Math.round(event.getX());
		int y = Math.round(event.getY());
		// The offset is the touch x relative to the region's left edge within the widget. It is
		// clamped to the slider width, then mapped from 0..region width onto minZoom..MAX_ZOOM.
		handleOffset = x - (bounds.left + handleRegion.getLeft());
		handleOffset = GraphicsUtils.clamp(0, handleOffset, SLIDER_BOUNDS.width());
		zoom = (float)GraphicsUtils.interpolate(
				handleOffset, 0,
				handleRegion.getWidth(), minZoom, MAX_ZOOM);
	}
	
	public void setZoom(float z) {
		zoom = z;
		// Maps z from the minZoom..MAX_ZOOM range back onto 0..region width so the knob follows
		// zoom changes made elsewhere.
		handleOffset = (int)GraphicsUtils.interpolate(
				z, minZoom,
				MAX_ZOOM, 0, handleRegion.getWidth());
		GameManager.needsRedraw = true;
	}

	public void setMinZoom(int mapWidth) {
		// For example, an 800 px screen over a 2000 px map gives 0.4.
		minZoom = (float)RSLMainApp.SCREEN_WIDTH / (float)mapWidth;
		Log.debug("calculated min zoom: " + minZoom);
	}

	@Override
	public void onTouch(TouchRegion r, TouchAction action, MotionEvent event) {
		if (r == handleRegion) {
			if (action == TouchAction.DOWN || action == TouchAction.MOVE) {
				updateZoomFromEvent(event);
				dragging = true;
				GameManager.needsRedraw = true;
			}

			if (action == TouchAction.UP || action == TouchAction.CANCEL) {
				// The lift position is applied too, so the final zoom matches where the finger
				// left; no redraw is requested here.
				updateZoomFromEvent(event);
				dragging = false;
			}
		}
	}
}
