/*
 * A weapon that releases two fragmentShell units near its origin, one per cooldown period, with
 * each hasMore call stepping the countdown.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.util.Log;
import com.raltavel.util.NetRandom;

public class TimedSpawner extends Weapon
{
	private static final int COOLDOWN = 4;
	private int shotCooldown;
	private int shotsRemaining;

	TimedSpawner()
	{
		this.shotCooldown = COOLDOWN;
		this.shotsRemaining = 2;
	}

	@Override
	public boolean hasMore()
	{
		if (shotsRemaining > 0)
		{
			// The old value is tested before the decrement, so starting from 4 the fifth call
			// spawns; shells fall on the fifth and tenth calls.
			if (shotCooldown-- == 0)
			{
				Log.debug("NetRand call 19");
				spawn(UnitType.fragmentShell, this.originX + NetRandom.nextInt(-4, 4), this.originY);
				this.shotsRemaining--;
				this.shotCooldown = COOLDOWN;
			}
		}
		return this.shotsRemaining > 0;
	}
}
