/*
 * Implements a shell that lingers after impact, emitting a particle trail, falling under gravity
 * when free and possibly riding on a unit it hit directly. Behavior splits on whether the current
 * player is firing. When firing, impact only sends aim shots to live players it touches. Otherwise
 * it hits overlapping actors and may attach to a unit, and update then runs a countdown. Once the
 * shell is marked done and its trail has run out, update calls Shell's explosion. writeState and
 * readState save the attachment offset, state and shooter name, and getShooter resolves the name
 * back to a unit on demand.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.util.InputListener;
import com.raltavel.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ShooterEntity extends Shell implements InputListener {
	public static final int SHOT_ANGLE = 45;
	public int teamId;
	private ParticleTrail	particles;
	private int offsetX3;
	private int offsetY2;
	public Unit owner;
	public int state;
	private Unit cachedShooter;
	private String shooterName;
	private int delay = 2;
	private boolean firstFrame = true;
	public boolean done = false;

	@Override
	public void init(UnitType bulletDef, Weapon bulletType) {
		super.init(bulletDef, bulletType);
		// Records the current player as the shooter and the selected weapon's index as teamId,
		// which impact passes on to each hit.
		cachedShooter = GameManager.currentPlayer;
		teamId = GameManager.currentPlayer.selectedWeapon.index;
		// The trail is only set up when the current player is not firing, so isAnimating returns
		// false for aim-only shots.
		if (!GameManager.currentPlayer.firing) {
			particles = ParticleTrail.obtain();
			particles.reset();
		}
		
		final int spriteHeight = getSpriteHeight();
		final int spriteWidth = getSpriteWidth();
		// Bounds are a square of two shot radii centered on the position.
		setBounds(GraphicsUtils.makeRect(-spriteWidth/2, -spriteHeight/2, spriteWidth, spriteHeight));
	}

	/**
	 * The offset is kept relative to the owner's position so the trail follows the unit as it
	 * moves.
	 */
	public void attachTo(Unit owner, int x, int y) {
		this.owner = owner;
		offsetX3 = x;
		offsetY2 = y;
		this.owner.addTrap(this);
	}

	/**
	 * Assigns an owner without an offset and gives the shell a freshly reset trail.
	 */
	public void setOwner(Unit owner2) {
		owner = owner2;
		particles = ParticleTrail.obtain();
		particles.reset();
	}

	/**
	 * Until explode clears firstFrame, this defers to Shell's flight update. After that it stops
	 * if exploded or while the current player is firing. For an unowned shell delay is checked,
	 * then decremented, so delay 2 marks it done on the third update. Once done and the trail has
	 * finished, it calls Shell's explosion rather than this class's. It returns true only while
	 * unowned.
	 */
	@Override
	public boolean update() { boolean animating = isAnimating();
		if (!firstFrame) {
		    if (exploded) return false;
		    if (! GameManager.currentPlayer.firing) {
		    	
		    	if (owner == null && delay-- == 0) markDone();
		    	
			    if (!animating && this.done) {
			    	super.explode();
			    	return false;
			    }
		
		        applyGravity();
		        if (isFalling()) {
		            subPosY += velocityY;
		            // Vertical position is kept in thousandths in subPosY, so posY is its integer
		            // pixel part.
		            posY = subPosY / 1000;
		        }
	    	return owner == null;
		    } return false;
		} else return super.update();


	}

	@Override
	public void impact(int x, int y) {
		// Attachment and the return skip the remaining actors and the final explode call; the
		// direct check compares the level cell at the impact point with 3.
		if (! GameManager.currentPlayer.firing) {
			cachedShooter = getShooter();
			boolean direct = GameManager.level.getCell(x, y) == 3;
			updateBounds();
			boolean hit = false;
			for (int i = 0; i < GameManager.entities.size(); i++) {
				Actor actor = GameManager.entities.get(i);
				if (intersects(actor)) {
					actor.hit(SHOT_ANGLE, cachedShooter, true, teamId, 1);
					hit = true;
					// A direct hit on a unit sticks the shot to it
					if (direct && owner == null && actor instanceof Unit) {
						explode();
						final Unit unit = (Unit)actor;
						// The shell sticks to the unit at the impact point relative to it, lifted
						// by its sprite height minus 4.
						attachTo(unit, x - unit.posX, y - unit.posY - getSpriteHeight() + 4);
						state = 3;
						return;
					}
				}
			}
			// When nothing was hit, the shell becomes affected by gravity and is snapped to the
			// ground.
			if (!hit) {
				affectedByGravity = true;
				snapToGround(true);
			}
		} else {
			// While firing, each live player the shell overlaps gets an aim shot with the fixed
			// angle and the impact point.
			for (int i = 0; i < GameManager.getPlayerCount(); i++) { Unit player = GameManager.getPlayer(i);
				if (!player.isDead() && intersects((Actor) player)) { player.sendAimShot(SHOT_ANGLE, x, y); } }
		}
		explode();
	}

	@Override
	public boolean isAnimating() {
		// No trail means not animating. Once the trail is spent it is released and nulled, so release
		// happens only once.
		if (particles == null) return false;
		// Until done, each call spawns 3 debris particles on the first frame and 2 sparks
		// afterwards. They appear within one shot radius of the shell, or of the owner plus
		// offset, and drift with the wind plus up to 1000 either way.
		if (!done) {
			int tx = owner == null ? posX : owner.posX + offsetX3;
			int ty = owner == null ? posY : owner.posY + offsetY2;
			for (int i = 0; i < (firstFrame ? 3 : 2); i++) {
				final Particle particle = (Particle) particles.newParticle();
				particle.spawn((GraphicsUtils.randomInRange(-UiLayout.shotRadius, UiLayout.shotRadius) + tx), GraphicsUtils.randomInRange(-UiLayout.shotRadius, UiLayout.shotRadius) + ty,
						firstFrame ? Particle.KIND_DEBRIS : Particle.KIND_SPARK);
				particle.setVelocityX(GameManager.wind + GraphicsUtils.randomInRange(-1000, 1000));
			}
		}
		if (!particles.update()) {
			particles.release();
			particles = null;
			return false;
		}
		return true;
	}

	
	@Override
    public void draw(Canvas canvas, Paint paint) {    	
		if (particles != null) particles.draw(canvas, paint);
		
		if (GameSettings.debugEnabled) {
	    	int oldWidth = (int)paint.getStrokeWidth();
	    	paint.setStrokeWidth(1);
	    	paint.setColor(Color.GREEN);
			CanvasUtils.drawRect(canvas, paint, getBounds());
	    	paint.setStrokeWidth(oldWidth);
		}
	}

	/**
	 * Does not call Shell's explode. It only ends the first frame and marks the shell exploded
	 * when it is left of, right of or below the terrain bounds, so inside the terrain the shell
	 * stays alive in the lingering phase.
	 */
	@Override
public void explode() {
		
	firstFrame = false;
	if (posX < Terrain.bounds.left || posX >= Terrain.bounds.right ||
			posY >= Terrain.bounds.bottom)
		exploded = true;
		
	}
	
	/**
	 * Busy while dead or attached to a unit.
	 */
	public boolean isBusy() {
		return isDead() || owner != null;
	}
	
	public void markDone() {
		done = true;
	}
	
	@Override
	public boolean intersects(Actor other) {
		return super.intersects(other);
	}
	
	@Override
	public int getHeight3() {
		return getSpriteHeight() + 1;
	}
	
	@Override
	public int getSpriteWidth() { return UiLayout.shotRadius*2; }
	@Override
	public int getSpriteHeight() { return UiLayout.shotRadius*2; }

	
	/**
	 * Writes offsets, state and shooter name in the order readState reads them; an unknown shooter
	 * is written as an empty string.
	 */
	@Override
	public void writeState(DataOutputStream out) throws IOException {
		out.writeInt(offsetX3);
		out.writeInt(offsetY2);
		out.writeInt(state);
		if (cachedShooter == null) cachedShooter = getShooter();
		out.writeUTF(cachedShooter == null ? "" : cachedShooter.name);
	}

	/**
	 * The shooter itself is not restored here, only its name; getShooter resolves it on first use.
	 * Bounds are rebuilt the same way init builds them.
	 */
	@Override
	public void readState(DataInputStream in) throws IOException {
		offsetX3 = in.readInt();
		offsetY2 = in.readInt();
		state = in.readInt();
		shooterName = in.readUTF();
		final int spriteHeight = getSpriteHeight();
		final int spriteWidth = getSpriteWidth();
		setBounds(GraphicsUtils.makeRect(-spriteWidth/2, -spriteHeight/2, spriteWidth, spriteHeight));
	}
	
	public Unit getShooter() {
		if (cachedShooter == null) {
			cachedShooter = GameManager.findPlayerByName(shooterName);
			Log.print("Found shooter " + cachedShooter);
		}
		return cachedShooter;
	}

	public void setDelay(int i) {
		delay = i;
	}

	/**
	 * Sets the countdown to twice the remaining steps, e.g. stepCount 5 and step 2 give delay 6.
	 */
	@Override
	public void onStep(int step, int stepCount) {
		delay = (stepCount - step) * 2;
	}

}
