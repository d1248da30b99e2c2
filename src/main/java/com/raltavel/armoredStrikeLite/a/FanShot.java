/*
 * Effect that, on its single apply, fans count shells of one unit type out from the triggering
 * shell's last position. The aim angle comes from the shell, and each shell's angle is offset to
 * alternating sides with random jitter. Its radius is drawn between the two bounds. The first
 * spawned shell becomes the weapon's firstShell.
 */
package com.raltavel.armoredStrikeLite.a;

import com.raltavel.util.NetRandom;
import com.raltavel.util.Log;
import com.raltavel.armoredStrikeLite.Shell;
import com.raltavel.armoredStrikeLite.UnitType;
import com.raltavel.armoredStrikeLite.Weapon;

public class FanShot extends Effect {
    int arcWidth;
    int minRadius;
    int maxRadius;
    int jitter;
    UnitType unitType;
    int count;

    public FanShot(int arcWidth, int jitter, int minRadius, int maxRadius, int count, UnitType unitType) {
        super(2, -1);
        this.arcWidth = arcWidth;
        this.jitter = jitter;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.count = count;
        this.unitType = unitType;
    }
    
    @Override
    public boolean doApply(Weapon weapon, Shell shell, int arg) {
        int angle = shell.computeAimAngle(shell.posX, shell.posY);
        // Gap between neighbouring shells, with arcWidth split over count-1 gaps, so count must be
        // at least 2. For example, arcWidth 60 with count 5 gives 15.
        int stepsytle = arcWidth/(count-1);
        for (int i=0; i<count; i++) {
            int start;
            // alternate the shots to either side of the aim angle
            if (i % 2 == 0) {
                Log.debug("NetRand call 53");
                // Integer math with a step of 15: i=0 keeps the aim angle and even i add 15 and
                // then 30, while odd i on the other branch subtract 7 and then 22.
                start = angle+stepsytle*i/2+NetRandom.between(-jitter,jitter);
            } else {
                Log.debug("NetRand call 54");
                start = angle-stepsytle*i/2+NetRandom.between(-jitter,jitter);
            }
            Log.debug("NetRand call 55");
            int radius = NetRandom.between(minRadius,maxRadius);
            // Spawned from lastX/lastY rather than posX/posY.
            Shell spawned = weapon.spawnAt(unitType, shell.lastX, shell.lastY, start, radius);
            
            if (i == 0)
                weapon.firstShell = spawned;
        }
        return true;
    }
}
