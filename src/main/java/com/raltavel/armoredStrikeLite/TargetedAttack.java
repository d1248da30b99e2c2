/*
 * A shell with a budget of 100 updates that rebounds whenever it is hit. It then explodes in
 * place, choosing explosion type 5 if a hit happened within the last RELOAD_FRAMES updates and 2
 * otherwise.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import com.raltavel.RSL.GraphicsUtils;

public class TargetedAttack extends Shell
{
	private int remainingShots = 100;
	private int cooldown;
	private boolean firstRun = true;
	private boolean fired = false;
	
	static final private int RELOAD_FRAMES = 5;
	
	TargetedAttack()
	{
	}
	
	@Override
	public boolean update()
 	{
		if( cooldown > 0 )
			cooldown--;

		// The counter starts at 100 and is checked before it drops, so the impact comes on the
		// 101st update unless the shell explodes earlier.
		if( !exploded && remainingShots-- <= 0 )
		{
			explosionType = cooldown != 0 ? 5 : 2;
			impact( posX, posY );
		}
		
		boolean result = super.update();
		firstRun = false;
		return result;
	}
	
	@Override
	public void draw( Canvas canvas, Paint paint )
	{
		if( !exploded )
		{
			int x = posX - graphic.getWidth2() / 2;
			int y = posY;

			graphic.drawAt( canvas, x, y, overridePaint == null ? paint : overridePaint );
		}
		if( explosion != null )
			explosion.draw( canvas, paint );
	}
	
	@Override
	public boolean attemptHit( int x, int y )
	{
		int vy = 0;
		int vx = 0;
		
		// Once any hit has set fired, and on the first update, a hit on a cell of value 7 rests
		// the shell on that column's top. Every other hit rebounds from the last position with a
		// new velocity.
		if( fired || firstRun )
		{
			if( GameManager.level.getCell( x, y ) == 7 )
			{
				fired = true;
				setPosition( x, GameManager.level.getColumnTop( x ) - 1 );
				vy = 0;
			}
			else
			{
				fired = true;
				setPosition( lastX, lastY );
				vx = computeAimAngle( x, y );
				vy = GraphicsUtils.distance( velocityX, velocityY ) / 3;
			}
		}
		else
		{
			fired = true;
			setPosition( lastX, lastY );
			vx = computeAimAngle( x, y );
			vy = GraphicsUtils.distance( velocityX, velocityY ) / 3;
		}
		
		if( !GameManager.currentPlayer.firing )
		{
			graphic.reset();
			// Speeds above 2000 start the rotatable animation from randomOffset(vy) and play a
			// sound; lower speeds just start it.
			if( vy > 2000 )
			{
				rotatableGraphic.playFrom( randomOffset( vy ) );
				Analytics.play( 7, 75 );
			}
			else
			{
				rotatableGraphic.start();
			}
		}
		
		// Marks a recent hit, which update reads when it picks the explosion type.
		cooldown = RELOAD_FRAMES;
		setVelocity( vx, vy );
		return true;
	}
}
