/*
 * Empty class with only a no-argument constructor and no state.
 */
package com.raltavel.armoredStrikeLite.a;

public class NoOp {
    public NoOp() {
        
    }
    
}
