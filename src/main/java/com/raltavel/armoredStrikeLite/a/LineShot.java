/*
 * Effect that, once applied, launches count shells from the current shell's position through
 * spawnShell. It uses the shell's horizontal velocity as a base and pushes each later shell
 * further out in the same direction. Each shell gets a negative vertical value, and the first
 * becomes firstShell.
 */
package com.raltavel.armoredStrikeLite.a;

import com.raltavel.util.NetRandom;
import com.raltavel.util.Log;
import com.raltavel.armoredStrikeLite.Shell;
import com.raltavel.armoredStrikeLite.UnitType;
import com.raltavel.armoredStrikeLite.Weapon;

public class LineShot extends Effect {
    int count;
    UnitType unitType;
    int spacing;
    int minRange;
    int maxRange;
    
    public LineShot(int kind, int value, int count, UnitType unitType, int spacing, int minRange, int maxRange) {
        super(kind, value);
        this.count = count;
        this.unitType = unitType;
        this.spacing = spacing;
        this.minRange = minRange;
        this.maxRange = maxRange;
    }
    
    @Override
    public boolean doApply(Weapon weapon, Shell shell, int arg) {
        int start = shell.velocityX;
        for (int i=0; i<count; i++) {
            int x;
            
            // The sign of the base picks the direction. Start -4 with spacing 2 gives -4, -6 and
            // -8, and a start of 0 counts as positive.
            if (start < 0) {
                x = start-spacing*i;
            } else {
                x = start+spacing*i;
            }
            Log.debug("NetRand call 59");
            // The negative of a draw between minRange and maxRange.
            int y = -NetRandom.between(minRange, maxRange);
            Shell s  = weapon.spawnShell(unitType, shell.posX, shell.posY, x, y);            
            
            if (i == 0)
                weapon.firstShell = s;
        }
        return true;
    }
}
