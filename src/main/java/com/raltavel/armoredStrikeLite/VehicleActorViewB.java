/*
 * Renders entry 5 of VEHICLE_TYPES as treads beneath a hull and turret, all centered horizontally
 * on the draw point with their bottoms on it. attach creates the sprites and must end with
 * super.attach. update advances the tread animation each call, onFrameChange runs it in the
 * direction of the change, and onTick halts it on a rest frame.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.BitmapSprite;
import com.raltavel.RSL.FlippableSprite;
import com.raltavel.RSL.FrameAnimation;
import com.raltavel.RSL.GraphicsUtils;

public class VehicleActorViewB extends ActorView {
	public static final int STATE_ZERO = 0;
	public static final int STATE_TWO = 2;

	public static final Rect BOUNDS = GraphicsUtils.makeRect(0, 0, 62, 54);
	public static final int WIDTH = BOUNDS.width(), HEIGHT = BOUNDS.height();
	/**
	 * The label sits 11 px below the 54 px body, at y 65.
	 */
	public static final int LABEL_Y = HEIGHT + 3 + 8;
	public static final Rect DRAW_BOUNDS = BOUNDS,
			HIT_BOUNDS = BOUNDS;
	public static final int[][] OFFSETS = new int[][]{
		{-25, -35}, {-24, -38}, {-24, -40}, {-20, -45}, {-16, -52},
		{-12, -53}, {-7, -53}, {-3, -53}, {1, -54}, {8, -53},
		{12, -53}, {17, -52}, {21, -52}, {27, -46}, {29, -40},
		{31, -38}, {31, -35},
	};

	FrameAnimation animation;

	public VehicleActorViewB() {
		super(VehicleType.VEHICLE_TYPES[5]);
	}

	@Override
	public void attach(Unit unit) {
		this.unit = unit;
		hullSprite = new BitmapSprite(config.bodyBitmaps, null, 1, true);
		hullSprite.stop();

		if (this.unit != null) {
			this.unit.overlayGraphic = new FlippableSprite(config.maskBitmap,
					DRAW_BOUNDS, 1, 1, true);
		}

		turretSprite = config.shiftsAnimation.copy();

		animation = new BitmapSprite(config.treadBitmaps, null, 2, true);
		animation.stop();

		super.attach(unit);
	}

	@Override
	public void update() {
		animation.advance();
		super.update();
	}

	@Override
	public void drawAt(Canvas c, int x, int y, Paint p, Paint alphaPaint) {
		// Bottom-center anchoring: a 62 by 54 sprite drawn at (100, 200) has its corner at (69,
		// 146).
		int ax = x - animation.getWidth2()/2;
		int ay = y - animation.getHeight2();
		int sx = x - hullSprite.getWidth2()/2;
		int sy = y - hullSprite.getHeight2();
		animation.drawAt(c, ax, ay, GameAssets.bitmapPaint);

		if (unit != null && unit.isDead()) {
			drawSprite(c, p);
		} else {
			// Odd blinkFrames dims the hull to half alpha through p, which is reset to 255 so
			// later drawing is unaffected.
			if (unit != null && (unit.blinkFrames % 2 != 0)) {
				p.setAlpha(128);
				hullSprite.drawAt(c, sx, sy, p);
				p.setAlpha(255);
			} else {
				hullSprite.drawAt(c, sx, sy, GameAssets.bitmapPaint);
			}
			turretSprite.drawAt(c, sx, sy, alphaPaint);
		}

		if (GameSettings.showShadows) {
			drawShadow(c, p);
		}

		if (GameSettings.debugEnabled) {
			drawDebug(c, p);
		}

		super.drawAt(c, x, y, p, alphaPaint);
	}

	@Override
	public void onFrameChange(int delta) {
		animation.start();

		if (delta > 0) {
			// Positive delta runs frames 8 down to 0; any other delta runs 0 up to 8.
			animation.setFramesAndReset(new int[]{8, 7, 6, 5, 4, 3, 2, 1, 0});
		} else {
			animation.setFramesAndReset(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8});
		}
	}

	@Override
	public void onTick() {
		// Stops the treads and holds frame 7 until the next frame change.
		animation.stop();
		animation.setFramesAndReset(new int[]{7});
	}

}
