/*
 * Effect driven by update rather than apply. While its shell has not exploded and velocityY is
 * positive, a countdown drops on each call. At zero it spawns a random number of shells around the
 * shell's current rotation, with a magnitude near the distance computed from the shell's velocity.
 * The countdown then restarts from the interval, and update returns true until the shell explodes.
 */
package com.raltavel.armoredStrikeLite.a;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.util.NetRandom;
import com.raltavel.util.Log;
import com.raltavel.armoredStrikeLite.Shell;
import com.raltavel.armoredStrikeLite.ShooterEntity;
import com.raltavel.armoredStrikeLite.UnitType;
import com.raltavel.armoredStrikeLite.Weapon;

public class PeriodicBurst extends Effect {
    int countdown;
    final int resetInterval;
    final int minCount;
    final int maxCount;
    final int spread;
    final int jitter;
    final UnitType unitType;

    public PeriodicBurst(int kind, int value, int spread, int jitter, int interval, int minCount, int maxCount, UnitType type) {
        super(kind, value);
        this.countdown=interval;
        this.resetInterval = interval;
        this.minCount=minCount;
        this.maxCount=maxCount;
        this.spread=spread;
        this.jitter=jitter;
        this.unitType=type;
    }
    
    @Override
    public boolean update(Weapon weapon, Shell shell) {
        // Calls where velocityY is zero or below leave the countdown untouched.
        if (!shell.exploded && shell.velocityY > 0) {
            countdown--;
            // With interval 3, bursts fire on the 3rd, 6th and 9th qualifying call. An interval of
            // 0 or less never reaches zero.
            if (countdown == 0) {
                Log.debug("NetRand call 59");
                int power = GraphicsUtils.distance(shell.velocityX, shell.velocityY);
                
                int count = NetRandom.between(minCount,maxCount);
                for (int i=0; i<count; i++) {
                    // The string is built before Log.debug is called, so this NetRandom draw
                    // happens whatever the log level, and it is separate from the draw in the
                    // spawn below.
                    Log.debug("Angle "+(shell.rotatableGraphic.getRotation()+NetRandom.between(-spread, spread)));
                    Shell newShell = weapon.spawnAt(unitType, shell.posX, shell.posY, (int) shell.rotatableGraphic.getRotation()+NetRandom.between(-spread, spread), power+NetRandom.between(-jitter, jitter));
                    if (newShell instanceof ShooterEntity) {
                        ShooterEntity shooter = (ShooterEntity) newShell;
                        // Delays fall toward the last shell: count 3 gives 6, 4 and 2.
                        shooter.setDelay((count-i)*2);
                    }
                    // Each new shell is also passed to addShell after its delay is set.
                    weapon.addShell(newShell);
                }
                
                countdown = resetInterval;
            }
        }
        // The result depends only on the explosion, not on whether a burst fired.
        return !shell.exploded;
    }
}
