/*
 * Effect with kind 4 and its duration as the value, adding no behaviour of its own.
 */
package com.raltavel.armoredStrikeLite.a;

public class Wait extends Effect {

    public Wait(int duration) {
        super(4, duration);
    }
}
