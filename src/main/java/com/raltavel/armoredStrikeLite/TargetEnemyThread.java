/*
 * Works out an AI tank's shot on a background thread by simulating test shots and leaving the
 * result in the tank's TargetingAi fields. run resets those fields, picks a target, chooses how
 * far beside it to aim, scans angle and level pairs around a computed trajectory, then tries the
 * weapon groups. The test-shot methods write and read the same shared fields, so these steps must
 * keep their order. It ends by setting aimX, aimY, heightLevel and state 3, or by requesting a
 * random move. The NetRandom draws follow a fixed order set by the branches taken.
 */
package com.raltavel.armoredStrikeLite;

import java.util.Vector;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.util.Log;
import com.raltavel.util.NetRandom;
import com.raltavel.util.LayoutUtil;

public class TargetEnemyThread extends Thread {
	
	/**
	 * These are volatile so flags set from other threads are seen. cancel is only noticed at the
	 * isCancelled checks, so a test shot already running completes first.
	 */
	private volatile boolean started = false;
	private volatile boolean cancelled = false;
	
	private final static int MAX_ATTEMPTS = 10;
	private final static int SPREAD_STEP = 50;

	public Unit tank;
	public TargetingAi firingEngine;
	
	public TargetEnemyThread( Unit tank ) {
		this.tank = tank;
		this.firingEngine = tank.aiController;
	}
	
	@Override
	public void run() {
		started = true;
		Log.debug( "Starting TargetEnemyThread" );
		// Reset first, so bestDistance and lastDistance start at -1 and aimX at 0; the end of run
		// reads aimX 0 as no recorded shot.
		resetFiringState();
		if ( !isCancelled() ) {
			// find a target
			firingEngine.selectTarget();
			if ( !isCancelled() ) {
				if ( tank.pendingPlayer != null ) {
					Log.debug( "NetRand call 43" );
					// retargetCooldown only grows from zero here. That needs a draw between 0 and
					// 2 to give 0, and either this tank or its target must have moved since savedX
					// and savedTargetX.
					if ( firingEngine.retargetCooldown == 0 ) {
						if ( NetRandom.between( 0, 2 )==0 ) {
							// one of the two tanks moved since the last shot
							if ( firingEngine.savedX != tank.posX || (tank.pendingPlayer != null && firingEngine.savedTargetX != tank.pendingPlayer.posX) ) {
								firingEngine.retargetCooldown++;
							}
						}
					}
					
					Log.debug( "NetRand call 44" );
					// select the weapons to test
					Vector[] bestWeapons;
					// Short-circuiting decides which draws happen. Cooldown 0 takes all weapon
					// groups without a draw. Cooldown 1 draws from 0..3; a 0 there also takes all
					// groups, otherwise it draws from 0..1 as cooldown 2 does. Cooldown 3 or more
					// takes weapon state 0 alone. When the 0..1 draw gives 0, weapon state 0 alone
					// is kept only if hitPoints / maxSpeed is not below 0.2.
					if ( firingEngine.retargetCooldown != 0
							&& ( firingEngine.retargetCooldown != 1 || NetRandom.between( 0, 3 ) != 0 )
							&& ( firingEngine.retargetCooldown > 2 || NetRandom.between( 0, 1 ) != 0
									|| !((float)tank.hitPoints/tank.vehicle.config.maxSpeed < 0.2f) ) ) {
						bestWeapons = new Vector[] { new Vector() };
						// configured weapon only
						bestWeapons[0].add( tank.getWeaponState( 0 ) );
					} else {
						bestWeapons = tank.getWeaponsByType();
					}
					
					// Zero means aiming straight at the target with fireTestShot. It is forced to
					// 5 while free shots remain, and to 0 when every player's turn is remote.
					int shotsToHitToUse = firingEngine.retargetCooldown;
					if ( tank.freeShotsLeft > 0 )
						shotsToHitToUse = 5;
					boolean allComputers = true;
					for ( int i = 0; i < GameManager.getPlayerCount(); i++ ) {
						if ( !GameManager.getPlayer( i ).isRemoteTurn() ) {
							allComputers = false;
							break;
						}
					}
					if ( allComputers )
						shotsToHitToUse = 0;
					Log.debug( "shotsToHit "+firingEngine.retargetCooldown+" shotsToHitToUse"+shotsToHitToUse );
					
					Log.debug( "NetRand call 45" );
					// aim beside the target, farther off while more misses remain
					int adjustment = Math.min( tank.distanceTo( tank.pendingPlayer ) / 2, shotsToHitToUse * SPREAD_STEP + NetRandom.between( -10, 10 ) );
					firingEngine.lastTargetX = tank.pendingPlayer.posX + ( NetRandom.between( 0, 1 ) == 0 ? 1:-1 ) * adjustment;
					Log.debug( "Adjustment is "+adjustment+" target location is "+firingEngine.lastTargetX );
					boolean goodShotFound = true;
					tank.firing = true;
					// 315 when the target lies to the right, else 225; the scan fans out from this
					// angle.
					int angleToTarget = tank.pendingPlayer.posX > tank.posX ? 315:225;
					int initialAngle = 0, initialLevel = 0;
                    
                    // The search starts from the aimX and aimY recorded by that test shot only
                    // after a retarget tick, and only if retryAtSameAngle lands a shot.
                    if ( firingEngine.ticksSinceRetarget != 0 && retryAtSameAngle( tank.aimAngle, shotsToHitToUse ) ) {
						initialAngle = firingEngine.aimX;
						initialLevel = firingEngine.aimY;
					} else {
						Log.debug( "old way" );
						// scan across range of angles in an X pattern
						// scan closer levels before extreme ones
						boolean shotFound = false;
						goodShotFound = false;
						int bestDistance = 268435455;
						for ( int i = 0; i < MAX_ATTEMPTS-1 && !shotFound; i++ ) {
							if ( isCancelled() )
								return;
							// order
							// 0,-1,+1,-2,+2
							int aimLevel = computeAimAngle( (i%2)==0 ? (i/2)*13 + angleToTarget : angleToTarget - ((i+1)/2)*13 );
							int aimAngle = firingEngine.baseLevel;
							for ( int j = 0; j < 3 && !shotFound; j++ ) {
								int currentLevel;
								if ( (j%2)==0 )
									currentLevel = (j/2)*1000 + aimLevel;
								else
									currentLevel = aimLevel - ((j+1)/2)*1000;
								firingEngine.startX = -1;
								firingEngine.startY = -1;
								// Only the offset path sets goodShotFound. With fireTestShot it
								// stays false, so the weapon loop below still runs.
								if ( shotsToHitToUse > 0 ) {
									shotFound = fireTestShotAtPoint( tank.getWeaponState( 0 ), aimAngle, currentLevel );
									goodShotFound = shotFound;
								} else { 
									shotFound = fireTestShot( tank.getWeaponState( 0 ), aimAngle, currentLevel );
								}
								// keep the closest shot so far
								if ( shotFound || firingEngine.bestDistance < bestDistance ) {
									bestDistance = firingEngine.bestDistance;
									initialAngle = aimAngle;
									initialLevel = currentLevel;
									if ( shotFound )
										break;
								}
							}
						}
					} 
					
					if ( shotsToHitToUse == 0 || !goodShotFound ) {
						goodShotFound = false;
						boolean burstTried = false;
						// try the weapon groups and keep the first good shot
						for ( int i = bestWeapons.length-1; i >= 0; i-- ) {
							if ( isCancelled() )
								return;
							
							while ( bestWeapons[i].size() > 0 ) {
								Log.debug( "NetRand call 47" );
								int whichWeapon = NetRandom.between( 0, bestWeapons[i].size()-1 );
								Weapon weapon = (Weapon) bestWeapons[i].elementAt(whichWeapon);
								bestWeapons[i].removeElementAt( whichWeapon );
								
								if ( !firingEngine.isInRange( weapon ) ) {
									continue;
								}
								
								firingEngine.fireCount = weapon.index;
								// Among secondary-kind weapons, only the first one in range gets
								// the grid test. A primary-kind weapon gets one direct shot:
								// success ends the search, and failure moves on to the next
								// weapon.
								if ( weapon.type.isSecondaryKind() ) {
									// test only one burst weapon
									if ( burstTried )
										continue;
									burstTried = true;
								} else if ( weapon.type.isPrimaryKind() ) {
									if ( fireDirectlyAtTarget( weapon ) ) {
										firingEngine.aimX = firingEngine.baseLevel; // angle
										firingEngine.aimY = firingEngine.level; 	// power
										firingEngine.heightLevel = firingEngine.fireCount;
										goodShotFound = true;
										break;
									}
									continue;
								}
								
								// Tests a 3 by 3 grid around the scan result, with angles +0, -2,
								// +2 and levels +0, -1000, +1000. The first hit that causes no
								// self damage is accepted.
								for ( int j = 0; j < 3; j++ ) {
									if ( isCancelled() )
										return;
									// order
									// 0,-1,+1
									int angle;
									if ( (j%2)==0 )
										angle = (j/2)*2 + initialAngle;
									else
										angle = initialAngle - ((j+1)/2)*2;
									for ( int k = 0; k < 3; k++ ) {
										int level;
										if ( (k%2)==0 )
											level = (k/2)*1000 + initialLevel;
										else
											level = initialLevel - ((k+1)/2)*1000;
										firingEngine.startX = -1;
										firingEngine.startY = -1;
										boolean hit;
										// With a miss spread in force, the grid simulates weapon
										// state 0 rather than the drawn weapon.
										if ( shotsToHitToUse > 0 )
											hit = fireTestShotAtPoint( tank.getWeaponState( 0 ), angle, level );
										else
											hit = fireTestShot( weapon, angle, level );
										if ( hit && firingEngine.damageToSelf <= 0 ) {
											goodShotFound = true;
											break;
										}
									}
									if ( goodShotFound )
										break;
								}
								if ( goodShotFound ) {
									break;
								}
							}
							if ( goodShotFound )
								break;
						}
					}
					firingEngine.owner.firing = false;
					
					// aimX still 0 means no simulated shot recorded a best. With no good shot and
					// no pending move, the tank asks for a random move and returns without setting
					// state 3.
					if ( firingEngine.aimX == 0 ) {
						if ( !goodShotFound && !firingEngine.hasPending ) {
							Log.debug( "Decided to MOVE instead of SHOOT" );
							firingEngine.owner.moveState.pendingRandomMove = true;
							firingEngine.hasPending = true;
							firingEngine.resetMovement();
							return;
						} else if ( firingEngine.bestDistance == -1 ) {
							Log.debug( "firingEngine.closestDist == -1" );
							// shoot at pending player
							firingEngine.aimX = angleToTarget;
							// Midpoint between the two config limits: maxHealth 400 and maxArmor
							// 1000 give 1000 - 300 = 700.
							firingEngine.aimY = tank.vehicle.config.maxArmor - 
							((tank.vehicle.config.maxArmor - tank.vehicle.config.maxHealth)/2);
						} else {
							Log.debug( "Close Shooting" );
							firingEngine.aimX = firingEngine.bestLevel;
							firingEngine.aimY = firingEngine.bestLevelX;
						    firingEngine.heightLevel = firingEngine.bestLevelY;
						}
					}
					Log.debug( "TargetEnemyThread COMPLETE" );
					firingEngine.state = 3;
				} else {
					Log.debug( "Error: Targeted Enemy is null" );
					// Fallback when no target was chosen: angle 225 and the same midpoint, counted
					// up from maxHealth.
					firingEngine.aimX = 225;
					firingEngine.aimY = tank.vehicle.config.maxHealth + ((int)(tank.vehicle.config.maxArmor - 
						tank.vehicle.config.maxHealth)/2);
					firingEngine.heightLevel = 0;
					firingEngine.state = 3;
				}
			}
		}
	}
	
	/**
	 * Recomputes the level for the tank's current aimAngle and tries it at +0, -1000 and +1000
	 * with weapon state 0. Returns true at the first good shot.
	 */
	private boolean retryAtSameAngle( int startAngle, int shotsToHitToUse )
	{
		Log.debug( "retryAtSameAngle" );
		
		int initialLevel = computeAimAngle( startAngle );
		int initialAngle = firingEngine.baseLevel;
		int currentLevel;
		
		int bestDistance = 268435455;
		boolean goodShotFound = false;
		for ( int j = 0; j < 3 && !goodShotFound; j++ ) {
			// order
			// 0,-1,+1
			if ( (j%2)==0 )
				currentLevel = initialLevel + (j/2)*1000;
			else
				currentLevel = initialLevel - ((j+1)/2)*1000;
			firingEngine.startX = -1;
			firingEngine.startY = -1;
			if ( shotsToHitToUse > 0 ) {
				goodShotFound = fireTestShotAtPoint( tank.getWeaponState( 0 ), initialAngle, currentLevel );
			} else { 
				goodShotFound = fireTestShot( tank.getWeaponState( 0 ), initialAngle, currentLevel );
			}
			if ( goodShotFound || shotsToHitToUse > 0 && (firingEngine.bestDistance >= 0 && firingEngine.bestDistance < bestDistance) ) {
				bestDistance = firingEngine.bestDistance;
				if ( goodShotFound ) {
					return goodShotFound;
				}
			}
		}
		return goodShotFound;
	}
	
	/**
	 * Attempts a test shot with the given weapon and given aim
	 */
	public boolean fireTestShot( Weapon wi, int baseLevel, int level ) {
		// Sets the aim fields and clears the damage counters and lastDistance. It then steps the
		// weapon until update returns false, so the whole flight is simulated on this thread
		// before the counters are read.
		int dirAngle = firingEngine.baseLevel = baseLevel;
		firingEngine.level = level;
		firingEngine.fireCount = wi.index;
		
        tank.vehicle.setFrame( baseLevel );
		firingEngine.damageToTarget = 0;
		firingEngine.damageToSelf = 0;
		firingEngine.lastDistance = -1;
		wi.fireAt( baseLevel, level );
		while ( wi.update() ) {
		}
		
		// The recorded aim is replaced only by a shot with no self damage and strictly more target
		// damage than bestShot, so a tie keeps the earlier shot.
		if ( firingEngine.damageToSelf == 0 ) {
            // be careful of shooting ourself
            if ( firingEngine.damageToTarget > firingEngine.bestShot ) {
                // determine the best shot that hits enemy and hits no self
                Log.debug( "fireTestShot best score "+firingEngine.damageToTarget );
                firingEngine.bestShot = firingEngine.damageToTarget;
                firingEngine.aimX = dirAngle;
                firingEngine.aimY = level; 	// power
                firingEngine.heightLevel = wi.index;
                Log.debug( "Best shot "+dirAngle+" "+level );
            }
        }
		return ( firingEngine.damageToTarget > 0 && firingEngine.damageToSelf <= 0 );
	}
	
    public boolean fireDirectlyAtTarget( Weapon wi ) {
		// Takes the angle from the tank's centre to the target's centre and moves it into 0..359
		// (-45 becomes 315). It is then clamped to the vehicle's aim limits, and the shot uses
		// maxArmor as its level.
		int dirAngle = (LayoutUtil.atan2( tank.pendingPlayer.getCenterY() - tank.getCenterY(), tank.pendingPlayer.getCenterX() - tank.getCenterX() ) + 360 ) %360;
		Log.debug( "fireDirectlyAtTarget "+dirAngle );
		dirAngle = GraphicsUtils.clamp( tank.vehicle.config.leftAimAngle, dirAngle, tank.vehicle.config.rightAimAngle );
		firingEngine.baseLevel = dirAngle;
		firingEngine.level = tank.vehicle.config.maxArmor;
		
        tank.vehicle.setFrame( dirAngle );
		firingEngine.damageToTarget = 0;
		firingEngine.damageToSelf = 0;
		wi.fireAt( dirAngle, tank.vehicle.config.maxArmor );
		while ( wi.update() ) {
		}
		
		Log.debug( "Damage done to target "+firingEngine.damageToTarget );
		return firingEngine.damageToTarget > 0;
    }
    
    /**
     * Attempts a test shot with the given weapon and given aim
     */
    public boolean fireTestShotAtPoint( Weapon wi, int baseLevel, int level ) {
		int dirAngle = firingEngine.baseLevel = baseLevel;
		firingEngine.level = level;
		firingEngine.fireCount = wi.index;
		
        tank.vehicle.setFrame( baseLevel );
		firingEngine.damageToTarget = 0;
		firingEngine.damageToSelf = 0;
		firingEngine.lastDistance = -1;
		wi.fireAt( baseLevel, level );
		while ( wi.update() ) {
		}
		
		// estimate the miss distance when the test shot gave none
		int t;
		// When the simulation left no distance, it is estimated as the gap between the computed
		// range and the horizontal distance from the tank to lastTargetX.
		if ( firingEngine.lastDistance < 0 ) {
			t = Math.abs( tank.posX - firingEngine.lastTargetX );
            int bestAngle = computeShotError( baseLevel, level );
			firingEngine.lastDistance = Math.abs(bestAngle-t);
		}
		
		// never shoot ourself
		if (firingEngine.damageToSelf == 0) {
            if ( firingEngine.lastDistance >= 0 ) {
                if ( firingEngine.bestDistance < 0 || firingEngine.lastDistance <= firingEngine.bestDistance ) {
                    Log.debug( "fireTestShotAtPoint best score "+firingEngine.lastDistance );
                    firingEngine.bestDistance = firingEngine.lastDistance;
                    firingEngine.aimX = dirAngle;
                    firingEngine.aimY = level; 	// power
                    firingEngine.heightLevel = wi.index;
                    Log.debug( "Best shot "+dirAngle+" "+level );
                }
            }
		}
		
		// A shot counts as good within 10 units of the aim point and without self damage.
		return (firingEngine.lastDistance >= 0 && firingEngine.lastDistance <= 10) && firingEngine.damageToSelf <= 0;
    }
    
    private static int computeShotError( int baseLevel, int level ) {
        // Range formula level² · sin(2·angle) / gravity, done in integer steps where each division
        // truncates; the sign is dropped.
        return Math.abs( (level * level / 1000 * LayoutUtil.sin( baseLevel * 2 )/1000) / GameManager.level.config.gravity );
    }

	/**
	 * Puts every result field back to its no-shot value; run relies on aimX being 0 and
	 * bestDistance being -1 afterwards.
	 */
	public void resetFiringState() {
		firingEngine.damageToTarget = 0;
		firingEngine.damageToSelf = 0;
		firingEngine.lastDistance = -1;
		firingEngine.bestShot = 0;
		firingEngine.aimX = 0;
		firingEngine.aimY = 0;
		firingEngine.heightLevel = 0;
		firingEngine.bestDistance = -1;
		firingEngine.bestLevel = 0;
		firingEngine.bestLevelX = 0;
		firingEngine.bestLevelY = 0;
		firingEngine.startX = -1;
		firingEngine.startY = -1;
	}
    
    /**
     * Solves power for this angle from the horizontal gap (times 1000) and gravity, using 1000
     * when sin·cos rounds to 0, then corrects for wind and flight time. It stores the resulting
     * angle, 0..359 degrees, in firingEngine.baseLevel and returns the level clamped between
     * maxHealth and maxArmor.
     */
    public int computeAimAngle( int angle ) {
		// compute the distance needed for the shot
		// mag = ( 2 sin(x) cos(x) ) * K;
		int dist = Math.abs( tank.pendingPlayer.posX - tank.posX) * 1000;
		
		int g = GameManager.level.config.gravity;
		int distTimesGravity = Math.abs( g * dist );
		int sinCosValue = Math.abs( 2 * LayoutUtil.cos( angle ) * LayoutUtil.sin( angle ) ) / 10000;
		int power = 1000;
		if ( sinCosValue != 0 )
			power = (int) Math.sqrt( distTimesGravity / sinCosValue );
        power *= 10;
	
		double gradient = Math.toRadians( angle );
		double vix = power * Math.cos( gradient );
		double viy = power * Math.sin( gradient );
		
        double w = GameManager.wind / 7;
        if ( tank.posX > tank.pendingPlayer.posX )
            w = -w;
		double t = 2 * viy / -g; 
		double tx = dist / t - ((w*t)/2);
		// prevent invalid numbers
		if ( (vix < 0 && tx > 0) || (vix > 0 && tx < 0) )
			tx = -tx;
		// compute the angle
		gradient = Math.atan2( viy, tx );
		firingEngine.baseLevel = (int) Math.round( Math.toDegrees( gradient ) );
		firingEngine.baseLevel = (firingEngine.baseLevel+360)%360;
		double estimatedY = tank.vehicle.config.maxArmor;
		if ( Math.cos( gradient ) != 0 )
			estimatedY = tx / Math.cos( gradient );
		return GraphicsUtils.clamp( tank.vehicle.config.maxHealth, (int) estimatedY, tank.vehicle.config.maxArmor );
	}
    
	public boolean isCancelled() {
		return cancelled;
	}
	
	public void cancel() {
		this.cancelled = true;
	}
	
	public boolean isStarted() {
		return started;
	}
}
