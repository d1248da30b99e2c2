package com.raltavel.RSL;

import android.graphics.Rect;
import android.graphics.Typeface;

//============================================================================
//  class LayoutConstants
//
//  Layout of the sign-in screen: where its pieces sit in their bitmaps, the
//  back button's frame order, the marker steps across the banner, and the
//  font of its messages.
//============================================================================
public class LayoutConstants {

	/**
	 * Source rectangles in bitmap pixels, each starting at the bitmap's top-left corner.
	 */
	public static final Rect primarySource = new Rect(0, 0, 64, 64);
	public static final Rect backSource = new Rect(0, 0, 64, 64);
	public static final Rect plusSource = new Rect(0, 0, 16, 16);
	public static final Rect indicatorSource = new Rect(0, 0, 256, 64);
	public static final Rect bannerSource = new Rect(0, 0, 256, 64);

	/** The back button's eight cells, played in order. */
	public static final int[] backAnimation = { 0, 1, 2, 3, 4, 5, 6, 7 };

	/** Marker positions, in panel coordinates, one per step of the banner reveal. */
	public static final int[] markerX = new int[24];
	public static final int[] markerY = new int[24];

	static {
		// One marker per step, 10 px apart on a fixed row.
		for (int i = 0; i < markerX.length; i++) {
			// E.g. step 0 is at x 100 and step 23 is at 100 + 230 = 330.
			markerX[i] = 100 + i * 10;
			markerY[i] = 32;
		}
	}

	public static final TextStyle messageFont = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 16);
}
