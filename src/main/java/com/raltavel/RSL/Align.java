/*
 * Positions boxes of a given size inside a span or rectangle and draws bitmaps, sprites, text and
 * stacks of lines at the computed spot. Every placement goes through alignAxis for x and
 * alignVertical for y, which choose start, end or centre from the flag bits and then apply an
 * optional whole- or half-size shift plus a pixel offset. Most overloads just unpack a Rect into
 * x1, y1, x2, y2 or fill in zero offsets before reaching a core method. The text-drawing methods
 * turn the aligned top edge into a baseline by adding the font ascent, and they recolour the
 * caller's Paint while keeping its alpha.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class Align {
	/**
	 * Horizontal choice uses bits 0x1 and 0x2, vertical choice uses 0x4 and 0x8, and the shifts
	 * use 0x10 to 0x200, so one int can hold a choice per axis plus shifts. CENTER,
	 * VERTICAL_CENTER and the NONE values are zero, so centring is what remains when no start or
	 * end bit is set, and OR-ing them in changes nothing.
	 */
	public static final int FLAG_NONE = 0;
	public static final int FLAG_CENTER =     0x0000;
	public static final int FLAG_START =      0x0001;
	public static final int FLAG_END =        0x0002;
	public static final int FLAG_VERTICAL_START =   0x0004;
	public static final int FLAG_VERTICAL_END =     0x0008;
	public static final int FLAG_VERTICAL_CENTER =  0x0000;
	public static final int FLAG_VERTICAL_NONE =    0x0000;
	/**
	 * HALF, NEG_X and POS_X act on x, while HALF_VERTICAL, NEG_Y and POS_Y act on y. On each axis
	 * NEG is tested before POS, and both are tested before HALF, so only one shift applies per
	 * axis.
	 */
	public static final int FLAG_OFFSET_HALF =      0x0010;
	public static final int FLAG_OFFSET_HALF_VERTICAL = 0x0020;
	public static final int FLAG_OFFSET_NEG_X =     0x0040;
	public static final int FLAG_OFFSET_POS_X =     0x0080;
	public static final int FLAG_OFFSET_NEG_Y =     0x0100;
	public static final int FLAG_OFFSET_POS_Y =     0x0200;

	/**
	 * Aligns & offsets a coordinate value on one axis.
	 */
    public static int alignAxis(int x1, int x2, int width, int alignFlags, int offset) {
        // START wins when both START and END are set because it is tested first.
        int result;
        if ((alignFlags & FLAG_START) == FLAG_START) {
            result = x1;
        } else if ((alignFlags & FLAG_END) == FLAG_END) {
            result = x2 - width;
        } else {
        	// Example: x1=10, x2=110 and width=40 give full 60 and result 40. Integer division
        	// truncates toward zero, so an odd gap puts the spare pixel on the right. A width
        	// wider than the span makes full negative and places the box left of x1.
        	int full = (x2 - x1) - width;
        	result = (full / 2) + x1;
        }
        // Each shift is measured in the box's own width: NEG_X moves it one width left, POS_X one
        // width right, and HALF half a width left. Continuing the example, HALF turns 40 into 20,
        // and an offset of 5 then gives 25.
        if ((alignFlags & FLAG_OFFSET_NEG_X) == FLAG_OFFSET_NEG_X) {
        	result -= width;
        } else if ((alignFlags & FLAG_OFFSET_POS_X) == FLAG_OFFSET_POS_X) {
        	result += width;
        } else if ((alignFlags & FLAG_OFFSET_HALF) == FLAG_OFFSET_HALF) {
        	result -= width / 2;
        }
        result += offset;
        return result;
	}
	
	/**
	 * Rounds the measured advance of the whole text to whole pixels and aligns a box of that
	 * width; the result is the box's left edge.
	 */
	public static int alignTextX(CharSequence text, int x1, int x2, int align, int offset, Paint paint) {
		int width = Math.round(paint.measureText(text, 0, text.length()));
		return alignAxis(x1, x2, width, align, offset);
	}
	
	/**
	 * Returns a new Rect of exactly width by height whose top-left corner comes from alignAxis and
	 * alignVertical; the bounds only steer placement and do not clip the result.
	 */
	public static Rect alignRect(int x1, int y1, int x2, int y2, int width, int height, int alignFlags, int hOffset, int vOffset) {
		int x = alignAxis(x1, x2, width, alignFlags, hOffset);
		int y = alignVertical(y1, y2, height, alignFlags, vOffset);
		return new Rect(x, y, x + width, y + height);
	}
	
	public static Rect alignRect(Rect bounds, int width, int height, int alignFlags, int hOffset, int vOffset) {
		return alignRect(bounds.left, bounds.top, bounds.right, bounds.bottom, width, height, alignFlags, hOffset, vOffset);
	}

	/**
	 * Sizes by the whole bitmap and draws its top-left corner at the aligned point.
	 */
	public static void drawAlignedBitmap(Canvas canvas, Bitmap bitmap, int x1, int y1, int x2, int y2, int alignFlags, int hOffset, int vOffset, Paint paint) {
		int x = alignAxis(x1, x2, bitmap.getWidth(), alignFlags, hOffset);
		int y = alignVertical(y1, y2, bitmap.getHeight(), alignFlags, vOffset);
		canvas.drawBitmap(bitmap, x, y, paint);
	}
	
	/**
	 * Aligns using bmpRect's width and height rather than the bitmap's own size, then passes
	 * bmpRect on to CanvasUtils.drawBitmap with the aligned corner.
	 */
	public static void drawAlignedBitmapInRect(Canvas canvas, Bitmap bitmap, Rect bmpRect, int x1, int y1, int x2, int y2, int alignFlags, int hOffset, int vOffset, Paint paint) {
		int x = alignAxis(x1, x2, bmpRect.width(), alignFlags, hOffset);
		int y = alignVertical(y1, y2, bmpRect.height(), alignFlags, vOffset);
		CanvasUtils.drawBitmap(canvas, paint, x, y, bitmap, bmpRect);
	}
	
	public static void drawAlignedBitmapInRect(Canvas canvas, Bitmap bitmap, Rect bmpRect, int x1, int y1, int x2, int y2, int alignFlags, Paint paint) {
		drawAlignedBitmapInRect(canvas, bitmap, bmpRect, x1, y1, x2, y2, alignFlags, 0, 0, paint);
	}

	/**
	 * In this overload and the one below, the Rect is the target bounds, not a region of the
	 * bitmap, so the whole bitmap is aligned through drawAlignedBitmap.
	 */
	public static void drawAlignedBitmapInRect(Canvas canvas, Bitmap bitmap, Rect bounds, int alignFlags, int hOffset, int vOffset, Paint paint) {
		drawAlignedBitmap(canvas, bitmap, bounds.left, bounds.top, bounds.right, bounds.bottom, alignFlags, hOffset, vOffset, paint);
	}

	public static void drawAlignedBitmapInRect(Canvas canvas, Bitmap bitmap, Rect bounds, int alignFlags, Paint paint) {
		drawAlignedBitmapInRect(canvas, bitmap, bounds, alignFlags, 0, 0, paint);
	}

	/**
	 * bmpRect gives the size of the drawn part, and outRect gives the bounds it is aligned within.
	 */
	public static void drawAlignedBitmapToRect(Canvas canvas, Bitmap bitmap, Rect bmpRect, Rect outRect, int alignFlags, int hOffset, int vOffset, Paint paint) {
		drawAlignedBitmapInRect(canvas, bitmap, bmpRect, outRect.left, outRect.top, outRect.right, outRect.bottom, alignFlags, hOffset, vOffset, paint);
	}

	public static void drawAlignedBitmapToRect(Canvas canvas, Bitmap bitmap, Rect bmpRect, Rect outRect, int alignFlags, Paint paint) {
		drawAlignedBitmapInRect(canvas, bitmap, bmpRect, outRect.left, outRect.top, outRect.right, outRect.bottom, alignFlags, 0, 0, paint);
	}
	
	/**
	 * Aligns by getWidth2 and getHeight2, then draws through the sprite's own drawAt at the
	 * resulting corner.
	 */
	public static void drawAlignedSprite(Canvas canvas, Sprite sprite, int x1, int y1, int x2, int y2, int alignFlags, int hOffset, int vOffset, Paint paint) {
		int x = alignAxis(x1, x2, sprite.getWidth2(), alignFlags, hOffset);
		int y = alignVertical(y1, y2, sprite.getHeight2(), alignFlags, vOffset);
		sprite.drawAt(canvas, x, y, paint);
        int bottom = y + sprite.getHeight2();
	}

	public static void drawAlignedSprite(Canvas canvas, Sprite sprite, int x1, int y1, int x2, int y2, int alignFlags, Paint paint) {
		drawAlignedSprite(canvas, sprite, x1, y1, x2, y2, alignFlags, 0, 0, paint);
	}

	public static void drawAlignedSprite(Canvas canvas, Sprite sprite, Rect bounds, int alignFlags, int hOffset, int vOffset, Paint paint) {
		drawAlignedSprite(canvas, sprite, bounds.left, bounds.top, bounds.right, bounds.bottom, alignFlags, hOffset, vOffset, paint);
	}

	public static void drawAlignedSprite(Canvas canvas, Sprite sprite, Rect bounds, int alignFlags, Paint paint) {
		drawAlignedSprite(canvas, sprite, bounds.left, bounds.top, bounds.right, bounds.bottom, alignFlags, 0, 0, paint);
	}

	public static void drawAlignedText(Canvas canvas, CharSequence text, int textColor, int shadowColor, int x1, int y1, int x2, int y2, int alignFlags, int hOffset, int vOffset, Paint paint) {
		// The box height is descent minus ascent, since the paint's ascent is negative. For
		// example, ascent -20 and descent 5 give 25; centred in 0..100 the top is 37, and adding
		// the 20 of ascent puts the baseline at 57.
		int height = Math.round(-paint.ascent() + paint.descent());
		int x = alignAxis(x1, x2, Math.round(paint.measureText(text, 0, text.length())), alignFlags, hOffset);
		int y = alignVertical(y1, y2, height, alignFlags, vOffset);
		y += -paint.ascent();
		// setColor also replaces the alpha, so the paint's alpha is saved and put back.
		// textColor's own alpha is therefore ignored, and the paint still holds textColor after
		// the call.
		int opacity = paint.getAlpha();
		paint.setColor(textColor);
		paint.setAlpha(opacity);
		CanvasUtils.drawText(canvas, text, x, y, shadowColor, paint);
	}
	
	public static void drawAlignedText(Canvas canvas, CharSequence text, int textColor, int shadowColor, int x1, int y1, int x2, int y2, int alignFlags, Paint paint) {
		drawAlignedText(canvas, text, textColor, shadowColor, x1, y1, x2, y2, alignFlags, 0, 0, paint);
	}

	public static void drawAlignedText(Canvas canvas, CharSequence text, int textColor, int shadowColor, Rect bounds, int alignFlags, int hOffset, int vOffset, Paint paint) {
		drawAlignedText(canvas, text, textColor, shadowColor, bounds.left, bounds.top, bounds.right, bounds.bottom, alignFlags, hOffset, vOffset, paint);
	}

	public static void drawAlignedText(Canvas canvas, CharSequence text, int textColor, int shadowColor, Rect bounds, int alignFlags, Paint paint) {
		drawAlignedText(canvas, text, textColor, shadowColor, bounds, alignFlags, 0, 0, paint);
	}
	
	public static void drawAlignedBitmaps(Canvas canvas, Bitmap[] bitmaps, int x1, int y1, int x2, int y2, int alignFlags, int hOffset, int vOffset, Paint paint) {
		// Places the stack as one block: its vertical position is computed once from
		// GraphicsUtils.totalBitmapHeight. Each bitmap is then aligned horizontally on its own
		// width, and the running y grows by that bitmap's height. An empty array draws nothing.
		int totalHeight = GraphicsUtils.totalBitmapHeight(bitmaps);
		int y = alignVertical(y1, y2, totalHeight, alignFlags, vOffset);
		int x;
		for (int a = 0; a < bitmaps.length; a++) {
			x = alignAxis(x1, x2, bitmaps[a].getWidth(), alignFlags, hOffset);
			canvas.drawBitmap(bitmaps[a], x, y, paint);
			y += bitmaps[a].getHeight();
		}
	}

	public static void drawAlignedBitmaps(Canvas canvas, Bitmap[] bitmaps, Rect bounds, int alignFlags, int hOffset, int vOffset, Paint paint) {
		drawAlignedBitmaps(canvas, bitmaps, bounds.left, bounds.top, bounds.right, bounds.bottom, alignFlags, hOffset, vOffset, paint);
	}

	public static void drawAlignedBitmaps(Canvas canvas, Bitmap[] bitmaps, Rect bounds, int alignFlags, Paint paint) {
		drawAlignedBitmaps(canvas, bitmaps, bounds, alignFlags, 0, 0, paint);
	}

	/**
	 * Draws multiline aligned text with a single style.
	 */
	public static void drawAlignedTextLines(Canvas canvas, CharSequence[] lines, TextStyle style, int fgColor, int bgColor, int x1, int y1, int x2, int y2, int alignFlags, int hOffset, int vOffset, Paint paint) {
	    drawTextLines(canvas, lines, style, fgColor, bgColor, x1, y1, x2, y2, alignFlags, hOffset, vOffset, paint);
	}

    public static void drawAlignedTextLines(Canvas canvas, CharSequence[] lines, TextStyle style, int fgColor, int bgColor, Rect bounds, int alignFlags, int hOffset, int vOffset, Paint paint) {
    	drawTextLines(canvas, lines, style, fgColor, bgColor, bounds.left, bounds.top, bounds.right, bounds.bottom, alignFlags, hOffset, vOffset, paint);
	}
	
	public static void drawAlignedStyledLines(Canvas canvas, CharSequence[] lines, TextStyle[] styles, int[] fgColors, int[] bgColors, int x1, int y1, int x2, int y2, int alignFlags, int hOffset, int vOffset, Paint paint) {
    	// The stack height passed to alignVertical comes from GraphicsUtils.totalHeight.
    	int totalHeight = GraphicsUtils.totalHeight(lines, styles);
    	int y = alignVertical(y1, y2, totalHeight, alignFlags, vOffset);
    	int x, bgColor, opacity;
    	TextStyle style;
    	CharSequence line;
    	for (int a = 0; a < lines.length; a++) {
    		style = styles[a];
    		line = lines[a];
    		x = alignAxis(x1, x2, style.measure(line), alignFlags, hOffset);
    		// y moves from the line's top to its baseline by subtracting getAscent(), and after
    		// drawing it moves on by the line height from that baseline. With getAscent() -10,
    		// getLineHeight() 14 and a top of 0, the baselines fall at 10, 34 and 58.
    		y += -style.getAscent();
    		bgColor = (bgColors == null) ? Color.BLACK : bgColors[a];
    		// Alpha is saved before setColor and restored after it, as in drawAlignedText, and
    		// applyTo runs after the colour is set for each line.
    		opacity = paint.getAlpha();
    		paint.setColor(fgColors[a]);
    		paint.setAlpha(opacity);
    		style.applyTo(paint);
    		CanvasUtils.drawText(canvas, line, x, y, bgColor, paint);
    		y += style.getLineHeight();
    	}
	}

	public static void drawAlignedStyledLines(Canvas canvas, CharSequence[] lines, TextStyle[] styles, int[] fgColors, int[] bgColors, Rect bounds, int alignFlags, int hOffset, int vOffset, Paint paint) {
		drawAlignedStyledLines(canvas, lines, styles, fgColors, bgColors, bounds.left, bounds.top, bounds.right, bounds.bottom, alignFlags, hOffset, vOffset, paint);
	}

	public static void drawAlignedStyledLines(Canvas canvas, CharSequence[] lines, TextStyle[] styles, int[] fgColors, int[] bgColors, Rect bounds, int alignFlags, Paint paint) {
		drawAlignedStyledLines(canvas, lines, styles, fgColors, bgColors, bounds.left, bounds.top, bounds.right, bounds.bottom, alignFlags, 0, 0, paint);
	}

	/**
	 * Draws the bitmap as a one-colour label aligned within the rectangle inset by inset on every
	 * side: its shape in shadowColor one pixel down and right, then in color.
	 */
	public static void drawAlignedLabel(Canvas canvas, Bitmap label, int inset, int color, int shadowColor, Rect bounds, int alignFlags, int hOffset, int vOffset, Paint paint) {
		// The inset shrinks the bounds on all four sides before aligning; for example, bounds
		// 0..100 with inset 4 align within 4..96.
		int x = alignAxis(bounds.left + inset, bounds.right - inset, label.getWidth(), alignFlags, hOffset);
		int y = alignVertical(bounds.top + inset, bounds.bottom - inset, label.getHeight(), alignFlags, vOffset);
		// The caller's color filter is saved and restored at the end, so the paint's filter is
		// unchanged afterwards. SRC_IN takes the colour from the filter and the coverage from the
		// label's alpha, so only the label's shape is tinted.
		android.graphics.ColorFilter filter = paint.getColorFilter();
		paint.setColorFilter(new android.graphics.PorterDuffColorFilter(shadowColor, android.graphics.PorterDuff.Mode.SRC_IN));
		// The shadow is drawn first so the main copy covers all of it except the one-pixel fringe.
		canvas.drawBitmap(label, x + 1, y + 1, paint);
		paint.setColorFilter(new android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(label, x, y, paint);
		paint.setColorFilter(filter);
	}

	/**
	 * Draws one line of text in the style, aligned within the rectangle.
	 */
	public static void drawTextInRect(Canvas canvas, CharSequence text, TextStyle style, int fgColor, int bgColor, Rect bounds, int alignFlags, int hOffset, int vOffset, Paint paint) {
		// Wraps the text in a one-element array so it takes the same multiline path, including the
		// ascent-to-baseline step.
		drawTextLines(canvas, new CharSequence[] { text }, style, fgColor, bgColor, bounds.left, bounds.top, bounds.right, bounds.bottom, alignFlags, hOffset, vOffset, paint);
	}

	/**
	 * Mirrors alignAxis on the y axis. Example: y1=0, y2=50, height=20 with VERTICAL_END gives 30,
	 * and NEG_Y then gives 10, so the box sits directly above the end position.
	 */
	public static int alignVertical(int y1, int y2, int height, int alignFlags, int offset) {
        int result;
        if ((alignFlags & FLAG_VERTICAL_START) == FLAG_VERTICAL_START) {
            result = y1;
        } else if ((alignFlags & FLAG_VERTICAL_END) == FLAG_VERTICAL_END) {
            result = y2 - height;
        } else {
        	int full = (y2 - y1) - height;
        	result = (full / 2) + y1;
        }
        if ((alignFlags & FLAG_OFFSET_NEG_Y) == FLAG_OFFSET_NEG_Y) {
        	result -= height;
        } else if ((alignFlags & FLAG_OFFSET_POS_Y) == FLAG_OFFSET_POS_Y) {
        	result += height;
        } else if ((alignFlags & FLAG_OFFSET_HALF_VERTICAL) == FLAG_OFFSET_HALF_VERTICAL) {
        	result -= height / 2;
        }
        result += offset;
        return result;
	}

	public static int alignTextY(CharSequence text, int y1, int y2, int align, int offset, Paint paint) {
		// Returns the baseline, not the top: the text box is aligned as ascent plus descent tall,
		// and the ascent is then added back. The float sum is truncated when it is added to the
		// int.
		int height = Math.round(-paint.ascent() + paint.descent());
		int result = alignVertical(y1, y2, height, align, offset);
		result += -paint.ascent();
		return result;
	}

	/**
	 * Draws aligned multiline text with a single style.
	 */
	public static void drawTextLines(Canvas canvas, CharSequence[] lines, TextStyle style, int fgColor, int bgColor, int x1, int y1, int x2, int y2, int alignFlags, int hOffset, int vOffset, Paint paint) {
    	// Runs the same loop as drawAlignedStyledLines, but with one style and one pair of colours
    	// for every line. The block is positioned using GraphicsUtils.totalHeight, and the running
    	// y then walks down line by line from that top.
    	int totalHeight = GraphicsUtils.totalHeight(lines, style);
    	int y = alignVertical(y1, y2, totalHeight, alignFlags, vOffset);
    	int x, opacity;
    	CharSequence line;
    	for (int a = 0; a < lines.length; a++) {
    		line = lines[a];
    		x = alignAxis(x1, x2, style.measure(line), alignFlags, hOffset);
    		y += -style.getAscent();
    		// setColor would overwrite the paint's alpha, so the alpha is saved and restored on
    		// every line.
    		opacity = paint.getAlpha();
    		paint.setColor(fgColor);
    		paint.setAlpha(opacity);
    		style.applyTo(paint);
    		CanvasUtils.drawText(canvas, line, x, y, bgColor, paint);
    		y += style.getLineHeight();
    	}
	}
}
