/*
 * Fires and tracks one unit's shells for a WeaponType and keeps its ammo count guarded by a
 * checksum. attach binds the owner and type. start begins a salvo: it lowers the count unless the
 * count is -1, and when spreadCount is 0 it spawns every shell at once; otherwise update spawns
 * one shell every spreadCount ticks. update advances the shells, drops expired ones, points the
 * camera at the first shell of the salvo and reports whether anything is still pending. Each
 * spawned shell goes through spawnShell, which launches it, adds it to shells and records it as
 * lastShell so update plays its sound.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.Camera;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.util.NetRandom;
import com.raltavel.util.Log;
import com.raltavel.util.LayoutUtil;

import java.util.Vector;

public class Weapon {
	public static final int MODE_NONE = 0;
	public static final int MODE_AIM = 1;
	public static final int MODE_FIRE = 2;
	public static final int MODE_RELOAD = 3;
	public static final int MODE_COOL = 4;
	public static final int MODE_SPIN = 5;
	public static final int MODE_DONE = 6;
	public static final int KIND_SINGLE = 0;
	public static final int KIND_BURST = 1;
	public static final int KIND_SPREAD = 2;
	public static final int NO_TARGET = -1;
	/**
	 * setCount changes count and checksum together; a mismatch makes getCount report a bug, leave
	 * the match and return 0.
	 */
	private int checksum; // encoded copy of count, checked in getCount
    private int count;
	public Unit owner = null; // Unit using this weapon
	public WeaponType type;
	/**
	 * Holds Shell objects; update removes a shell once its update returns false.
	 */
	public Vector shells = new Vector(1); // All the shells currently in flight
	public Shell firstShell; // First shell fired in the current salvo
	public Shell lastShell; // Most recently fired shell in the current salvo
	public int fired = 0; // number of shells fired in current salvo
	public int shotCount; // The number of shells to fire this salvo
	public int shotTimer; // timer for pausing between shots
    public int originX = 0, originY = 0;

    public int index;
    public Projectile effect;

    protected boolean active = false; // true while firing or while shells are still in flight
    public boolean finished = false;
    public boolean altGraphics = false; // shells and aircraft of this weapon use their alternative art

    public boolean isActive() {
        return active;
    }

    /**
     * id indexes WeaponType.weaponTypes, so it must be a valid type index.
     */
    public void attach(Unit owner, int id, int count) {
        this.owner = owner;
        this.index = id;
        type = WeaponType.weaponTypes[id];
        setCount(count);
    }

    public void setOrigin(int x, int y){
        originX = x;
        originY = y;
    }

    public void onFire() {}
    public void start() {
        // Set starting state
        active = true;
        fired = 0;
        finished = false;

        // shotCount is reset from barrelCount only when the type has a category; otherwise the
        // previous salvo's value is used again.
        if(type.category != null){
            shotCount = type.barrelCount;
            Log.log("NetRand call 20");
        }
        onFire();

        // update stock
        if(count != -1) {
            // Lowered by one with a floor of 0; a count of -1 is left unchanged.
            setCount(Math.max(0, count - 1));
        }

        // With spreadCount 0 every shell is spawned here and fired is set to shotCount, so update
        // spawns nothing more. Each shell draws two NetRandom values, y before x, which moves the
        // generator for every later draw.
        if (type.spreadCount == 0) {
            Shell shell;
            int y, x;
            for (int i = 0; i < shotCount; ++i) {
                Log.log("NetRand call 21");
                y = originY + NetRandom.nextInt(-type.reloadMs, type.reloadMs);
                Log.log("NetRand call 22");
                x = originX + NetRandom.nextInt(-type.salvoSize, type.salvoSize);
                shell = spawn(UnitType.turretShell, x, y);
                shell.hasSpread = true;
                // Only the first shell becomes firstShell; spawnShell overwrites lastShell for
                // every shell after it.
                if (i == 0) {
                    lastShell = firstShell = shell;
                }
            }
            fired = shotCount;
        }
    }

    public Shell spawn(UnitType vt, int angle, int magnitude) {
    	return spawnAt(vt, getOriginX(), getOriginY(), angle, magnitude);
    }

    public Shell spawnAt(UnitType vt, int x, int y, int angle, int magnitude) {
    	// Multiplying before dividing keeps precision for small magnitudes under integer division.
    	int vx = LayoutUtil.cos(angle) * magnitude / 1000;
    	int vy = LayoutUtil.sin(angle) * magnitude / 1000;
        return spawnShell(vt, x, y, vx, vy);
    }

    public Shell spawnShell(UnitType vt, int x, int y, int vx, int vy) {
        Shell shell = vt.spawn(this);
        shell.launch(x, y, vx, vy);
        addShell(shell);
        // Tells the shell its place in the salvo before fired is raised; for example, the first
        // shell gets 1 of shotCount.
        shell.onStep(fired + 1, shotCount); // prefire notification
        lastShell = shell;
        return shell;
    }

    public void fireAt(int x, int y) {
        spawn(type.category, x, y);
    }

    public void addShell(Shell shell) {
        insertShell(shell, shells.size());
    }

    /**
     * Shells are updated and drawn in Vector order.
     */
    public void insertShell(Shell shell, int index) {
        shells.insertElementAt(shell, index);
    }

    /**
     * A count of -1 stays -1, adding -1 sets -1, and anything else is capped at 9. Example: 7 plus
     * 5 stores 12, then 9.
     */
    public void addCount(int myCount){
       if(count != -1) {
            if(myCount == -1)
                setCount(-1);
            else
                setCount(count + myCount);

            setCount( Math.min(9, count));//block roll over amo.
       }
    }

    /**
     * Mirror of addCount with a floor of 0: 3 minus 5 stores 0. Passing -1 first sets -1, and the
     * max then turns it into 0.
     */
    public void subCount(int myCount){
        if(count != -1) {
            if(myCount == -1)
                setCount(-1);
            else
                setCount( count - myCount);
            setCount( Math.max(0, count)); //block roll under amo
        }
    }

    public boolean update() {
        // Works only while active or while the current player is firing; otherwise it returns the
        // stored flag unchanged.
        if(active || GameManager.currentPlayer.firing) {
            Shell shell;

            // Fire next shot?
            if (fired < shotCount) {
                // shotTimer counts down on each update and is reloaded from spreadCount after each
                // spawn, so with spreadCount 3 a shot comes every third update.
                if (--shotTimer <= 0) { //shot is ready to fire.
                    Log.log("NetRand call 23");
                    final int rndSpreadOrigin = originX + NetRandom.nextInt(-type.salvoSize, type.salvoSize);

                    shell = spawn(type.category, rndSpreadOrigin, originY);
                    if(fired == 0)
                        firstShell = shell;
                    shotTimer = type.spreadCount;
                    fired++;
                }
            }
            // Read before the shells update; it is false here, but an override can keep the weapon
            // active.
            final boolean hasMore = hasMore();
            for (int i = 0; i < shells.size(); i++) {
                // Remove shell on expire
                shell = ((Shell)shells.elementAt(i));
                if (!shell.update()) {
                    shells.removeElement(shell);
                    if(shell == firstShell) {
                        firstShell = null;
                    }
                }
            }
            // Follow the first shell
            if(firstShell != null && !GameManager.currentPlayer.firing) {
                // The camera follows the first shell, 34 units further along y, but only while the
                // current player is not firing.
                Camera.moveTo(firstShell.posX, firstShell.posY + 34);
                Camera.step();
            }

            // Start sound if needed
            if (lastShell != null) {
                // Cleared after playing, so each recorded shell's sound starts once.
                lastShell.playSound();
                lastShell = null;
            }
            // Check if we're done shooting.
            active = hasMore || fired < shotCount || shells.size() > 0;
        }
        return active;
    }

    public boolean hasMore() {return false;}

    public void draw(Canvas c, Paint paint) {
        // Draw shells fired
        int i;

        for (i = 0; i < shells.size(); ++i) {
            ((Shell)shells.elementAt(i)).draw(c, paint);
        }
        if(effect != null)
            effect.draw(c,paint);
    }

	public int getOriginX() {
        // The origin is the owner's position plus the offset stored for the vehicle's current
        // animation frame, so it moves with the aim frame.
        return owner.posX + owner.vehicle.config.animationFrames[owner.vehicle.frame][0];
	}
	
	public int getOriginY() {
        return owner.posY + owner.vehicle.config.animationFrames[owner.vehicle.frame][1];
	}

    public int getCount(){
        // A count that no longer matches its checksum is sent with sendBugReport; the player is
        // then moved to the title window with the MatchUp connection closed, and 0 is returned.
        if(checksum != computeChecksum(count)){
            AppUtils.sendBugReport("enum " + index + " cnt was " + count);
            MatchUpManager.getInstance().ensureConnected();
            RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
            MatchUpManager.getInstance().closeConnection();
            return 0;
        }
        return count;
    }

    public void setCount(int newCount){
        count = newCount;
        checksum = computeChecksum(newCount);
    }

    /**
     * A fixed function of the count, used only for comparison; int overflow wraps the same way in
     * setCount and getCount.
     */
    public static int computeChecksum(int newCount) {
       return ~(newCount * 989 - 983942) * -99;
    }
}
