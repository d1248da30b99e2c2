/*
 * Runs a computer unit's turn as a small state machine. startTurn and resetMovement set state 1,
 * where update advances movement. startSearch sets state 2 and starts a TargetEnemyThread. When
 * state becomes 3, update drops the worker, commitShot queues the aim and weapon actions, and the
 * state moves to 4. selectTarget picks the nearest live unit and rolls a retarget cooldown, and
 * evaluateImpact scores each impact, keeping the best search counters. aimX, aimY, heightLevel and
 * state are volatile so writes from another thread are visible here.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.util.Log;
import com.raltavel.util.NetRandom;

public class TargetingAi {
    /**
     * Rows are indexed by the owner's subType, so subType must be 0, 1 or 2; each row is the min
     * and max passed to NetRandom.between.
     */
    private static final int[][] RANGE_BY_LEVEL = new int[][]{new int[]{4, 6}, new int[]{2, 4}, new int[]{0, 2}};
    public static final int STATE_FOUR = 4;
    public static final int STATE_ONE = 1;
    public static final int STATE_THREE = 3;
    public static final int STATE_TWO = 2;
    public int baseLevel = 0;
    public volatile int aimX;
    public volatile int aimY;
    public int bestShot;
    public int bestDistance;
    public int bestLevel;
    public int bestLevelX;
    public int bestLevelY;
    public int damageToSelf = 0;
    public int damageToTarget = 0;
    /**
     * Based on the first vehicle type's turretFrame times three; used as the near bound when
     * scaling the cooldown.
     */
    private int initialRange = (VehicleType.VEHICLE_TYPES[0].turretFrame * 3);
    public int fireCount = 0;
    public volatile int heightLevel;
    public boolean hasPending = false;
    public int idleTicks = 0;
    public int level = 0;
    public int lastDistance = -1;
    public int lastTargetX = -1;
    Unit owner;
    public int retargetCooldown;
    public int savedTargetX;
    public int savedX;
    public int startX;
    public int startY;
    public volatile int state;
    public int ticksSinceRetarget;
    private TargetEnemyThread worker;

    public TargetingAi(Unit player) {
        this.owner = player;
        // A new AI starts with no target, so the first selectTarget always searches.
        this.owner.pendingPlayer = null;
    }

    public void startTurn() {
        this.owner.waitingForAction = true;
        // The level mask is rebuilt before movement restarts for the turn.
        GameManager.level.rebuildMask();
        this.owner.moveState.moveDone = false;
        resetMovement();
        this.hasPending = false;
        // Snapshots current hit points as this turn's base.
        this.owner.maxHealthBase = this.owner.hitPoints;
    }

    public void resetMovement() {
        this.owner.moveState.actionTaken = false;
        this.owner.moveState.moveDone = false;
        this.state = 1;
    }

    public boolean update() {
        // States 2 and 4 do nothing here, and the method returns true in every state.
        switch (this.state) {
            case 1:
                this.owner.moveState.update();
                break;
            case 3:
                // Clearing the worker makes isSearching report false from here on.
                this.worker = null;
                commitShot();
                this.state = 4;
                break;
        }
        return true;
    }

    public void commitShot() {
        this.idleTicks++;
        // The weapon is chosen before its index is read for the third queued action.
        this.owner.selectWeapon(this.heightLevel);
        // Counts down once per shot and never goes below 0, so 3 becomes 2 and 0 stays 0.
        this.retargetCooldown = Math.max(0, this.retargetCooldown - 1);
        this.ticksSinceRetarget++;
        this.owner.waitingForAction = false;
        // Three actions are queued in a fixed order with codes 1, 2 and 3: aimX, aimY, then the
        // weapon index.
        this.owner.controller.enqueueAction(0, 1, this.aimX);
        this.owner.controller.enqueueAction(0, 2, this.aimY);
        this.owner.controller.enqueueAction(0, 3, this.owner.selectedWeapon.index);
        this.savedX = this.owner.posX;
        // Without a target the saved target x falls back to 0.
        this.savedTargetX = this.owner.pendingPlayer != null ? this.owner.pendingPlayer.posX : 0;
    }

    public boolean selectTarget() {
        // A live current target is kept and no new cooldown is rolled.
        if (this.owner.pendingPlayer != null && !this.owner.pendingPlayer.isDead()) {
            return true;
        }
        this.idleTicks = 0;
        this.owner.pendingPlayer = null;
        // Large start value; the null check below also makes the first live candidate win whatever
        // its distance.
        int nearest = 16777215;
        for (int i = 0; i < GameManager.players.size(); i++) {
            Unit player = GameManager.getPlayer(i);
            if (this.owner != player && !player.isDead()) {
                int distance = GraphicsUtils.distance(this.owner.posX - player.posX, this.owner.posY - player.posY);
                // The comparison is strict, so on equal distances the unit found earlier in the
                // list stays the target.
                if (distance < nearest || this.owner.pendingPlayer == null) {
                    this.owner.pendingPlayer = player;
                    nearest = distance;
                }
            }
        }
        rollRetargetCooldown();
        if (this.owner.pendingPlayer != null) {
            Log.debug(this.owner.name + "'s targetedEnemy is " + this.owner.pendingPlayer.name);
            return true;
        }
        Log.debug("Nobody to target");
        return false;
    }

    private void rollRetargetCooldown() {
        int[] range = RANGE_BY_LEVEL[this.owner.subType];
        Log.debug("NetRand call 3");
        // Rolled from the row for this subType, for example 4 and 6 for subType 0.
        this.retargetCooldown = NetRandom.between(range[0], range[1]);
        int distance = this.owner.distanceTo(this.owner.pendingPlayer);
        // Only targets closer than half the level width are rescaled: the distance goes to
        // GraphicsUtils.interpolate with bounds initialRange and a third of the level width, and
        // outputs 0 and the rolled value.
        if (distance < GameManager.level.width / 2) {
            this.retargetCooldown = GraphicsUtils.interpolate(distance, this.initialRange, GameManager.level.width / 3, 0, this.retargetCooldown);
        }
        this.ticksSinceRetarget = 0;
    }

    public void onDamage(Unit player, int amount, int x, int y) {
        // Damage to the current target and to the owner adds up; damage to anyone else is ignored.
        if (player == this.owner.pendingPlayer) {
            this.damageToTarget += amount;
        } else if (player == this.owner) {
            this.damageToSelf += amount;
        }
    }

    public void evaluateImpact(int weaponIndex, int x, int y) {
        // startX of -1 means no impact has been recorded yet, so only the first impact is stored.
        if (this.startX == -1) {
            this.startX = x;
            this.startY = y;
        }
        int targetX = this.owner.pendingPlayer.posX;
        int targetY = this.owner.pendingPlayer.posY;
        // While a cooldown is active, scoring aims at lastTargetX and the top of the terrain in
        // that column instead of the target's position.
        if (hasCooldown()) {
            targetX = this.lastTargetX;
            targetY = GameManager.level.getColumnTop(targetX);
        }
        int distance = GraphicsUtils.distance(x - targetX, y - targetY);
        this.lastDistance = distance;
        // A hit counts within the blast radius plus half the owner's width, so radius 30 and width
        // 40 allow 50.
        if (distance <= UiLayout.explosionRadius[weaponIndex] + (this.owner.getWidth3() / 2)) {
            this.damageToTarget = Explosion.damageTable[weaponIndex];
        }
        // An impact that also reaches the owner sets self-damage and cancels any target damage.
        if (GraphicsUtils.distance(this.owner.posX - x, this.owner.posY - y) <= UiLayout.explosionRadius[weaponIndex] + (this.owner.getWidth3() / 2)) {
            this.damageToSelf = Explosion.damageTable[weaponIndex];
            this.damageToTarget = 0;
        }
        // Rejected only once bestDistance is set (not -1) and the shot either hurts the owner or
        // is not closer; while it is -1 every sample is kept.
        if ((this.damageToSelf != 0 || distance >= this.bestDistance) && this.bestDistance != -1) {
            return;
        }
        // A self-damaging sample leaves bestDistance as it was, so while it is still -1 the next
        // sample is also accepted.
        if (this.damageToSelf == 0) {
            this.bestDistance = distance;
        }
        // Stores the search counters that produced this impact as the best so far.
        this.bestLevel = this.baseLevel;
        this.bestLevelX = this.level;
        this.bestLevelY = this.fireCount;
    }

    public void startSearch() {
        this.state = 2;
        this.worker = new TargetEnemyThread(this.owner);
        this.worker.start();
    }

    public boolean isInRange(Weapon weapon) {
        int distance = GraphicsUtils.distance(this.owner.posX - this.owner.pendingPlayer.posX, this.owner.posY - this.owner.pendingPlayer.posY);
        // parentId is a minimum distance and unlockId an exclusive maximum, and a value of 0 or
        // less turns that bound off. With 100 and 300, a distance of 250 is in range and 300 is
        // not.
        return (weapon.type.parentId <= 0 || distance >= weapon.type.parentId) && (weapon.type.unlockId <= 0 || distance < weapon.type.unlockId);
    }

    public void cancelSearch() {
        if (this.worker != null) {
            this.worker.cancel();
        }
    }

    public boolean isSearching() {
        // True while a worker exists and either has not started yet or its thread is still
        // running.
        return this.worker != null && (!this.worker.isStarted() || this.worker.isAlive());
    }

    public boolean hasCooldown() {
        return this.retargetCooldown > 0;
    }
}
