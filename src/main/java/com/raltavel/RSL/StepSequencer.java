package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Runs a list of steps one after the other. A step shows its hint until its trigger fires; from
 * then on the callback's onStepUpdate runs each update until it calls advance.
 */
public class StepSequencer {
	public interface Callback {
		void onStepStart(TouchTarget who);

		void onStepUpdate(TouchTarget who);

		void onStepEnd(TouchTarget who);
	}

	private final Callback callback;
	private final ArrayList<TouchTarget> steps = new ArrayList<TouchTarget>();
	/**
	 * -1 until the first advance, which starts step 0.
	 */
	private int index = -1;
	public TouchTarget current;

	public StepSequencer(Callback callback) {
		this.callback = callback;
	}

	public void addStep(TouchTarget step) {
		steps.add(step);
	}

	/**
	 * Ends the current step and starts the next; past the last step the sequence is done.
	 */
	public void advance() {
		// The old step ends before the new one starts. current already names the new step while
		// onStepEnd runs.
		TouchTarget ended = current;
		index++;
		current = index < steps.size() ? steps.get(index) : null;
		if (ended != null) {
			ended.finish();
			callback.onStepEnd(ended);
		}
		if (current != null) {
			current.reset();
			callback.onStepStart(current);
		}
	}

	public boolean isDone() {
		// False before the first advance, even with no steps. With no steps, one advance makes it
		// true.
		return index >= steps.size();
	}

	public boolean handleTouch(MotionEvent event) {
		return current != null && current.handleTouch(event);
	}

	public void update() {
		TouchTarget step = current;
		if (step == null)
			return;
		// A step whose trigger fires here gets its first onStepUpdate in the same call.
		if (!step.isFinished())
			step.checkTrigger();
		if (step.isFinished())
			callback.onStepUpdate(step);
	}

	/**
	 * Draws the hint of the current step while it waits for its trigger.
	 */
	public void draw(Canvas canvas, Paint paint) {
		if (current != null && !current.isFinished() && current.getTarget() != null)
			current.getTarget().draw(canvas, paint);
	}
}
