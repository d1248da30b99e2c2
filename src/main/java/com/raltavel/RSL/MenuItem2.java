package com.raltavel.RSL;

//============================================================================
//  class MenuItem2
//
//  An action chosen by a menu or an alert answer; action tells the subclass
//  which one to carry out.
//============================================================================
public abstract class MenuItem2 {

	/**
	 * Set at construction. Both answers do nothing by default, so a subclass overrides only those
	 * it needs.
	 */
	protected int action;

	public MenuItem2(int action) {
		this.action = action;
	}

	/** Called when the user accepts. */
	public void onAccept() {
	}

	/** Called when the user declines. */
	public void onDecline() {
	}
}
