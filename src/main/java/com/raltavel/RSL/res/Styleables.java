package com.raltavel.RSL.res;

/**
 * The attribute array, and the index into it, that the library reads; the app fills them at start
 * (ResourceMapper.bindResources).
 */
public class Styleables {
	/**
	 * a is null and b is 0 until bindResources assigns them.
	 */
	public static int[] a;
	public static int b;
}
