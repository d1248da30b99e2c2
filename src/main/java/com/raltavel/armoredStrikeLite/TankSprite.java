/*
 * Draws a tank as stacked sprites around an anchor point. The layers are a hull from the body
 * bitmaps, a copy of the shifts animation, and a three-frame sprite from the tread bitmaps held in
 * turret. attach builds all of them, so it must run before update or drawAt. onFrameChange plays
 * the tread frames forward or backward, and onTick stops them on frame 0. Drawing goes hull,
 * turretSprite, optional shadow and debug, death sprite, tread, and finally the superclass.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.BitmapSprite;
import com.raltavel.RSL.FlippableSprite;
import com.raltavel.RSL.FrameAnimation;
import com.raltavel.RSL.GraphicsUtils;

public class TankSprite extends ActorView {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALTERNATE = 1;
    /**
     * A 64 by 51 box. HIT_BOUNDS, SHADOW_BOUNDS and TREAD_BOUNDS refer to this same Rect instance,
     * so changing one changes all four.
     */
    public static final Rect BOUNDS = GraphicsUtils.makeRect(0, 0, 64, 51);
    public static final Rect HIT_BOUNDS = BOUNDS;
    /**
     * Fifteen x,y offsets forming an arc from x -33 to 31, highest at y -52 near x -1.
     */
    public static final int[][] OUTLINE_POINTS = new int[][]{new int[]{-33, -19}, new int[]{-33, -27}, new int[]{-33, -34}, new int[]{-30, -40}, new int[]{-26, -46}, new int[]{-18, -49}, new int[]{-7, -51}, new int[]{-1, -52}, new int[]{7, -51}, new int[]{18, -48}, new int[]{25, -45}, new int[]{28, -40}, new int[]{31, -34}, new int[]{31, -28}, new int[]{31, -20}};
    public static final int HEIGHT = BOUNDS.height();
    /**
     * 51 + 3 + 8 = 62.
     */
    public static final int PADDING_TOTAL = (HEIGHT + 3) + 8;
    public static final Rect SHADOW_BOUNDS = BOUNDS;
    public static final Rect TREAD_BOUNDS = BOUNDS;
    public static final int WIDTH = BOUNDS.width();
    /**
     * Built in attach from config.treadBitmaps; separate from turretSprite, which is a copy of the
     * shifts animation.
     */
    FrameAnimation turret;

    public TankSprite() {
        super(VehicleType.VEHICLE_TYPES[0]);
    }

    @Override
    public void attach(Unit player) {
        this.unit = player;
        // The hull is rebuilt on every attach and stopped, so it holds a single frame.
        this.hullSprite = new BitmapSprite(config.bodyBitmaps, null, 1, true);
        this.hullSprite.stop();
        // The overlay is only set on a bound unit; a preview attach with null skips it.
        if (this.unit != null) {
            this.unit.overlayGraphic = new FlippableSprite(config.maskBitmap, SHADOW_BOUNDS, 1, 1, true);
        }
        this.turretSprite = config.shiftsAnimation.copy();
        this.turret = new BitmapSprite(config.treadBitmaps, null, 1, true);
        this.turret.stop();
        // The superclass attach runs last, after every sprite it may use exists.
        super.attach(player);
    }

    @Override
    public void update() {
        // The tread sprite advances one step before the shared update.
        this.turret.advance();
        super.update();
    }

    @Override
    public void drawAt(Canvas canvas, int x, int y, Paint paint, Paint overlayPaint) {
        // x is the horizontal center and y the bottom edge: each sprite's top-left is x minus half
        // its width and y minus its height, so a 64-wide sprite at x 100 starts at 68.
        int turretX = x - (this.turret.getWidth2() / 2);
        int turretY = y - this.turret.getHeight2();
        int hullX = x - (this.hullSprite.getWidth2() / 2);
        int hullY = y - this.hullSprite.getHeight2();
        // Odd blinkFrames values mark the flashing frames; the hull is drawn at half alpha.
        if (this.unit == null || this.unit.blinkFrames % 2 == 0) {
            this.hullSprite.drawAt(canvas, hullX, hullY, GameAssets.bitmapPaint);
        } else {
            // The caller's paint is borrowed at half alpha and then set back to 255 so later draws
            // using it are opaque.
            paint.setAlpha(128);
            this.hullSprite.drawAt(canvas, hullX, hullY, paint);
            paint.setAlpha(255);
        }
        // Drawn at the hull's top-left with the overlay paint, so it follows the hull position.
        this.turretSprite.drawAt(canvas, hullX, hullY, overlayPaint);
        if (GameSettings.showShadows) {
            drawShadow(canvas, paint);
        }
        if (GameSettings.debugEnabled) {
            drawDebug(canvas, paint);
        }
        // The extra sprite is drawn only for a bound unit that is dead.
        if (this.unit != null && this.unit.isDead()) {
            drawSprite(canvas, paint);
        }
        // The tread sprite is drawn after the hull layers, so it appears on top of them.
        this.turret.drawAt(canvas, turretX, turretY, GameAssets.bitmapPaint);
        super.drawAt(canvas, x, y, paint, overlayPaint);
    }

    @Override
    public void onFrameChange(int direction) {
        this.turret.start();
        if (direction > 0) {
            // A positive direction plays frames 2, 1, 0. Zero and negative values, including the
            // -1 sent by PreviewPanel, play 0, 1, 2.
            this.turret.setFramesAndReset(new int[]{2, 1, 0});
        } else {
            this.turret.setFramesAndReset(new int[]{0, 1, 2});
        }
    }

    @Override
    public void onTick() {
        // Stopping and resetting to frame 0 leaves the tread on a still frame until the next
        // direction change.
        this.turret.stop();
        this.turret.setFramesAndReset(new int[]{0});
    }
}
