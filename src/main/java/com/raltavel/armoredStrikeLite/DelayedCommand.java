/*
 * Postpones a shell's impact by one extra update. When not firing, a white fade overlay is set at
 * the moment of impact.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.FadeOverlay;

public class DelayedCommand extends Shell {
	private static final int DEFAULT_DELAY = 1;

	private int targetX;
	private int targetY;
	private int remainingTicks=-1;
	
	DelayedCommand() {
	}
	
	@Override
	public boolean update() {
		boolean result;
		
		if (remainingTicks != -1) {
			// Post-decrement with DEFAULT_DELAY 1: the first update goes from 1 to 0, and the
			// second fires the stored impact and leaves -1, so normal shell updates resume.
			if (remainingTicks-- == 0) super.impact(targetX, targetY);
			
			result = true;
		} else
			result = super.update();
		
		return result;
	}
	
	@Override
	public void impact(int x, int y) {
		if (!GameManager.currentPlayer.firing) GameManager.overlay = FadeOverlay.createWhiteFade(10);
		
		remainingTicks = DEFAULT_DELAY;
		targetX = x;
		targetY = y;
	}
}
