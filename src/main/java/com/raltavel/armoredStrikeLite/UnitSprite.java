/*
 * Draws a vehicle of type index 4 from several layered animations. attach builds the hull sprite,
 * an overlay on the unit, a copied turret animation, a tread animation and a wreck sprite. reset
 * and update drive the tread and wreck animations. drawAt shifts the hull and treads by the
 * current tread frame value. A dead unit gets only the wreck and the base sprite; otherwise the
 * treads, hull and turret are drawn, followed by optional shadow and debug layers.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.BitmapSprite;
import com.raltavel.RSL.FlippableSprite;
import com.raltavel.RSL.FrameAnimation;
import com.raltavel.RSL.GraphicsUtils;

public class UnitSprite extends ActorView {
	public static final Rect FRAME_BOUNDS = GraphicsUtils.makeRect(0, 0, 39, 50);
	public static final int FRAME_WIDTH = FRAME_BOUNDS.width();
	public static final int FRAME_HEIGHT = FRAME_BOUNDS.height();
	/**
	 * The frame is 50 high, so this gives 50 + 3 + 8 = 61.
	 */
	public static final int LABEL_Y = FRAME_HEIGHT + 3 + 8;

	public static final Rect HULL_BOUNDS = FRAME_BOUNDS;
	public static final Rect SHADOW_BOUNDS = FRAME_BOUNDS;
	public static final Rect BARREL_BOUNDS = GraphicsUtils.makeRect(0, 0, 42, 23);

	public static final int[][] TRACK_OFFSETS = { //x,y
		{-19, -30}, {-19, -34}, {-19, -38}, {-16, -42}, {-10, -45}, {-4, -51}, {0, -51},
		{7, -48}, {11, -45}, {17, -41}, {20, -37}, {19, -34}, {19, -31}, 
	};

	public static final int STATE_IDLE = 0;
	public static final int STATE_MOVING = 1;
	public static final int STATE_READY = 1;
	public static final int STATE_FIRING = 3;

	/**
	 * Both are created in attach, so reset, update and drawAt need attach to have run.
	 */
	FrameAnimation hullSprite4, turretSprite4;

	public UnitSprite() {
		super(VehicleType.VEHICLE_TYPES[4]);
	}

	@Override
	public void attach(Unit unit) {
		this.unit = unit;

		hullSprite = new BitmapSprite(config.bodyBitmaps, null, 1, true);
		hullSprite.stop();

		if (this.unit != null) {
			this.unit.overlayGraphic = new FlippableSprite(config.maskBitmap, UnitSprite.HULL_BOUNDS, 1, 1, true);
		}

		turretSprite = config.shiftsAnimation.copy();

		// Frame order 0, 1, 2, 1 steps forward and back in a loop.
		hullSprite4 = new BitmapSprite(config.treadBitmaps, new int[] {0, 1, 2, 1}, 3, true);
		turretSprite4 = new FlippableSprite(config.deadBitmap, BARREL_BOUNDS, 1, null, 1, true);

		// Called last, so this class's sprites exist before the parent attach runs.
		super.attach(unit);
	}

	@Override
	public void reset() {
		turretSprite4.start();

		super.reset();
	}

	@Override
	public void update() {
		hullSprite4.advance();

		super.update();
	}

	@Override
	public void drawAt(Canvas canvas, int x, int y, Paint paint, Paint alpha) {
		int tx, ty, ox, oy, dx, dy;
		// Vertical offset shared by the treads and hull, so both move with the current tread frame
		// value.
		int tu = turretSprite4.layer - hullSprite4.getCurrentFrameValue();

		tx = x - hullSprite4.getWidth2() / 2;
		ty = y - hullSprite4.getHeight2() + tu;
		ox = x - hullSprite.getWidth2() / 2;
		oy = y - hullSprite.getHeight2() + tu;
		dx = x - turretSprite4.getWidth2() / 2;
		// The wreck sprite sits 10 pixels lower and ignores the tread offset.
		dy = y - turretSprite4.getHeight2() + 10;

		if (unit != null && unit.isDead()) {
			turretSprite4.drawAt(canvas, dx, dy, GameAssets.bitmapPaint);
			drawSprite(canvas, paint);
		} else {
			hullSprite4.drawAt(canvas, tx, ty, paint);
			// Odd blinkFrames values draw the hull at half alpha; the paint is set back to 255
			// afterwards so later draws stay opaque.
			if (unit != null && unit.blinkFrames % 2 != 0) { 
				paint.setAlpha(128);
				hullSprite.drawAt(canvas, ox, oy, paint);
				paint.setAlpha(255);
			} else hullSprite.drawAt(canvas, ox, oy, GameAssets.bitmapPaint);

			turretSprite.drawAt(canvas, ox, oy, alpha);
		}

		if (GameSettings.showShadows) drawShadow(canvas, paint);
		if (GameSettings.debugEnabled) drawDebug(canvas, paint);

		super.drawAt(canvas, x, y, paint, alpha);
	}

	@Override
	public void onFrameChange(int layer) {
	}

	@Override
	public void onTick() {
	}

}
