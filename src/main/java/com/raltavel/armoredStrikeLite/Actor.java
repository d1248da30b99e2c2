/*
 * Models a game object whose position is kept both in whole pixels and in thousandths of a pixel.
 * Each update moves it by its velocity, pulls it toward a ground line by gravity, counts down a
 * hit blink and advances any attached particle effects. It is drawn bottom-centred on its sprite.
 * A collision rectangle copied in by setBounds is moved back to the position by updateBounds and
 * used by intersects and the centre-based tests. applyDamage clamps damage to the remaining hit
 * points and pays the shooter. update reports whether the actor is still active: while its
 * animation plays and it has hit points, or while any effect remains.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.FrameAnimation;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.Sprite;
import com.raltavel.RSL.Camera;
import com.raltavel.util.LayoutUtil;
import com.raltavel.util.Log;

import java.util.ArrayList;

public class Actor {
  /**
   * Position is held twice: posX/posY in pixels, and subPosX/subPosY in thousandths. Velocities
   * are thousandths per frame, so a velocityX of 2500 moves 2.5 pixels a frame.
   */
  public int posX, posY, subPosX, subPosY, velocityY, velocityX;
  public int groundY;
  public boolean affectedByGravity = true;
  public static final int STATE_IDLE = 0;
  public static final int STATE_ACTIVE = 1;
  public Rect bounds;
  /**
   * Offset of the collision rectangle from the position, taken from the left/top of the rectangle
   * given to setBounds.
   */
  private int offsetX, offsetY;
  public FrameAnimation graphic;
  public FrameAnimation overlayGraphic;
  ParticleTrail trail;
  ArrayList<ParticleSystem> effects;
  int maxHitPoints = 1000;
  int hitPoints = 1000;
  Paint overridePaint = null;
  public int groundOffset = 16;

  /**
   * Frames left in the hit blink; drawing uses its parity to alternate between normal and
   * half-alpha frames.
   */
  int blinkFrames;
  public static int HIT_BLINK_FRAMES = 10;
  public static int HALF_ALPHA = 127;

  public Actor() {
  }

  /**
   * Seeds the pixel and the sub-pixel position together, so the first update starts from exactly
   * (sx, sy).
   */
  public Actor(int sx, int sy) {
    posX = sx;
    posY = sy;
    subPosX = posX * 1000;
    subPosY = posY * 1000;
    blinkFrames = 0;
  }

  public Actor(int sx, int sy, int maxHits) {
    this(sx, sy);
    maxHitPoints = hitPoints = maxHits;
  }

  /**
   * Copies the rectangle, so later edits to the caller's one don't move these bounds. Its left/top
   * become the fixed offset from the position, and its width/height the size that updateBounds
   * keeps.
   */
  public void setBounds(Rect rect) {
    bounds = new Rect(rect);
    offsetX = rect.left;
    offsetY = rect.top;
    updateBounds();
  }

  public boolean update() {
    subPosX += velocityX;
    subPosY += velocityY;
    // Integer division truncates toward zero, so subPosX 2999 gives posX 2 and -2999 gives -2.
    posX = subPosX / 1000;
    posY = subPosY / 1000;
    applyGravity();
    if (blinkFrames > 0) blinkFrames--;
    boolean active = updateEffects();
    // Hit points matter only for the animation half, so a dead actor stays active until its last
    // effect ends.
    return (isAnimating() && hitPoints > 0) || active;
  }

  boolean isFalling() {
    return affectedByGravity && posY != groundY;
  }

  public void applyGravity() {
    // Gravity builds up only while the actor is off its ground line. Once posY has gone past
    // groundY (y grows downward), it is clamped back and its vertical speed is cleared.
    if (affectedByGravity && posY != groundY) {
      velocityY += GameManager.level.config.gravity;
      if (posY > groundY) {
        posY = groundY;
        velocityY = 0;
        if (bounds != null) updateBounds();
      }
    }
  }

  /**
   * advance() both steps the animation and reports whether it is still playing; a looping graphic
   * keeps the actor animating either way.
   */
  public boolean isAnimating() {
    // With no graphic the actor counts as still animating, so it stays.
    return graphic != null ? graphic.advance() || graphic.looping : true;
  }

  public void setPosition(int x, int y) {
    posX = x;
    posY = y;
    subPosX = posX * 1000;
    subPosY = posY * 1000;
  }

  public void setGraphic(Sprite sprite) {
    graphic = sprite;
  }

  /**
   * Each trig value is multiplied by hz and divided by 1000, so a trig result of 1000 passes hz
   * through whole: hz 6000 then gives 6000, that is 6 pixels a frame.
   */
  public void setVelocity(int angle, int hz) {
    velocityX = LayoutUtil.cos(angle) * hz / 1000;
    velocityY = LayoutUtil.sin(angle) * hz / 1000;
  }

  /**
   * The surface is looked up at the sprite's top edge (posY minus sprite height), and
   * groundOffset, 16 by default, then lowers the resting line. With keepPosition the actor stays
   * put and gravity later brings it down to groundY. Either way subPosY is resynced to posY.
   */
  public void snapToGround(boolean keepPosition) {
    int h = getSpriteHeight();
    groundY = GameManager.level.getSurfaceY(posX, posY - h);
    groundY += groundOffset;
    if (!keepPosition) posY = groundY;
    subPosY = posY * 1000;
    if (bounds != null) updateBounds();
  }

  public FrameAnimation getActiveGraphic() {
    return overlayGraphic != null ? overlayGraphic : graphic;
  }

  /**
   * The sprite is anchored at its bottom centre: a 40x30 sprite at (100, 200) is drawn from (80,
   * 170).
   */
  public void draw(Canvas canvas, Paint paint) {
    int w = getSpriteWidth();
    int h = getSpriteHeight();
    int x = posX - w / 2;
    int y = posY - h;
    if (Camera.isOnScreen(x, y, w, h * 2)) {
      if (overlayGraphic != null) {
        // The paint is shared with later draws, so after an odd blinkFrames draws the body at half
        // alpha, full alpha is restored. Even frames use overridePaint when one is set.
        if (blinkFrames % 2 == 0) {
          graphic.drawAt(canvas, x, y, overridePaint == null ? paint : overridePaint);
        } else {
          paint.setAlpha(128);
          graphic.drawAt(canvas, x, y, paint);
          paint.setAlpha(255);
        }
      } else if (graphic != null) {
        graphic.drawAt(canvas, x, y, overridePaint == null ? paint : overridePaint);
      }
      if (effects != null) drawEffects(canvas, paint);
      // debug overlays
      if (DeviceConfig.isDebugMode()) {
        if (GameSettings.debugEnabled) {
          // The stroke width is saved and put back so the one-pixel debug outline doesn't leak
          // into later drawing; the int cast drops any fraction.
          int strokeWidth = (int) paint.getStrokeWidth();
          paint.setStrokeWidth(1f);
          paint.setColor(0xFF00FF00);
          CanvasUtils.drawRect(canvas, paint, getBounds());
          paint.setStrokeWidth(strokeWidth);
        }
        if (GameSettings.showShadows && overlayGraphic != null) {
          overlayGraphic.drawAt(canvas, x, y, paint);
        }
        if (GameSettings.debugEnabled) {
          paint.setColor(0xFFFF0000);
          CanvasUtils.drawRect(canvas, paint, x, y, x + getSpriteWidth(), y + getSpriteHeight());
        }
      }
    }
  }

  /**
   * The base actor earns the shooter nothing per hit or per kill; subclasses supply the amounts
   * through these two hooks.
   */
  public int computeDamage(int applied) {
    return 0;
  }

  public int getKillBonus() {
    return 0;
  }

  public boolean isDead() {
    return hitPoints <= 0;
  }


  public int getSpriteWidth() {
    return (graphic != null) ? graphic.getWidth2() : 0;
  }

  public int getSpriteHeight() {
    return (graphic != null) ? graphic.getHeight2() : 0;
  }

  public int applyDamage(int damage, Unit shooter, boolean suppress, int shockRadius, int shockDamage) {
    if (!isDead() && damage > 0) {
      // A new hit starts the blink only after the previous blink has finished, so repeated hits
      // don't lengthen it.
      if (blinkFrames == 0) {
        blinkFrames = HIT_BLINK_FRAMES;
      }
    }
    // Damage is clamped to the remaining hit points. With hitPoints 30 and damage 50, 30 is
    // applied and 0 is left, and this clamped value is both returned and rewarded.
    damage = Math.min(hitPoints, damage);
    hitPoints -= damage;

    if (this != shooter) {
      int pot = computeDamage(damage) + 0;
      // The kill bonus is paid only when this call did the killing; an already dead actor's
      // clamped damage is 0.
      if (isDead() && damage > 0) pot += getKillBonus();
      if (pot > 0) {
        // The reward is split by the number of other players, with a floor of 1: a pot of 300 in a
        // four-player game pays 100.
        int amt = Math.max(1, pot / (GameManager.getPlayerCount() - 1));
        if (shooter == null) Log.debug("TODO SHOOTING PLAYER IS NULL!!!");
        else {
          // The report flag is true only when this actor is a Unit and it is not the local turn.
          shooter.addMoneyAndReport(amt, (!(this instanceof Unit) || ((Unit) this).isLocalTurn()) == false);
          GameManager.floatingTexts.addElement(new PriceItem(this, shooter.colorIndex, amt));
        }
      }
    }

    return damage;
  }

  public void hit(int damage, Unit shooter, boolean suppressed, int shockRadius, int shockDamage) {
    applyDamage(damage, shooter, suppressed, shockRadius, shockDamage);
  }

  /**
   * Keeps the rectangle's size and moves it to the position plus the stored offset; setBounds must
   * have been called first.
   */
  public void updateBounds() {
    int w = bounds.width(), h = bounds.height();
    bounds.left = posX + offsetX;
    bounds.top = posY + offsetY;
    bounds.right = bounds.left + w;
    bounds.bottom = bounds.top + h;
  }

  public Rect getBounds() {
    return bounds;
  }

  public int getWidth3() {
    return bounds.width();
  }

  public int getHeight3() {
    return bounds.height();
  }

  public int getCenterX() {
    return bounds.centerX();
  }

  public int getCenterY() {
    return bounds.centerY();
  }

  /**
   * An actor never intersects itself, and both actors need bounds.
   */
  public boolean intersects(Actor actor) {
    boolean intersects = false;
    if (actor == this) {
      intersects = false;
    } else {
      intersects = Rect.intersects(bounds, actor.bounds);
    }
    return intersects;
  }

  /**
   * Treats (x, y) as the centre of a w-by-h box and compares centre distances with summed
   * half-sizes on each axis. A 10-wide box at x 100 overlaps a 20-wide actor centred at 110,
   * because 10 is not more than 5 + 10.
   */
  public boolean overlapsBox(int x, int y, int w, int h) {
    if (Math.abs(getCenterX() - x) > w / 2 + getWidth3() / 2) return false;
    if (Math.abs(getCenterY() - y) > h / 2 + getHeight3() / 2) return false;
    return true;
  }

  public void onInit() {
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + " (" + posX + ", " + posY + ") HitPoints = " + hitPoints;
  }

  public void setOverridePaint(Paint paint) {
    overridePaint = paint;
  }

  public int distanceTo(Actor actor) {
    return GraphicsUtils.distance(posX - actor.posX, posY - actor.posY);
  }

  public void setTrail(ParticleTrail trail) {
    addEffect(this.trail = trail);
  }

  /**
   * The list is created on first use, and reset clears any particles the system still held.
   */
  private void addEffect(ParticleSystem effect) {
    if (effects == null) {
      effects = new ArrayList<ParticleSystem>();
    }
    effects.add(effect);
    effect.reset();
  }

  public void stopEffects() {
    if (effects != null) {
      for (int i = 0, l = effects.size(); i < l; i++) effects.get(i).stopEmitting();
    }
  }

  public boolean updateEffects() {
    boolean active = false;
    if (effects != null) {
      int size = effects.size();
      for (int i = 0; i < size; i++) {
        ParticleSystem effect = effects.get(i);
        if (!effect.update()) {
          effect.release();
          // A finished effect is released and removed; i and size step back so the element shifted
          // into slot i is not skipped.
          effects.remove(i);
          i--;
          size--;
        }
      }
      active = size > 0;
    }
    return active;
  }


  /**
   * Expects effects to be non-null, which draw checks before calling.
   */
  public void drawEffects(Canvas canvas, Paint paint) {
    int size = effects.size();
    for (int i = 0; i < size; i++) {
      effects.get(i).draw(canvas, paint);
    }
  }
}
