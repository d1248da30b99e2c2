/*
 * Plans one AI move for a Unit and enqueues it as a horizontal offset through enqueueAction(0, 0,
 * dx). update is polled: it waits while queued movement and fuel remain, calls calculateMove until
 * moveDone is set, then calls finishMove, which clears the queue and direction state.
 * calculateMove tries a pending random reposition, driving to a paratrooper, escaping a burning
 * tree, backing away from a close player and a random short step, stopping at the first that acts.
 * Burning trees count as obstacles, checked with findPickupNear or findTargetInRange.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.util.Log;
import com.raltavel.util.NetRandom;

public class MovePlanner {
    public static final int CLOSE_RANGE = 50;
    Unit unit;
    /**
     * While either is pending and fuel remains, update does nothing; finishMove zeroes both.
     */
    public int queuedDistance = 0;
    public int queuedSteps = 0;
    public int moveDirection = 0;
    /**
     * Set once a planner has enqueued a move; tryTargetedMove refuses to act while it is set.
     */
    public volatile boolean actionTaken = false;
    /**
     * Makes the next update call finishMove instead of planning.
     */
    public volatile boolean moveDone = false;
    public volatile boolean pendingRandomMove = false;
    /**
     * Step count of the current move; finishMove sends it in a match only when nonzero, then
     * resets it.
     */
    public int moveStep = 0;

    public MovePlanner(Unit unit){
        this.unit = unit;
    }

    public void calculateMove(){
        Log.print("Entering Calculate Move " + unit.fuel);
        if (unit.fuel == 0) {
            moveDone = true;
            return;
        }
        if (pendingRandomMove) {
            pendingRandomMove = false;
            Log.print("NetRand call 26");
            // Delta is min(fuel / 2, fuel - r): fuel 120 with r 30 gives 60, with r 90 gives 30;
            // when r exceeds fuel the delta is negative and adjustPosition moves the other way.
            adjustPosition(Math.min(unit.fuel / 2, unit.fuel - NetRandom.nextInt(0, 100)));
            return;
        }
        if(tryPickupPara()){
            return;
        }
        TreeActor target = findTargetForUnit();
        // A burning, unsettled tree overlapping the unit outranks the remaining planners.
        if(target != null && tryEscapeTarget(target, unit.getCenterX(), true)){
            actionTaken = true;
            Log.print("ON TREE BURNING");
        } else if (this.avoidTooClose()) {
            Log.print("TOO CLOSE");
        } else if (this.tryTargetedMove()) {
            Log.print("TARGETED");
        } else {
            moveDone = true;
        }
    }

    public boolean tryPickupPara(){
        Log.print("In PickupPARA");
        Paratrooper bestTarget = null;
        int bestDistance = 100000;
        for(int index = 0; index < GameManager.paratroopers.size(); ++index){
            int clearance;
            int side;
            Paratrooper para = GameManager.paratroopers.get(index);
            if (para.getCenterX() < this.unit.getCenterX()) {
                // Gap between facing edges; it is negative when the two overlap.
                clearance = (this.unit.getCenterX() - this.unit.getWidth3() / 2) - (para.getCenterX() + para.getWidth3()/2);
                side = -1;
            }
            else {
                // Unit center 200 width 40 and trooper center 300 width 20 give 290 - 220 = 70.
                clearance = para.getCenterX() - para.getWidth3()/2 - (this.unit.getCenterX() + this.unit.getWidth3()/2);
                side = 1;
            }
            // Skips a trooper when a burning tree lies on the path of that gap.
            if(findPickupNear(side * clearance + this.unit.getCenterX()) != null){
                continue;
            }
            if(clearance >= bestDistance && bestTarget != null) {
                continue;
            }
            if(clearance > this.unit.fuel){
                continue;
            }
            bestDistance = clearance;
            bestTarget = para;
        }
        if(bestTarget != null){
            Log.print("From " + this.unit.getCenterX() + " trying to hit " + bestTarget.getCenterX() + " at a dist of "+ bestDistance);
            int direction = 1;
            if(this.unit.getCenterX() > bestTarget.getCenterX()){
                direction = -1;
            }
            int origDist = bestDistance;
            boolean inRange = false;
            // collision is the unit center after covering the gap; in the example it is 270, and
            // |270 - 300| = 30 equals the half-width sum, so if sliding is allowed there, contact
            // holds at once and 70 is enqueued.
            int collision = this.unit.getCenterX() + origDist * direction;
            Log.print("IN");
            // slide toward the target until it is reached, blocked or out of fuel
            while(this.unit.fuel >= origDist){
                // break pop means terrain blocks further sliding, leaving inRange false; break
                // push means contact, with inRange true; continue advances one pixel and adds it
                // to the distance.
                push: {
                    pop: {
                        if (!GameManager.level.allowsSlide(collision, direction)) {
                            break pop;
                        }
                        if (Math.abs(collision - bestTarget.getCenterX()) <= this.unit.getWidth3() / 2 + bestTarget.getWidth3() / 2) {
                            inRange = true;
                            break push;
                        }
                        collision += direction;
                        ++origDist;
                        continue;
                    }
                    inRange = false;
                }
                break;
            }
            if(inRange){
                this.actionTaken = true;
                Log.print("End PickupPara(true)");
                // Moves shorter than 5 are stretched to 5.
                if (origDist < 5) {origDist = 5;}
                GameManager.currentPlayer.controller.enqueueAction(0, 0, direction * origDist);
                return true;
            }
            // Without contact, a trooper within 1.25 times turnRate (turnRate 40 gives 50) still
            // gets the current player's full fuel toward it, yet false is returned so planning
            // continues.
            if(origDist <= this.unit.vehicle.config.turnRate + this.unit.vehicle.config.turnRate / 4){
                Log.print("End PickupPara(kinda)");
                GameManager.currentPlayer.controller.enqueueAction(0, 0, direction * GameManager.currentPlayer.fuel);
            }
        }
        Log.print("End PickupPara(false)");
        return false;
    }

    public TreeActor findPickupInRange(int leftX, int rightX){
        for(TreeActor pickup : GameManager.trees){
            // Inclusive range; returns the first match, or null when none matches or leftX exceeds
            // rightX.
            if(pickup.burning && pickup.getCenterX() >= leftX && pickup.getCenterX() <= rightX){
                return pickup;
            }
        }
        return null;
    }

    public TreeActor findPickupNear(int centerX){
        int leftX;
        int rightX;
        // Spans from the unit's leading edge to the destination's leading edge, both shifted back
        // toward the unit by half of TreeActor.treeCount.
        if(centerX > this.unit.getCenterX()){
            leftX = this.unit.getCenterX() + this.unit.getWidth3() / 2 - TreeActor.treeCount / 2;
            rightX = centerX + this.unit.getWidth3() / 2 - TreeActor.treeCount / 2;
        } else {
            leftX = centerX - this.unit.getWidth3() / 2 + TreeActor.treeCount / 2;
            rightX = this.unit.getCenterX() - this.unit.getWidth3() / 2 + TreeActor.treeCount / 2;
        }
        return this.findPickupInRange(leftX, rightX);
    }

    public boolean avoidTooClose(){
        for(int index = 0; index < GameManager.players.size(); ++index){
            Unit player = GameManager.players.get(index);
            // Another living player within 50 triggers a retreat of 50, or of the remaining fuel
            // when that is less.
            if(!player.isDead() && player != this.unit &&
                    Math.abs(GraphicsUtils.distance(this.unit.posX - player.posX, this.unit.posY - player.posY)) < 50)
            {
                int move;
                int direction;
                if (this.unit.fuel >= 50) {
                    move = 50;
                } else {
                    move = this.unit.fuel;
                }

                // Away from that player; equal x retreats left.
                direction = ((this.unit.posX - player.posX > 0) ? 1 : -1);
                // A blocked path moves on to the next player; false means no retreat was enqueued.
                if(this.findPickupNear(this.unit.getCenterX() + direction * move) == null){
                    GameManager.currentPlayer.controller.enqueueAction(0, 0, direction * move);
                    moveDone = true;
                    actionTaken = true;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean tryTargetedMove(){
        boolean targeted = false;
        // Only a damaged unit that has not acted moves here; subType 1 and 2 proceed on different
        // outcomes of NetRandom.nextInt(0, 2), and any other subType never moves.
        if(this.actionTaken || unit.hitPoints >= unit.maxHealthBase){
            return targeted;
        }
        if(this.unit.subType <= 0){
            moveDone = true;
            return targeted;
        } else if(this.unit.subType == 1){
            if(NetRandom.nextInt(0, 2) != 0){
                moveDone = true;
                return targeted;
            }
        } else if(this.unit.subType == 2){
            Log.print("NetRand call 27");
            if(NetRandom.nextInt(0, 2) == 0){
                moveDone = true;
                return targeted;
            }
        } else {
            moveDone = true;
            return targeted;
        }
        int direction = -1;
        Log.print("NetRand call 28");
        if(NetRandom.nextInt(0, 1) == 0) {
            direction = 1;
        }
        Log.print("NetRand call 29");
        int move = NetRandom.nextInt(15, 45);
        // A blocked path returns false without setting moveDone, which calculateMove then sets.
        if(this.findPickupNear(this.unit.getCenterX() + direction * move) == null) {
            GameManager.currentPlayer.controller.enqueueAction(0, 0, direction * move);
            moveDone = true;
            actionTaken = true;
            return true;
        }
        return targeted;
    }

    public TreeActor findTargetForUnit(){
        return findTargetInRange(this.unit.getCenterX(), this.unit.getCenterY(), true);
    }

    public TreeActor findTargetInRange(int centerX, int centerY, boolean flaggedOnly) {
        for(TreeActor tree : GameManager.trees){
            // Requires the center gap to be strictly below the half-width sum, so merely touching
            // does not match.
            if((!flaggedOnly || tree.burning) && !tree.isSettled()
                    && Math.abs(tree.getCenterX() - centerX) < tree.getWidth3() / 2 + unit.getWidth3() / 2){
                return tree;
            }
        }
        return null;
    }

    public boolean tryEscapeTarget(TreeActor target, int centerX, boolean flaggedOnly) {
        // Touching spots: unit width 40 and tree center 110 width 20 give 140 and 80; from center
        // 100 the distances are 40 and 20.
        int leftDist = Math.abs(centerX - (target.getCenterX() + unit.getWidth3() / 2 + target.getWidth3() / 2));
        int rightDist = Math.abs(centerX - (target.getCenterX() - unit.getWidth3() / 2 - target.getWidth3() / 2));
        int[] distances = {leftDist, rightDist};
        Log.print("NetRand call 30");
        int direction = 1;
        // The draw picks the side tried first, swapping the distances to match the direction.
        if(NetRandom.nextInt(0, 1) == 0) {
            direction = -1;
            distances[0] = rightDist;
            distances[1] = leftDist;
        }
        for(int index =0; index < 2; ++index){
            int remaining = distances[index] + 1;
            // One pixel past the touching spot: +41 to 141 or -21 to 79.
            int move = remaining * direction;
            // Needs fuel for the distance, findFreeY returning the target itself, and no tree at
            // the landing column.
            if(unit.fuel >= distances[index] && GameManager.level.findFreeY(centerX, centerX + move) == centerX + move){
                TreeActor stillTarget = findTargetInRange(centerX + move, GameManager.level.getColumnTop(centerX + move), flaggedOnly);
                if(stillTarget == null){
                    unit.controller.enqueueAction(0, 0, move);
                    moveDone = true;
                    actionTaken = true;
                    return true;
                }
            }
            direction = -direction;
        }
        return false;
    }

    public void adjustPosition(int delta){
        Unit pilot = unit.pendingPlayer;
        int randomValue = 0;
        // randomValue is drawn only when the pilot is within a third of the terrain width, and
        // otherwise stays 0.
        if (Math.abs(unit.posX - pilot.posX) < Terrain.bounds.width() / 3) {
            Log.print("NetRand call 31");
            randomValue = NetRandom.nextInt(0, 2) != 0 ? 1 : 0;
        }
        int newPosition = unit.posX - delta;
        boolean selectRight = true;
        // For a positive delta, randomValue 0 heads toward the pilot and 1 away from it; equal x
        // keeps posX - delta, which selectRight records.
        if((unit.posX < pilot.posX && randomValue == 0) || (unit.posX > pilot.posX && randomValue != 0)){
            newPosition = unit.posX + delta;
            selectRight = false;
        }
        // Too close to the pilot: land exactly CLOSE_RANGE away on the unit's current side.
        if(Math.abs(newPosition - pilot.posX) < 50){
            newPosition = unit.posX < pilot.posX? pilot.posX - CLOSE_RANGE: pilot.posX + CLOSE_RANGE;
        }
        int clearX = findClearX(newPosition);
        // barely moved: try the other side instead
        if(Math.abs(clearX - unit.posX) < 3){
            clearX = selectRight? findClearX(unit.posX + delta): findClearX(unit.posX - delta);
        }
        unit.controller.enqueueAction(0, 0, clearX - unit.posX);
        this.moveDone = true;
        this.actionTaken = true;
    }

    public int findClearX(int startX){
        int next = startX;
        int attempts = 10;
        int subX;
        TreeActor pickup;
        // step around trees lying in the way
        while(true){
            // Each pass takes the reachable x from findFreeY and, if a burning tree lies on the
            // way, stops just short of it; it repeats while that changes the target, at most
            // eleven passes.
            subX = GameManager.level.findFreeY(unit.posX, next);
            pickup = findPickupNear(subX);
            if(pickup != null){
                if(subX > unit.posX){
                    subX = pickup.getCenterX() - pickup.getWidth3() / 2 - unit.getWidth3() / 2;
                } else {
                    subX = pickup.getCenterX() + pickup.getWidth3() / 2 + unit.getWidth3() / 2;
                }
            }
            if(next == subX){
                break;
            }
            if(next == subX){
                break;
            }
            if(pickup == null){
                break;
            }
            if(attempts <= 0){
                break;
            }
            --attempts;
            next = subX;
        }
        attempts = 5;
        // then keep a margin from any tree at the landing spot
        while(true){
            // At most six passes push the landing x a further 5 pixels clear of any unsettled tree
            // overlapping it, burning or not.
            next = GameManager.level.findFreeY(unit.posX, subX);
            TreeActor target = findTargetInRange(next, GameManager.level.getColumnTop(next), false);
            if(target != null){
                if(next > unit.posX){
                    next = target.getCenterX() - target.getWidth3() / 2 - unit.getWidth3() / 2 - 5;
                } else {
                    next = target.getCenterX() + target.getWidth3() / 2 + unit.getWidth3() / 2 + 5;
                }
            }
            if(subX == next){
                return next;
            }
            if(subX == next){
                return next;
            }
            if(target == null){
                return next;
            }
            if(attempts <= 0){
                return next;
            }
            --attempts;
            subX = next;
        }
    }

    public void update(){
        // With no fuel left the queue is ignored and planning proceeds.
        if (this.unit.fuel > 0 && (this.queuedDistance > 0 || this.queuedSteps != 0)) {
            return;
        }
        if(!moveDone){
            calculateMove();
        } else {
            if(unit.type == 4){
                unit.aiController.startSearch();
            }
            Log.print("SM in ME.m");
            finishMove();
        }
    }

    void startMoving(int direction){
        if(!unit.isDead()){
            MatchUpManager.getInstance().cancelIdleTimer();
            // Only the first call of a move sets the direction and starts the treads via
            // onFrameChange; later calls keep it until finishMove clears it.
            if(moveDirection == 0){
                Log.print("StartMoving " + direction);
                moveDirection = direction;
                unit.vehicle.onFrameChange(moveDirection);
                moveStep = 0;
            }
            unit.checkTrooperHits();
        }
        // Runs even when the unit is dead.
        if(unit.isLocalTurn()){
            unit.clearHitTargets();
        }

    }

    void finishMove(){
        // Nothing is reset on this path, so direction and queue state stay as they were.
        if (this.unit == null || this.unit.vehicle == null) {
            Log.print("Moving is " + this.moveDirection);
            return;
        }
        this.unit.vehicle.onTick();
        // Only a type 1 unit in a match that actually moved sends its step count.
        if (this.moveDirection != 0 && this.moveStep != 0 && MatchUpManager.getInstance().inMatch() && this.unit.type == 1) {
            Log.print("Sending move " + this.moveStep + " dest is " + this.unit.posX);
            this.unit.sendAimState(0, this.moveStep);
        } else if (this.unit.isAiTurn()) {
            Log.print(this.unit.name + " moved to " + this.unit.posX);
        }
        if (this.unit.isLocalTurn()) {
            this.unit.updateHitTargets();
        }
        ThemeSound.applyTheme(this.unit.vehicle.config.primaryRating, this.moveDirection != 0
                && this.moveStep != 0
        );
        // Clearing these lets update plan again and lets the next startMoving set a new direction.
        this.moveDirection = 0;
        this.moveStep = 0;
        this.queuedSteps = 0;
        this.queuedDistance = 0;
    }
}
