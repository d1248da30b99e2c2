/*
 * Variant of TargetedBurst whose fire spreads shells by angle instead of jittering position and
 * velocity. It aims from the given position toward the spawn point of the weapon's effect. It then
 * adds a random angle offset and a random range to each spawnAt call, and ignores the velocity
 * arguments.
 */
package com.raltavel.armoredStrikeLite.a;

import com.raltavel.util.LayoutUtil;
import com.raltavel.util.NetRandom;
import com.raltavel.util.Log;
import com.raltavel.armoredStrikeLite.Shell;
import com.raltavel.armoredStrikeLite.UnitType;
import com.raltavel.armoredStrikeLite.Weapon;

public class SpreadBurst extends TargetedBurst {
    final int angleRange;
    final int minRange;
    final int maxRange;

    public SpreadBurst(int targetX, int targetY, int count, int angleRange, int minRange, int maxRange, UnitType unitType, int mode) {
        // The parent's jitter values are zeroed, because this class draws its own spread.
        super(targetX, targetY, count, 0, 0, 0, unitType, mode);
        this.angleRange=angleRange;
        this.minRange=minRange;
        this.maxRange=maxRange;
    }
    
    @Override
    public Shell fire(Weapon weapon, int posX, int posY, int velX, int velY) {
        // weapon.effect must be non-null here. The arguments are dy then dx, in atan2 order.
        int angle = LayoutUtil.atan2(weapon.effect.spawnY-posY, weapon.effect.spawnX-posX);
        Shell last = null;
        for (int i=0; i<count; i++) {
            Log.debug("NetRand call 58");
            Shell shell = weapon.spawnAt(unitType, posX, posY, angle+NetRandom.between(-angleRange,angleRange), NetRandom.between(minRange, maxRange));
            // the middle shell of the burst is returned
            if (i == count/2)
                last = shell;
        }
		// Count 5 returns index 2, count 4 also returns index 2, and count 0 returns null.
		return last;        
    }
}
