/*
 * A particle system kept in a shared static pool that, on each emit, drops a short line of flash
 * particles behind a moving point. Shells obtain one, add it as an effect and call emit every
 * frame while it is emitting. releasePool empties and discards the pool, and release returns a
 * single trail to it.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.util.Copyable;
import com.raltavel.util.LayoutUtil;
import com.raltavel.util.ObjectPool;

public class ParticleTrail extends ParticleSystem<Particle> {
  /**
   * Created lazily from a prototype trail; copy() makes each new pooled instance.
   */
  private static ObjectPool<ParticleTrail> pool;

  public static ParticleTrail obtain() {
    if (pool == null) {
      pool = new ObjectPool<ParticleTrail>(new ParticleTrail(), 25);
    }
    return pool.obtain();
  }

  /**
   * Resets every pooled trail, empties the pool and drops it, so the next obtain builds a fresh
   * one.
   */
  public static void releasePool() {
    if (pool != null) {
      for (int i = 0; i < pool.size(); i++) pool.get(i).reset();
      pool.clear();
    }
    pool = null;
  }

  private ParticleTrail() {
    super(Particle.class);
  }

  @Override
  public void draw(Canvas canvas, Paint paint) {
    paint.setStyle(Paint.Style.FILL);
    super.draw(canvas, paint);
  }

  public void emit(int x, int y, int angle, int hz, int offset) {
    startEmitting();
    // Adding 180 points backwards from the direction of travel. The start point lies offset pixels
    // behind (x, y), and the end point a further hz/1000 pixels scaled by the trig factor over
    // 1000. With hz 12000 and a trig factor of -1000, x1 is 12 pixels left of x0.
    angle += 180;
    int x0 = x + (offset * LayoutUtil.cos(angle) / 1000);
    int x1 = x0 + (hz / 1000 * LayoutUtil.cos(angle)) / 1000;
    int y0 = y + (offset * LayoutUtil.sin(angle) / 1000);
    int y1 = y0 + (hz / 1000 * LayoutUtil.sin(angle)) / 1000;
    int steps = 3;
    // Emits four particles, for i from 0 to 3, evenly spaced from start to end, each drifting with
    // the wind.
    for (int i = 0; i <= steps; i++) {
      int ix = GraphicsUtils.interpolate(i, 0, steps, x0, x1);
      int iy = GraphicsUtils.interpolate(i, 0, steps, y0, y1);
      Particle p = newParticle();
      p.spawn(ix, iy, Particle.KIND_FLASH);
      p.setVelocityX(GameManager.wind);
    }
  }

  @Override
  public Copyable copy() {
    return new ParticleTrail();
  }

  @Override
  public void release() {
    // Returns this trail to the shared pool once Actor.updateEffects finds it has no particles and
    // is not emitting.
    pool.release(this);
  }
}
