/*
 * Draws a tracked vehicle built from three sprites: animated tracks, a hull that blinks when hit,
 * and a turret. attach builds them from the vehicle config, and update steps the tracks every
 * frame. onFrameChange runs the track cycle in one direction or the other, and onTick parks it on
 * a single frame. drawAt layers tracks, then hull, then turret, then optional shadow and debug
 * drawing, and finally the base view.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.BitmapSprite;
import com.raltavel.RSL.FlippableSprite;
import com.raltavel.RSL.FrameAnimation;
import com.raltavel.RSL.GraphicsUtils;

public class Tank2 extends ActorView {
  FrameAnimation tracks;
  public static final Rect BOUNDS = GraphicsUtils.makeRect(0, 0, 44, 45);
  public static final int WIDTH = BOUNDS.width(), HEIGHT = BOUNDS.height();
  /**
   * 45 + 3 + 8, that is 56.
   */
  public static final int TOP_MARGIN = HEIGHT + 3 + 8;
  /**
   * Both boxes are the BOUNDS object itself, so changing one changes all three.
   */
  public static final Rect hitBox = BOUNDS;
  public static final Rect bodyBox = BOUNDS;
  public static final int ID_MAIN = 0, ID_TURRET = 1;

  /**
   * Seventeen x, y offsets ordered left to right, with x from -23 to 23 and y from -31 to -46.
   */
  public static final int ARC_POINTS[][] = {
      {-23, -31},
      {-22, -34},
      {-21, -36},
      {-19, -40},
      {-14, -45},
      {-13, -45},
      {-8, -45},
      {-4, -46},
      {-1, -46},
      {4, -46},
      {8, -45},
      {12, -44},
      {15, -44},
      {18, -40},
      {20, -35},
      {22, -33},
      {23, -31},
  };

  public Tank2() {
    super(VehicleType.VEHICLE_TYPES[2]);
  }

  /**
   * Builds the stopped hull and track sprites, the turret copy and the unit's mask overlay before
   * handing over to super.attach.
   */
  @Override
  public void attach(Unit unit) {
    this.unit = unit;
    hullSprite = new BitmapSprite(config.bodyBitmaps, null, 1, true);
    hullSprite.stop();
    if (this.unit != null) {
      this.unit.overlayGraphic = new FlippableSprite(config.maskBitmap, hitBox, 1, 1, true);
    }
    turretSprite = config.shiftsAnimation.copy();
    tracks = new BitmapSprite(config.treadBitmaps, null, 1, true);
    tracks.stop();

    super.attach(unit);
  }

  @Override
  public void update() {
    tracks.advance();
    super.update();
  }

  @Override
  public void drawAt(Canvas canvas, int x, int y, Paint spritePaint, Paint effectPaint) {
    // Tracks and hull are both bottom-centred on (x, y); the tracks are drawn first, so the hull
    // covers them.
    int trackLeft = x - (tracks.getWidth2() / 2);
    int trackTop = y - tracks.getHeight2();
    int spriteLeft = x - hullSprite.getWidth2() / 2;
    int spriteTop = y - hullSprite.getHeight2();

    tracks.drawAt(canvas, trackLeft, trackTop, GameAssets.bitmapPaint);

    // A dead unit is drawn through drawSprite instead of the hull and turret.
    if (unit != null && unit.isDead()) {
      drawSprite(canvas, spritePaint);
    } else {

      // On odd blinkFrames the hull is drawn at half alpha through spritePaint, which is then put
      // back to full; otherwise the hull uses the shared bitmap paint.
      if (unit != null && unit.blinkFrames % 2 != 0) {
        spritePaint.setAlpha(128);
        hullSprite.drawAt(canvas, spriteLeft, spriteTop, spritePaint);
        spritePaint.setAlpha(255);
      } else hullSprite.drawAt(canvas, spriteLeft, spriteTop, GameAssets.bitmapPaint);
      turretSprite.drawAt(canvas, spriteLeft, spriteTop, effectPaint);
    }

    if (GameSettings.showShadows) drawShadow(canvas, spritePaint);
    if (GameSettings.debugEnabled) drawDebug(canvas, spritePaint);

    super.drawAt(canvas, x, y, spritePaint, effectPaint);
  }

  @Override
  public void onFrameChange(int dir) {
    // Starts the nine-frame track cycle, run from frame 8 down to 0 when dir is positive and from
    // 0 up to 8 otherwise.
    tracks.start();
    if (dir > 0) tracks.setFramesAndReset(new int[]{8, 7, 6, 5, 4, 3, 2, 1, 0});
    else tracks.setFramesAndReset(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8});
  }

  @Override
  public void onTick() {
    // Stops the tracks and pins frame 8, where a reverse cycle starts and a forward one ends.
    tracks.stop();
    tracks.setFramesAndReset(new int[]{8});
  }
}
