/*
 * Shell whose graphic animates in flight, then after impact sits on the terrain surface and emits
 * particles from a pooled ParticleTrail until the trail has nothing left. init obtains the trail
 * only when the current player is not firing, and impact starts its emission once. isAnimating
 * spawns the particles and releases the trail, after which update returns false. While the current
 * player is firing no trail exists, and isAnimating only reports the finished flag.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.armoredStrikeLite.a.TargetedBurst;
import com.raltavel.util.Log;

public class ExplosionSprite extends Shell {
    /**
     * Null when created during the current player's firing phase and nulled again once released;
     * after impact a null trail makes update return false.
     */
    protected ParticleTrail effectPool;
    protected boolean started = false;
    protected boolean finished = false;

    @Override
    public void init(UnitType owner, Weapon type){
        super.init(owner, type);
        Log.print("NetRand call 1");
        if (!GameManager.currentPlayer.firing) {
            effectPool = ParticleTrail.obtain();
            effectPool.reset();
        }
    }

    @Override
    public void launch(int startX, int startY, int velX, int velY) {
        super.launch(startX, startY, velX, velY);
        graphic.start();
        // Rotation is randomOffset applied to twice the launch angle taken from the velocity
        // components.
        rotatableGraphic.setRotation(randomOffset(GraphicsUtils.angle(velX, velY) * 2));
    }

    @Override
    public boolean update() {
        if (this.started && this.effect == null && this.effectPool != null) {
            this.effectPool.stopEmitting();
        }
        if (this.started) {
            if (this.effectPool == null) {
                return false;
            }
            // After impact the sprite is pinned to the column top with zero velocity; subPosY
            // keeps the thousandths scale, so posY 120 gives 120000.
            this.posY = GameManager.level.getColumnTop(this.posX);
            this.subPosY = this.posY * 1000;
            this.velocityX = 0;
            this.velocityY = 0;
        } else {
            this.graphic.advance();
        }
        return super.update();
    }

    @Override
    public boolean isAnimating() {
        if (GameManager.currentPlayer.firing) {
            return !this.finished;
        }
        if (this.effectPool == null) {
            return true;
        }
        if (!this.finished && this.started && this.effectPool.emitting) {
            int baseX = this.posX;
            int baseY = this.posY;
            // Two particles per call, each within scatterRange of the position, drifting with the
            // wind plus a random offset of up to 1000 either way.
            for (int index = 0; index < 2; ++index) {
                Particle shell = (Particle) this.effectPool.newParticle();
                shell.spawn(baseX + GraphicsUtils.randomInRange(-UiLayout.scatterRange, UiLayout.scatterRange), baseY + GraphicsUtils.randomInRange(-UiLayout.scatterRange, UiLayout.scatterRange), Particle.KIND_SHELL);
                shell.setVelocityX(GameManager.wind + GraphicsUtils.randomInRange(-1000, 1000));
            }
        }
        // When the trail's update reports nothing left it goes back to the pool and is nulled.
        if (this.started && !this.effectPool.update()) {
            this.effectPool.release();
            this.effectPool = null;
            return false;
        }
        return true;
    }

    @Override
    public void impact(int x, int y) {
        if (this.started) {
            return;
        }
        this.started = true;
        if (!GameManager.currentPlayer.firing) {
            this.effectPool.startEmitting();
        }
        this.graphic.stop();
    }

    @Override
    public void draw(Canvas g, Paint s) {
        if (this.effectPool != null) {
            this.effectPool.draw(g, s);
        }
        this.graphic.drawAt(g, this.posX, this.posY, s);
    }

    public boolean isAtLimit() {
        return this.gunType.fired == this.gunType.shotCount;
    }

    public Shell createChild(int startX, int startY, int velX, int velY) {
        return ((TargetedBurst) this.effect).fire(this.gunType, startX, startY, velX, velY);
    }
}
