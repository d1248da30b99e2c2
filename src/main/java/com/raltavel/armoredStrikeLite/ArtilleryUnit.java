package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.BitmapSprite;
import com.raltavel.RSL.FlippableSprite;
import com.raltavel.RSL.FrameAnimation;
import com.raltavel.RSL.GraphicsUtils;

/**
 * The artillery class overrides the ActorView class to render the unit's
 * layers of sprites, including an animated lower layer, "hullSprite3", and a
 * sprite shown when the unit is dead, "turretSprite2".
 */
public class ArtilleryUnit extends ActorView
{
	public static final int STATE_IDLE = 0;

	public static final int FRAME_COUNT = 3;

	public static final int ANIM_SPEED = 1;

	public static final int ANIM_STEP = 1;

	/**
	 * The frame is 39 by 37 pixels; SLOT_HEIGHT is 37 + 3 + 8, giving 48.
	 */
	public static final Rect BOUNDS = GraphicsUtils.makeRect(0, 0, 39, 37);

	public static final int WIDTH = BOUNDS.width();

	public static final int HEIGHT = BOUNDS.height();

	public static final int SLOT_HEIGHT = HEIGHT + 3 + 8;

	public static final Rect DRAW_RECT = BOUNDS;

	public static final Rect HIT_RECT = BOUNDS;

	/**
	 * Used as the draw rectangle for the sprite shown when the unit is dead.
	 */
	public static final Rect TURRET_BOUNDS =
		GraphicsUtils.makeRect(0, 0, 32, 28);

	/**
	 * Thirteen x and y pairs, one per frame from 0 to 12; y peaks at -38 on frame 6.
	 */
	public static final int OFFSETS[][] =
		{
			// Frame 0
			{
				-20,
				-17
			},
			// Frame 1
			{
				-19,
				-20
			},
			// Frame 2
			{
				-18,
				-25
			},
			// Frame 3
			{
				-14,
				-31
			},
			// Frame 4
			{
				-11,
				-35
			},
			// Frame 5
			{
				-6,
				-37
			},
			// Frame 6
			{
				-1,
				-38
			},
			// Frame 7
			{
				7,
				-37
			},
			// Frame 8
			{
				11,
				-35
			},
			// Frame 9
			{
				15,
				-32
			},
			// Frame 10
			{
				18,
				-25
			},
			// Frame 11
			{
				19,
				-20
			},
			// Frame 12
			{
				20,
				-16
			}
		};

	FrameAnimation hullSprite3;

	FrameAnimation turretSprite2;


	public ArtilleryUnit()
	{
		super(VehicleType.VEHICLE_TYPES[8]);
	}


	/**
	 * When attached, also create the animated lower sprite and the sprite
	 * shown when the unit is dead.
	 */
	public void attach(Unit unit)
	{
		this.unit = unit;

		hullSprite = new BitmapSprite(
			config.bodyBitmaps,
			null,
			1,
			true);
		hullSprite.stop();

		if(this.unit != null)
		{
			this.unit.overlayGraphic = new FlippableSprite(
				config.maskBitmap,
				DRAW_RECT,
				1,
				1,
				true);
		}

		turretSprite = config.shiftsAnimation.copy();

		// The tread cycle 0, 1, 2, 1 bounces back and forth rather than jumping from the last
		// frame to the first.
		hullSprite3 = new BitmapSprite(
			config.treadBitmaps,
			new int[]
				{
					0,
					1,
					2,
					1
				},
			FRAME_COUNT,
			true);

		turretSprite2 = new FlippableSprite(
			config.deadBitmap,
			TURRET_BOUNDS,
			1,
			null,
			1,
			true);

		super.attach(unit);
	}


	/**
	 * The reset function also restarts the animation of the
	 * second turret layer.
	 */
	@Override
	public void reset()
	{
		// The dead sprite is restarted before the superclass reset so it plays again from the
		// start.
		turretSprite2.start();
		super.reset();
	}


	/**
	 * Advances the tread animation.
	 */
	@Override
	public void update()
	{
		hullSprite3.advance();
		super.update();
	}


	/**
	 * Render the layers based on whether the unit is dead and on its
	 * blink state. The hull and tread are offset by the current frame
	 * value of the tread animation.
	 * 
	 * @param canvas Canvas to render to.
	 */

	public void drawAt(
		Canvas canvas,
		int centerX,
		int centerY,
		Paint paint,
		Paint paint2)
	{
		// The tread frame value is subtracted from the dead sprite's layer, so each tread frame
		// shifts the tread and hull up or down together.
		int animCurrentFrameValue =
			turretSprite2.layer - hullSprite3.getCurrentFrameValue();

		int treadX = centerX - (hullSprite3.getWidth2() / 2);
		// The tread is drawn 20 pixels lower than its height alone would place it.
		int treadY = centerY - hullSprite3.getHeight2() + 20;

		int hullX = centerX - (hullSprite.getWidth2() / 2);
		int hullY = centerY - hullSprite.getHeight2();

		int turret2X = centerX - (turretSprite2.getWidth2() / 2) - 1;
		// The dead sprite sits 1 pixel left of centre and 27 pixels lower.
		int turret2Y = centerY - turretSprite2.getHeight2() + 27;

		treadY += animCurrentFrameValue;
		hullY += animCurrentFrameValue;

		if((unit != null) &&
			(unit.isDead()))
		{
			// A dead unit shows only the dead sprite and drawSprite, with no tread, hull or
			// turret.
			turretSprite2.drawAt(
				canvas,
				turret2X,
				turret2Y,
				animation.paint);

			drawSprite(
				canvas,
				paint);
		}
		else
		{
			hullSprite3.drawAt(
				canvas,
				treadX,
				treadY,
				paint);

			/*
			 * If the unit is in the middle of taking damage, we
			 * change the hull sprite's alpha and render it that
			 * way.
			 */
			if((unit != null) &&
				((unit.blinkFrames % 2) != 0))
			{
				animation.paint.setAlpha(128);

				hullSprite.drawAt(
					canvas,
					hullX,
					hullY,
					animation.paint);

				animation.paint.setAlpha(255);
			}
			else
			{
				hullSprite.drawAt(
					canvas,
					hullX,
					hullY,
					animation.paint);
			}

			// render the turret layer over the hull sprite
			turretSprite.drawAt(
				canvas,
				hullX,
				hullY,
				paint2);
		}

		if(GameSettings.debugEnabled)
		{
			drawDebug(canvas, paint);
		}

		if(GameSettings.showShadows)
		{
			drawShadow(
				canvas,
				paint);
		}

		super.drawAt(
			canvas,
			centerX,
			centerY,
			paint,
			paint2);
	}


	/**
	 * Does nothing for this unit.
	 */
	@Override
	public void onFrameChange(int increment)
	{
	}


	/**
	 * Does nothing for this unit.
	 */
	@Override
	public void onTick()
	{
	}
}
