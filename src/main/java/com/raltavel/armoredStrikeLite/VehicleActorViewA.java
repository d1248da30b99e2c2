/*
 * Renders entry 9 of VEHICLE_TYPES as a tread animation beneath a hull sprite and a turret sprite,
 * all anchored bottom-center on the draw point. attach builds the sprites and ends with
 * super.attach. update advances the treads, onFrameChange plays them forward or backward, and
 * onTick stops them on a rest frame.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.BitmapSprite;
import com.raltavel.RSL.FlippableSprite;
import com.raltavel.RSL.FrameAnimation;
import com.raltavel.RSL.GraphicsUtils;

public class VehicleActorViewA extends ActorView {
	public static final int STATE_ZERO = 0;
	public static final int STATE_TWO = 2;

	public static final Rect BOUNDS = GraphicsUtils.makeRect(0, 0, 60, 60);
	public static final int WIDTH = BOUNDS.width(), HEIGHT = BOUNDS.height();
	/**
	 * The label sits 11 px below the 60 px body, at y 71.
	 */
	public static final int LABEL_Y = HEIGHT + 3 + 8;
	public static final Rect DRAW_BOUNDS = BOUNDS,
			HIT_BOUNDS = BOUNDS;
	public static final int[][] OFFSETS = new int[][]{
		{-25, -35}, {-25, -39}, {-25, -44}, {-23, -47}, {-20, -51},
		{-12, -55}, {-5, -56}, {-3, -56}, {1, -56}, {7, -56},
		{11, -57}, {17, -55}, {24, -51}, {26, -46}, {28, -42},
		{29, -38}, {30, -35},

	};

	FrameAnimation animation;

	public VehicleActorViewA() {
		super(VehicleType.VEHICLE_TYPES[9]);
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
		// Sprites are anchored bottom-center: a 60 by 60 sprite drawn at (100, 200) gets its
		// corner at (70, 140).
		int ax = x - animation.getWidth2()/2;
		int ay = y - animation.getHeight2();
		int sx = x - hullSprite.getWidth2()/2;
		int sy = y - hullSprite.getHeight2();
		animation.drawAt(c, ax, ay, GameAssets.bitmapPaint);

		if (unit != null && unit.isDead()) {
			drawSprite(c, p);
		} else {
			// When blinkFrames is odd, the hull is drawn at half alpha through p, and full alpha
			// is restored afterwards for later users of p.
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
			// A positive delta plays frames 8 down to 0; zero or negative plays 0 up to 8.
			animation.setFramesAndReset(new int[]{8, 7, 6, 5, 4, 3, 2, 1, 0});
		} else {
			animation.setFramesAndReset(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8});
		}
	}

	@Override
	public void onTick() {
		// Freezes the treads on frame 3 until the next frame change restarts them.
		animation.stop();
		animation.setFramesAndReset(new int[]{3});
	}

}
