/*
 * Effect that spawns steps shells of one unit type from the triggering shell's last position. Each
 * gets an x value stepped evenly from startX toward endX, plus a count that is either fixed or
 * drawn between minCount and maxCount. The middle shell can take over firstShell, and shooter
 * entities get shrinking delays.
 */
package com.raltavel.armoredStrikeLite.a;

import com.raltavel.util.NetRandom;
import com.raltavel.util.Log;
import com.raltavel.armoredStrikeLite.Shell;
import com.raltavel.armoredStrikeLite.ShooterEntity;
import com.raltavel.armoredStrikeLite.UnitType;
import com.raltavel.armoredStrikeLite.Weapon;

public class LineSweep extends Effect {
    final int startX;
    final int endX;
    final int minCount;
    final int maxCount;
    final int steps;
    final UnitType unitType;

    public LineSweep(int kind, int value, int centerX, int width, int minCount, int maxCount, int steps, UnitType unitType) {
        super(kind, value);
        // Integer halving: centerX 100 with width 51 gives startX 75 and endX 125.
        this.startX=centerX-width/2;
        this.endX=width/2+centerX;
        this.minCount=minCount;
        this.maxCount=maxCount;
        this.steps=steps;
        this.unitType=unitType;
    }
    
    @Override
    public boolean doApply(Weapon weapon, Shell shell, int arg) {
        // A float step keeps the remainder. For example, startX 75 and endX 125 over 4 steps give
        // 75, 87.5, 100 and 112.5, each rounded when passed, and endX itself is never reached.
        float step = (float)(endX-startX)/steps;
        float x = startX;
        for (int i=0; i<steps; i++) {
            Log.debug("NetRand call 56");
            // NetRandom is skipped when both bounds are equal.
            Shell launchShell = weapon.spawnAt(unitType, shell.lastX, shell.lastY, Math.round(x), (minCount == maxCount) ? minCount : NetRandom.between(minCount,maxCount));
            
            // Hands over firstShell only while the triggering shell holds it. With 4 steps, index
            // 2 takes it.
            if (i == (steps/2) && shell==weapon.firstShell)
                weapon.firstShell = launchShell;
            x += step;
            
            if (launchShell instanceof ShooterEntity) {
                ShooterEntity e = (ShooterEntity) launchShell;
                // Earlier shells wait longer: with 4 steps the delays are 12, 9, 6 and 3.
                e.setDelay((steps-i)*3);
            }
        }
        return true;
    }
}
