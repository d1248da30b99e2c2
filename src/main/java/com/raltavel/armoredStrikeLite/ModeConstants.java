/*
 * Holds one mode constant, NONE, with the value zero.
 */
package com.raltavel.armoredStrikeLite;

public class ModeConstants {

	public static final int NONE = 0;
}
