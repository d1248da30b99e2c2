/*
 * Simulates a fired projectile. init configures it from a UnitType and a weapon, and launch places
 * it and sets its velocity. Each update applies gravity, wind and a fuse countdown, moves the
 * shell and traces the travelled segment, handing each point to onTrace. onTrace records the last
 * free point, calls attemptHit on solid ground and explodes the shell when it leaves the terrain;
 * impact creates the explosion. After exploding, the shell stays active only until its explosion
 * animation, particle effects and optional Effect have all finished.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.armoredStrikeLite.a.Effect;
import com.raltavel.armoredStrikeLite.a.Flags;
import com.raltavel.util.LayoutUtil;
import com.raltavel.util.LineTracer;
import com.raltavel.util.Log;
import com.raltavel.util.NetRandom;
import com.raltavel.util.TraceListener;

public class Shell extends Actor implements TraceListener {
  UnitType type;
  public com.raltavel.RSL.BitmapSprite rotatableGraphic;
  public Explosion explosion;
  public boolean exploded = false;
  public boolean hitTarget = false;
  public boolean trackTarget = true;
  public int explosionType = 0;
  public boolean followsArc = true;
  /**
   * A fuse counted in frames. 0 means no fuse, and impact sets it to -1 so it can't fire again.
   */
  public int countdown;
  public boolean hasSpread = false;
  boolean penetrates = true;
  public int lastX, lastY;
  public Weapon gunType;
  public float scale = 1f;
  public static final int MODE_DIRECT = 0, MODE_ARCED = 1, MODE_HOMING = 2;
  /**
   * A bit mask copied from effect.kind: bit 1 applies the effect at launch, bit 2 on impact, and
   * bit 4 when the fuse runs out.
   */
  public int effectFlags;
  Effect effect;

  Shell() {
  }

  Shell(Weapon gun, int x, int y) {
    Log.debug("GUNUPDATE REMOVE THIS");
  }

  public void init(UnitType type, Weapon gunType) {
    Log.debug("BulletType init gunType " + gunType.type.itemType);

    this.type = type;
    this.gunType = gunType;
    explosionType = type.startFrame;
    followsArc = type.looping;

    if (type.effect != null) {
      // The effect is copied, so state kept per shell doesn't touch the shared type.
      effect = type.effect.copy();
      effectFlags = effect.kind;
      countdown = effect.value;
    }

    // Flag bit 1 gives the shell a pooled trail, added to its effects and started at once.
    if ((type.flags & 1) != 0) {
      setTrail(ParticleTrail.obtain());
      trail.startEmitting();
    }

    if (type.paint != null) overridePaint = type.paint;

    if (type.sprite != null) {
      graphic = type.sprite.copy();
      if (graphic instanceof com.raltavel.RSL.BitmapSprite) {
        rotatableGraphic = (com.raltavel.RSL.BitmapSprite) graphic;
        if (this.gunType.finished && type.bitmapGrid != null && type.bitmapGrid.length > 0) {
          Log.debug("NetRand call 2 - bullet " + type);
          // Uses the shared network random so every player picks the same frame set.
          rotatableGraphic.setBitmaps(type.bitmapGrid[NetRandom.nextInt(0, type.bitmapGrid.length - 1)]);
        }
      }

      // Two-frame types get a random side offset scaled by speed (see randomOffset); one-frame
      // types instead turn with their velocity on each update.
      if (type.frameCount == 2) {
        rotatableGraphic.setOffset(randomOffset(GraphicsUtils.distance(velocityX, velocityY)));
      }
    }
    // Turning off base gravity skips Actor's ground clamp; update adds gravity itself while this
    // stays false.
    affectedByGravity = false;
    scale = GraphicsUtils.randomScale(type.scaleX, type.scaleY);
  }

  public void launch(int posX, int posY, int velX, int velY) {
    setPosition(posX, posY);
    velocityX = velX;
    velocityY = velY;
    lastX = this.posX;
    lastY = this.posY;

    // A launch point inside solid ground moves the recorded free point to just above the column's
    // top solid cell.
    if (GameManager.level.isSolid(this.posX, this.posY)) {
      lastY = GameManager.level.getTopSolid(this.posX) - 1;
    }

    if (effect != null && Flags.hasFlag(effectFlags, 1)) {
      effect.apply(gunType, this, 1);
    }
  }

  @Override
  public boolean update() {
    boolean active = false;
    // After exploding, the explosion is dropped once its animation ends, and the shell stays
    // active while effects, the explosion or the Effect are still running.
    if (exploded) {
      if (explosion != null) {
        if (!explosion.isAnimating()) explosion = null;
      }
      boolean effectRunning = isEffectRunning();
      active = updateEffects() || explosion != null || effectRunning;
      return active;
    }
    if (!affectedByGravity) {
      velocityY += GameManager.level.config.gravity;
    }
    if (followsArc) {
      // Wind is added at one seventh per frame: wind 70 adds 10 thousandths of a pixel a frame to
      // velocityX.
      velocityX += GameManager.wind / 7;
    }
    if (type.frameCount == 1) {
      updateRotation();
    }
    if (countdown > 0) {
      // When the fuse reaches zero, the bit-4 effect fires and the shell explodes in place through
      // impact.
      if (--countdown == 0) {
        if (effect != null && Flags.hasFlag(effectFlags, 4)) {
          effect.apply(gunType, this, 4);
        }
        explode();
        impact(posX, posY);
      }
    }
    int fromX = posX, fromY = posY;
    // The non-short-circuit | makes super.update always move the shell, even while the effect is
    // running.
    active = isEffectRunning() | super.update();

    // Trail particles start half a sprite width behind the shell, along its sprite rotation, and
    // stretch back by the current speed.
    if (trail != null && trail.emitting)
      trail.emit(posX, posY, Math.round(rotatableGraphic.getRotation()), GraphicsUtils.distance(velocityX, velocityY), rotatableGraphic.halfWidth);
    // Traces from the position before this move to the new one, passing the points to onTrace.
    LineTracer.trace(this, fromX, fromY, posX, posY, null);
    return active;
  }

  public void explode() {
    exploded = true;
    stopEffects();
  }

  @Override
  public final boolean onTrace(int x, int y, Object param) {
    boolean finished = false;
    // Only the left, right and bottom are bounded, so a shell above the top keeps flying. Leaving
    // one of those three sides sets the shell at that point and explodes it without an explosion.
    if (x >= Terrain.bounds.left && x < Terrain.bounds.right && y < Terrain.bounds.bottom) {
      if (GameManager.level.isSolid(x, y)) {
        finished = attemptHit(x, y);
      } else {
        lastX = x;
        lastY = y;
      }
    } else {
      setPosition(x, y);
      explode();
      finished = true;
    }
    return finished;
  }

  public boolean attemptHit(int x, int y) {
    // A hit counts when the shell is level or falling, penetrates, or the cell has kind 2.
    // Otherwise nothing happens, yet returning true still ends at that cell.
    if (this.velocityY >= 0 || penetrates || GameManager.level.getCell(x, y) == 2) {
      hitTarget = true;
      setPosition(x, y);
      // The impact effect can cancel the impact by returning false from apply.
      if (this.effect != null && Flags.hasFlag(this.effectFlags, 2)) {
        if (this.effect.apply(gunType, this, 2)) {
          impact(x, y);
        }
      } else {
        impact(x, y);
      }
    }
    return true;
  }

  public void impact(int x, int y) {
    countdown = -1;
    if (explosionType != -1) explosion = new Explosion(explosionType, x, y);
    explode();
  }

  //Returns required absolute firingAngle to continue arc or reflect off slope based on positionX on map
  public int computeAimAngle(int x, int y) {
    int bulletAngle = LayoutUtil.atan2(velocityY, velocityX);
    int slope = GameManager.level.computeSlope(x, y);
    // Reflects the reversed travel direction about the slope, giving 2*slope minus the reversed
    // angle, wrapped. Travel at 45 reverses to 225, and a slope of 180 gives 135. A reversed 350
    // against slope 10 has diff 340, so slope becomes 370, diff -20, and the result 390 wraps to
    // 30.
    bulletAngle = (bulletAngle + 180) % 360;
    int diff = bulletAngle - slope;
    if (diff > 180) {
      if (bulletAngle > slope) slope += 360;
      else bulletAngle += 360;
      diff = bulletAngle - slope;
    }
    slope -= diff;
    if (slope < 0) slope += 360;

    else if (slope > 360) slope -= 360;
    return slope;
  }

  public void updateRotation() {
    rotatableGraphic.setRotation((float) LayoutUtil.atan2(velocityY, velocityX));
  }

  @Override
  public void draw(Canvas canvas, Paint paint) {
    if (!exploded) {
      int spriteX = posX - graphic.halfWidth, spriteY = posY - graphic.halfHeight;
      // Scaling is applied after moving to the sprite's top-left corner, so the sprite grows
      // rightward and downward from that corner.
      if (scale != 1f) {
        canvas.save();
        canvas.translate(spriteX, spriteY);
        canvas.scale(scale, scale);
        graphic.drawAt(canvas, 0, 0, overridePaint != null ? overridePaint : paint);
        canvas.restore();
      } else graphic.drawAt(canvas, spriteX, spriteY, overridePaint != null ? overridePaint : paint);
    }
    // The explosion and effects keep drawing after the shell body is gone.
    if (explosion != null) {
      explosion.draw(canvas, paint);
    }
    if (effects != null) drawEffects(canvas, paint);
  }

  public void playSound() {
    // type.duration serves as the sound id, with -1 meaning none. Nothing plays while the current
    // player is still firing.
    int sound = type.duration;
    if (sound == -1 || GameManager.currentPlayer.firing) return;
    Analytics.play(sound, hasSpread ? getSoundOffset() : 0, 100, type.speed);
  }

  int getSoundOffset() {
    return 50;
  }

  /**
   * Drops the explosion and marks the shell exploded, so update only waits for the effects to end.
   */
  public void finish() {
    explosion = null;
    exploded = true;
  }

  @Override
  public boolean isDead() {
    return exploded;
  }

  public void onStep(int x, int y) {
  }

  public void setPenetrating(boolean penetrating) {
    penetrates = penetrating;
  }

  public boolean isEffectRunning() {
    // A triggered effect is dropped once its update returns false. An effect still present counts
    // as running while activated, or at any time before the shell explodes.
    if (effect != null && effect.triggered && !effect.update(gunType, this)) {
      effect = null;
    }
    return effect != null && (effect.activated || !this.exploded);
  }

  public static int randomOffset(int hz) {
    Log.debug("NetRand GSR");
    // Picks a side with NetRandom, then maps speed from 8000 to 32000 onto an offset from 10 to 25
    // on that side: speed 8000 gives 10 or -10, and 32000 gives 25 or -25.
    int bi = NetRandom.nextInt(0, 1);
    return bi == 0 ? GraphicsUtils.interpolate(hz, 8000, 32000, 10, 25) : GraphicsUtils.interpolate(hz, 8000, 32000, -10, -25);
  }
}
