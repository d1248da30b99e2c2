/*
 * Renders a tank actor from vehicle type 7's bitmaps: a hull sprite whose current frame selects
 * one of thirteen turret offset pairs, a separately animated sprite drawn twice at those two
 * offsets, a wreck sprite for dead units, and an effect animation on top. attach must run before
 * drawing, since it creates every sprite and then hands over to ActorView.attach. update advances
 * the twin sprite each tick, and reset restarts the wreck. Drawing chooses between the wreck and
 * the live layers by the unit's death state, then adds shadow and debug layers according to
 * GameSettings.
 */
package com.raltavel.armoredStrikeLite;

import static com.raltavel.RSL.GraphicsUtils.makeRect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.BitmapSprite;
import com.raltavel.RSL.FlippableSprite;
import com.raltavel.RSL.Sprite;

public class TankSprite3 extends ActorView
{
	public static final Rect BOUNDS = makeRect( 0, 0, 61, 55 );
	public static final int WIDTH	= BOUNDS.width();
	public static final int HEIGHT	= BOUNDS.height();
	/**
	 * HEIGHT plus 11 pixels.
	 */
	public static final int BAR_Y	= HEIGHT + 3 + 8;
	public static final Rect HIT_BOUNDS = BOUNDS;
	public static final Rect TOUCH_BOUNDS = BOUNDS;
	public static final Rect SHADOW_BOUNDS = makeRect( 0, 0, 55, 51 );
	public static final int STATE_IDLE		= 0;
	public static final int STATE_SHOOTING	= 1;
	public static final int STATE_MOVING	= 1;
	public static final int STATE_DESTROYED	= 3;
	
	public static final int[][] ANGLE_OFFSETS = { { -31, -24 }, { -30, -30 }, { -28, -37 }, { -21, -46 }, { -15, -51 }, { -9, -54 }, { 0, -56 }, { 9, -54 }, { 15, -51 }, { 22, -47 }, { 28, -37 }, { 30, -30 }, { 31, -24 } };
	/**
	 * Indexed by hull frame value, then by 0 or 1 for the two copies of the turret sprite; each
	 * entry is an x, y shift added to the centred draw position.
	 */
	public static final int[][][] TURRET_OFFSETS = 
	{
		{ { -7, 15 }, { 0, 18 } }, { { -9, 15 }, { 0, 17 } }, { { -9, 15 }, { 3, 17 } }, { { -9, 16 }, { 4, 17 } }, { { -9, 17 }, { 5, 18 } }, { { -10, 18 }, { 6, 19 } },
		{ { -11, 20 }, { 8, 20 } }, { { -10, 19 }, { 8, 18 } }, { { -7, 20 }, { 8, 17 } }, { { -6, 18 }, { 7, 16 } }, { { -5, 18 }, { 6, 16 } }, { { 0, 17 }, { 5, 14 } },
		{ { 1, 16 }, { 5, 13 } }
	};
	
	com.raltavel.RSL.FrameAnimation turret;
	Sprite wreck;
	
	public TankSprite3()
	{
		super( VehicleType.VEHICLE_TYPES[7] );
	}
	
	@Override
	public void attach( Unit u )
	{
		unit = u;
		hullSprite = new BitmapSprite( config.bodyBitmaps, null, 1, true );
		hullSprite.stop();
		if( unit != null )
			unit.overlayGraphic = new FlippableSprite( config.maskBitmap, HIT_BOUNDS, 1, 1, true );
		turretSprite = config.shiftsAnimation.copy();
		// The frame sequence 0, 1, 2, 1 cycles back and forth over the three bitmaps.
		turret = new BitmapSprite( config.treadBitmaps, new int[] { 0, 1, 2, 1 }, 3, true );
		wreck = new FlippableSprite( config.deadBitmap, SHADOW_BOUNDS, 1, null, 1, true );
		super.attach( unit );
	}
	
	@Override
	public void reset()
	{
		// The wreck is restarted before the base reset runs.
		wreck.start();
		super.reset();
	}
	
	@Override
	public void onFrameChange( int frame )
	{
	}
	
	@Override
	public void update()
	{
		turret.advance();
		super.update();
	}
	
	@Override
	public void onTick()
	{
	}
	
	@Override
	public void drawAt( Canvas canvas, int x, int y, Paint spritePaint, Paint effectPaint )
	{
		// yOff shifts the hull and both turret copies, but not the wreck, vertically by
		// wreck.layer minus the twin sprite's current frame value.
		int yOff = wreck.layer - turret.getCurrentFrameValue();
		// Sprites are centred on x and bottom-aligned on y, then shifted by the TURRET_OFFSETS row
		// for the hull's current frame.
		int turret1X = x - turret.getWidth2() / 2 + TURRET_OFFSETS[hullSprite.getCurrentFrameValue()][0][0];
		int turret1Y = y - turret.getHeight2() + TURRET_OFFSETS[hullSprite.getCurrentFrameValue()][0][1];
		int turret2X = x - turret.getWidth2() / 2 + TURRET_OFFSETS[hullSprite.getCurrentFrameValue()][1][0];
		int turret2Y = y - turret.getHeight2() + TURRET_OFFSETS[hullSprite.getCurrentFrameValue()][1][1];
		int hullX = x - hullSprite.getWidth2() / 2;
		int hullY = y - hullSprite.getHeight2();
		int wreckX = x - wreck.getWidth2() / 2;
		// The wreck sits 39 pixels lower than the bottom-aligned position.
		int wreckY = y - wreck.getHeight2() + 39;
		
		turret1Y += yOff;
		turret2Y += yOff;
		hullY += yOff;
		
		if( unit != null && unit.isDead() )
		{
			wreck.drawAt( canvas, wreckX, wreckY, GameAssets.bitmapPaint );
			drawSprite( canvas, spritePaint );
		}
		else
		{
			// The draw order of the two copies flips at half of hullSprite.layer, so which copy
			// ends up on top depends on the hull frame.
			if( hullSprite.getCurrentFrameValue() < hullSprite.layer / 2 )
			{
				turret.drawAt( canvas, turret1X, turret1Y, spritePaint );
				turret.drawAt( canvas, turret2X, turret2Y, spritePaint );
			}
			else
			{
				turret.drawAt( canvas, turret2X, turret2Y, spritePaint );
				turret.drawAt( canvas, turret1X, turret1Y, spritePaint );
			}
			// Odd blinkFrames values draw the hull at half alpha; alpha is set back to 255 so that
			// later draws with spritePaint are opaque.
			if( unit != null && unit.blinkFrames % 2 != 0 )
			{
				spritePaint.setAlpha( 128 );
				hullSprite.drawAt( canvas, hullX, hullY, spritePaint );
				spritePaint.setAlpha( 255 );
			}
			else
				hullSprite.drawAt( canvas, hullX, hullY, GameAssets.bitmapPaint );		
			turretSprite.drawAt( canvas, hullX, hullY, effectPaint );
		}
		if( GameSettings.showShadows )
			drawShadow( canvas, spritePaint );
		if( GameSettings.debugEnabled )
			drawDebug( canvas, spritePaint );
		// The base class draws last, on top of everything above.
		super.drawAt( canvas, x, y, spritePaint, effectPaint );
	}
}
