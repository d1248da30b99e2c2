/*
 * Draws a tracked vehicle built for VehicleType.VEHICLE_TYPES[1]: attach builds the hull, overlay,
 * turret and tread sprites, update advances the tread, and drawAt layers them.
 * MovePlanner.startMoving calls onFrameChange to run the treads in the move direction, and
 * finishMove calls onTick to stop them on frame 0.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import com.raltavel.RSL.BitmapSprite;
import com.raltavel.RSL.FlippableSprite;
import com.raltavel.RSL.FrameAnimation;
import com.raltavel.RSL.GraphicsUtils;

public class VehicleView extends ActorView {
    /**
     * A 58x36 body, so LABEL_Y_OFFSET below is 36 + 3 + 8 = 47.
     */
    public static final Rect BOUNDS = GraphicsUtils.makeRect(0, 0, 58, 36);
    public static final int BODY_WIDTH = BOUNDS.width();
    public static final int BODY_HEIGHT = BOUNDS.height();
    /**
     * All three names refer to the same Rect object as BOUNDS, so changing one changes all.
     */
    public static final Rect primaryBounds = BOUNDS;
    public static final Rect secondaryBounds = BOUNDS;
    public static final Rect tertiaryBounds = BOUNDS;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DAMAGED = 1;
    public static final int LABEL_Y_OFFSET = BODY_HEIGHT + 3 + 8;
    FrameAnimation treadSprite;

    public static final int[][] TRACK_POINTS = {
        {-30, -17}, {-28, -20}, {-26, -24}, {-23, -28}, {-21, -31}, {-11, -36}, {-5, -37},
        {-2, -37}, {1, -37}, {4, -37}, {8, -37}, {15, -36}, {23, -31}, {28, -24}, {29, -19},
        {29, -17}
    };

    public VehicleView() {
        super(VehicleType.VEHICLE_TYPES[1]);
    }

    @Override
    public void attach(Unit entity) {
        unit = entity;
        // Hull and tread sprites start stopped; the overlay is set on the unit only when one is
        // given, and super.attach runs after all sprites exist.
        hullSprite = new BitmapSprite(config.bodyBitmaps, null, 1, true);
        hullSprite.stop();
        if (unit != null) {
            unit.overlayGraphic = new FlippableSprite(config.maskBitmap, secondaryBounds, 1, 1, true);
        }
        turretSprite = config.shiftsAnimation.copy();
        treadSprite = new BitmapSprite(config.treadBitmaps, null, 1, true);
        treadSprite.stop();
        super.attach(entity);
    }

    @Override
    public void update() {
        treadSprite.advance();
        super.update();
    }

    @Override
    public void drawAt(Canvas g, int x, int y, Paint s, Paint scratch) {
        // Tread and hull are centered on x with their bottom edge at y: a width of 58 at x 100
        // starts at 71.
        int trackX = x - treadSprite.getWidth2() / 2;
        int trackY = y - treadSprite.getHeight2();
        int hullX = x - hullSprite.getWidth2() / 2;
        int hullY = y - hullSprite.getHeight2();
        // blink while the unit is flashing
        if (unit != null && unit.blinkFrames % 2 != 0) {
            s.setAlpha(128);
            hullSprite.drawAt(g, hullX, hullY, s);
            s.setAlpha(255);
        } else {
            hullSprite.drawAt(g, hullX, hullY, GameAssets.bitmapPaint);
        }
        turretSprite.drawAt(g, hullX, hullY, scratch);
        if (GameSettings.showShadows) {
            drawShadow(g, s);
        }
        if (GameSettings.debugEnabled) {
            drawDebug(g, s);
        }
        if (unit != null && unit.isDead()) {
            drawSprite(g, s);
        }
        // The tread is drawn after the hull, turret and extras, so it sits on top of them.
        treadSprite.drawAt(g, trackX, trackY, GameAssets.bitmapPaint);
        super.drawAt(g, x, y, s, scratch);
    }

    @Override
    public void onFrameChange(int direction) {
        treadSprite.start();
        // A positive direction plays frames 2, 1, 0; zero or negative plays 0, 1, 2.
        if (direction > 0) {
            treadSprite.setFramesAndReset(new int[]{2, 1, 0});
        } else {
            treadSprite.setFramesAndReset(new int[]{0, 1, 2});
        }
    }

    @Override
    public void onTick() {
        treadSprite.stop();
        treadSprite.setFramesAndReset(new int[]{0});
    }
}
