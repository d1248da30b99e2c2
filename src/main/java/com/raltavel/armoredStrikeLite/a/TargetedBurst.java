/*
 * Effect that, when applied to an ExplosionSprite, stores it and starts a fixed countdown. update
 * advances the weapon's current effect and drops it once that effect's update returns false. When
 * the countdown ends, update installs a TurretAim or a LargeProjectile aimed at the stored impact
 * point, chosen by shotMode. fire is a separate spawner that launches count shells with optional
 * jitter and returns the middle one. update returns true while an effect runs, while the countdown
 * has not reached zero, or while the weapon holds more than one shell.
 */
package com.raltavel.armoredStrikeLite.a;

import com.raltavel.util.NetRandom;
import com.raltavel.util.Log;
import com.raltavel.armoredStrikeLite.ExplosionSprite;
import com.raltavel.armoredStrikeLite.LargeProjectile;
import com.raltavel.armoredStrikeLite.Shell;
import com.raltavel.armoredStrikeLite.TurretAim;
import com.raltavel.armoredStrikeLite.UnitType;
import com.raltavel.armoredStrikeLite.Weapon;

public class TargetedBurst extends Effect {
    public static final int MODE_DIRECT=0;
    public static final int MODE_DELAYED=1;
    
    public static final int DELAY_TICKS=15;

    final int impactX;
    final int impactY;
    final int count;
    final int jitterX;
    final int jitterY;
    final int jitterAngle;
    final UnitType unitType;
    final int shotMode;
    
    protected ExplosionSprite target;
    
    /**
     * -1 means not started. doApply arms the countdown only from this state.
     */
    private int delay=-1;

    public TargetedBurst(int targetX, int targetY, int count, int jitterX, int jitterY, int jitterAngle, UnitType unitType, int mode) {
        super(2, -1);
        this.impactX=targetX;
        this.impactY=targetY;
        this.count=count;
        this.unitType=unitType;
        this.shotMode=mode;
        this.jitterX=jitterX;
        this.jitterY=jitterY;
        this.jitterAngle=jitterAngle;
    }
    
    public TargetedBurst(int targetX, int targetY, int count, UnitType unitType, int mode) {
        this(targetX, targetY, count, 0, 0, 0, unitType, mode);
    }
    
    @Override
    public boolean doApply(Weapon weapon, Shell shell, int arg) {
        // Any other shell leaves delay at -1, so no follow-up effect is created and update keeps
        // returning true through delay != 0.
        if (delay < 0 && shell instanceof ExplosionSprite) {
            delay = DELAY_TICKS;
            target = (ExplosionSprite) shell;
        }
        
        return true;
    }
    
    @Override
    public boolean update(Weapon weapon, Shell shell) {
        // The running effect is advanced before the countdown, so an effect installed below gets
        // its first update on the next call.
        if (weapon.effect != null) {
            if (!weapon.effect.update())
                weapon.effect = null;
        }
        
        if (delay > 0) {
            delay--;
            if (delay == 0) {
                // Any mode other than MODE_DIRECT takes the LargeProjectile branch.
                if (shotMode == MODE_DIRECT)
                    weapon.effect = new TurretAim(target, shell.posX, shell.posY, impactX, impactY);
                else
                    weapon.effect = new LargeProjectile(target, shell.posX, shell.posY, impactX, impactY);
                // firstShell is cleared once the follow-up effect takes over.
                weapon.firstShell = null;
            }

        }
        return (weapon.effect != null) || (delay != 0) || weapon.shells.size() > 1;
    }
    
    public Shell fire(Weapon weapon, int posX, int posY, int velX, int velY) {
        Shell last = null;
        for (int i=0; i<count; i++) {
            
            Log.debug("NetRand call 57");
            // A zero jitter skips the draw for that value. jitterX shifts posX, jitterY shifts
            // velX and jitterAngle shifts velY.
            Shell shell = weapon.spawnShell(unitType, posX+((jitterX==0) ? 0 : NetRandom.between(-jitterX,jitterX)), posY, velX+((jitterY==0) ? 0 : NetRandom.between(-jitterY,jitterY)), velY+((jitterAngle==0) ? 0 : NetRandom.between(-jitterAngle,jitterAngle)));                
            // the middle shell of the burst is returned
            if (i == count/2)
                last = shell;
        }
		return last;                    
    }
}
