package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Spinner made of ARC_COUNT short arcs. The brightest arc steps round one position every
 * FRAME_COUNT calls to advance().
 */
public class ArcSpinner {
    private Path[] arcs;
    private int frameTick;
    private int rotation = 0;
    private int color = Palette.COLOR_NONE;

    public int strokeWidth;

    public static final int FRAME_COUNT = 3;
    public static final int ARC_COUNT = 12;
    public static final float ARC_SWEEP_DEG = 25f;
    /**
     * Integer division gives 30 degrees, so 12 arcs of 25 degrees leave 5-degree gaps.
     */
    public static final float ARC_SPACING_DEG = 360 / ARC_COUNT;

    public ArcSpinner(int radius, Rect bounds, int align) {
        this(radius, bounds, align, 0, 0);
    }
    /**
     * Create a new spinner with the specified radius, location and alignment
     * @param radius The desired radius in pixels (radius controls overall scale)
     * @param bounds The area (within which) to position the spinner
     * @param align The Align spec to position to within the bounds
     * @param xOff Horizontal offset passed to the alignment
     * @param yOff Vertical offset passed to the alignment
     */
    public ArcSpinner(int radius, Rect bounds, int align, int xOff, int yOff) {
        arcs = new Path[ARC_COUNT];
        // For example, a radius of 40 gives a stroke of 8.
        strokeWidth = radius/5;
        // Bounds are inset by half the stroke so the stroked arc stays inside them.
        RectF arcRect = GraphicsUtils.makeRectF(
                Align.alignAxis(bounds.left + strokeWidth/2, bounds.right - strokeWidth/2, radius, align, xOff),
                Align.alignVertical(bounds.top + strokeWidth/2, bounds.bottom - strokeWidth/2, radius, align, yOff),
                radius,
                radius);


        for (int i=0; i<ARC_COUNT; i++) {
            arcs[i] = new Path();
            arcs[i].addArc(arcRect, i*ARC_SPACING_DEG, ARC_SWEEP_DEG);
        }
    }

    public void setColor(int newColor) {
        color = newColor;
    }

    public void draw(Canvas canvas, Paint p) {
        p.setColor(color);
        float oldStroke = p.getStrokeWidth();
        p.setStrokeWidth(strokeWidth);
        p.setStyle(Paint.Style.STROKE);
        for (int i=0; i<ARC_COUNT; i++) {
            // The arc's position relative to rotation maps 0..12 to an alpha of 0..255, which
            // makes a trailing brightness gradient.
            int alpha = GraphicsUtils.interpolate(GraphicsUtils.wrapAdd(i,0,ARC_COUNT,-rotation),0,ARC_COUNT,0,255);
            p.setAlpha(alpha);
            canvas.drawPath(arcs[i], p);
        }
        // Restores the alpha and stroke on the shared Paint. The colour and style are left as set
        // here.
        p.setAlpha(255);
        p.setStrokeWidth(oldStroke);
    }

    public boolean advance() {
        frameTick = GraphicsUtils.wrapAdd(frameTick, 0, FRAME_COUNT, 1);
        if (frameTick == 0) {
            rotation = GraphicsUtils.wrapAdd(rotation, 0, ARC_COUNT, 1);
        }
        // Always returns true.
        return true;
    }

}
