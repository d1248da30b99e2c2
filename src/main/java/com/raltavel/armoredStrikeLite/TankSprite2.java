/*
 * Draws a tank actor from three sprites that attach builds: a hull sprite, a copy of the config's
 * shifts animation drawn over the hull, and a separate turret sprite with its own anchor. attach
 * must run before update or drawAt, since both use those sprites. onFrameChange starts the turret
 * frames running forward or backward, and onTick stops them on frame 0.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.BitmapSprite;
import com.raltavel.RSL.FlippableSprite;
import com.raltavel.RSL.FrameAnimation;
import com.raltavel.RSL.GraphicsUtils;

public class TankSprite2 extends ActorView {

	public static final int MODE_IDLE = 0;
	public static final int MODE_ACTIVE = 1;
	/**
	 * WIDTH and HEIGHT come from this 78 by 49 rectangle, so LABEL_OFFSET_Y is 49 + 3 + 8 = 60.
	 */
	public static final Rect BOUNDS = GraphicsUtils.makeRect(0, 0, 78, 49);
	public static final int WIDTH = BOUNDS.width();
	public static final int HEIGHT = BOUNDS.height();
	public static final int LABEL_OFFSET_Y = HEIGHT + 3 + 8;
	public static final Rect SHADOW_RECT  = BOUNDS;
	public static final Rect ICON_RECT = BOUNDS;
	public static final Rect HIT_RECT = BOUNDS;
	public static final int[][] ARMOR_POINTS = { { -38, -23 }, { -38, -27 }, { -35, -33 }, { -28, -42 },
												{ -22, -46 },{ -13, -49 },{ -7, -50 },{ -4, -50 },{ 0, -50 },
												{ 5, -51 },{ 8, -50 },{ 14, -49 },{ 24, -46 },{ 30, -42 },
												{ 37, -33 },{ 39, -27 },{ 39, -23 } };
	
	FrameAnimation turret;
	
	public TankSprite2() {
		super( VehicleType.VEHICLE_TYPES[3] );
	}
	
	@Override
	public void attach( Unit actor ) {
		unit = actor;
		hullSprite = new BitmapSprite( config.bodyBitmaps, null, 1, true );
		// Nothing here restarts the hull; only the turret sprite is started, in onFrameChange.
		hullSprite.stop();
		
		if ( unit != null )
			unit.overlayGraphic = new FlippableSprite( config.maskBitmap, ICON_RECT, 1, 1, true );
		
		turretSprite = config.shiftsAnimation.copy();
		
		turret = new BitmapSprite( config.treadBitmaps, null, 1, true );
		turret.stop();

		super.attach( actor );
	}
	
	@Override
	public void update() {
		turret.advance();
		super.update();
	}
	
	@Override
	public void drawAt( Canvas canvas, int x, int y, Paint paint, Paint baseDecPaint ) {
		// Each sprite is centred on x with its bottom resting on y: a 78-wide, 49-high frame at
		// (100, 200) has its top-left at (61, 151).
		int tpx = x - turret.getWidth2() / 2;
		int tpy = y - turret.getHeight2();
		int bx = x - hullSprite.getWidth2() / 2;
		int by = y - hullSprite.getHeight2();
		
		// On odd blinkFrames the hull is drawn half transparent with the caller's paint. That
		// paint's alpha is then set back to 255 so later draws with it are opaque.
		if ( unit != null && unit.blinkFrames % 2 != 0 ) {
			paint.setAlpha( 128 );
			hullSprite.drawAt( canvas, bx, by, paint );
			paint.setAlpha( 255 );
		} else {
			hullSprite.drawAt( canvas, bx, by, GameAssets.bitmapPaint );
		}
		
		turretSprite.drawAt( canvas, bx, by, baseDecPaint );
		if ( GameSettings.showShadows ) {
			drawShadow( canvas, paint );
		}
		if ( GameSettings.debugEnabled ) {
			drawDebug( canvas, paint );
		}
		if ( unit != null && unit.isDead() ) {
			drawSprite( canvas, paint );
		}
		// draw turret
		turret.drawAt( canvas, tpx, tpy, GameAssets.bitmapPaint );
		// Called last, so whatever the superclass draws lands on top of the turret.
		super.drawAt( canvas, x, y, paint, baseDecPaint );
	}
	
	@Override
	public void onFrameChange( int deltaAngle ) {
		turret.start();
		// A positive delta plays frames 2,1,0; a zero or negative delta plays 0,1,2.
		if ( deltaAngle > 0 )
			turret.setFramesAndReset( new int[] { 2, 1, 0 } );
		else
			turret.setFramesAndReset( new int[] { 0, 1, 2 } );
	}


	@Override
	public void onTick() {
		turret.stop();
		turret.setFramesAndReset( new int[] { 0 } );
	}

}
