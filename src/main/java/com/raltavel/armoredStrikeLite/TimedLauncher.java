/*
 * Once started and not exploded, counts down each update and spawns a timed sprite at its rotation
 * plus 90 degrees with LAUNCH_POWER.
 */
package com.raltavel.armoredStrikeLite;

/**
 * An {@link ApproachingEntity} that fires at regular intervals once started.
 */
public class TimedLauncher extends ApproachingEntity
{
 	public static final int COOLDOWN_INITIAL = 20, COOLDOWN_REPEAT = 3;
	private static final int LAUNCH_POWER = 3000;
	
	public int cooldown = COOLDOWN_INITIAL;
 	
	@Override
	public boolean update() 
	{
		if ( !this.exploded ) {
			if ( this.started ) {
				// Post-decrement: the first launch comes on the 21st started update, then one on
				// every 4th update after that.
				if (cooldown--==0) {
					cooldown = COOLDOWN_REPEAT;
					gunType.spawnAt( 
							UnitType.timedSprite, 
							this.posX, 
							this.posY, 
							Math.round( rotatableGraphic.getRotation()+90 ), 
							LAUNCH_POWER );
				}
			}
		}
		return super.update();
	}
}
