/*
 * Base for a particle effect that draws a pooled set of particles and stays alive while emitting
 * or while any particle remains. Actors advance it through update, draw it, and call release when
 * it is finished. startEmitting and stopEmitting only toggle the flag that update reads.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.DrawableEffect;
import com.raltavel.util.Copyable;
import com.raltavel.util.ObjectPool;

public abstract class ParticleSystem<T extends DrawableEffect> implements Copyable {
  boolean emitting = false;
  public ObjectPool<T> particles;

  public ParticleSystem(Class pClass) {
    particles = new ObjectPool<T>(pClass, 25, 5);
  }

  public T newParticle() {
    return particles.obtain();
  }

  @Override
  public boolean update() {
    // Compacts the pool before counting, so a stopped system lingers until its last particle is
    // gone.
    particles.compact();
    return emitting || particles.size() > 0;
  }

  public void draw(Canvas canvas, Paint paint) {
    paint.setStyle(Paint.Style.FILL);
    for (int i = 0, l = particles.size(); i < l; i++) {
      T p = particles.get(i);
      p.draw(canvas, paint);
    }
  }

  public void reset() {
    if (particles != null) particles.clear();
  }

  public void startEmitting() {
    emitting = true;
  }

  public void stopEmitting() {
    emitting = false;
  }

  /**
   * Subclasses hand the system back to where it came from; Actor.updateEffects calls this once
   * update returns false.
   */
  public abstract void release();
}
