/*
 * Holds the shared colors and the Border styles built from them for the chat screens. Java
 * initializes these static fields in source order, so any color a style reads must be declared
 * above that style.
 */
package com.raltavel.rslMatchUp;

import android.graphics.Color;

import com.raltavel.RSL.ui.Border;

public class ChatTheme {
	
	// Use these colors rather than re-specifying custom ones everywhere
	public static final int STYLE_HEIGHT_SMALL = 150;
	public static final int STYLE_HEIGHT_LARGE = 185;
	public static final int COLOR_WHITE = 0xffffffff;
	public static final int COLOR_BLACK = 0xff000000;
	public static final int BUTTON_HEIGHT = 150;
	/**
	 * These alias the base colors, so changing COLOR_BLACK or COLOR_WHITE changes these too.
	 */
	public static final int SHADOW_COLOR = COLOR_BLACK;
	public static final int HIGHLIGHT_COLOR = COLOR_WHITE;
	public static final int OPAQUE_ALPHA = 255;
	public static final int BORDER_WIDTH = 2;
	public static final int CORNER_RADIUS = 4;
	public static final int NO_MARGIN = 0;
	
	/**
	 * Color.rgb gives fully opaque ints, matching the 0xff alpha of the hex colors above.
	 */
	public static final int COLOR_NAVY = Color.rgb(31, 65, 103);
	public static final int COLOR_DARK_BLUE = Color.rgb(3, 43, 80);
	public static final int COLOR_GREY = Color.rgb(150, 150, 150);
	public static final int COLOR_DARK_GREY = Color.rgb(25, 25, 25);
	public static final int COLOR_LIGHT_GREY = Color.rgb(200, 200, 200);
	public static final int COLOR_DARKER_GREY = Color.rgb(50, 50, 50);
	
	// Styles for the buttons, list items, headers, etc

	public static final Border DEFAULT_BUTTON_STYLE =
		new Border(COLOR_WHITE, STYLE_HEIGHT_SMALL, COLOR_BLACK, OPAQUE_ALPHA, BORDER_WIDTH, CORNER_RADIUS, NO_MARGIN);
	
	/**
	 * Swaps the two colors of DEFAULT_BUTTON_STYLE; ChatWindow uses it as the button background
	 * under the default border.
	 */
	public static final Border INVERTED_BUTTON_STYLE = 
		new Border(COLOR_BLACK, STYLE_HEIGHT_SMALL, COLOR_WHITE, OPAQUE_ALPHA, BORDER_WIDTH, CORNER_RADIUS, NO_MARGIN);

	/**
	 * Uses 1 and 3 where the button styles pass BORDER_WIDTH and CORNER_RADIUS.
	 */
	public static final Border LIST_ITEM_STYLE = new Border(ChatTheme.COLOR_GREY, OPAQUE_ALPHA, ChatTheme.COLOR_DARK_GREY, 
			OPAQUE_ALPHA, 1, 3, 0);	

	public static final Border HEADER_STYLE = new Border(ChatTheme.COLOR_LIGHT_GREY, OPAQUE_ALPHA, ChatTheme.COLOR_DARKER_GREY, 
			OPAQUE_ALPHA, 1, 3, 0);	
}
