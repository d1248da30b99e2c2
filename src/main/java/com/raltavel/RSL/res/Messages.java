/*
 * Sixty-seven string resource ids, named by letters alone, held in non-final static ints that stay
 * 0 until assigned. Because none is final, none is a compile-time constant: each use reads the
 * current value at run time, and none can serve as a switch case label.
 */
package com.raltavel.RSL.res;

/**
 * String resource ids of the library's messages; the app fills them at start
 * (ResourceMapper.bindResources).
 */
public class Messages {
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
	public static int t;
	public static int u;
	public static int v;
	public static int w;
	public static int x;
	public static int y;
	public static int z;
	public static int A;
	public static int B;
	public static int C;
	public static int D;
	public static int E;
	public static int F;
	public static int G;
	public static int H;
	public static int I;
	public static int J;
	public static int K;
	public static int L;
	public static int M;
	public static int N;
	public static int O;
	public static int P;
	public static int Q;
	public static int R;
	public static int S;
	public static int T;
	public static int U;
	public static int V;
	public static int W;
	public static int X;
	public static int Y;
	public static int Z;
	public static int aa;
	public static int ab;
	public static int ac;
	public static int ad;
	public static int ae;
	public static int af;
	public static int ag;
	public static int ah;
	public static int ai;
	public static int aj;
	public static int ak;
	public static int al;
	public static int am;
	public static int an;
	/**
	 * An id added here reads 0 until some code assigns it, so a forgotten assignment shows up as
	 * resource id 0 at run time rather than as a compile error.
	 */
	public static int ao;
}
