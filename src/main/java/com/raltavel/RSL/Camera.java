package com.raltavel.RSL;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Scrolls the view over the level. viewport is the part of the world shown, in world pixels; the
 * camera moves its centre toward a target by at most speed pixels per step, and can be sent on a
 * route of waypoints. A waypoint added with last false is held for HOLD_STEPS before the next.
 */
public class Camera {
	/**
	 * A waypoint that is not last is held for 20 steps after the step that reaches it and dropped
	 * on the next, so the camera spends 21 steps there. A last waypoint is dropped on the step
	 * that reaches it.
	 */
	public static final int HOLD_STEPS = 20;

	public static Rect viewport = new Rect();
	public static ArrayList<Point> waypoints = new ArrayList<Point>();
	/**
	 * Kept the same length as waypoints: every add and remove touches both lists.
	 */
	private static ArrayList<Boolean> lastFlags = new ArrayList<Boolean>();
	private static Rect bounds;
	private static int centerX, centerY, targetX, targetY;
	/**
	 * The limit applies to each axis on its own, so a diagonal move covers more than speed pixels
	 * per step.
	 */
	private static int speed = 40;
	private static int shakeOffset;
	private static int holdTimer;

	/**
	 * Sizes the view to the screen.
	 */
	public static void init() {
		setViewSize(0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT);
	}

	public static void reset() {
		waypoints.clear();
		lastFlags.clear();
		holdTimer = 0;
		shakeOffset = 0;
		// Bounds are dropped before jumpTo, so (0, 0) is not clamped to the old level.
		bounds = null;
		jumpTo(0, 0);
	}

	public static void setSpeed(int pixelsPerStep) {
		speed = pixelsPerStep;
	}

	public static void setBounds(int left, int top, int right, int bottom) {
		bounds = new Rect(left, top, right, bottom);
		// Placed at once, so the view and the target move inside the new bounds.
		place();
	}

	public static void setViewSize(int x, int y, int width, int height) {
		viewport.set(x, y, x + width, y + height);
		place();
	}

	/**
	 * Centres the view on the point at once and drops any route.
	 */
	public static void jumpTo(int x, int y) {
		waypoints.clear();
		lastFlags.clear();
		holdTimer = 0;
		targetX = centerX = x;
		targetY = centerY = y;
		place();
	}

	public static void centerOn(int x, int y) {
		centerOn(x, y, false);
	}

	/**
	 * Centres on the point, gliding there when smooth is true.
	 */
	public static void centerOn(int x, int y, boolean smooth) {
		if (smooth) moveTo(x, y);
		else {
			targetX = centerX = x;
			targetY = centerY = y;
			place();
		}
	}

	/**
	 * Sets the point the camera glides toward on the next steps.
	 */
	public static void moveTo(int x, int y) {
		targetX = x;
		targetY = y;
	}

	public static void addWaypoint(int x, int y, boolean last) {
		waypoints.add(new Point(x, y));
		lastFlags.add(last);
	}

	public static void shake(int amount) {
		shakeOffset = amount;
		place();
	}

	/**
	 * Moves one step toward the target or along the route. Returns true while the camera is still
	 * moving, holding or has waypoints left.
	 */
	public static boolean step() {
		// While a route exists, its first waypoint replaces any target set by moveTo.
		if (!waypoints.isEmpty()) {
			Point p = waypoints.get(0);
			targetX = p.x;
			targetY = p.y;
		}
		// For example, a target 100 px away at speed 40 is reached in steps of 40, 40 and 20.
		centerX += clampStep(targetX - centerX);
		centerY += clampStep(targetY - centerY);
		// place may clamp the centre and the target. A waypoint beyond the bounds therefore counts
		// as reached where the view stops.
		place();
		if (!waypoints.isEmpty() && !isMoving()) {
			if (!lastFlags.get(0) && holdTimer < HOLD_STEPS) holdTimer++;
			else {
				holdTimer = 0;
				waypoints.remove(0);
				lastFlags.remove(0);
			}
		}
		return isMoving() || !waypoints.isEmpty();
	}

	public static boolean isMoving() {
		return centerX != targetX || centerY != targetY;
	}

	public static boolean isPanning() {
		return !waypoints.isEmpty();
	}

	public static boolean isOnScreen(int x, int y, int width, int height) {
		return Rect.intersects(viewport, new Rect(x, y, x + width, y + height));
	}

	public static int toLocalX(int x) {
		return x - viewport.left;
	}

	public static int toLocalY(int y) {
		return y - viewport.top;
	}

	private static int clampStep(int delta) {
		return Math.max(-speed, Math.min(speed, delta));
	}

	/**
	 * Places the view around the centre, kept inside the bounds where the view fits, so a target
	 * beyond an edge leaves the centre where the view stops.
	 */
	private static void place() {
		// w / 2 and h / 2 are integer halves.
		int w = viewport.width(), h = viewport.height();
		int left = centerX - w / 2, top = centerY - h / 2;
		if (bounds != null) {
			// Bounds apply only on an axis where the view is narrower than them. Otherwise that
			// axis is free.
			if (w < bounds.width()) {
				left = Math.max(bounds.left, Math.min(bounds.right - w, left));
				centerX = left + w / 2;
				// The target is clamped to the same range as the centre, so isMoving turns false
				// at an edge. With bounds 0..1000 and w 400, the centre stays in 200..800.
				targetX = Math.max(bounds.left + w / 2, Math.min(bounds.right - w + w / 2, targetX));
			}
			if (h < bounds.height()) {
				top = Math.max(bounds.top, Math.min(bounds.bottom - h, top));
				centerY = top + h / 2;
				targetY = Math.max(bounds.top + h / 2, Math.min(bounds.bottom - h + h / 2, targetY));
			}
		}
		// The shake moves only the view, after clamping, so it can pass the bounds. It stays until
		// shake(0).
		viewport.offsetTo(left, top + shakeOffset);
	}
}
