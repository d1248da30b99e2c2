/*
 * Shell that flies normally until impact, then plays a one-shot sprite, possibly falling, and
 * calls Shell.explode when that animation ends. On impact outside the firing phase it damages each
 * intersecting entity; during firing it sends an aim shot to each living intersecting player
 * instead. The explode override only switches state and graphic, forwarding to Shell.explode at
 * once only when the shell is off the terrain; otherwise update forwards once isAnimating turns
 * false.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.BitmapSprite;
import com.raltavel.RSL.GraphicsUtils;

public class TimedSprite extends Shell {
    public static final int BLAST_RADIUS = 60;
    BitmapSprite sprite;
    private boolean awaitingTrigger = true;

    @Override
    public void init(UnitType owner, Weapon type) {
        super.init(owner, type);
        // Bounds are centered on the position: a 20x10 sprite gives a rect starting at (-10, -5),
        // sized 20x10.
        int height = getSpriteHeight();
        int width = getSpriteWidth();
        this.setBounds(GraphicsUtils.makeRect(
                -width / 2, -height / 2, width, height
        ));
        this.explosionType = 8;
        this.sprite = new BitmapSprite(GameAssets.pilotFrames, null, 2, false);
        this.sprite.start();
        this.penetrates = false;
    }

    @Override
    public boolean attemptHit(int x, int y) {
        if (!GameManager.currentPlayer.firing) {
            Analytics.play(38, 0, 25, 1.0f, 0);
        }
        return super.attemptHit(x, y);
    }

    @Override
    public boolean update() {
        if (this.awaitingTrigger) {
            return super.update();
        }
        if (this.exploded) {
            return false;
        }
        // finished is sampled before the fall step, so the last frame still moves before
        // exploding.
        boolean finished = !this.isAnimating();
        this.applyGravity();
        if (this.isFalling()) {
            this.subPosY += this.velocityY;
            // subPosY is in thousandths: 45500 gives posY 45.
            this.posY = this.subPosY / 1000;
        } else {
            this.velocityY = 0;
        }
        if (finished) {
            super.explode();
        }
        return !finished;
    }

    @Override
    public void impact(int x, int y) {
        if (!GameManager.currentPlayer.firing) {
            if (this.awaitingTrigger) {
                this.updateBounds();
                boolean hitPlayer = false;
                for (int index = 0; index < GameManager.entities.size(); ++index) {
                    Actor entity = GameManager.entities.get(index);
                    if (this.intersects(entity)) {
                        hitPlayer = entity instanceof Unit;
                        // BLAST_RADIUS is passed as the first applyDamage argument for each
                        // intersecting entity; hitPlayer ends up reflecting only the last
                        // intersecting entity.
                        entity.applyDamage(BLAST_RADIUS, GameManager.currentPlayer, true, this.gunType.index, 3);
                    }
                }
                // Unless that entity was a Unit, the shell is snapped to the ground with gravity
                // enabled, so update keeps applying it.
                if (!hitPlayer) {
                    this.affectedByGravity = true;
                    this.snapToGround(true);
                }
            }
        } else {
            for (int pi = 0; pi < GameManager.getPlayerCount(); ++pi) {
                Unit player = GameManager.getPlayer(pi);
                if (!player.isDead() &&
                        this.intersects(player)
                ) {
                    player.sendAimShot(BLAST_RADIUS, x, y);
                }
            }
        }
        ((BitmapSprite) this.graphic).setBitmaps(GameAssets.pilotFrames);
        this.explode();
    }

    @Override
    public void explode() {
        this.graphic = this.sprite;
        this.awaitingTrigger = false;
        this.velocityX = 0;
        this.velocityY = 0;
        this.graphic.looping = false;
        // Off the terrain horizontally, or at or below its bottom, the shell explodes at once;
        // otherwise update waits for the animation to finish.
        if ((this.posX < Terrain.bounds.left || this.posX >= Terrain.bounds.right) ||
                this.posY >= Terrain.bounds.bottom
                ) {
            super.explode();
        }
    }

    @Override
    public void playSound() {
        // The type's duration field serves as the sound id here; -1 plays nothing.
        int soundId = this.type.duration;
        if (soundId != -1) {
            if (!GameManager.currentPlayer.firing) {
                Analytics.play(
                        soundId,
                        this.hasSpread ? this.getSoundOffset() : 0,
                        50,
                        this.type.speed
                );
            }
        }
    }

    @Override
    public int getHeight3() {
        // One more than the sprite height.
        return this.getSpriteHeight() + 1;
    }
}
