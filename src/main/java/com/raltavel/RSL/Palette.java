/*
 * Shared constants for padding, alpha levels, colors and four Border styles used when drawing UI
 * panels. The colors are packed ARGB ints built with Color.rgb, which sets alpha to 255.
 * COLOR_NONE is opaque white, not transparent.
 */
package com.raltavel.RSL;

import android.graphics.Color;

import com.raltavel.RSL.ui.Border;

public class Palette {
    public static final int PAD_SMALL = 15;
    public static final int PAD_MEDIUM = 15;
    public static final int PAD_LARGE = 20;
    public static final int NO_VALUE = -1;
    public static final int ZERO = 0;
    public static final int ONE =1;
    public static final int TWO = 2;
        /**
         * Alpha levels use the 0 to 255 range, where 255 is fully opaque.
         */
        public static final int ALPHA_DIM = 150;
    public static final int ALPHA_MEDIUM = 185;
    public static final int COLOR_DARK_BLUE = Color.rgb(31,65,103);
    public static final int COLOR_DEEP_BLUE = Color.rgb(3,43,80);
    public static final int COLOR_GREY_LIGHT = Color.rgb(200, 200, 200);
    public static final int COLOR_GREY_MID = Color.rgb(150, 150, 150);
    public static final int COLOR_GREY_DARK = Color.rgb(25, 25, 25);
    public static final int COLOR_GREY_SOFT = Color.rgb(50, 50, 50);
    public static final int COLOR_NONE = Color.WHITE;
    public static final int COLOR_BLACK_SHADOW = Color.BLACK;
    public static final int COLOR_BLACK_OPAQUE = Color.BLACK;
    public static final int ALPHA_SOFT = 150;
    public static final int COLOR_WHITE = Color.WHITE;
    public static final int ALPHA_FULL = 255;
    /**
     * BORDER_THIN, BORDER_THICK and BORDER_NONE are declared further down. Because they are
     * compile-time constants, their values 2, 4 and 0 are inlined here. If they stopped being
     * constants, these static initializers would read 0 for each of them.
     */
    public static final Border STYLE_LIGHT = new Border(
            COLOR_NONE,
            ALPHA_SOFT,
            COLOR_BLACK_OPAQUE,
            ALPHA_FULL,
    Palette.BORDER_THIN,
    Palette.BORDER_THICK,
    Palette.BORDER_NONE);
    /**
     * Swaps the two colors of STYLE_LIGHT, white and black, and keeps the same alphas and widths.
     */
    public static final Border STYLE_DARK = new Border(
            COLOR_BLACK_OPAQUE,
            ALPHA_SOFT,
            COLOR_NONE,
            ALPHA_FULL,

            Palette.BORDER_THIN,
            Palette.BORDER_THICK,
            Palette.BORDER_NONE);
    /**
     * The panel styles pass the literals 1, 3 and 0 in the positions where the light and dark
     * styles use BORDER_THIN, BORDER_THICK and BORDER_NONE.
     */
    public static final Border STYLE_PANEL =
            new Border(
                    COLOR_GREY_MID,
                    ALPHA_FULL,
                    COLOR_GREY_DARK,
                    ALPHA_FULL,
                    1,
                    3,
                    0);
    public static final Border STYLE_PANEL_LIGHT =
            new Border(
                    COLOR_GREY_LIGHT,
                    ALPHA_FULL,
                    COLOR_GREY_SOFT,
                    ALPHA_FULL,
                    1,
                    3,
                    0);
    public static final int BORDER_THIN = 2;
    public static final int BORDER_NONE = 0;
    public static final int BORDER_THICK = 4;
}
