/*
 * Shell that bounces on its first hits instead of ending. While phase is below maxPhase, a hit
 * rewinds it to its last position, re-aims it at the hit point at two-thirds of its speed, queues
 * an explosion and advances phase. refreshPhase then turns the new phase into bitmaps and an
 * explosion type. Once phase reaches 3, hits fall through to Shell's own handling.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.util.Log;

public class ThumperShell extends Shell {
	int phase = 0, maxPhase = 3;

	@Override
	public void init(UnitType owner, Weapon gunType) {
		super.init(owner, gunType);
		refreshPhase();
	}

	public void refreshPhase() {
		switch (phase) {
		case 0:
			rotatableGraphic.setBitmaps(GameAssets.lampFrames);
			// When altGraphics is set it replaces the frames just assigned; every case follows the
			// same pattern.
			if (gunType.altGraphics) {
				rotatableGraphic.setBitmaps(GameAssets.barFrames);
			}
			explosionType = 2;
			break;
		case 1:
			rotatableGraphic.setBitmaps(GameAssets.alertFrames);
			if (gunType.altGraphics) {
				rotatableGraphic.setBitmaps(GameAssets.glowFrames);
			}
			explosionType = 1;
			break;
		case 2:
			rotatableGraphic.setBitmaps(GameAssets.treadFrames);
			if (gunType.altGraphics) {
				rotatableGraphic.setBitmaps(GameAssets.pulseFrames);
			}
			explosionType = 0;
			break;
		case 3:
			rotatableGraphic.setBitmaps(GameAssets.turretFrames);
			if (gunType.altGraphics) {
				rotatableGraphic.setBitmaps(GameAssets.ringFrames);
			}
			explosionType = 16;
			break;
		default:
			Log.debug("THUMPER - SHOULDN'T BE HERE!");
			break;
		}
	}

	@Override
	public boolean attemptHit(int hitX, int hitY) {
		if (phase < maxPhase) {
			setPosition(lastX, lastY);
			setVelocity(computeAimAngle(hitX, hitY),
					GraphicsUtils.distance(velocityX, velocityY) * 2/3);
			Explosion explosion = new Explosion(explosionType, hitX, hitY);
			// The explosion is built on every bounce but only added to the scene when the current
			// player is not firing.
			if (!GameManager.currentPlayer.firing) {
				GameManager.explosions.add(explosion);
			}
			phase++;
			refreshPhase();
			return true;
		} else {
			return super.attemptHit(hitX, hitY);
		}
	}
}
