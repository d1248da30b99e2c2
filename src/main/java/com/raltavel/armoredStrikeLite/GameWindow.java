package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.raltavel.RSL.BaseScreen;

/**
 * The match screen. Each frame runs the game, twice while GameManager.doubleUpdateRate is set, and
 * draws it. A touch goes to the tutorial's hint, then to the radio overlay while it shows, the
 * panels and last to the current player's unit.
 */
public class GameWindow extends BaseScreen {

	@Override
	public void onTick(float delta, float total, float realTotal) {
		ArmoredStrike.gameEngine.update();
		// A second update in the same tick doubles the game speed. Drawing still happens once per
		// frame.
		if (GameManager.doubleUpdateRate) ArmoredStrike.gameEngine.update();
	}

	@Override
	public void onDraw(Canvas g, Paint p) {
		ArmoredStrike.gameEngine.draw(g, p);
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		// In the end state touches are not consumed.
		if (GameManager.state == GameManager.STATE_END) return false;
		if (GameManager.transition != null && GameManager.transition.onTouchEvent(event)) return true;
		// While the overlay shows, its answer is returned even when false, so nothing behind it
		// sees the touch.
		if (GameManager.particles != null && GameManager.particles.isShowing()) return GameManager.particles.onTouch(event);
		// The first panel that returns true consumes the touch, and the panels after it are not
		// asked.
		if (SubsystemRegistry.playerHud.onTouchEvent(event) || SubsystemRegistry.shopHud.handleTouch(event)
				|| SubsystemRegistry.scoreboardHud.onTouch(event) || SubsystemRegistry.radarHud.onTouch(event)
				|| SubsystemRegistry.minimapHud.handleTouch(event) || SubsystemRegistry.zoomHud.handleTouch(event)
				|| SubsystemRegistry.rslMatchHud.onTouch(event)) return true;
		return GameManager.currentPlayer != null && GameManager.currentPlayer.onTouchEvent(event);
	}
}
