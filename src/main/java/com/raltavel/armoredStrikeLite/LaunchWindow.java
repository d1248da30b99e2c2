/*
 * Drives a shot that is placed on the ground by a touch, rolls along the terrain surface, and then
 * explodes. The phase moves IDLE to HOLD when attemptHit places it. It moves HOLD to RELEASED once
 * the placement animation stops, and RELEASED to LAUNCH when impact runs after more than
 * MIN_FRAMES rolling frames. Each frame, update snaps the shot to the top of its terrain column.
 * It hands over to the parent class while the shot has exploded or is still awaiting placement.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.Camera;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.util.LineTracer;
import com.raltavel.util.LayoutUtil;

public class LaunchWindow extends Shell {
	private static final int PHASE_HOLD     = 1;
	private static final int PHASE_RELEASED = 2;
	private static final int PHASE_LAUNCH   = 3;

	public static final int MIN_FRAMES = 40;
	public static final int MAX_DISTANCE = 8 * 625;
	private static final int PHASE_IDLE = 0;
	
	private int frameCount = 0;
	private boolean awaitingTouch = true;
	private boolean ended = false;
	
	private int gravity = 6000;
	private int phase = PHASE_IDLE;
	private LaunchController controller = new LaunchController();

	LaunchWindow() {
		super();
	}
	
	@Override
	public void launch(int startX, int startY, int targetX, int targetY) {
		// The distance is clamped to MAX_DISTANCE (5000) and split into x and y by the heading;
		// here only the sign of tx is read, to pick the roll direction.
		int len = Math.min(MAX_DISTANCE, GraphicsUtils.distance(targetX, targetY));
		int heading = LayoutUtil.atan2(targetY, targetX);
		
		int tx = LayoutUtil.cos(heading) * len / 1000;
		int ty = len * LayoutUtil.sin(heading) / 1000;
		// Roll to the left when fired leftwards.
		if (tx < 0) {
			gravity = -6000;
		}
		
		controller.startShot();
		super.launch(startX, startY, tx, ty);
	}
	
	@Override
	public void impact(int impactX, int impactY) {
		controller.setPrompt(UiLayout.stoppedPrompt);
		controller.updateControls();
		controller.aiming = false;
		ended = true;
		gravity = 0;
		phase = PHASE_LAUNCH;
	}
	
	@Override
	public boolean update() {
		if (exploded || awaitingTouch) {
			return super.update();
		}

		int lastX = posX;
		int lastY = posY;
		
		if (phase >= PHASE_RELEASED) {
			// Horizontal roll in thousandths of a pixel: gravity 6000 moves posX 6 pixels a frame
			// to the right, and -6000 moves it 6 pixels to the left.
			subPosX += gravity;
			posX = subPosX / 1000;
			
			frameCount++;
			
			if (!GameManager.currentPlayer.firing) {
				if (frameCount % 3 == 0) {
					Analytics.play(27, 0);
				}
			}
		}
		
		// Stay on the terrain surface.
		posY = GameManager.level.getColumnTop(posX);
		subPosY = posY * 1000;

		
		if (posY >= Terrain.bounds.height()) {
			// Do explosion animation.
			explode();

			return true;
		}
		else {
			if (!ended) {
				// Fires only once, because ended blocks repeats; frameCount grows only while
				// rolling, so impact comes on the 41st rolling frame, about 246 pixels at 6000.
				if (frameCount > MIN_FRAMES) {
					impact(posX, posY);
				}
			}

			if (!isAnimating()) {
				if (phase == PHASE_LAUNCH) {
					explosion = new Explosion(
							explosionType,
							posX,
							posY);
					explode();

					return true;
				}
				else if (phase == PHASE_HOLD) {
	    			controller.setControlsEnabled(true);
	    			controller.setPrompt(UiLayout.releasedPrompt);
	    			phase = PHASE_RELEASED;
	    		}
			}
			
			if (!ended) {
				LineTracer.trace(this, lastX, lastY, posX, posY, null);
				Camera.moveTo(posX, posY);
				Camera.step();
			}
			
			return true;
		}
	}

	@Override
	public boolean attemptHit(int x, int y) {
		if (awaitingTouch && GameManager.level.isGround(x, y)) {
			setPosition(x, y);
	
			awaitingTouch = false;
			controller.setPrompt(UiLayout.placedPrompt);
			controller.setControlsEnabled(false);
			controller.updateControls();
			phase = PHASE_HOLD;
		}
		else if (GameManager.level.getCell(x, y - 2) == 3) {
			setPosition(x, y);
			
			awaitingTouch = false;
			this.impact(x, y);
		}
		else {
			return false;
		}
		
		return true;
	}
}
