/*
 * Ties a trigger to an optional target object, an optional drawable effect and free-form
 * arguments, and tracks a small state machine. A target starts in STATE_NEW and ignores input
 * until reset() makes it active. A touch through handleTouch() or a timed check through
 * checkTrigger() then finishes it at once. When an effect is set, it moves to STATE_WAITING
 * instead and stays there until finish() is called.
 */
package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

//============================================================================
//  class TouchTarget
//============================================================================
public class TouchTarget {
	public static final int STATE_NEW = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_WAITING = 3;
	public static final int STATE_FINISHED = 4;
	public static final int STATE_CANCELLED = 5;
	 
	//============================================================================
	//  Member Variables
	//============================================================================
	protected int state = STATE_NEW;
	protected TouchTrigger trigger;
	protected GameObject target;
	protected DrawableEffect renderer;
	
	/**
	 * getCode() and getArgInt() read these; args[0] is taken as the code when it is an Integer.
	 */
	public Object[] args;
	
	//============================================================================
	//  Public Methods
	//============================================================================
		
	public TouchTarget(TouchTrigger trigger, GameObject target, DrawableEffect effect, Object...args){
	    this.trigger = trigger;
	    this.target = target;
	    this.args = args;
	    this.renderer = effect;
	}
	
	public TouchTarget(TouchTrigger trigger, GameObject target, Object...args){
		this.trigger = trigger;
		this.target = target;
		// renderer stays null here, while draw() and isReady() both need one.
		this.args = args;
	}

	public TouchTarget(TouchTrigger trigger, DrawableEffect effect, Object...args){
	    this.trigger = trigger;
	    this.target = null;
	    this.args = args;
	    this.renderer = effect;
	}
	
	public TouchTarget(TouchTrigger trigger, Object...args){
	    this.trigger = trigger;
	    this.target = null;
	    this.args = args;
	}

	public int getCode(){
		if(args!=null && args.length > 0 && args[0] instanceof Integer){
			// -1 means no code was given.
			return (Integer)args[0];
		} else {
			return -1;
		}
	}
	
	public int getArgInt(int idx){
		// This unboxes args[idx], so that slot must hold an Integer.
		return (Integer)args[idx];
	}
	
	public void draw(Canvas canvas, Paint p){
		renderer.draw(canvas, p);
	}
	
	public void setTarget(GameObject target){
		this.target = target;
	}
	
	public boolean handleTouch(MotionEvent event) {
		boolean hit = false;
		// Without a trigger, a touch never fires; only checkTrigger() handles that case.
		if(state == STATE_ACTIVE && trigger !=null){
			if(trigger.isTriggered(event)){
				if(renderer==null) {
					state = STATE_FINISHED;
					// hit is true only when the target finishes here; moving to STATE_WAITING
					// returns false.
					hit = true;
				} else {
					state = STATE_WAITING;
				}
			}
		}
		return hit;
	}
	
	public void reset() {
		// This also rearms a finished or waiting target.
		state = STATE_ACTIVE;
	}

	public boolean checkTrigger() {
		boolean hit = false;
		// A null trigger fires on the first active check. Type 0 counts down: delay is read and
		// then decremented, so a delay of 2 fires on the third call. Other trigger types never
		// fire here.
		if(state == STATE_ACTIVE && (trigger == null || (trigger.type==0 && trigger.delay--<=0))){
			if(renderer==null) {
				state = STATE_FINISHED;
				hit = true;
			} else {
				state = STATE_WAITING;
			}
		}
		return hit;
	}


	public GameObject getTarget() {
		return target;
	}


	public boolean isFinished(){
		return state == STATE_FINISHED;
	}
	
	public boolean isReady(){
		// Requires a renderer; targets built without an effect have none. Each call moves the
		// effect one frame on, and the target is ready once the effect has finished.
		return !renderer.update();
	}

	public boolean isWaiting() {
		return state == STATE_WAITING;
	}
	
	public void finish(){
		state = STATE_FINISHED;
	}

}
