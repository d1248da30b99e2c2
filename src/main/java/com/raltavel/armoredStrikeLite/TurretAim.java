/*
 * A steered projectile that starts above the shooter moving horizontally. It begins tracking once
 * within lockRange of spawnX, turns until it reaches a sweep limit, and turns back once
 * game.isAtLimit() reports true. Fast mode, on by default, bends the path by adding stepDelta to
 * velocityY; slow mode rotates angle by turnRate and raises speed up to MAX_SPEED. Both modes
 * steer the camera unless the current player is firing.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.raltavel.RSL.Camera;
import com.raltavel.util.LayoutUtil;

public class TurretAim extends Projectile
{
	public static final int STATE_IDLE2 = 0;
	public static final int STATE_TRACKING = 1;
	public static final int STATE_LOCKED = 2;
	
	private static final int SCALE_UNIT = 1000;
	private static final int START_SPEED = 6000;
	private static final int MAX_SPEED = 18000;
	private static final int SPAWN_OFFSET_Y = -500;
	
	/**
	 * How fast the turret turns
	 */
	public float turnRate = 2.0f;
	public int burstSpeed = 200;
	public boolean fastMode = true;
	
	/**
	 * The angle at which the turret stops turning when facing left
	 */
	public int sweepLow = 130;
	/**
	 * The angle at which the turret stops turning when facing right
	 */
	public int sweepHigh = 50;
	/**
	 * Current state: idle, tracking or locked
	 */
	public int phase = STATE_IDLE2;
	
	// fast
	public int stepDelta = 0;
	
	// slow
	public int boost = 0;
	public int speed = 0;

	public int lockRange = 500;
	
	public float angle;
	
	public TurretAim( ExplosionSprite game, int level, int heightLevel, int shotCount, int shotInterval )
	{
		super( game,        
				level, heightLevel,
				game.gunType.altGraphics ? 
						GameAssets.sideFrames :
						GameAssets.sirenFrames,
		        game.gunType.altGraphics ? 
		        		null :
		        			GameAssets.lightFrames );
		// angle is first taken from the velocity the superclass set. The velocity then becomes
		// horizontal at START_SPEED and x moves 1000 behind spawnX: spawnX 5000 facing right gives
		// posX 4000.
		angle = (LayoutUtil.atan2( this.velocityY, this.velocityX ) + 360) % 360;
		showTrail = true;
        speed = START_SPEED;
		velocityX = speed * (facingLeft ? -1:1);
        posX = spawnX + SCALE_UNIT * (facingLeft ? 1:-1);
        setPosition( posX, SPAWN_OFFSET_Y );
        showTrail = false;
        // Skipped while the current player is marked firing, the flag TargetEnemyThread sets
        // around its simulated shots.
        if ( !GameManager.currentPlayer.firing ) {
        	Camera.centerOn( this.posX, this.posY );
        }
        this.shotCount = shotCount;
		this.shotInterval = shotInterval;
        if ( facingLeft ) {
        	this.turnRate = -this.turnRate;
        }
	}
    
	@Override
	public boolean isInRange() {
		boolean result;
		if ( game instanceof TargetMarker )
            result = Math.abs( posX - spawnX ) <= reach;
        else {
            int gravity = GameManager.level.config.gravity;
            int _flightTime = computeFlightTime( spawnY, posY, velocityY, gravity );
            // rv is the ground covered during the burst. The shot is in range when the remaining
            // gap takes no longer than the flight time: gap 3000, rv 1000 and velocityX 6000 give
            // 333.
            int rv = Math.abs( shotCount * velocityX  / 2 * shotInterval / 1000 );
            result = Math.abs( ( Math.abs( posX - spawnX ) - rv ) * 1000 / velocityX ) <= _flightTime;
        }
        return result;
    }
	
	public void configureFast() {
		this.fastMode = true;
		this.reach = 300;
		this.lockRange = 650;
		
		sweepLow = 125;
		sweepHigh = 55;
		this.burstSpeed = 235;
	}
	
	
    @Override
    public boolean update()
    {
    	boolean result;
    	if ( this.fastMode )
    		result = updateFast();
    	else {
        // While the camera is still, it follows only before the first shot; while it is moving, it
        // recentres only in the idle phase.
        if ( !GameManager.currentPlayer.firing ) {
        	if ( !Camera.isMoving() ) {
                if ( shotsFired == 0 )
                	Camera.moveTo( this.posX, this.posY );
        	} else {
            	if ( this.phase == STATE_IDLE2 )
            		Camera.centerOn( this.posX, this.posY );
        	}
        }
    	float newAngle = 0.0f;
		if ( phase == STATE_IDLE2 ) { // IDLE
		    	if ( Math.abs( posX - spawnX ) <= this.lockRange ) {
		    		phase = STATE_TRACKING;
		    		newAngle = turnRate;	// start tracking target
		    	} else {
		    		newAngle = 0;
		    	}
		} else if ( phase == STATE_TRACKING ) { // TRACKING
			newAngle = turnRate;
			// Tracking adds burstSpeed to speed each update: starting from 6000 at 200 per update,
			// it reaches the 18000 cap after 60 updates.
			this.boost = burstSpeed;
			// cap angle
	    	if ( facingLeft ) {
	    		// Reaching the sweep limit stops turning and clamps the angle, but a limit hit
	    		// checked below still overrides this.
	    		if ( angle <= sweepLow ) {
	    			newAngle = 0.0f;
	    			angle = sweepLow;
	    		}
	    	} else {
	    		if ( angle >= sweepHigh ) {
	    			newAngle = 0.0f;
	    			angle = sweepHigh;
	    		}
	    	}
			if ( game.isAtLimit() ) {
				phase = STATE_LOCKED;
				// no power boost
				this.boost = 0;
				newAngle = -turnRate;
			}
		} else if ( phase == STATE_LOCKED ) { // LOCKED
			// no power boost
			this.boost = 0;
			newAngle = -turnRate;
		}
		angle += newAngle;
		speed = Math.min( MAX_SPEED, speed+= boost );
		setVelocity( Math.round( angle ), speed );
    	result = super.update();
    	}
    	return result;
    }
    
    public boolean updateFast() {
    	// compute current angle
    	this.angle = (LayoutUtil.atan2( this.velocityY, this.velocityX ) + 360) % 360;
        if ( !GameManager.currentPlayer.firing ) {
        	if ( !Camera.isMoving() ) {
                if ( shotsFired == 0 )
                	Camera.moveTo( this.posX, this.posY );
        	} else {
            	if ( this.phase == STATE_IDLE2 )
            		Camera.centerOn( this.posX, this.posY );
        	}
        }
		if ( phase == STATE_IDLE2 ) { // IDLE
		    	if ( Math.abs( posX - spawnX ) <= this.lockRange ) {
		    		phase = STATE_TRACKING;
		    		// stepDelta persists between updates: +burstSpeed while tracking, 0 after the
		    		// sweep limit, -burstSpeed once locked. The locked phase leaves it as it is.
		    		stepDelta = this.burstSpeed;
		    	}
		} else if ( phase == STATE_TRACKING ) { // TRACKING
			// cap angle
	    	if ( facingLeft ) {
	    		if ( angle <= sweepLow ) {
	    			angle = sweepLow;
	    			stepDelta = 0;
	    		}
	    	} else {
	    		if ( angle >= sweepHigh ) {
	    			angle = sweepHigh;
	    			stepDelta = 0;
	    		}
	    	}
			if ( game.isAtLimit() ) {
				phase = STATE_LOCKED;
				stepDelta = -burstSpeed;
			}
		} else if ( phase == STATE_LOCKED ) { // LOCKED
		}
		velocityY += stepDelta;
    	return super.update();
	}
    
	@Override
	public void draw( Canvas canvas, Paint paint )
	{
		canvas.save();
        // facing left
        canvas.rotate( Math.round( this.angle + ( !facingLeft ? 0:180 ) ), this.posX, this.posY );
		super.draw( canvas, paint );
		canvas.restore();
	}
	
	/**
	 * Returns the position representing the end of the weapon
	 */
	public Point barrelPosition( Point p ) {
		
		// The barrel tip lies 62 units out along angle, with sin and cos divided by 1000 here.
		// Writes into the given Point and returns it.
		p.x = posX + (LayoutUtil.cos( Math.round( this.angle ) ) * 62) / 1000;
		p.y = posY + (LayoutUtil.sin( Math.round( this.angle ) ) * 62) / 1000;
		return p;
	}
	
	@Override
	public int getBaseHeight() {
		return this.game.gunType.altGraphics ? 36 : super.getBaseHeight();
	}
}
