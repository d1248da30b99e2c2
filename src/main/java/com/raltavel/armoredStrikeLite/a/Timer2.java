/*
 * Effect that passes its delay to the base value and stores count and angle bounds, with no
 * behaviour of its own.
 */
package com.raltavel.armoredStrikeLite.a;

public class Timer2 extends Effect {
    int minCount;
    int maxCount;
    int minAngle;
    int maxAngle;
    
     public Timer2(int kind, int delay, int minCount, int maxCount, int minAngle, int maxAngle) {
        super(kind, delay);
        
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }
}
