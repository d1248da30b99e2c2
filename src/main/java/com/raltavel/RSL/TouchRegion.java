package com.raltavel.RSL;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

//============================================================================
//  class TouchRegion
//
//  A rectangle that takes touches. The rectangle is given in the coordinates
//  of its parent (a panel's bounds, which may move) shifted by an offset (a
//  fixed one, or a live scroll Point); without a parent it is in screen
//  coordinates. A touch that goes down inside presses the region; lifting it
//  inside releases and clicks it, sliding out or a cancel cancels it.
//============================================================================
public class TouchRegion {

	public enum TouchAction { DOWN, MOVE, UP, CANCEL }

	/**
	 * Told of every touch the region takes.
	 */
	public interface TouchListener {
		void onTouch(TouchRegion region, TouchAction action, MotionEvent event);
	}

	/**
	 * Told when a touch goes down in the region.
	 */
	public interface PressListener {
		void onPressed(TouchRegion region);
	}

	/**
	 * Told when the touch that pressed the region ends, inside or not.
	 */
	public interface ReleaseListener {
		void onReleased(TouchRegion region);
	}

	/**
	 * Told when a touch goes down and comes up inside the region.
	 */
	public interface ClickListener {
		void onClick(TouchRegion region);
	}

	private final Rect bounds;
	private final Rect parent;
	/**
	 * Kept by reference, so a scroll Point changed elsewhere moves the region at once. The int
	 * constructor makes its own Point.
	 */
	private final Point offset;
	private boolean pressed;
	// The listener may implement any of the listener interfaces above.
	private Object listener;

	public TouchRegion(Rect bounds) {
		this(bounds, null, null);
	}

	public TouchRegion(Rect bounds, Rect parent) {
		this(bounds, parent, null);
	}

	public TouchRegion(Rect bounds, Rect parent, int offsetX, int offsetY) {
		this(bounds, parent, new Point(offsetX, offsetY));
	}

	public TouchRegion(Rect bounds, Rect parent, Point offset) {
		this.bounds = bounds;
		this.parent = parent;
		this.offset = offset;
	}

	public void setListener(TouchListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces any listener set through setListener. Only one object is kept, and it is tested
	 * against each interface.
	 */
	public void setClickListener(ClickListener listener) {
		this.listener = listener;
	}

	/**
	 * True when the screen point lies in the region where it is now.
	 */
	public boolean contains(int x, int y) {
		// The screen point minus the parent's corner and the offset. Parent at 100,50, offset
		// 0,-20 and a touch at 130,60 test 30,30 against bounds.
		int dx = 0, dy = 0;
		if (parent != null) {
			dx = parent.left;
			dy = parent.top;
		}
		if (offset != null) {
			dx += offset.x;
			dy += offset.y;
		}
		// Rect.contains leaves out the right and bottom edges.
		return bounds.contains(x - dx, y - dy);
	}

	/**
	 * Returns true when the region took the touch: it went down inside, or it belongs to a touch
	 * that pressed the region.
	 */
	public boolean onTouch(MotionEvent event) {
		boolean inside = contains(Math.round(event.getX()), Math.round(event.getY()));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!inside) {
				return false;
			}
			// Pressed even with no listener, so the rest of the touch is still taken.
			pressed = true;
			if (listener instanceof PressListener) {
				((PressListener) listener).onPressed(this);
			}
			notify(TouchAction.DOWN, event);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!pressed) {
				return false;
			}
			if (!inside) {
				// Sliding out ends the press for good: moving back in does not press again, and
				// the lift then returns false.
				end(TouchAction.CANCEL, event);
			} else {
				notify(TouchAction.MOVE, event);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!pressed) {
				return false;
			}
			// Listeners hear UP and the release before the click.
			end(TouchAction.UP, event);
			if (inside && listener instanceof ClickListener) {
				((ClickListener) listener).onClick(this);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (!pressed) {
				return false;
			}
			end(TouchAction.CANCEL, event);
			return true;
		default:
			// Other actions, such as a second finger going down, are not taken.
			return false;
		}
	}

	private void end(TouchAction action, MotionEvent event) {
		// Cleared before the listeners run, so they see the region as not pressed.
		pressed = false;
		notify(action, event);
		if (listener instanceof ReleaseListener) {
			((ReleaseListener) listener).onReleased(this);
		}
	}

	private void notify(TouchAction action, MotionEvent event) {
		if (listener instanceof TouchListener) {
			((TouchListener) listener).onTouch(this, action, event);
		}
	}

	public boolean isPressed() {
		return pressed;
	}

	/**
	 * The live rectangle, in parent coordinates.
	 */
	public Rect getBounds() {
		// The same Rect object, so changing it moves the region.
		return bounds;
	}

	public int getLeft() {
		return bounds.left;
	}

	public int getTop() {
		return bounds.top;
	}

	public int getRight() {
		return bounds.right;
	}

	public int getBottom() {
		return bounds.bottom;
	}

	public int getWidth() {
		return bounds.width();
	}

	public int getHeight() {
		return bounds.height();
	}
}
