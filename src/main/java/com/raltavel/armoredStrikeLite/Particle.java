/*
 * Models one short-lived visual particle (flash, smoke, spark, debris or shell puff) whose size,
 * colour and alpha are interpolated over a fixed number of ticks. spawn places it and calls init,
 * which picks random sizes, speed and colour ramps for the kind and resets age to -1. update then
 * moves and ages it each tick until it expires, and draw renders an ellipse from the current age
 * fraction. At expiry a spark may turn into smoke by reinitialising in place, keeping its position
 * and velocity. All instances draw with one shared static Paint.
 */
package com.raltavel.armoredStrikeLite;

import static com.raltavel.util.MathUtil.randomInRange;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.raltavel.RSL.DrawableEffect;
import com.raltavel.util.Copyable;

public class Particle implements DrawableEffect
{
	// Simple particle class for building particle system effects like smoke/explosions etc.
	public static int KIND_FLASH	= 0;
	public static int KIND_SMOKE	= 1;
	public static int KIND_SPARK	= 2;
	public static int KIND_DEBRIS	= 3;
	public static int KIND_SHELL	= 4;
	
	/**
	 * Shared by every particle; draw sets its colour and uses it instead of the Paint argument.
	 */
	private static Paint paint = new Paint();
	
	byte kind;
	float x;
	float y;
	/**
	 * Velocities are in thousandths of a pixel per tick; update divides by 1000 with integer
	 * division, so a velocityY of -3500 moves y by -3 each tick.
	 */
	int  velocityX, velocityY;
	/**
	 * Half-extents of the drawn oval at age 0 and at lifetime; draw interpolates between them.
	 */
	short startWidth,  startHeight;
	short endWidth,  endHeight;
	/**
	 * The mid values are read only when drawing sparks and debris, so flash, smoke and shell store
	 * -1 there.
	 */
	short startRed, midRed, endRed;
	short startGreen, midGreen, endGreen;
	short startBlue,  midBlue, endBlue;
	int    startAlpha, endAlpha;
	/**
	 * age runs from -1 after init up to lifetime; update ends the particle once age equals
	 * lifetime.
	 */
	short  age, lifetime;
	
	private RectF bounds = new RectF();
	
	public void spawn( int ax, int ay, int type )
	{
		x = ax;
		y = ay;
		init( type, false );
	}
	
	/**
	 * recycled is only read for smoke: when true, the previous end size becomes the new start size
	 * and velocity is left unchanged, so an expiring spark continues as a growing smoke puff.
	 */
	public void init( int type, boolean recycled )
	{
		kind = (byte) type;

		if( kind == KIND_FLASH )
		{
			velocityX = 0;
			velocityY = 0;
		    startWidth = (short) randomInRange( 2, 3 );
		    startHeight = startWidth;
		    endWidth = (short) ( startWidth + randomInRange( 2, 15 ) );
		    endHeight = endWidth;

		    // One random offset j shifts all three channels equally, giving grey; j = 0 fades from
		    // 215 to 110.
		    int j = randomInRange( -40, 40 );
		    startRed = (short) ( 255 - 40 + j );
		    midRed = (short) -1;
		    endRed = (short) ( 150 - 40 + j );
		    startGreen = startRed;
		    midGreen = midRed;
		    endGreen = endRed;
		    startBlue = startRed;
		    midBlue = midRed;
		    endBlue = endRed;
		    
		    lifetime = 20;
		    startAlpha = 150;
		    endAlpha = 0;
		}
		else if( kind == KIND_SMOKE )
		{
			if( !recycled )
			{
				velocityX = 0;
				velocityY = -randomInRange( 3000, 4000 );
			
				startWidth = (short) randomInRange( 2, 4 );
			    startHeight = (short) randomInRange( 2, 4 );
			}
			else
			{
				startWidth = endWidth;
				startHeight = endHeight;
			}
			
		    endWidth = (short) ( startWidth + randomInRange( 10, 15 ) );
		    endHeight = (short) ( startHeight + randomInRange( 10, 15 ) );
	
		    // Same grey scheme with a wider spread: j = 0 fades from 235 to 40.
		    int j = randomInRange( -20, 20 );
		    startRed = (short) ( 255 - 20 + j );
		    midRed = (short) -1;
		    endRed = (short) ( 0 + 20 + j );
		    startGreen = startRed;
		    midGreen = midRed;
		    endGreen = endRed;
		    startBlue = startRed;
		    midBlue = midRed;
		    endBlue = endRed;
		    lifetime = 20;
		    startAlpha = 150;
		    endAlpha = 0;
		}				
		else if( kind == KIND_SPARK || kind == KIND_DEBRIS )
		{
			velocityX = 0;
			velocityY = -randomInRange( 4000, 5000 );
		    startWidth = (short) randomInRange( 2, 3 );
		    startHeight = (short) randomInRange( 2, 3 );
		    // Size shrinks by at most one and never falls below 1.
		    endWidth = (short) Math.max( 1, startWidth - randomInRange( 0, 1 ) );
		    endHeight = (short) Math.max( 1, startHeight - randomInRange( 0, 1 ) );
		    // A coin flip picks one of two three-stop colour ramps.
		    if( randomInRange( 0, 1 ) == 0 )
		    {
		    	startRed = 255;
		    	midRed = 200;
		    	endRed = 155;
		    	startGreen = 155;
		    	midGreen = 110;
		    	endGreen = 90;
		    	startBlue = 0;
		    	midBlue = 30;
		    	endBlue = 50;
		    }
		    else
		    {
		    	startRed= 255;
		    	midRed = 255;
		    	endRed = 200;
		    	startGreen = 255;
		    	midGreen = 155;
		    	endGreen = 100;
		    	startBlue = 255;
		    	midBlue = 0;
		    	endBlue = 30;
		    }
		    // Very short life at full alpha throughout.
		    lifetime = 4;
		    startAlpha = 255;
		    endAlpha = 255;
		}
		else if( kind == KIND_SHELL )
		{
			velocityX = 0;
			
			if( kind == KIND_SHELL  )
				velocityY = -randomInRange( 3000, 4000 );
			else
				velocityY = 0;
			
			startWidth = (short) randomInRange( 2, 4 );
		    startHeight = (short) randomInRange( 2, 4 );
		    
			
		    endWidth = (short) ( startWidth + randomInRange( 10, 15 ) );
		    endHeight = (short) ( startHeight + randomInRange( 10, 15 ) );
	
		    int j = randomInRange( -20, 20 );
		    startRed = 0;
		    midRed = (short) -1;
		    endRed = (short) 0;
		    
		    // Only the green channel starts lit, and all channels fade to 0.
		    startGreen = (short) ( 255 - 20 + j );
		    midGreen = (short) -1;
		    endGreen = (short) 0;
		    
		    startBlue = 0;
		    midBlue = (short) -1;
		    endBlue = (short) 0;
		    
		    
		    if( kind == KIND_SHELL )
		    	lifetime = 20;
		    else
		    	lifetime = 2;
		    
		    startAlpha = 150;
		    endAlpha = 0;
		}
		
		// -1 so that the first update brings age to 0.
		age = -1;
	}
	
	public void setVelocityX( int vx )
	{
		velocityX = vx;
	}
	
	@Override
	public boolean update()
	{
		// At lifetime a spark may be reborn as smoke; otherwise false tells the caller the
		// particle is finished. A reborn spark falls through, moves, and ages from -1 to 0.
		if( age == lifetime )
		{
			if( ( kind == KIND_SPARK ) && ( randomInRange( 0, 4 ) == 0 ) )
				init( KIND_SMOKE, true );
			else
				return false;
		}
		x += velocityX / 1000;
		y += velocityY / 1000;
		age++;
		return true;
	}
	
	@Override
	public Copyable copy()
	{
		// Returns a fresh, uninitialised particle rather than a field-by-field copy, so it must be
		// spawned before use.
		return new Particle();
	}
	
	@Override
	public void draw( Canvas canvas, Paint p )
	{
		// Example: a flash with startWidth 2, endWidth 12 and lifetime 20 at age 10 gives progress
		// 0.5, w 7 and a 75, drawn as an oval 14 pixels wide.
		float progress = (float) age / lifetime;
		float f;
		
		int w = (int)( startWidth + ( endWidth - startWidth ) * progress );
		int h = (int)( startHeight + ( endHeight - startHeight ) * progress );
		int a = (int)( startAlpha + ( endAlpha - startAlpha ) * progress );
		int halfLife = lifetime / 2;
		int color;
		
		if( kind == KIND_FLASH || kind == KIND_SMOKE || kind == KIND_SHELL )
			color = Color.argb( a, (int)( startRed + ( endRed - startRed ) * progress ), (int)( startGreen + ( endGreen - startGreen ) * progress ), (int)( startBlue + ( endBlue - startBlue ) * progress ) );
		else
		{
			// For sparks and debris, f reaches 1 at half the lifetime; with lifetime 4, age 1
			// gives f 0.5, halfway from the start colour to the mid colour, and from halfLife on
			// the end colour is used.
			f = age / ( lifetime / 2.0F );
			if( age < halfLife )
				color = Color.argb( a, (int)( startRed + ( midRed - startRed ) * f ), (int)( startGreen + ( midGreen - startGreen ) * f ), (int)( startBlue + ( midBlue - startBlue ) * f ) );
			else
				color = Color.argb( a, (int)( endRed + ( endRed - endRed ) * f ), (int)( endGreen + ( endGreen - endGreen ) * f ), (int)( endBlue + ( endBlue - endBlue ) * f ) );
		}
		
		paint.setColor( color );
		// w and h are half-extents, so the oval spans twice them around x, y.
		bounds.set( x - w, y - h, x + w, y + h );
		canvas.drawOval(bounds, paint);
	}
	
}
