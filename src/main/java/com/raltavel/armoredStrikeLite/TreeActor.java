/*
 * Destructible tree obstacle. Blocking trees die from any single hit and then burn, damaging every
 * entity they intersect, while a weight-3 hit kills without burning and plays the sprite once.
 * onInit counts the burn down, and updateFrames keeps frames in step with hit points.
 * writeState/readState followed by restoreState carry a tree through save and restore.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Paint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Comparator;

import com.raltavel.RSL.BitmapSprite;
import com.raltavel.RSL.FrameAnimation;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.util.InputListener;
import com.raltavel.util.Log;
import com.raltavel.util.NetRandom;

public class TreeActor extends Actor
implements InputListener, Comparable<TreeActor> {
	public static final int FULL_HP = 350, BURN_DAMAGE = 100;
	public static int treeCount;
	public static Comparator<TreeActor> comparator = new GameObjectComparator();
	public Unit igniter;
	private String igniterName;
	public boolean burning = false;
	public int burnTimer = 0;
	/**
	 * Set by a weight-3 hit; it blocks burning and makes the death animation play once instead of
	 * parking on a static frame.
	 */
	private boolean instantKill = false;
	
	public TreeType treeType;

	// Fake constructor
	public TreeActor() {}

	public TreeActor(TreeType treeType, int x, int y) {
		super(x, y);
		this.treeType = treeType;
		maxHitPoints = FULL_HP;
		hitPoints = FULL_HP;
		setupGraphics();
		if (this.treeType.blocking) {
			Log.debug("NetRand call 33");
			// Burn length scales with player count; for example, a draw of 2 with three players
			// gives 6.
			burnTimer = NetRandom.between(1, 3) * GameManager.players.size();
		}
	}

	public void setupGraphics() {
		this.setBounds(treeType.collisionBounds);
		graphic = new BitmapSprite(GameManager.playerBitmaps[treeType.typeIndex],
				UiLayout.ORIGIN, 1, true);
		overlayGraphic = new BitmapSprite(GameManager.playerMasks[treeType.typeIndex],
				UiLayout.ORIGIN, 1, true);
		graphic.stop();
		overlayGraphic.stop();
		snapToGround(false);
	}

	@Override
	public int computeDamage(int hp) {
		// Scales damage by 10 / spawnRange; with spawnRange 20, 50 hp becomes 25.
		return (int)(hp * (10.0F / treeType.spawnRange));
	}
	
	@Override
	public int getKillBonus() {
		return 5;
	}
	
	@Override
	public int applyDamage(int hp, Unit source, boolean explosive,
			int attackType, int weight) {
		// Dead trees absorb nothing, so igniter and recordKill are set only on the killing hit.
		if (isDead()) return 0;

		if (weight == 3) {
			hp = hitPoints;
			instantKill = true;
		}
		hp = super.applyDamage(hp, source, explosive, attackType, weight);

		if (isDead()) {
			igniter = source;
			if (treeType.blocking && !instantKill) {
				Log.debug("Burn! " + this + " " + burnTimer);
				burning = true;

				spreadBurn();
			} else {
				if (instantKill) {
					graphic.start();
					overlayGraphic.start();
					graphic.looping = false;
					overlayGraphic.looping = false;
				}
			}
			source.wallet.recordKill();
			setOverridePaint((Paint) null);
		}

		updateFrames();
		return hp;
	}

	@Override
	public void hit(int hp, Unit source, boolean explosive,
			int attackType, int weight) {
		// Blocking trees are passed their full remaining hitPoints, so any hit kills them and
		// starts a burn unless it has weight 3.
		applyDamage(
				treeType.blocking ? hitPoints : hp,
						source, explosive, attackType, weight);
	}

	public void updateFrames() {
		if (isDead()) {
			if (burning) {
				graphic.setFrame(UiLayout.FRAME_BURNING);
				graphic.start();
				overlayGraphic = null;
			} else {
				if (!instantKill) {
					graphic.setFrame(UiLayout.FRAME_NORMAL);
					graphic.stop();
				}
			}
		} else {
			// With spawnRange 300, 80 hp shows frame 2, 200 hp shows frame 1, and 300 or more
			// leaves the frame unchanged.
			if (hitPoints < (treeType.spawnRange/3)) {
				graphic.setFrame(2);
				overlayGraphic.setFrame(2);
			} else if (hitPoints < (treeType.spawnRange)) {
				graphic.setFrame(1);
				overlayGraphic.setFrame(1);
			}
		}
	}

	@Override
	public boolean isAnimating() {
		boolean animating = super.isAnimating();
		// Once the one-shot death animation finishes, parks it on the normal frame and drops the
		// overlay.
		if (instantKill && !animating) {
			graphic.setFrame(UiLayout.FRAME_NORMAL);
			overlayGraphic = null;
		}
		return animating;
	}

	@Override
	public void onInit() {
		if (burning) {
			// The check sees the value before the decrement, so a burnTimer of 2 burns through two
			// calls and stops on the third, leaving -1.
			if (burnTimer-- <= 0) {
				burning = false;
				graphic.setFrame(UiLayout.FRAME_NORMAL);
				graphic.stop();
			}
		}
	}

	void spreadBurn() {
		if (isBurning()) {
			for (int i = 0; i < GameManager.entities.size(); i++) {
				Actor e = GameManager.entities.get(i);
				if (intersects(e)) {
					// Weight 2 avoids the instant-kill path, so blocking trees hit here also burn
					// and pass the fire on.
					e.hit(BURN_DAMAGE, igniter, false, -1, 2);
				}
			}
		}
	}
	
	@Override
	public FrameAnimation getActiveGraphic() {
		return (!burning && hitPoints > 0) ?
				super.getActiveGraphic() : null;
	}

	public boolean isBurning() {
		return burning;
	}

	public boolean isSettled() {
		return isDead() && !burning;
	}

	/**
	 * Must run after readState: it rebuilds graphics and frames from the restored hitPoints and
	 * burning flag, and resolves igniterName back to a player.
	 */
	public void restoreState() {
		snapToGround(false);
		setupGraphics();
		updateFrames();
		if (igniterName != null && igniterName.length() > 0) {
			igniter = GameManager.findPlayerByName(igniterName);
		}
	}

	@Override
	public void writeState(DataOutputStream dos) throws IOException {
		// Field order must match readState exactly; a missing igniter is written as an empty
		// string.
		dos.writeInt(subPosX);
		dos.writeInt(subPosY);
		dos.writeInt(hitPoints);
		dos.writeBoolean(burning);
		dos.writeInt(burnTimer);
		dos.writeUTF(igniter == null ? "" : igniter.name);
		dos.writeInt(treeType.typeIndex);
	}

	@Override
	public void readState(DataInputStream dis) throws IOException {
		subPosX = dis.readInt();
		subPosY = dis.readInt();
		// Positions are stored in thousandths: subPosX 125400 gives posX 125.
		posX = subPosX / 1000;
		posY = subPosY / 1000;
		hitPoints = dis.readInt();
		burning = dis.readBoolean();
		burnTimer = dis.readInt();
		igniterName = dis.readUTF();
		treeType = TreeType.TYPES[dis.readInt()];
	}
	
	@Override
	public int compareTo(TreeActor t) {
		// Orders by x, then by y; equals relies on this, so two trees at the same position are
		// equal.
		int r = GraphicsUtils.compareInts(posX, t.posX);
		if (r == 0) {
			r = GraphicsUtils.compareInts(posY, t.posY);
		}
		return r;
	}
	
	@Override
	public boolean equals(Object o) {
		return compareTo((TreeActor)o) == 0;
	}
}
