package com.raltavel.RSL.res;

/**
 * Integer resource ids that the library reads; the app fills them at start
 * (ResourceMapper.bindResources).
 */
public class IntegerIds {
	/**
	 * All six stay 0 until bindResources assigns them.
	 */
	public static int a;
	public static int b;
	public static int c;
	public static int d;
	public static int e;
	public static int f;
}
