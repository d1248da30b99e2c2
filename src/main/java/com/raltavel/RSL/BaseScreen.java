/*
 * Supplies do-nothing defaults for a screen's key, touch, hover, menu, activity-result, tick, draw
 * and lifecycle hooks, so a subclass overrides only what it uses. The handle methods and show/hide
 * run their hooks inside synchronized blocks on RSLMainApp.lock, serialising them with any other
 * code holding that lock. Private helpers build a smoothed touch trace and an arrow-shaped Path.
 */
package com.raltavel.RSL;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base class for screens. Input and state events are forwarded to the
 * overridable handlers while holding the application lock.
 */
public class BaseScreen {
	/**
	 * Set by the constructors; the no-argument one passes -1.
	 */
	protected int mode;

	/**
	 * It is volatile so that isShown can read it without taking the application lock.
	 */
	protected volatile boolean shown = false;

	public BaseScreen() {
		this(-1);
	}

	public BaseScreen(int mode) {
		this.mode = mode;
	}
	
	
	//-------------------------------------------------------------------------------//
	//  Screen events
	//-------------------------------------------------------------------------------//
	public boolean onKeyDown(int keyCode, int a, KeyEvent event) {
		return false;
	}
	
	/**
	 * Calls onKeyDown while holding RSLMainApp.lock and returns its result; the other handle
	 * methods follow the same pattern.
	 */
	public boolean handleKeyDown(int keyCode, int a, KeyEvent event) {
		synchronized (RSLMainApp.lock) {
			return onKeyDown(keyCode, a, event);
		}
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	
	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		synchronized (RSLMainApp.lock) {
			return onKeyUp(keyCode, event);
		}
	}
	
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}
	
	public boolean handleKeyLongPress(int keyCode, KeyEvent event) {
		synchronized (RSLMainApp.lock) {
			return onKeyLongPress(keyCode, event);
		}
	}
	
	//-------------------------------------------------------------------------------//
	//  Menu
	//-------------------------------------------------------------------------------//
	
	public boolean onCreateMenu(Menu menu) {
		return false;
	}
	
	//-------------------------------------------------------------------------------//
	//  Activity result
	//-------------------------------------------------------------------------------//
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
	
	//-------------------------------------------------------------------------------//
	//  Motion events
	//-------------------------------------------------------------------------------//
	public boolean onTouch(MotionEvent event) {
		return false;
	}
	
	public boolean handleTouch(MotionEvent event) {
		synchronized (RSLMainApp.lock) {
			return onTouch(event);
		}
	}
	
	public boolean onHover(MotionEvent event) {
		return false;
	}
	
	public boolean handleHover(MotionEvent event) {
		synchronized (RSLMainApp.lock) {
			return onHover(event);
		}
	}
	
	public void onTick(float delta, float total, float realTotal) {
	}
	
	public void onDraw(Canvas g, Paint p) {
		
	}
	
	public void onDrawGL(GL10 gl) {
		
	}
	
	/**
	 * Draws through onDraw without taking the lock, unlike the handle methods.
	 */
	public void draw(Canvas g, Paint p) {
		onDraw(g, p);
	}
	
	//-------------------------------------------------------------------------------//
	//  Touch path tracking
	//-------------------------------------------------------------------------------//
	private static final float TOUCH_TOLERANCE = 4;

    private float lastX;
    private float lastY;
	private PathEffect pathEffect;
	private float strokeWidth;
	private Paint paint;
	/**
	 * Null until initTouchPath runs; touchStart, touchMove and touchUp dereference it, so that
	 * call must come first.
	 */
	private Path path = null;

	private void touchStart(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
	}

	/** Extends the path with a smoothed segment once the touch has moved far enough */
	private void touchMove(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);

		// Movements under 4 pixels on both axes are dropped so jitter adds no segments; for
		// example, a move of (3,3) is ignored but (5,0) is kept.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Curves to the midpoint of the old and new points, with the old point as control; for
			// example, last (0,0) and touch (10,4) give a curve ending at (5,2).
			path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
			lastX = x;
			lastY = y;
		}
	}

	private void touchUp() {
		// A straight line to the last accepted point fills the gap left because each quadTo stops
		// at a midpoint.
		path.lineTo(lastX, lastY);
	}

	private static Path makeArrowPath() {
		Path arrow = new Path();
		// Open arrowhead outline pointing along +x: notch at (4,0), barbs at (0,±4) and tip at
		// (12,0), never closed back to the start.
		arrow.moveTo(4, 0);
		arrow.lineTo(0, -4);
		arrow.lineTo(12, 0);
		arrow.lineTo(0, 4);
		return arrow;
	}

	private void initTouchPath() {
		path = new Path();
		paint = new Paint();
		// Each call makes a fresh Path and red Paint, discarding any earlier trace.
		paint.setColor(Color.RED);
	}

	//-------------------------------------------------------------------------------//
	//  Events
	//-------------------------------------------------------------------------------//
	public void onGenericMotion(MotionEvent event) {
	}

	//-------------------------------------------------------------------------------//
	//  State
	//-------------------------------------------------------------------------------//
	public void onHide() {
	}

	public void onShow() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onResize(float width, float height, float screenHeight) {
	}

	public boolean consumesBackKey() {
		return false;
	}

	//-------------------------------------------------------------------------------//
	//  Handle state
	//-------------------------------------------------------------------------------//
	public void show() {
		synchronized (RSLMainApp.lock) {
			// onShow runs before the flag is set, and hide clears the flag before onHide.
			// Both hooks therefore see shown as false.
			onShow();
			shown = true;
		}
	}

	public void hide() {
		synchronized (RSLMainApp.lock) {
			shown = false;
			onHide();
		}
	}

	public boolean isShown() {
		// The value can go stale as soon as it returns, since show and hide may run on another
		// thread.
		return shown;
	}

	public int getSurfaceWidth() {
		// Reads the shared surface view's current size, which is 0 before that view has been laid
		// out.
		return RSLMainApp.app.surfaceView.getWidth();
	}

	public int getSurfaceHeight() {
		return RSLMainApp.app.surfaceView.getHeight();
	}

	public boolean isActive() {
		return true;
	}

	public void onSizeChanged(int x, int y) {
	}
}
