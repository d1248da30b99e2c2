/*
 * A shell whose first explode call only clears started, so the real explosion is put off. After
 * that, update drops it under gravity and calls the parent explode once its animation stops. While
 * started, attemptHit halts the shell, gives it a fresh sprite built from the tank frames and puts
 * it back at its last position before the parent handles the hit.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.BitmapSprite;

public class ApproachingEntity extends Shell
{
	boolean started = true;
	
	@Override
	public boolean attemptHit( int x, int y )
	{
		if( started )
		{
			if( !GameManager.currentPlayer.firing )
			{
				Analytics.play( 37, 0 );
			}
			
			velocityY = 0;
			velocityX = 0;
			graphic = rotatableGraphic = new BitmapSprite( GameAssets.tankFrames, null, 2, false );
			rotatableGraphic.reset();
			setPosition( lastX, lastY );
		}
		return super.attemptHit( x, y );
	}
	
	@Override
	public void explode()
	{
		started = false;
		// Past the terrain's left or right edge, or at or below its bottom, the shell explodes at
		// once instead of waiting to land.
		if( posX < Terrain.bounds.left || posX >= Terrain.bounds.right || posY >= Terrain.bounds.bottom )
			super.explode();
	}
	
	@Override
	public boolean update()
	{
		boolean result;
		if( !started )
		{
			// True once the animation has run out.
			boolean landed = !isAnimating();
	        applyGravity();
	        if( isFalling() )
	        {
	            subPosY += velocityY;
	            posY = subPosY / 1000;
	        }
	        else
	        {
	        	velocityY = 0;
	        }
	        // Once landed, explode.
	        if( landed )
	        {
		        super.explode();
	        }
	        return !landed;
		}
		else
		{
			result = super.update();
		}
		return result;
	}
}
