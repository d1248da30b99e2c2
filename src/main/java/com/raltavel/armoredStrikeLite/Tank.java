package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.BitmapSprite;
import com.raltavel.RSL.FlippableSprite;
import com.raltavel.RSL.FrameAnimation;
import com.raltavel.RSL.GraphicsUtils;

/**
 * The Tank class overrides the ActorView class to render the tank's
 * two layers of animation.
 */
public class Tank extends ActorView
{
	public static final int STATE_IDLE = 0;

	public static final int FRAME_COUNT = 3;

	/**
	 * The frame is 49 by 42 pixels; SLOT_HEIGHT adds 3 and 8 to the height, giving 53.
	 */
	public static final Rect BOUNDS = GraphicsUtils.makeRect(0, 0, 49, 42);

	public static final int WIDTH = BOUNDS.width();

	public static final int HEIGHT = BOUNDS.height();

	public static final int SLOT_HEIGHT = HEIGHT + 3 + 8;

	public static final Rect DRAW_RECT = BOUNDS;

	public static final Rect HIT_RECT = BOUNDS;

	/**
	 * Thirteen x and y pairs, one per frame from 0 to 12; x runs from -25 to 25 and y peaks at -43
	 * near the middle frames.
	 */
	public static final int OFFSETS[][] =
		{
			// Frame 0
			{
				-25,
				-28
			},
			// Frame 1
			{
				-25,
				-30
			},
			// Frame 2
			{
				-25,
				-33
			},
			// Frame 3
			{
				-19,
				-38
			},
			// Frame 4
			{
				-12,
				-42
			},
			// Frame 5
			{
				-6,
				-43
			},
			// Frame 6
			{
				0,
				-43
			},
			// Frame 7
			{
				5,
				-43
			},
			// Frame 8
			{
				13,
				-43
			},
			// Frame 9
			{
				19,
				-38
			},
			// Frame 10
			{
				25,
				-33
			},
			// Frame 11
			{
				25,
				-31
			},
			// Frame 12
			{
				25,
				-28
			}
		};

	FrameAnimation hullSprite2;


	public Tank()
	{
		super(VehicleType.VEHICLE_TYPES[6]);
	}


	/**
	 * When attached, also create the tread sprite of the tank.
	 */
	public void attach(Unit unit)
	{
		// The unit is stored before the sprites are built, because the mask sprite is only made
		// when it is not null.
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

		// The turret animation is copied so each tank runs its own frames rather than sharing
		// state in the config.
		turretSprite = config.shiftsAnimation.copy();

		hullSprite2 = new BitmapSprite(
			config.treadBitmaps,
			null,
			FRAME_COUNT,
			true);
		hullSprite2.stop();

		// The superclass attach runs last, after all sprites exist.
		super.attach(unit);
	}


	/**
	 * Advances the tread animation.
	 */
	@Override
	public void update()
	{
		hullSprite2.advance();

		super.update();
	}


	/**
	 * Render the tread, hull and turret layers based on whether the unit is
	 * dead and on its blink state.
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
		// Sprites are centred horizontally on centerX and sit with their bottom edge on centerY.
		int treadX = centerX - (hullSprite2.getWidth2() / 2);
		int treadY = centerY - hullSprite2.getHeight2();

		int hullX = centerX - (hullSprite.getWidth2() / 2);
		int hullY = centerY - hullSprite.getHeight2();

		// The tread is drawn first in all cases, so it stays under the hull and also shows when
		// the unit is dead.
		hullSprite2.drawAt(
			canvas,
			treadX,
			treadY,
			animation.paint);

		if((unit != null) &&
			(unit.isDead()))
		{
			drawSprite(
				canvas,
				paint);
		}
		else
		{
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
	 * Starts the tread animation, running backwards for a positive
	 * increment and forwards otherwise.
	 * 
	 * @param increment Direction of the change.
	 */
	@Override
	public void onFrameChange(int increment)
	{
		hullSprite2.start();

		if(increment > 0)
		{
			// A positive increment plays frames 3 down to 0 and anything else 0 up to 3; both
			// lists name frame 3 while FRAME_COUNT is 3.
			hullSprite2.setFramesAndReset(new int[]
				    {
					    3,
					    2,
					    1,
					    0
				    });
		}
		else
		{
			hullSprite2.setFramesAndReset(new int[]
				    {
					    0,
					    1,
					    2,
					    3
				    });
		}
	}


	/**
	 * Stops the tread animation on its middle frame.
	 */
	@Override
	public void onTick()
	{
		hullSprite2.stop();
		// FRAME_COUNT / 2 is 1, so the treads rest on frame 1.
		hullSprite2.setFramesAndReset(new int[]
			    {
				    FRAME_COUNT / 2
			    });
	}
}
