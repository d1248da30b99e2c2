/*
 * Per-tick effect that sends pairs of explosions outward from its shell. Each time ticksLeft runs
 * out, it widens offset and places an Explosion at the column top on each side that lies inside
 * the level. It then waits stepDelay ticks. After maxSteps rounds, update returns false.
 */
package com.raltavel.armoredStrikeLite.a;

import com.raltavel.armoredStrikeLite.Explosion;
import com.raltavel.armoredStrikeLite.GameManager;
import com.raltavel.armoredStrikeLite.Shell;
import com.raltavel.armoredStrikeLite.UiLayout;
import com.raltavel.armoredStrikeLite.Weapon;

public class Trail extends Effect {   
    public int offset=0;
    public int step=0;
    
    public final int maxSteps;
    public final int baseStep;
    public final int stepDelay;
    
    /**
     * Starts at 0, so the first update takes a step at once.
     */
    public int ticksLeft;

    public Trail(int kind, int value, int radiusSteps, int stepIndex, int delay) {
        super(kind, value);
        this.maxSteps = radiusSteps;
        this.baseStep = stepIndex;
        this.stepDelay = delay;
    }
    
    @Override
    public boolean update(Weapon weapon, Shell shell) {
        if (step < maxSteps) {
            if (--ticksLeft <= 0) {
                if (step == 0) {
                    // The first step adds the shell's explosionType entry plus the baseStep entry,
                    // and later steps add twice the baseStep entry. Entries 10 and 6 give offsets
                    // 16, 28 and 40.
                    offset+=UiLayout.stepTable[shell.explosionType]+UiLayout.stepTable[baseStep];
                } else {
                    offset+=UiLayout.stepTable[baseStep]*2;
                }
                
                // explosions spread outward on both sides of the shell
                int x = shell.posX-offset;
                // Each side is checked on its own, so one side can still get an explosion after
                // the other has left the level.
                if (x >= 0)
                {
                    Explosion explosion = new Explosion(4, x, GameManager.level.getColumnTop(x));
                    // While the current player is firing, the explosion is built but not added,
                    // and the step is still used up.
                    if (!GameManager.currentPlayer.firing) {
                        GameManager.explosions.add(explosion);
                    }
                }
                
                x = shell.posX+offset;
                if (x < GameManager.level.width)
                {
                    Explosion explosion = new Explosion(4, x, GameManager.level.getColumnTop(x));
                    if (!GameManager.currentPlayer.firing) {
                        GameManager.explosions.add(explosion);
                    }
                }
                
                // With stepDelay 3, steps fall on calls 1, 4 and 7.
                ticksLeft = stepDelay;
                step++;
            }
            // Stays true through the waits between steps.
            return true;
        }
        return false;
    }
}
