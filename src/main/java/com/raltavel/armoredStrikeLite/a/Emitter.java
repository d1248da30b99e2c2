/*
 * Effect that stores a power, a radius and a unit type alongside the base kind and value, and adds
 * no behaviour of its own.
 */
package com.raltavel.armoredStrikeLite.a;

import com.raltavel.armoredStrikeLite.UnitType;

public class Emitter extends Effect {
    public final int power;
    public final int radius;
    public final UnitType unitType;

    public Emitter(int kind, int value, int power, int radius, UnitType unitType) {
        super(kind, value);
        this.power=power;
        this.radius=radius;
        this.unitType=unitType;
    }
}
