package com.raltavel.RSL;

import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * What makes a TouchTarget fire: a touch action inside an area (TYPE_TOUCH), or a countdown of
 * checks (TYPE_TIMED), which TouchTarget.checkTrigger counts down through delay.
 */
public class TouchTrigger {
	public static final int TYPE_TIMED = 0;
	public static final int TYPE_TOUCH = 1;

	public int type;
	public int delay;
	public Object[] args;
	private Rect area;
	private int action;

	private TouchTrigger(int type, Object[] args) {
		this.type = type;
		this.args = args;
	}

	/**
	 * A touch trigger fires only for this exact action value inside area; its delay stays 0.
	 */
	public static TouchTrigger of(Rect area, int action, Object[] args) {
		TouchTrigger trigger = new TouchTrigger(TYPE_TOUCH, args);
		trigger.area = area;
		trigger.action = action;
		return trigger;
	}

	/**
	 * A timed trigger has no area, so isTriggered is always false for it and only the delay
	 * countdown fires it.
	 */
	public static TouchTrigger of(int delay, Object[] args) {
		TouchTrigger trigger = new TouchTrigger(TYPE_TIMED, args);
		trigger.delay = delay;
		return trigger;
	}

	public boolean isTriggered(MotionEvent event) {
		// The type test comes first, so a timed trigger's null area is never read. Coordinates are
		// truncated, and Rect.contains counts the left and top edges in but the right and bottom
		// edges out.
		return type == TYPE_TOUCH && event.getAction() == action && area.contains((int) event.getX(), (int) event.getY());
	}
}
