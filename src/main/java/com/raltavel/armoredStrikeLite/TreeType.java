/*
 * Holds a static table of scenery kinds, one TreeType for each TYPE_ constant. Each entry gives a
 * sprite name, a spawn range, whether it blocks, a sprite rectangle and a collision rectangle.
 * Entries sit in TYPES at the index of their own type constant, so TYPES[TYPE_CACTUS] is the
 * cactus entry. A shared tintPaint gives anything drawn with it a red, half-transparent look.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.GraphicsUtils;

public class TreeType {
  public String spriteName;
  public int typeIndex;
  public int spawnRange;
  /**
   * Set from BLOCKING or NON_BLOCKING. In the table, evergreen, deciduous, palm, snowy evergreen,
   * palm with vines, cactus and cypress block; streetlight, stalagtite and both non-earth kinds
   * don't.
   */
  public boolean blocking;
  public static final boolean BLOCKING = true, NON_BLOCKING = false;
  public Rect spriteBounds;
  /**
   * Starts at negative x and y, so it sits around and above the object's position rather than at
   * the sprite's origin.
   */
  public Rect collisionBounds;
  public Rect drawBounds;
  /**
   * Never set here, so it stays 0 for every table entry.
   */
  public int layer;
  public static final int
      TYPE_EVERGREEN = 0,
      TYPE_DECIDUOUS = 1,
      TYPE_PALM = 2,
      TYPE_EVERGREEN_SNOW = 3,
      TYPE_PALM_VINES = 4,
      TYPE_CACTUS = 5,
      TYPE_STREETLIGHT = 6,
      TYPE_STALAGTITE = 7,
      TYPE_CYPRESS = 8,
      TYPE_NON_EARTH_1 = 9,
      TYPE_NON_EARTH_2 = 10;
  public static Paint tintPaint = new Paint();

  static {
    // Under Android's 4x5 color matrix, green and blue pass unchanged, red gains 255 and so
    // saturates at full, and alpha is halved.
    tintPaint.setColorFilter(new ColorMatrixColorFilter(new float[]{
        1, 0, 0, 0, 255,
        0, 1, 0, 0, 0,
        0, 0, 1, 0, 0,
        0, 0, 0, .5f, 0}));
  }

  /**
   * Every entry uses spawn range 350. Cactus, streetlight, stalagtite and both non-earth kinds
   * share the collision rectangle (-11, -58, 23, 58), though their sprite rectangles all differ.
   */
  public static final TreeType TYPES[] = new TreeType[]{
      new TreeType(
          TYPE_EVERGREEN,
          350,
          BLOCKING,
          "tree_evergreen",
           GraphicsUtils.makeRect(0, 0, 37, 69),
           GraphicsUtils.makeRect(-18, -69, 36, 69)
      ),
      new TreeType(
          TYPE_DECIDUOUS,
          350,
          BLOCKING,
          "tree_deciduous",
           GraphicsUtils.makeRect(0, 0, 39, 61),
           GraphicsUtils.makeRect(-17, -60, 36, 60)
      ),
      new TreeType(
          TYPE_PALM,
          350,
          BLOCKING,
          "tree_palm",
           GraphicsUtils.makeRect(0, 0, 39, 66),
           GraphicsUtils.makeRect(-17, -65, 35, 65)
      ),
      new TreeType(
          TYPE_EVERGREEN_SNOW,
          350,
          BLOCKING,
          "tree_evergreen_snow",
           GraphicsUtils.makeRect(0, 0, 38, 71),
           GraphicsUtils.makeRect(-18, -71, 36, 70)
      ),
      new TreeType(
          TYPE_PALM_VINES,
          350,
          BLOCKING,
          "tree_palm_vines",
           GraphicsUtils.makeRect(0, 0, 42, 69),
           GraphicsUtils.makeRect(-20, -66, 34, 65)
      ),
      new TreeType(
          TYPE_CACTUS,
          350,
          BLOCKING,
          "tree_cactus",
           GraphicsUtils.makeRect(0, 0, 25, 61),
           GraphicsUtils.makeRect(-11, -58, 23, 58)
      ),
      new TreeType(
          TYPE_STREETLIGHT,
          350,
          NON_BLOCKING,
          "tree_streetlight",
           GraphicsUtils.makeRect(0, 0, 30, 60),
           GraphicsUtils.makeRect(-11, -58, 23, 58)
      ),
      new TreeType(
          TYPE_STALAGTITE,
          350,
          NON_BLOCKING,
          "tree_stalagtite",
           GraphicsUtils.makeRect(0, 0, 34, 62),
           GraphicsUtils.makeRect(-11, -58, 23, 58)
      ),
      new TreeType(
          TYPE_CYPRESS,
          350,
          BLOCKING,
          "tree_cypress",
           GraphicsUtils.makeRect(0, 0, 24, 81),
           GraphicsUtils.makeRect(-11, -80, 19, 80)
      ),
      new TreeType(
          TYPE_NON_EARTH_1,
          350,
          NON_BLOCKING,
          "tree_non_earth_1",
           GraphicsUtils.makeRect(0, 0, 39, 60),
           GraphicsUtils.makeRect(-11, -58, 23, 58)
      ),
      new TreeType(
          TYPE_NON_EARTH_2,
          350,
          NON_BLOCKING,
          "tree_non_earth_2",
           GraphicsUtils.makeRect(0, 0, 34, 60),
           GraphicsUtils.makeRect(-11, -58, 23, 58)
      ),
  };

  /**
   * Stores the arguments as given, without copying the rectangles, so table entries hold the very
   * Rect objects built above.
   */
  public TreeType(
      int typeIndex,
      int spawnRange,
      boolean blocking,
      String spriteName,
      Rect spriteBounds,
      Rect collisionBounds
  ) {
    this.typeIndex = typeIndex;
    this.spawnRange = spawnRange;
    this.blocking = blocking;
    this.spriteName = spriteName;
    this.spriteBounds = spriteBounds;
    this.collisionBounds = collisionBounds;

    // drawBounds is the same Rect object as spriteBounds, not a copy, so a change to either shows
    // in both.
    drawBounds = this.spriteBounds;
  }
}
