/*
 * Holds the shared state of a weapon effect: a kind and value set at construction, plus activated
 * and triggered flags. apply runs doApply only on its first call and returns false on every later
 * call. Subclasses override doApply for their one-time action and update for per-tick work, which
 * returns false by default. copy makes a shallow clone through Object.clone.
 */
package com.raltavel.armoredStrikeLite.a;

import com.raltavel.util.Log;
import com.raltavel.armoredStrikeLite.Shell;
import com.raltavel.armoredStrikeLite.Weapon;

/**
 * Base class for weapon effects. An effect is applied at most once.
 */
public class Effect implements Cloneable {
    public boolean activated=false;
    public boolean triggered=false;
    public int kind;
    public int value;

    Effect(int kind, int value) {
        this.kind=kind;
        this.value=value;
    }
    
    /**
     * Final, so no subclass can skip the once-only guard. Both flags are set before doApply runs,
     * so a second apply returns false even if the first doApply returned false.
     */
    public final boolean apply(Weapon weapon, Shell shell, int arg) {
        if (!activated) {
            activated=true;
            triggered=true;
            return doApply(weapon, shell, arg);
        } else return false;        
    }
    
    public boolean update(Weapon weapon, Shell shell) {
        return false;
    }
    
    public boolean doApply(Weapon weapon, Shell shell, int arg) {
        return true;
    }
    
    public Effect copy() {
        try {
            return (Effect) this.clone();
        } catch (CloneNotSupportedException e) {
            Log.error(e);            
        }
        // Reached only if clone throws, and the caller then receives null.
        return null;
    }
}
