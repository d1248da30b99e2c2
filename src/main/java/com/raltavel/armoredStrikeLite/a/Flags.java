package com.raltavel.armoredStrikeLite.a;

public abstract class Flags {
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_FOUR = 4;
    
    /**
     * True if any bit of mask is set, not only if all of them are.
     */
    public static boolean hasFlag(int flags, int mask) {
        return (flags & mask) != 0;
    }
}
