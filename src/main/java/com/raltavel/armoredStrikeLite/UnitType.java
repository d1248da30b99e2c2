/*
 * Defines a fixed catalogue of unit configurations as static constants. Each one pairs an entity
 * class with an optional effect, a sprite, scale, frame and timing numbers, an optional tinting
 * Paint, flags, a grid of bitmaps and a variant number. Several constants pass another constant to
 * their effect, so one type leads to others: tintedFanShell hands tintedShooterSweepShell to its
 * FanShot, and that type hands shooter to its LineSweep. spawn turns a type into a live object by
 * creating its entity class reflectively and calling init with the type and an owning Weapon, so
 * one type instance is shared by every object spawned from it.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.raltavel.RSL.BitmapSprite;
import com.raltavel.armoredStrikeLite.a.Effect;
import com.raltavel.armoredStrikeLite.a.Emitter;
import com.raltavel.armoredStrikeLite.a.FanShot;
import com.raltavel.armoredStrikeLite.a.LineShot;
import com.raltavel.armoredStrikeLite.a.LineSweep;
import com.raltavel.armoredStrikeLite.a.PeriodicBurst;
import com.raltavel.armoredStrikeLite.a.SpreadBurst;
import com.raltavel.armoredStrikeLite.a.TargetedBurst;
import com.raltavel.armoredStrikeLite.a.Trail;
import com.raltavel.armoredStrikeLite.a.Wait;
import com.raltavel.util.Log;

/**
 * All fields are final and set once in the constructor, so an instance cannot be re-pointed after
 * creation. The arrays, sprite and Paint it refers to are still shared objects.
 */
public class UnitType {
    /**
     * Every constant is built during class initialisation and reads the GameAssets fields at that
     * moment, so whatever those fields hold then is what each BitmapSprite and bitmap grid
     * receives.
     */
    public static final UnitType shellTier1 = new UnitType(Shell.class, null, new BitmapSprite(GameAssets.weaponFrames,null,1,true), 1f, 1f, 0, 1, true, 4, 0f, null, 0, new Bitmap[][]{GameAssets.pulseFrames}, 33);
    public static final UnitType shellTier2 = new UnitType(Shell.class, null, new BitmapSprite(GameAssets.medalFrames,null,1,true), 1f, 1f, 1, 1, true, 4, 0f, null, 0, new Bitmap[][]{GameAssets.glowFrames}, 33);
    public static final UnitType shellTier3 = new UnitType(Shell.class, null, new BitmapSprite(GameAssets.signalFrames,null,1,true), 1f, 1f, 2, 1, true, 4, 0f, null, 0, new Bitmap[][]{GameAssets.barFrames}, 33);
    public static final UnitType turretShell = new UnitType(Shell.class, null, new BitmapSprite(GameAssets.turretFrames,null,1,true), 1f, 1f, 16, 2, true, 4, 0f, null, 0, new Bitmap[][]{GameAssets.ringFrames}, 100);
    /**
     * Static fields initialise in textual order. fragmentShell must stay above the three types
     * that pass it to LineShot, LineSweep and FanShot, or those effects would receive null.
     */
    public static final UnitType fragmentShell = new UnitType(Shell.class, null, new BitmapSprite(GameAssets.treadFrames,null,1,true), 1f, 1f, 4, 2, true, -1, 0f, null, 0, new Bitmap[][]{GameAssets.ringFrames}, 100);
    public static final UnitType lineShotShell = new UnitType(Shell.class, new LineShot(6, 20, 3, fragmentShell, 1500, 200, 4000), new BitmapSprite(GameAssets.armorFrames,null,1,true), 1f, 1f, 8, 2, true, 4, 0f, null, 0, new Bitmap[][]{GameAssets.boxFrames}, 33);
    public static final UnitType sweepShell = new UnitType(Shell.class, new LineSweep(6, 45, 270, 12, 9000, 9000, 4, fragmentShell), new BitmapSprite(GameAssets.buttonFrames,null,1,true), 1f, 1f, 8, 2, true, 4, 0f, null, 0, new Bitmap[][]{GameAssets.labelIcons}, 33);
    public static final UnitType fanShell = new UnitType(Shell.class, new FanShot(35, 5, 6000, 10000, 5, fragmentShell), new BitmapSprite(GameAssets.badgeFrames,null,1,true), 1f, 1f, 0, 2, true, 4, 0f, null, 0, new Bitmap[][]{GameAssets.tickFrames}, 33);
    public static final UnitType specialShell = new UnitType(ThumperShell.class, null, new BitmapSprite(GameAssets.lampFrames,null,1,true), 1f, 1f, 0, 2, true, 6, 0f, null, 0, new Bitmap[][]{GameAssets.barFrames}, 33);
    public static final UnitType alternateShell = new UnitType(ThumperPyroShell.class, null, new BitmapSprite(GameAssets.lampFrames,null,1,true), 1f, 1f, 0, 2, true, 6, 0f, null, 0, new Bitmap[][]{GameAssets.barFrames}, 33);
    public static final UnitType targetedShell = new UnitType(TargetedAttack.class, null, new BitmapSprite(GameAssets.gaugeFrames,null,1,true), 1f, 1f, 5, 2, true, 6, 0f, null, 0, new Bitmap[][]{GameAssets.sideIcons}, 33);
    /**
     * An Android color matrix is 4 by 5, and each row's last entry is added to that channel. This
     * filter therefore keeps the source colours, adds -10 to red and green and 122 to blue, and
     * leaves alpha unchanged.
     */
    public static final UnitType magnetShell = new UnitType(Magnet.class, null, new BitmapSprite(GameAssets.gaugeFrames,null,1,true), 1f, 1f, 5, 2, true, 6, 0f, new ColorMatrixColorFilter(new float[]{1,0,0,0,-10,0,1,0,0,-10,0,0,1,0,122,0,0,0,1,0}), 0, new Bitmap[][]{GameAssets.sideIcons}, 33);
    /**
     * shooter has a null sprite and a null bitmap grid. It is declared before shooterSweepShell,
     * periodicShooterShell and tintedShooterSweepShell, which hand it to their effects.
     */
    public static final UnitType shooter = new UnitType(ShooterEntity.class, null, null, 1f, 1f, 8, 0, true, 8, 0f, null, 0, null, 0);
    public static final UnitType shooterSweepShell = new UnitType(Shell.class, new LineSweep(2, 0,270, 45, 8000, 8000, 10, shooter), new BitmapSprite(GameAssets.starFrames,null,1,true), 1f, 1f, 9, 2, true, 6, 0f, null, 0, new Bitmap[][]{GameAssets.arrowFrames}, 33);
    /**
     * This filter is built from the shared GameAssets.COLOR_MATRICES entry at initialisation. The
     * next two types use inline matrices instead, one adding 225 to red and green and 5 to blue.
     */
    public static final UnitType delayedProjectile1 = new UnitType(Projectile2.class, new Wait(16), new BitmapSprite(GameAssets.emblemFrames,null,1,true), 1f, 1f, 12, 1, false, 5, 0f, new ColorMatrixColorFilter(GameAssets.COLOR_MATRICES[2]), 1, new Bitmap[][]{GameAssets.arrowFrames}, 33);
    public static final UnitType delayedProjectile2 = new UnitType(Projectile2.class, new Wait(27), new BitmapSprite(GameAssets.emblemFrames,null,1,true), 1f, 1f, 13, 1, false, 5, 0f, new ColorMatrixColorFilter(new float[]{1,0,0,0,225,0,1,0,0,225,0,0,1,0,5,0,0,0,1,0}), 1, new Bitmap[][]{GameAssets.dotFrames}, 33);
    public static final UnitType delayedProjectile3 = new UnitType(Projectile2.class, new Wait(36), new BitmapSprite(GameAssets.emblemFrames,null,1,true), 1f, 1f, 14, 1, false, 5, 0f, new ColorMatrixColorFilter(new float[]{1,0,0,0,-100,0,1,0,0,170,0,0,1,0,5,0,0,0,1,0}), 1, new Bitmap[][]{GameAssets.stripeFrames}, 33);
    public static final UnitType launchWindow = new UnitType(LaunchWindow.class, null, new BitmapSprite(GameAssets.engineFrames,null,1,true), 1f, 1f, 3, 0, true, 6, 0f, null, 0, null, 0);
    public static final UnitType trailShell = new UnitType(Shell.class, new Trail(2, -1, 5, 4, 3), new BitmapSprite(GameAssets.rankIcons,null,1,true), 1f, 1f, 5, 1, true, 6, 0f, null, 0, new Bitmap[][]{GameAssets.sideIcons}, 33);
    public static final UnitType multiTrailShell = new UnitType(Shell.class, null, new BitmapSprite(GameAssets.hullFrames,null,1,true), 1f, 1f, 0, 2, true, 28, 1.5f, null, 0, new Bitmap[][]{GameAssets.arrowFrames,GameAssets.dotFrames,GameAssets.stripeFrames,GameAssets.sideIcons}, 100);
    public static final UnitType slowShell = new UnitType(Shell.class, null, new BitmapSprite(GameAssets.rankIcons,null,1,true), 1f, 1f, 6, 1, true, 28, -.5f, null, 0, new Bitmap[][]{GameAssets.sideIcons}, 100);
    public static final UnitType slowMultiTrailShell = new UnitType(Shell.class, null, new BitmapSprite(GameAssets.explosionFrames,null,1,true), 1f, 1f, 5, 1, true, 28, -.5f, null, 0, new Bitmap[][]{GameAssets.stripeFrames,GameAssets.arrowFrames,GameAssets.dotFrames}, 100);
    public static final UnitType fireProjectile = new UnitType(Projectile2.class, null, new BitmapSprite(GameAssets.fireFrames,null,1,true), 1f, 1f, 5, 1, true, 5, -.5f, null, 1, new Bitmap[][]{GameAssets.arrowFrames}, 100);
    public static final UnitType burstTier1 = new UnitType(ExplosionSprite.class, new TargetedBurst(7, 2, 1, shellTier1, 1), new BitmapSprite(GameAssets.labelFrames,null,1,true), 1f, 1f, 8, 2, true, 6, 0f, null, 0, null, 0);
    public static final UnitType burstMultiTrail = new UnitType(ExplosionSprite.class, new TargetedBurst(7, 2, 3, 10, 0, 1500, multiTrailShell, 1), new BitmapSprite(GameAssets.labelFrames,null,1,true), 1f, 1f, 8, 2, true, 6, 0f, null, 0, null, 0);
    public static final UnitType burstShooterSweep = new UnitType(ExplosionSprite.class, new TargetedBurst(3, 6, 1, shooterSweepShell, 1), new BitmapSprite(GameAssets.labelFrames,null,1,true), 1f, 1f, 8, 2, true, 6, 0f, null, 0, null, 0);
    public static final UnitType burstSlow = new UnitType(ExplosionSprite.class, new TargetedBurst(4, 5, 1, slowShell, 1), new BitmapSprite(GameAssets.labelFrames,null,1,true), 1f, 1f, 8, 2, true, 6, 0f, null, 0, null, 0);
    /**
     * Unlike the other TargetedBurst constants, this one passes null where the others pass a unit
     * type.
     */
    public static final UnitType targetMarker = new UnitType(TargetMarker.class, new TargetedBurst(25, 1, 1, null, 0), new BitmapSprite(GameAssets.labelFrames,null,1,true), 1f, 1f, 8, 2, true, 6, 0f, null, 0, null, 0);
    public static final UnitType spreadFire = new UnitType(ExplosionSprite.class, new SpreadBurst(4, 2, 1, 2, 1000, 1000, fireProjectile, 0), new BitmapSprite(GameAssets.labelFrames,null,1,true), 1f, 1f, 8, 2, true, 6, 0f, null, 0, null, 0);
    public static final UnitType burstSlowMultiTrail = new UnitType(ExplosionSprite.class, new TargetedBurst(4, 1, 1, slowMultiTrailShell, 0), new BitmapSprite(GameAssets.labelFrames,null,1,true), 1f, 1f, 8, 2, true, 6, 0f, null, 0, null, 0);
    public static final UnitType delayedCommand = new UnitType(DelayedCommand.class, null, new BitmapSprite(GameAssets.trophyFrames,null,1,true), 1f, 1f, 7, 1, true, 6, 0f, null, 0, null, 0);
    public static final UnitType turretTier1 = new UnitType(TurretUnit.class, new Emitter(2, 50, 4, 10, turretShell), new BitmapSprite(GameAssets.medalIcons,null,1,true), 1f, 1f, 1, 2, true, 6, 0f, null, 0, new Bitmap[][]{GameAssets.pulseFrames}, 33);
    public static final UnitType turretTier2 = new UnitType(TurretUnit.class, new Emitter(2, 50, 5, 20, turretShell), new BitmapSprite(GameAssets.cellIcons,null,1,true), 1f, 1f, 2, 2, true, 6, 0f, null, 0, new Bitmap[][]{GameAssets.glowFrames}, 33);
    public static final UnitType turretTier3 = new UnitType(TurretUnit.class, new Emitter(2, 50, 6, 40, turretShell), new BitmapSprite(GameAssets.tierIcons,null,1,true), 1f, 1f, 3, 2, true, 6, 0f, null, 0, new Bitmap[][]{GameAssets.barFrames}, 33);
    /**
     * This matrix adds 140 to red, 20 to green and -180 to blue, and tintedShooterSweepShell and
     * tintedFanShell repeat it. Each constructor call still creates its own filter and its own
     * Paint.
     */
    public static final UnitType periodicShooterShell = new UnitType(Shell.class, new PeriodicBurst(1, 0, 20, 1000, 12, 3, 6, shooter), new BitmapSprite(GameAssets.medalFrames,null,1,true), 1f, 1f, 1, 1, true, 6, 0f, new ColorMatrixColorFilter(new float[]{1,0,0,0,140,0,1,0,0,20,0,0,1,0,-180,0,0,0,1,0}), 1, new Bitmap[][]{GameAssets.glowFrames}, 33);
    /**
     * Must stay above tintedFanShell, which passes it to its FanShot. Declared below it, the
     * FanShot would receive null.
     */
    public static final UnitType tintedShooterSweepShell = new UnitType(Shell.class, new LineSweep(2, 0,270, 45, 10000, 10000, 3, shooter), new BitmapSprite(GameAssets.treadFrames,null,1,true), 1f, 1f, 4, 2, true, -1, 0f, new ColorMatrixColorFilter(new float[]{1,0,0,0,140,0,1,0,0,20,0,0,1,0,-180,0,0,0,1,0}), 0, new Bitmap[][]{GameAssets.pulseFrames}, 100);
    public static final UnitType tintedFanShell = new UnitType(Shell.class, new FanShot(45, 5, 6000, 10000, 5, tintedShooterSweepShell), new BitmapSprite(GameAssets.badgeFrames,null,1,true), 1f, 1f, 0, 2, true, 6, 0f, new ColorMatrixColorFilter(new float[]{1,0,0,0,140,0,1,0,0,20,0,0,1,0,-180,0,0,0,1,0}), 0, new Bitmap[][]{GameAssets.tickFrames}, 33);
    /**
     * Among these constants, only this one uses scales other than 1 (0.2 by 0.8) and a
     * BitmapSprite built with 2 instead of 1. It precedes approachingEntity and timedLauncher,
     * which pass it to their LineSweep.
     */
    public static final UnitType timedSprite = new UnitType(TimedSprite.class, null, new BitmapSprite(GameAssets.repairFrames,null,2,true), .2f, .8f, -1, 2, true, 37, 0f, null, 0, null, 0);
    /**
     * This type and timedLauncher are the only constants that pass false as the last BitmapSprite
     * argument.
     */
    public static final UnitType approachingEntity = new UnitType(ApproachingEntity.class, new LineSweep(2, -1, 270, 45, 8000, 8000, 10, timedSprite), new BitmapSprite(GameAssets.iconFrames,null,1,false), 1f, 1f, -1, 2, true, 6, 0f, null, 0, null, 0);
    public static final UnitType timedLauncher = new UnitType(TimedLauncher.class, new LineSweep(2, -1, 270, 45, 8000, 8000, 10, timedSprite), new BitmapSprite(GameAssets.iconFrames,null,1,false), 1f, 1f, -1, 2, true, 6, 0f, null, 0, null, 0);
    public static final UnitType burstApproaching = new UnitType(ExplosionSprite.class, new TargetedBurst(3, 6, 1, approachingEntity, 1), new BitmapSprite(GameAssets.labelFrames,null,1,true), 1f, 1f, 8, 2, true, 6, 0f, null, 0, null, 0);
    public static final UnitType burstTimedLauncher = new UnitType(ExplosionSprite.class, new TargetedBurst(3, 6, 1, timedLauncher, 1), new BitmapSprite(GameAssets.labelFrames,null,1,true), 1f, 1f, 8, 2, true, 6, 0f, null, 0, null, 0);

    /**
     * Stores each argument unchanged except the colour filter, which is not kept as a field. A
     * non-null filter becomes a new Paint carrying it, and null leaves paint null. The effect,
     * sprite and bitmap grid are stored by reference, so every entity spawned from one type shares
     * them.
     */
    public UnitType(Class entityClass, Effect effect, BitmapSprite sprite, float scaleX, float scaleY, int startFrame, int frameCount, boolean looping, int duration, float speed, ColorMatrixColorFilter colorMatrixColorFilter, int flags, Bitmap[][] bitmapGrid, int variant) {
        this.entityClass = entityClass;
        this.effect = effect;
        this.sprite = sprite;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.startFrame = startFrame;
        this.frameCount = frameCount;
        this.looping = looping;
        this.duration = duration;
        this.speed = speed;
        if (colorMatrixColorFilter != null) {
            paint = new Paint();
            paint.setColorFilter(colorMatrixColorFilter);
        } else
            paint = null;
        this.flags = flags;
        this.bitmapGrid = bitmapGrid;
        this.variant = variant;
    }

    /**
     * spawn needs an accessible no-argument constructor here to avoid returning null, and a Shell
     * subtype to avoid a ClassCastException.
     */
    final public Class entityClass;
    /**
     * Null for many constants; the others hold an effect that may itself carry another UnitType.
     */
    final public Effect effect;
    /**
     * May be null, as it is for shooter.
     */
    final public BitmapSprite sprite;
    final public float scaleX;
    final public float scaleY;
    final public int startFrame;
    final public int frameCount;
    final public boolean looping;
    final public int duration;
    final public float speed;
    /**
     * Null whenever the type was built without a filter, so drawing code has to check it before
     * use.
     */
    final public Paint paint;
    final public int flags;
    /**
     * May be null. Where present, the constants here hold one to four frame arrays, for example
     * four for multiTrailShell.
     */
    final public Bitmap[][] bitmapGrid;
    final public int variant;

    // Instantiates the entity class reflectively and initialises it with this type; null if that fails.
    public Shell spawn(Weapon owner) {
        try {
            // Class.newInstance runs the no-argument constructor. Anything that constructor throws
            // is not caught by the blocks below, and neither is the ClassCastException raised when
            // entityClass is not a Shell subtype.
            final Shell s = (Shell) entityClass.newInstance();
            // init runs before the object is returned, so on the success path a caller never holds
            // a Shell that has not been bound to this type and owner.
            s.init(this, owner);
            return s;
        } catch (IllegalAccessException ex) {
            // Thrown when the constructor is not accessible; the error is logged and the method
            // falls through to return null.
            Log.error(ex);
        } catch (InstantiationException ex) {
            // Thrown when the class cannot be instantiated, for example an abstract class or one
            // lacking a no-argument constructor; it is logged the same way.
            Log.error(ex);
        }
        // Reached only after one of the two logged reflective failures, so callers must be ready
        // for a null result.
        return null;
    }
}
