package com.raltavel.RSL.res;

/**
 * Layout resource ids of the library's screens; the app fills them at start
 * (ResourceMapper.bindResources).
 */
public class Layouts {
	/**
	 * Every id stays 0 until bindResources runs, so no screen may be inflated before then.
	 */
	public static int a;
	public static int b;
	public static int c;
	public static int d;
	public static int e;
	public static int f;
	public static int g;
	public static int h;
	public static int i;
	public static int j;
	public static int k;
	public static int l;
	public static int m;
	public static int n;
	public static int o;
	public static int p;
	public static int q;
	public static int r;
	public static int s;
}
