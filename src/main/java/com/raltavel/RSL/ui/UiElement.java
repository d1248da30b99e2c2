package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.Align;
import com.raltavel.util.Log;

//
// base UIElement, provides support for
// - bounds and content bounds
// - margins
// - borders
// - shading
//
public class UiElement {

    // Active state remembered by suspend() and used by restore()
    protected boolean wasActive = true;

    private boolean
            active = true;

    // Bounding box for general purpose rendering
    // represents outside borders of element
    private Rect
            bounds = new Rect(0, 0, 0, 0);

    // Rect specifying positing and size WITHOUT margins
    private Rect contentBounds = new Rect(0, 0, 0, 0);

    /**
     * Updates contentBounds for the new positios and the current size and margin.
     */
    private void updateContentBounds() {
        // Content is the bounds inset on each side by the border thickness (only where that side
        // is enabled) plus the margin; a null border insets by margin alone. Example: bounds
        // 0..100, thickness 2, margin 5 gives content 7..93.
        contentBounds.set(
                bounds.left + (border == null || !border.isLeftEnabled() ? 0 : border.getThickness()) + margin,
                bounds.top + (border == null || !border.isTopEnabled() ? 0 : border.getThickness()) + margin,
                bounds.right - (border == null || !border.isRightEnabled() ? 0 : border.getThickness()) - margin,
                bounds.bottom - (border == null || !border.isBottomEnabled() ? 0 : border.getThickness()) - margin);
    }

    // Window this element is associated with
    protected UIScreen
            window = null;

    // Border drawn around the element
    private Border
            border = new Border();

    // Space between the border and the content
    private int
            margin = 0;

    // Shade is drawn over the element while this is false
    private boolean
            enabled = true;

    // If true, setting the content width also resizes bounds
    private boolean adjustWidth = true;

    // If true, setting the content height also resizes bounds
    private boolean adjustHeight = true;

    private void setAdjustWidth(boolean adjustWidth) {
        this.adjustWidth = adjustWidth;
    }

    private void setAdjustHeight(boolean adjustHeight) {
        this.adjustHeight = adjustHeight;
    }


    /**
     * Replaces the full outer rectangle and recomputes content bounds from it, so the border and
     * margin in force now decide the inner area.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        updateContentBounds();

        // If you set bounds, always assume you mean an explicit size.
        setAdjustWidth(false);
        // After an explicit size, setContentWidth and setContentHeight no longer change anything.
        setAdjustHeight(false);
    }

    /**
     * Order matters: border first, then the frame inside the content area, then the shade over the
     * whole bounds so it covers both.
     */
    public void draw(Canvas canvas, Paint paint) {
        // Error checking...
        if (window == null) {
            Log.print("ERROR: " + this + " is unassociated with an RSLUIScreenWindow!");
        }

        drawBorder(canvas, getBounds(), paint);
        drawFrame(canvas, getContentBounds(), paint);
        drawShade(canvas, getBounds(), paint);
    }

    public void drawFrame(Canvas canvas, Rect addOffset, Paint paint) {
        // don't draw anything by default
    }

    // set location to a pre defined anchor definition
    public void alignTo(Rect enclosingRect, int destination, int xOffset, int yOffset) {
        if (enclosingRect != null) {
            // Bounds are shifted by the aligned offset rather than set, so the result depends on
            // where the element currently sits.
            bounds.offset(
                    Align.alignAxis(enclosingRect.left, enclosingRect.right, bounds.width(), destination, xOffset),
                    Align.alignVertical(enclosingRect.top, enclosingRect.bottom, bounds.height(), destination, yOffset));
        } else {
            // With no enclosing rectangle the full screen size is the reference area.
            bounds.offset(
                    Align.alignAxis(0, RSLMainApp.SCREEN_WIDTH, bounds.width(), destination, xOffset),
                    Align.alignVertical(0, RSLMainApp.SCREEN_HEIGHT, bounds.height(), destination, yOffset));
        }
        // Offsetting bounds alone would leave content bounds at the old position.
        updateContentBounds();
    }

    public void setWindow(UIScreen window) {
        this.window = window;
    }

    /**
     * Content bounds are not recomputed here; they pick up the new border's thickness on the next
     * bounds, size or alignment change.
     */
    public void setBorder(Border border) {
        this.border = border;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean onTouch(MotionEvent event) {
        return false;
    }

    public void drawBorder(Canvas canvas, Rect fullBounds, Paint paint) {
        if (border != null) {
            border.draw(canvas, fullBounds, paint);
        }
    }

    public int getMargin() {
        return margin;
    }

    /**
     * Content bounds are not recomputed here; the new margin applies on the next bounds, size or
     * alignment change.
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    // Darkens the element while it is not enabled
    public void drawShade(Canvas canvas, Rect fullBounds, Paint paint) {
        // Elements start enabled.
        if (!isEnabled()) {
            paint.setColor(Color.DKGRAY);
            // Alpha 155 of 255 lets the element show through the grey; it is put back to 255
            // because the paint is shared by later drawing.
            paint.setAlpha(155);
            // Uses the border's corner radius so the shade matches the rounded border; with a null
            // border the corners are square.
            int radius = getBorder() == null ? 0 : getBorder().getCornerRadius();
            CanvasUtils.strokeRoundRect(canvas, paint, fullBounds, radius, radius);
            paint.setAlpha(255);
        }
    }

    /**
     * Returns the live rectangle, so a caller that edits it skips updateContentBounds.
     */
    public Rect getBounds() {
        // TODO : Subclass the instance of the rectangle so we can make these aliases?
        return bounds;
    }

    // Set the width of the full rectangle
    public void setWidth(int width) {
        bounds.right = bounds.left + width;
        updateContentBounds();
        setAdjustWidth(false);
    }

    // Get width, including margins
    public int getWidth() {
        return bounds.width();
    }

    //set the height of the full rectangle
    public void setHeight(int height) {
        bounds.bottom = bounds.top + height;
        updateContentBounds();
        setAdjustHeight(false);
    }

    public int getHeight() {
        return bounds.height();
    }

    // Set the width of the content, not including margins
    public void setContentWidth(int width) {
        // Only grows or shrinks the right edge while no explicit width has been set; the left edge
        // stays where it is.
        if (isAdjustWidth()) {
            contentBounds.left = bounds.left + (border == null || !border.isLeftEnabled() ? 0 : border.getThickness()) + margin;
            contentBounds.right = contentBounds.left + width;
            // Outer width becomes content width plus right border and margin, keeping the two
            // rectangles consistent.
            bounds.right = contentBounds.right + (border == null || !border.isRightEnabled() ? 0 : border.getThickness()) + margin;
        }
    }

    // Get actual content rectangle, bounds won't account for margins
    public Rect getContentBounds() {
        return contentBounds;
    }

    // Set the height of the content, not including margins
    public void setContentHeight(int height) {
        // Same as setContentWidth but vertical: the top stays, the bottom moves, and nothing
        // happens once an explicit height is set.
        if (isAdjustHeight()) {
            contentBounds.top = bounds.top + (border == null || !border.isTopEnabled() ? 0 : border.getThickness()) + margin;
            contentBounds.bottom = contentBounds.top + height;
            bounds.bottom = contentBounds.bottom + (border == null || !border.isBottomEnabled() ? 0 : border.getThickness()) + margin;
        }
    }

    public int getContentWidth() {
        return contentBounds.width();
    }

    public int getContentHeight() {
        return contentBounds.height();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAdjustWidth() {
        return adjustWidth;
    }

    public boolean isAdjustHeight() {
        return adjustHeight;
    }

    /**
     * Only logs when there is no window; it still returns true in every case.
     */
    public boolean checkWindow() {
        if (window == null) {
            Log.print("ERROR: " + this + " is unassociated with an RSLUIScreenWindow!");
        }

        return true;
    }

    public Border getBorder() {
        return border;
    }

    public void onLayout() {
    }

    public void activate() {
        active = true;
        onActivate();
    }

    public void deactivate() {
        active = false;
        onDeactivate();
    }

    public void onActivate() {
        // For subclasses to override
    }

    public void onDeactivate() {
        // For subclasses to override
    }

    // Re-activates the element if it was active when suspended
    public void restore() {
        // restore is meant to follow suspend; an element that was inactive at suspend stays
        // inactive.
        if (wasActive) {
            activate();
        }
    }

    // Remembers the current active state, then deactivates
    public void suspend() {
        // Must read active before deactivate() clears it, or restore would never reactivate
        // anything.
        if (active) {
            wasActive = true;
        } else {
            wasActive = false;
        }

        deactivate();
    }

    public boolean isActive() {
        return active;
    }
}
