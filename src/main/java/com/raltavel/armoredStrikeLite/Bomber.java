/*
 * Flies a gravity-free actor across the terrain in the wind's direction, drawn as one centred
 * image. Its start is either just off the upwind edge or a random point above the terrain. update
 * reports false once it has fully passed the far edge it is heading for.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.GraphicsUtils;

public class Bomber extends Actor {
  public static final int SIDE_LEFT = 0, SIDE_RIGHT = 1;
  /**
   * Half-sizes are computed once, when the class loads, from the shared layout rectangle.
   */
  private static int halfWidth = UiLayout.bomberBounds.width() / 2, halfHeight = UiLayout.bomberBounds.height() / 2;

  Bomber(boolean onSide) {
    super(0, 0);
    hitPoints = 100;
    velocityY = 0;
    // The random extra may only add speed in the wind's direction. With wind 50 the speed lies
    // between 50 and 150; with wind 0 or less it lies between wind - 100 and wind, so the bomber
    // never flies against the wind.
    if (GameManager.wind > 0) velocityX = Math.max(GameManager.wind, GameManager.wind + GraphicsUtils.randomInRange(-100, 100));
    else velocityX = Math.min(GameManager.wind, GameManager.wind + GraphicsUtils.randomInRange(-100, 100));
    // A side entry starts half a width beyond the upwind edge.
    if (onSide) {
      if (GameManager.wind > 0) posX = Terrain.bounds.left - UiLayout.bomberBounds.width() / 2;
      else posX = Terrain.bounds.right + UiLayout.bomberBounds.width() / 2;
    } else {
      posX = GraphicsUtils.randomInRange(Terrain.bounds.left, Terrain.bounds.right);
    }
    affectedByGravity = false;
    // The height is random, between a terrain-height above the top and one bomber height above the
    // level's highest point.
    posY = GraphicsUtils.randomInRange(-Terrain.bounds.height(), GameManager.level.highestPoint - UiLayout.bomberBounds.height());
    setPosition(posX, posY);
  }

  @Override
  public boolean update() {
    // Returns false once the bomber's trailing edge has passed the terrain edge it is moving
    // toward; the base update's result is ignored.
    if (velocityX < 0) {
      if ((posX + UiLayout.bomberBounds.width() / 2) - 1 < Terrain.bounds.left) return false;
    } else {
      if ((posX - UiLayout.bomberBounds.width() / 2) + 1 > Terrain.bounds.right) return false;
    }
    super.update();
    return true;
  }

  @Override
  public void draw(Canvas canvas, Paint paint) {
    canvas.drawBitmap(GameAssets.logoImage, posX - halfWidth, posY - halfHeight, paint);
  }
}
