/*
 * An overlay that follows an actor, placed above its sprite or, for a Unit, above its vehicle
 * using the vehicle offset and height. It starts riseY pixels below its resting spot and slides up
 * as riseY shrinks. It then fades over getDuration frames. update returns false once the lifetime
 * is spent. draw positions the canvas and sets the fade alpha, and subclasses paint inside
 * drawContent.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import com.raltavel.RSL.GraphicsUtils;

public class FloatingEffect
{
	protected Actor target;
	protected int offsetX;
	protected int riseY;
	protected int anchorOffsetY;

	protected int imageId;
	
	protected int textWidth;
	protected int textOffsetY;
	private int life;
	protected boolean firstFrame;
	
	FloatingEffect( Actor target, int paletteIndex )
	{
		this.target = target;
		imageId = GameAssets.PALETTE[paletteIndex];
		
		offsetX = 0;
		riseY = target.getSpriteHeight();
		anchorOffsetY = target.getSpriteHeight() + 5;

		if( target instanceof Unit )
		{
			offsetX = ((Unit)target).getVehicleOffset();
			riseY = ((Unit)target).getVehicleHeight();
			anchorOffsetY = ((Unit)target).getVehicleHeight() + 5;
		}
		life = getDuration();
		firstFrame = true;
	}
	
	/**
	 * The constructor reads this, so an override runs before the subclass's own field initializers
	 * and must not depend on them.
	 */
	public int getDuration()
	{
		return 9999;
	}
	
	public boolean update()
	{
		// The rise shrinks each frame; the lifetime only counts down once it has settled.
		riseY = riseY * 2 / 3;
		// A riseY of 30 goes 20, 13, 8, 5, 3, 2, 1, 0, and only then does life count down, so the
		// effect ends getDuration + 1 frames after settling.
		if( riseY == 0 )
		{
			life--;
			if( life < 0 )
				return false;
		}
		if( firstFrame )
		{			
			firstFrame = false;
		}
		return true;
	}
	
	public void draw( Canvas canvas, Paint paint )
	{
		canvas.save();
		canvas.translate(
				target.posX - textWidth / 2 + offsetX,
				target.posY - anchorOffsetY - textOffsetY + riseY
		);
		// The fade alpha comes from the remaining life within the 0..getDuration range.
		paint.setAlpha(GraphicsUtils.interpolate(life, 0, getDuration(), 0, 255));
		drawContent(canvas, paint);
		// The shared paint is restored to opaque so drawing after this effect is not faded.
		paint.setAlpha(255);

		canvas.restore();
	}

	public void drawContent(Canvas canvas, Paint paint)
	{
	}
}
