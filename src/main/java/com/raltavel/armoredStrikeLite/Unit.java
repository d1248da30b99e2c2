/*
 * Models one player's unit in a turn-based artillery match: its vehicle, weapon stock, money,
 * fuel, aim and damage, plus its drawing and touch aiming. A unit is constructed, then initialize
 * sets up its helpers and weapon 0; createHud makes the PlayerStats wallet that startTurn, fire
 * and chooseVehicle call into, and chooseVehicle attaches the vehicle that gravity, aiming and
 * movement need. Each turn, startTurn prepares the unit and canEndTurn runs every tick to process
 * queued actions, ease the aim, step movement and apply held aim buttons, while fire launches the
 * selected weapon. Game flow lives in GameManager's static state and the HUDs in
 * SubsystemRegistry, and in a match aim values, seeds and user data go out as MatchEvents.
 * writeState and readState serialize a unit in one fixed field order.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.FlippableSprite;
import com.raltavel.RSL.FrameAnimation;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.InputHandler;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.OptionPicker;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.Sprite;
import com.raltavel.RSL.Camera;
import com.raltavel.util.InputListener;
import com.raltavel.util.LayoutUtil;
import com.raltavel.util.Log;
import com.raltavel.util.NetRandom;
import com.raltavel.util.Stopwatch;
import com.raltavel.util.StreamUtil;
import com.raltavel.util.ArrayUtil;
import com.raltavel.rslMatchUp.EventQueue;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchEvent;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUser;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class Unit extends Actor implements InputListener {
    /**
     * Action queue for this unit, rebuilt by initialize; canEndTurn drains it each tick while this
     * unit is the current player and no hudOverlay is running.
     */
    public ActionEngine controller;
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int FLAG_0 = 0;
    public static final int FLAG_1 = 1;
    public static final int FIRE_DELAY = 1000;
    public static final int STEP_DELAY = 350;

    public static final int MAX_POWER = 8000;
    public static final int MAX_STRENGTH = 32000;
    public static final float BASE_SCALE = 1f;
    public static final int ANGLE_OFFSET = 270;

    public static final int ACTION_LIMIT = 10;
    public static final int SIDE_0 = 0;
    public static final int SIDE_1 = 1;
    public static final int MAX_ITEMS = 5;
    public static final int ARC_DIVISOR_A = 2300;
    public static final int ARC_DIVISOR_B = 1531;
    public static final int ARC_DIVISOR_C = 120;
    private static final int AIM_TIMEOUT = 3000;
    /**
     * Spawn x ranges as [min, max] pairs, one per band, filled by computeSpawnLayout and read by
     * randomizeStart; the wide table is used when there are exactly three players.
     */
    public static int[][] ANGLE_TABLE = new int[4][2];
    public static int[][] ANGLE_TABLE_WIDE = new int[4][2];
    public String name = "";
    /**
     * Indexes GameAssets.COLOR_MATRICES for filterPaint and GameAssets.PALETTE for the health bar
     * and aim polygon; readState rejects a value outside either array.
     */
    public int colorIndex = 0;
    /**
     * Selects behaviour throughout: 1 takes touch input and sends network events, 4 is driven by
     * aiController and buys at random, 2 sets waitingForAction; readState turns a stored 1 into 2.
     */
    public int type = 0;
    public int subType = 0;
    public int position = 0;
    public boolean waitingForAction = false;
    /**
     * moveDirection nonzero makes canEndTurn step the unit; queuedDistance and queuedSteps give
     * the step count for units other than type 1.
     */
    MovePlanner moveState;
    TargetingAi aiController;
    int vehicleId = 0;
    Paint barPaint = new Paint();
    TextPaint textPaint = new TextPaint();
    Paint filterPaint = new Paint();
    public ArrayList<GameEvent> actionEvents = new ArrayList<GameEvent>();
    public Weapon selectedWeapon;
    public Bitmap smokeFrame;
    public int cycleIndex = 0;
    public int cycleTimer = 0;

    /**
     * Aim change applied every canEndTurn tick while an aim button is held; set by the start
     * methods and zeroed by the stop methods and at turn boundaries.
     */
    private int pendingPowerDelta = 0;
    private int pendingAngleDelta = 0;

    /**
     * Aim polygon filled by buildPolygonPath, drawn relative to the vehicle's aim origin.
     */
    public Path trailPath = new Path();
    /**
     * Seven points written by buildPolygonPath; points 2 to 4 define bounds2.
     */
    Point[] trailPoints = new Point[7];
    /**
     * Touch box of the aim polygon in aim-origin coordinates, widened to MIN_HIT_SIZE;
     * onTouchEvent hit-tests and drags it.
     */
    public Rect bounds2 = new Rect();

    /**
     * Weapon instances keyed by weapon type index; a missing key reads as a count of 0 and makes
     * selectWeapon fail.
     */
    private HashMap<Integer, Weapon> weaponMap = new HashMap<Integer, Weapon>(3);
    /**
     * Angle in degrees and power; resetForNewTurn replaces these defaults once a vehicle exists.
     */
    public int aimAngle = 300, aimPower = 10000;
    public int maxHealthBase;
    public int freeShotsLeft;
    int shotsFired;
    public boolean refillPending = false;
    public int money = 0;
    /**
     * Shadow of money kept as computeSeed(money); setMoney updates both and update compares them
     * for type 1 units, so money must change only through setMoney or addMoney.
     */
    public int moneyLabel = computeSeed(money);
    public int fuel;
    /**
     * Per-unit ShooterEntity effects: startTurn counts each one's state down and hits the unit
     * once per listed entry, and update drops those no longer animating.
     */
    private ArrayList<ShooterEntity> traps = new ArrayList<ShooterEntity>(3);
    /**
     * Burning trees the unit currently touches, so checkBurningTrees deals its damage once per
     * contact rather than on every step.
     */
    private ArrayList<TreeActor> burningTrees = new ArrayList<TreeActor>(3);
    public Explosion activeEvent = null;
    public boolean firing = false;
    public boolean turnStarted = false;
    /**
     * Started after each aim send so canSendAimNow holds back further sends for AIM_TIMEOUT ms.
     */
    com.raltavel.util.Stopwatch timer = new com.raltavel.util.Stopwatch();
    private int nameWidth = 0;
    int dragStartX, dragStartY;
    /**
     * 0 idle, 1 pressed inside the aim box, 2 dragging; while it is 2 onTouchEvent keeps handling
     * moves even when the finger leaves the box.
     */
    int touchState = 0;
    public boolean turnEnded;
    public MatchUser netPlayer;
    public EventQueue netStats;

    private boolean fireRequested = false;
    public Sprite hudOverlay = null;

    /**
     * Remaining distance for eased aim: canEndTurn shrinks it to five sixths each tick and sets
     * the aim to target minus the remainder, so the aim glides onto targetAngle and targetPower.
     */
    private int angleDelta = 0, powerDelta = 0;
    private int targetAngle = 0, targetPower = 0;

    /**
     * Scratch buffer shared by every send method; each one resets it before writing so a message
     * never carries bytes from the previous one.
     */
    private transient ByteArrayOutputStream sendBuffer = new ByteArrayOutputStream();
    private transient DataOutputStream sendStream = new DataOutputStream(sendBuffer);
    public int actionsTaken;
    boolean hasChosenVehicle;
    PlayerStats wallet;
    ActorView vehicle;
    boolean vehicleSelected;
    /**
     * Cleared by resetForNewTurn; applyDamage resets this unit's AI idle counter when this unit
     * lands a direct hit on the unit stored here.
     */
    public volatile Unit pendingPlayer;
    public static final int MAX_ANGLE_STEP = 50;
    public static final int ANGLE_MAX = 180;
    public static final int ANGLE_STEP_DEGREES = 5;
    public static final int AIM_RADIUS = 20;

    /**
     * Start money from GameAssets; restoreOrLeave compares computeSeed of it against a fixed
     * constant before granting it.
     */
    public static final int SECRET_CHECK_VALUE = GameAssets.getStartMoney();
    /**
     * Smallest side, in pixels, of the aim polygon's touch box; updateTrailPoints widens bounds2
     * to at least this.
     */
    public static final int MIN_HIT_SIZE = AppUtils.dpToPx(50);

    public static final String[] DIFFICULTY_NAMES = {"EASY", "MEDIUM", "HARD"};
    public static final String[] TYPE_NAMES;
    public static final int ICON_WIDTH;
    public static final int ICON_HEIGHT;
    public static int LABEL_OFFSET_Y ;
    public static int NAME_OFFSET_Y ;
    public static int SLOT_TOP_LEFT ;

    public static int SLOT_TOP ;
    public static int SLOT_TOP_RIGHT ;
    public static int SLOT_RIGHT ;
    public static int SLOT_BOTTOM_RIGHT ;
    public static int SLOT_BOTTOM ;
    public static int SLOT_BOTTOM_LEFT ;
    public static int SLOT_LEFT ;

    static {
        // Runs once at class load, so UiLayout's indicator rectangles and text style must be ready
        // before Unit is first used.
        TYPE_NAMES = ResourceLoader.getStringArray(R.array.type_names);

        ICON_WIDTH = UiLayout.indicatorRects[0].width();
        ICON_HEIGHT = UiLayout.indicatorRects[0].height();


        LABEL_OFFSET_Y = UiLayout.defaultTextStyle.getLineHeight();
        NAME_OFFSET_Y = UiLayout.defaultTextStyle.getLineHeight() + 2;

        // offscreen indicator slots
        SLOT_TOP_LEFT = 0;

        SLOT_TOP = 1;
        SLOT_TOP_RIGHT = 2;
        SLOT_RIGHT = 3;
        SLOT_BOTTOM_RIGHT = 4;
        SLOT_BOTTOM = 5;
        SLOT_BOTTOM_LEFT = 6;
        SLOT_LEFT = 7;

    }

    public Unit() {
        super(0, 0, 1000);
    }

    /**
     * Fields are set before initialize, which reads colorIndex and name; netStats is fetched by
     * the net player's username and seat only when a net player is given.
     */
    public Unit(int position, int type, int subType, String name, OptionPicker picker, int colorIndex, MatchUser netPlayer) {
        this();
        this.subType = subType;
        this.netPlayer = netPlayer;
        if (this.netPlayer != null) {
            netStats = EventQueue.getOrCreate(this.netPlayer.username, this.netPlayer.getSeat());
        }
        this.position = position;
        this.type = type;
        this.colorIndex = colorIndex;
        this.name = name;
        initialize();
    }

    /**
     * Rebuilds the color filter, name metrics, the three helper objects and the weapon map;
     * readState runs it again, so any state in moveState, aiController or controller is replaced.
     * Weapon 0 gets a count of -1 and is selected, so a weapon is selected before other stock
     * exists.
     */
    public void initialize() {
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(GameAssets.COLOR_MATRICES[this.colorIndex]);
        this.filterPaint.setColorFilter(filter);
        this.setName(name);

        this.moveState = new MovePlanner(this);
        this.aiController = new TargetingAi(this);
        this.controller = new ActionEngine(this);

        for (int index = 0; index < this.trailPoints.length; index++) {
            this.trailPoints[index] = new Point();
        }

        this.weaponMap.clear();

        this.setWeaponAmount(0, -1);
        this.selectWeapon(0);
    }

    /**
     * Casts the net player's state to ExperienceTracker; null for units without a net player.
     */
    public ExperienceTracker getNetPlayer() {
        return this.netPlayer == null ? null : (ExperienceTracker) this.netPlayer.state;
    }

    /**
     * Money never goes below zero: with money 30 and delta -50 the result is 0.
     */
    public void addMoney(int delta) {
        setMoney(Math.max(0, this.money + delta));
    }

    /**
     * moneyLabel is updated with money so the pair checked in update stays consistent; only the
     * current player's money is pushed to the scoreboard.
     */
    public void setMoney(int newMoney) {
        this.moneyLabel = computeSeed(newMoney);
        this.money = newMoney;
        if (GameManager.currentPlayer == this) {
            SubsystemRegistry.scoreboardHud.updateMoneyText(this.money);
        }
    }

    /**
     * When sendNet is set the same delta also feeds experience through reportMoneyChange.
     */
    public void addMoneyAndReport(int delta, boolean sendNet) {
        addMoney(delta);

        if (sendNet) {
            reportMoneyChange(delta);
        }
    }

    /**
     * Does nothing in the lite version. In a match the delta becomes experience on the net
     * player's tracker; for a type 1 unit it is also added to offline experience, which
     * chooseRandomVehicle uses to unlock vehicle tiers, and settings are saved at once.
     */
    public void reportMoneyChange(int delta) {
        if (!RSLMainApp.app.isLiteVersion()) {
            if (GameManager.matchUp.inMatch() && getNetPlayer() != null) {
                getNetPlayer().addExperience(delta, this);
            }
            if (isLocalTurn()) {
                GameSettings.experienceOffline += delta;

                RSLMainApp.settings.save();
                AchievementManager.announceVehicleUnlocks(delta, true);
            }
        }
    }

    /**
     * Scales hp by 150 over the vehicle's maxSpeed, which is also the unit's max hit points: with
     * maxSpeed 300, hp 100 gives 50. Requires a vehicle.
     */
    @Override
    public int computeDamage(int hp) {
        int maxHp = 150;
        return (int) (hp * ((float) maxHp / this.vehicle.config.maxSpeed));
    }

    @Override
    public int getKillBonus() {
        return 50;
    }

    public void clearBitmaps() {
        this.barBitmap = null;
        this.barBackground = null;
    }

    public void setName(String playerName) {
        this.name = playerName;

        UiLayout.defaultTextStyle.applyTo(this.textPaint);
        this.textPaint.setColor(Color.WHITE);

        // Half the text width is stored so drawName can center the label on posX.
        nameWidth = UiLayout.defaultTextStyle.measure(this.name) / 2;
    }

    public String getName() {
        return name;
    }

    /**
     * Begins this unit's turn: resets aim readouts and per-turn counters, ticks traps, fuel and
     * free shots, and checks ground contacts before opening the turn dialogs.
     */
    public void startTurn() {
        Log.info("Start Turn Player " + this.getName() + " " + this.position);
        this.fireRequested = false;

        // A type 2 unit with no net player, no queued action events and no pending network events
        // is removed instead of taking a turn.
        if (isAiTurn() && this.netPlayer == null && this.getActionEventCount() == 0 && this.netStats.eventCount() == 0) {
            this.removeFromGame();
        } else {
            if (SubsystemRegistry.scoreboardHud != null) {
                SubsystemRegistry.scoreboardHud.setAngleReadout(this.aimAngle);
                SubsystemRegistry.scoreboardHud.setRangeReadout(this.aimPower);
            }

            // A local unit announces its starting aim to the match.
            if (GameManager.matchUp.inMatch() && this.isLocalTurn()) {
                this.getNetPlayer().sendAim(this);
            }

            this.actionsTaken = 0;

            if (this.vehicle != null) {
                // Each turn uses up one free shot; while any remain after the decrement, angle and
                // power are drawn from NetRandom within the vehicle's aim limits, so the turn
                // starts from a random aim.
                --this.freeShotsLeft;

                if (this.freeShotsLeft > 0) {
                    Log.info("NetRand call 35");
                    int angle = NetRandom.nextInt(this.vehicle.config.leftAimAngle, this.vehicle.config.rightAimAngle);
                    this.setAimAngle(angle);
                    Log.info("NetRand call 36");
                    int aimPower = NetRandom.nextInt(this.vehicle.config.maxHealth, this.vehicle.config.maxArmor);
                    this.setAimPower(aimPower);
                }

                this.wallet.resetRound();
                this.moveState.queuedDistance = 0;
                this.moveState.queuedSteps = 0;

                // A pending refill sets fuel to a quarter of turnRate and the next line raises
                // fuel to at least half of it: with turnRate 200 fuel ends at 100 or more.
                if (this.refillPending) {
                    this.fuel = this.vehicle.config.turnRate / 4;
                    this.refillPending = false;
                }

                this.fuel = Math.max(this.fuel, this.vehicle.config.turnRate / 2);
            }

            int index;
            ShooterEntity trap;
            // Counts every trap down by one turn and marks it done at zero; the second loop still
            // hits the unit for 45 per listed trap, including ones just marked done, since removal
            // happens in update once their animation stops.
            for (index = 0; index < this.traps.size(); ++index) {
                trap = this.traps.get(index);
                --trap.state;

                if (trap.state == 0) {
                    trap.markDone();
                }
            }

            for (index = 0; index < this.traps.size(); ++index) {
                trap = this.traps.get(index);
                Log.info("1.) NAPALM Damage on " + this.name);
                this.hit(45 * Math.min(1, 5), trap.getShooter(), false, trap.teamId, 1);
            }

            // Clearing first makes a burning tree the unit still touches count as a new contact,
            // so standing in fire costs damage again each turn.
            this.burningTrees.clear();
            this.checkBurningTrees();
            this.checkTrooperHits();
            this.firing = false;

            // Dialogs open only for a live unit whose turn has not been forced to pause.
            if (!this.isDead() && !this.isTurnForced()) {
                this.turnEnded = false;
                this.showTurnDialogs();
                this.turnStarted = true;
            }

            // Drops aim changes left from the previous turn so held buttons and easing do not
            // carry over.
            this.pendingPowerDelta = 0;
            this.pendingAngleDelta = 0;
            this.angleDelta = 0;
            this.powerDelta = 0;

            // Tree highlighting is shown only for the local player; other units clear it.
            if (this.isLocalTurn()) {
                this.updateHitTargets();
            } else {
                this.clearHitTargets();
            }
        }
    }

    /**
     * Opens HUDs or starts behaviour by type: type 1 handles match notification, the turn seed and
     * HUD panels; type 4 picks a vehicle on one call, buys items on the next, then lets its AI
     * act; type 2 sets waitingForAction and shows the match HUD once a vehicle is selected.
     */
    public void showTurnDialogs() {
        if (this.type == 1) {
            if (ArmoredStrike.rslMatchUp.inMatch()) {
                if (ArmoredStrike.currentWindow == ArmoredStrike.mChatWindow) {
                    GameMatch match = MatchUpManager.getInstance().getCurrentMatch();
                    match.notifyTurn(MatchUpManager.getInstance().localUser, match.getTurnNumber());
                }

                // The turn seed is sent only once every player is idle and this unit has finished
                // choosing.
                if (GameManager.allPlayersIdle && this.hasChosenVehicle) {
                    this.sendTurnSeed();
                }

                AchievementManager.syncMilestones(this);
            }

            // With a vehicle chosen and the turn not paused, isCurrentPlayerTurn picks between the
            // aiming HUDs and the radar view.
            if (!this.isTurnForced() && this.hasChosenVehicle) {
                if (!this.isCurrentPlayerTurn()) {
                    SubsystemRegistry.scoreboardHud.hide(false);
                    SubsystemRegistry.minimapHud.hide(false);
                    SubsystemRegistry.radarHud.show();
                } else if (this.vehicle != null && this.hudOverlay == null) {
                    Log.info("HUDController.infoHUD.open at showStartTurnDialogs");
                    SubsystemRegistry.scoreboardHud.showFor(GameManager.currentPlayer);
                    SubsystemRegistry.minimapHud.show();
                    SubsystemRegistry.zoomHud.show();
                    SubsystemRegistry.radarHud.hide(false);
                    SubsystemRegistry.rslMatchHud.hide(false);
                }
            } else if (GameManager.matchUp.inMatch()) {
                if (SubsystemRegistry.shopHud.isShown() || SubsystemRegistry.playerHud.isShown()) {
                    this.waitingForAction = true;
                } else if (this.hasChosenVehicle) {
                    SubsystemRegistry.shopHud.hide(false);
                } else if (!this.vehicleSelected && !this.controller.isNextActionIdle()) {
                    SubsystemRegistry.playerHud.bindVehicle(this);
                    SubsystemRegistry.scoreboardHud.setPlayer(this);
                } else {
                    SubsystemRegistry.shopHud.openFor(this, -1);
                }
            } else {
                SubsystemRegistry.playerHud.bindVehicle(GameManager.currentPlayer);
                SubsystemRegistry.scoreboardHud.setPlayer(GameManager.currentPlayer);

                // Debug builds outside a match give the local player every weapon type with a
                // count of -1.
                if (DeviceConfig.isDebugMode() && this.isLocalTurn() && !GameManager.matchUp.inMatch()) {
                    for (int index = 0; index < WeaponType.weaponTypes.length; ++index) {
                        GameManager.currentPlayer.setWeaponAmount(index, -1);
                    }
                }
            }
        } else if (this.type == 4) {
            if (!this.vehicleSelected) {
                this.chooseRandomVehicle();
            } else if (!this.hasChosenVehicle) {
                this.buyRandomItems();
                this.hasChosenVehicle = true;
            }

            if (GameManager.allPlayersIdle) {
                this.aiController.startTurn();
            }
        } else if (this.type == 2) {
            this.waitingForAction = true;
            if (this.vehicleSelected) {
                SubsystemRegistry.rslMatchHud.show();
            }
        }
    }

    /**
     * Buys random affordable weapons for a type 4 unit. Each pass rebuilds the list of types the
     * unit can afford whose count is below 9 and not -1, buys one chosen by NetRandom through
     * ShopHUD.applyPurchase, and the loop exits when that list comes out empty; flushPurchases
     * runs once afterwards.
     */
    private void buyRandomItems() {
        ArrayList items = new ArrayList();
        Log.info("NetRand call 37");
        int amount = NetRandom.nextInt(2, 4);
        while (amount > 0) {
            WeaponType item;

            for (WeaponType type : WeaponType.weaponTypes) {
                int count = this.getWeaponCount(type.itemType);
                if (count < 9 && count != -1 && this.money >= type.getCost()) {
                    items.add(type);
                }
            }

            if (items.size() == 0) {
                break;
            }

            Log.info("NetRand call 38");
            item = (WeaponType) items.get(NetRandom.nextInt(0, items.size() - 1));
            Log.info(this.name + " buying " + item);
            ShopHUD.applyPurchase(this, item);
            items.clear();
        }

        ShopHUD.flushPurchases(this);
        this.waitingForAction = false;
    }

    /**
     * Picks among vehicles whose tierLabelId is within GameSettings.experienceOffline, with the
     * index drawn from NetRandom.
     */
    private void chooseRandomVehicle() {
        ArrayList types = new ArrayList();
        for (VehicleType vehicle : VehicleType.VEHICLE_TYPES) {
            if (vehicle.tierLabelId <= GameSettings.experienceOffline) {
                types.add(vehicle);
            }
        }

        Log.info("NetRand call 39");
        this.chooseVehicle((VehicleType) types.get(NetRandom.nextInt(0, types.size() - 1)));
        this.waitingForAction = false;
    }

    /**
     * PlayerStats learns whether the unit fired this turn, and every pending aim change is
     * cleared.
     */
    public void endTurnCleanup() {
        this.turnEnded = false;
        this.wallet.endKillStreak(this.fireRequested);
        this.pendingPowerDelta = 0;
        this.pendingAngleDelta = 0;
        this.powerDelta = 0;
        this.angleDelta = 0;
    }

    /**
     * index selects one of the four spawn bands built by computeSpawnLayout. A game of 3 players uses the
     * wide table. The unit is placed one tank height above the top so it can fall onto the
     * terrain.
     */
    public void randomizeStart(int index) {
        int x;
        if (GameManager.getPlayerCount() != 3) {
            Log.info("NetRand call 40");
            x = NetRandom.nextInt(ANGLE_TABLE[index][0], ANGLE_TABLE[index][1]);
            this.setPosition(x, -TankSprite.BOUNDS.height());
        } else {
            Log.info("NetRand call 41");
            x = NetRandom.nextInt(ANGLE_TABLE_WIDE[index][0], ANGLE_TABLE_WIDE[index][1]);
            this.setPosition(x, -TankSprite.BOUNDS.height());
        }

        if (GameManager.state != GameManager.STATE_END) {
            this.resetForNewTurn();
            this.updateMovement(false);
        }
    }

    /**
     * Refits the unit to the terrain under posX. A unit has gravity only once it has a vehicle, so
     * it hangs where it was placed until then. After a step it stands on the ground at once;
     * otherwise it keeps posY and applyGravity drops it onto the ground. The aim trail follows.
     */
    public void updateMovement(boolean stepped) {
        this.affectedByGravity = this.vehicle != null;
        if (this.affectedByGravity) {
            this.snapToGround(!stepped);
            this.updateTrail();
        }
    }

    /**
     * Same reset and ground refit that randomizeStart performs, without moving the unit.
     */
    public void resetAndRelease() {
        this.resetForNewTurn();
        this.updateMovement(false);
    }

    /**
     * Keeps the current selection and returns false when no Weapon exists for that type.
     */
    public boolean selectWeapon(int type) {
        Weapon weapon = this.weaponMap.get(type);

        boolean result;
        if (weapon != null) {
            this.selectedWeapon = weapon;
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Adds amount to an existing weapon's count; for a new type it creates the weapon, attaches it
     * to this unit with the count capped at 9 and stores it. A count of -1 passes the cap
     * unchanged; buyRandomItems skips such weapons and ownsWeapon counts them as owned.
     */
    public void setWeaponAmount(int type, int amount) {
        Weapon weapon = this.weaponMap.get(type);

        if (weapon != null) {
            weapon.addCount(amount);
        } else {
            weapon = WeaponType.weaponTypes[type].createWeapon();
            weapon.attach(this, type, Math.min(amount, 9));
            this.weaponMap.put(type, weapon);
        }
    }

    /**
     * Looks the item up in WeaponType.allItems and hands it to useItem, which either adds weapon
     * stock or applies the item's effect.
     */
    public void buyWeapon(int index, int numbOf) {
        this.useItem(WeaponType.allItems.get(index), numbOf);
    }

    public boolean hasWeapon(int index) {
        return this.weaponMap.get(index) != null;
    }

    public Weapon getWeaponState(int index) {
        return this.weaponMap.get(new Integer(index));
    }

    public int getWeaponAmount(WeaponType type) {
        return this.getWeaponCount(type.itemType);
    }

    public int getWeaponCount(int index) {
        Weapon state = this.weaponMap.get(index);
        return state != null ? state.getCount() : 0;
    }

    /**
     * Sorted by DescendingScoreComparator; getWeaponsByType keeps this order inside each bucket.
     */
    public Object[] getWeaponValues() {
        Object[] wpns = this.weaponMap.values().toArray();
        ArrayUtil.sort(wpns, wpns.length, new DescendingScoreComparator());
        return wpns;
    }

    /**
     * Splits the sorted weapons into six buckets by their type's categoryId, leaving out weapons
     * with a count of 0; categoryId must be below 6.
     */
    public Vector[] getWeaponsByType() {
        Object[] wpns = this.getWeaponValues();
        Vector[] result = new Vector[6];

        for (int index = 0; index < 6; index++) {
            result[index] = new Vector<Weapon>();
        }

        for (int index = 0; index < wpns.length; index++) {
            Weapon weapon = (Weapon) wpns[index];
            int type = WeaponType.weaponTypes[weapon.index].categoryId;

            if (weapon.getCount() != 0) {
                result[type].addElement(weapon);
            }
        }

        return result;
    }

    /**
     * True for any nonzero count, so a count of -1 counts as owned.
     */
    public boolean ownsWeapon(int index) {
        return this.getWeaponCount(index) != 0;
    }

    /**
     * Checks whether the current player owns the weapon type this unit has selected.
     */
    public boolean isCurrentPlayerTurn() {
        return GameManager.currentPlayer.ownsWeapon(this.selectedWeapon.index);
    }

    /**
     * Returns the unit to its start-of-round state. With a vehicle, max hit points come from its
     * maxSpeed, fuel is half its turnRate, movement stops and the aim faces inward: 330 on the
     * left half of the terrain, 210 on the right, with power 10000. Without one, hit points are
     * refilled from the existing maxHitPoints.
     */
    public void resetForNewTurn() {
        Log.info("Reset " + this.name);
        this.selectWeapon(0);

        if (this.vehicle != null) {
            this.maxHitPoints = this.vehicle.config.maxSpeed;
            this.fuel = this.vehicle.config.turnRate / 2;
            this.moveState.finishMove();

            if (this.posX < Terrain.bounds.width() / 2) {
                this.setAimAngle(330);
            } else {
                this.setAimAngle(210);
            }

            this.setAimPower(10000);
        }

        this.hitPoints = this.maxHitPoints;
        this.pendingPowerDelta = 0;
        this.pendingAngleDelta = 0;
        this.angleDelta = 0;
        this.powerDelta = 0;

        this.freeShotsLeft = 0;
        this.shotsFired = 0;
        this.traps.clear();
        this.burningTrees.clear();
        this.actionsTaken = 0;
        this.refillPending = false;
        this.activeEvent = null;
        this.firing = false;
        this.pendingPlayer = null;

        // A fresh running overlay is created on every reset; while it runs canEndTurn advances it
        // instead of processing actions, and its end forces the turn to end.
        this.hudOverlay = new FlippableSprite(GameAssets.emptyCell, UiLayout.spriteLayout, 9, 3, false);
        this.hudOverlay.start();
    }

    /**
     * A unit without a vehicle gets action 8 queued with its vehicleId; one with a vehicle is
     * killed by zeroing hit points, and if it was moving on its own turn the game goes to
     * STATE_WAIT. The net player link is dropped either way.
     */
    public void removeFromGame() {
        Log.info("removePlayerFromGame for " + this.name + " at position " + this.position);

        if (this.vehicle == null) {
            this.controller.enqueueAction(0, 8, this.vehicleId);
        } else {
            this.waitingForAction = false;

            if (GameManager.state == GameManager.STATE_MOVE) {
                if (GameManager.currentPlayer == this) {
                    GameManager.state = GameManager.STATE_WAIT;
                }
            }

            this.hitPoints = 0;
        }

        this.netPlayer = null;
    }

    /**
     * Creates the PlayerStats wallet that turn, fire, damage and vehicle methods call into, so it
     * must exist before them.
     */
    public void createHud() {
        this.wallet = new PlayerStats(this);
        this.activeEvent = null;
    }

    /**
     * Grants the start money and clears the vehicle choice so the unit picks again;
     * waitingForAction is set only for type 2. If computeSeed of the start money differs from the
     * fixed constant it instead reports, clears matches, returns to the title window and closes
     * the connection.
     */
    public void restoreOrLeave() {
        if (computeSeed(SECRET_CHECK_VALUE) != 852910806) {
            AppUtils.sendBugReport(SECRET_CHECK_VALUE + " --- " + computeSeed(SECRET_CHECK_VALUE));
            MatchUpManager.getInstance().clearMatches();
            RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
            MatchUpManager.getInstance().closeConnection();
        } else {
            this.addMoney(SECRET_CHECK_VALUE);
            this.hasChosenVehicle = false;
            this.vehicleSelected = false;

            this.vehicle = null;
            this.waitingForAction = this.isAiTurn();
        }
    }

    /**
     * Advances the vehicle and drops traps whose animation has stopped before Actor's update. For
     * a type 1 unit it checks the experience points against their checksum and money against
     * moneyLabel; a mismatch reports both values, leaves the match and returns to the title
     * window.
     */
    @Override
    public boolean update() {
        if (this.vehicle != null) {
            this.vehicle.update();
        }

        int index;
        for (index = 0; index < this.traps.size(); ++index) {
            if (!this.traps.get(index).isAnimating()) {
                this.traps.remove(index);
            }
        }

        if (this.type == 1) {
            ExperienceTracker state = this.getNetPlayer();
            if (state != null && ExperienceTracker.checksumOf(state.getPoints()) != state.pointsChecksum || computeSeed(this.money) != this.moneyLabel) {
                AppUtils.sendBugReport((state == null ? 0 : state.getPoints()) + " " + this.money);
                MatchUpManager.getInstance().clearMatches();
                RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
                MatchUpManager.getInstance().closeConnection();
            }
        }

        return super.update();
    }

    /**
     * Runs every tick. Returns true while firing, while the selected weapon is active or once the
     * game has ended; otherwise it returns true only for a live unit that has taken no action. On
     * this unit's own turn it either plays out the hudOverlay, forcing the turn to end when it
     * finishes, or processes the action queue.
     */
    public boolean canEndTurn() {
        if (this.controller != null && GameManager.currentPlayer == this && this.actionsTaken != 1 && !this.isDead()) {
            // The overlay advances only while the camera is still; advance returning false ends
            // it.
            if (this.hudOverlay != null && this.vehicle != null && this.hudOverlay.isRunning()) {
                if (!Camera.isPanning() && this.hudOverlay != null) {
                    if (this.hudOverlay.isRunning()) {
                        Analytics.play(34, 100);
                    }

                    if (!this.hudOverlay.advance()) {
                        this.hudOverlay = null;
                        this.forceEndTurn();
                    }
                }
            } else {
                this.controller.processQueue();
            }
        }

        // Eases the aim toward its target: from aimAngle 240 to target 300 the remainder goes 60,
        // 50, 41, 34, 28, 23, 19, 15, 12, 10, 8, 6, 5, 4, 3, 2, 1, 0, so the angle reads 250, 259
        // and so on and lands exactly on 300 once integer division reaches 0.
        if (this.vehicle != null) {
            int step;
            if (this.angleDelta != 0) {
                step = this.angleDelta * 5 / 6;
                this.angleDelta = step;
                this.setAimAngle(this.targetAngle - this.angleDelta);
            }

            if (this.powerDelta != 0) {
                step = this.powerDelta * 5 / 6;
                this.powerDelta = step;
                this.setAimPower(this.targetPower - this.powerDelta);
            }
        }

        // Steps a moving unit: a unit other than type 1 with a negative queuedDistance takes
        // queuedSteps steps this tick, any other takes the vehicle's weaponSlots steps. Each step
        // costs one fuel, and running out of fuel ends the move.
        if (this.moveState.moveDirection != 0) {
            boolean queuedMove = !this.isLocalTurn() && this.moveState.queuedDistance < 0;
            int numb = queuedMove ? this.moveState.queuedSteps : this.vehicle.config.weaponSlots;

            while (numb-- > 0) {
                if (this.fuel <= 0) {
                    Log.info("SM in P.PB F");
                    this.moveState.finishMove();
                    break;
                }

                // When acceptsFall allows the next pixel the unit advances; otherwise it is pushed
                // back one pixel. moveStep counts the step and fuel is spent either way.
                if (GameManager.level.acceptsFall(this.posX, this.posY - this.vehicle.config.gunFrame, this.moveState.moveDirection)) {
                    this.wallet.onEvasion();
                    this.moveState.moveStep += this.moveState.moveDirection;
                    this.posX += this.moveState.moveDirection;
                    this.updateMovement(true);
                    --this.fuel;
                } else {
                    this.posX += -this.moveState.moveDirection;
                    this.moveState.moveStep += this.moveState.moveDirection;
                    this.updateMovement(true);
                    --this.fuel;
                }

                // Keeps the unit's center at least half a sprite inside the terrain; reaching the
                // edge ends the move.
                int lx = GraphicsUtils.clamp(Terrain.bounds.left + this.getSpriteWidth() / 2, this.posX, Terrain.bounds.right - this.getSpriteWidth() / 2);
                if (lx != this.posX) {
                    Log.info("SM in P.PB lx!=x");
                    this.moveState.finishMove();
                    this.posX = lx;
                }

                // Fixed-point copy of x at 1000 sub-units per pixel, kept in step with posX after
                // each direct change.
                this.subPosX = this.posX * 1000;
                this.checkBurningTrees();
                this.checkTrooperHits();
                Camera.moveTo(this.posX, this.posY + this.vehicle.config.minPitch);

                if (this.moveState.moveDirection != 0) {
                    ThemeSound.playFeedback(this.vehicle.config.primaryRating);
                }
            }

            // Queued steps are all consumed in one tick.
            if (queuedMove) {
                this.moveState.queuedSteps = 0;
            }
        } else if (this.type == 4 && !this.isDead() && GameManager.allPlayersIdle && !this.isTurnForced()) {
            this.aiController.update();
        }

        // Held aim buttons change the aim by their delta every tick; the adjust methods clamp to
        // the vehicle's limits.
        if (this.pendingPowerDelta != 0) {
            this.adjustAimPower(this.pendingPowerDelta);
        }

        if (this.pendingAngleDelta != 0) {
            this.adjustAimAngle(this.pendingAngleDelta);
        }

        return !this.firing && GameManager.state != GameManager.STATE_END && !this.selectedWeapon.isActive() ? !this.isDead() && this.actionsTaken == 0 : true;
    }

    /**
     * Vertical velocity is increased by the level's gravity. A unit that passes groundY is
     * snapped to it and stops, and only then are ground collisions with trees and troopers
     * checked.
     */
    @Override
    public void applyGravity() {
        if (this.affectedByGravity && this.posY != this.groundY) {
            this.velocityY += GameManager.level.config.gravity;
            if (this.posY > this.groundY) {
                this.posY = this.groundY;
                this.subPosY = this.posY * 1000;
                this.velocityY = 0;

                if (GameManager.currentPlayer == this) {
                    this.checkTrooperHits();
                    this.checkBurningTrees();
                    Camera.moveTo(this.posX, this.posY + this.vehicle.config.minPitch);
                }

                if (this.overridePaint != null) {
                    this.stopEffects();
                }
            }

            // The camera follows the current player on every tick of a fall, not only on landing.
            if (GameManager.currentPlayer == this) {
                Camera.moveTo(this.posX, this.posY + this.vehicle.config.minPitch);
            }
        }
    }

    /**
     * Draws, in order, the waiting bubble, the aim polygon during idle, aim or move states, then,
     * only when on screen, the health bar, match stats, vehicle and traps, and last the
     * hudOverlay. Exceptions are logged so a failing draw does not propagate out of the frame.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        try {
            if (this.vehicle != null) {
                if (this.waitingForAction && (GameManager.currentPlayer == this || this.vehicle == null)) {
                    this.drawSmoke(canvas, this.posX, this.posY);
                }

                if (GameManager.currentPlayer == this && GameManager.allPlayersIdle
                        && (GameManager.state == GameManager.STATE_IDLE || GameManager.state == GameManager.STATE_AIM || GameManager.state == GameManager.STATE_MOVE)) {
                    this.drawTrail(canvas);
                }

                // Returns early when the vehicle's box is off screen, skipping bar, stats,
                // vehicle, traps and overlay.
                if (!Camera.isOnScreen(this.posX, this.posY - this.vehicle.config.gunFrame / 2, this.getSpriteWidth(), this.vehicle.config.hullFrame + 8)) {
                    return;
                }

                this.drawBarBitmap(canvas, this.posX, this.posY);
                if (ArmoredStrike.rslMatchUp.inMatch()) {
                    this.drawStats(canvas, this.posX, this.posY);
                }

                this.vehicle.draw(canvas, paint, this.filterPaint);

                for (int index = 0; index < this.traps.size(); ++index) {
                    this.traps.get(index).draw(canvas, this.barPaint);
                }
            }

            if (this.hudOverlay != null) {
                int lx = this.posX - this.hudOverlay.getWidth2() / 2;
                int ly = this.posY - this.hudOverlay.getHeight2();
                this.hudOverlay.drawAt(canvas, lx, ly, paint);
                this.hudOverlay.draw(canvas, lx, ly, GameAssets.spriteOverlay, this.filterPaint);
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Draws an edge icon toward a unit outside the camera viewport. The canvas is scaled by the
     * zoom and screen sizes are multiplied by its inverse, so they map back to screen pixels: at
     * zoom 2 the screen width is halved before the canvas doubles it. Corners are checked before
     * edges.
     */
    public void drawOffscreenIndicator(Canvas canvas) {
        int hitBox = this.vehicle != null ? this.vehicle.config.gunFrame : TankSprite.BOUNDS.height();
        int turretFrame = this.vehicle != null ? this.vehicle.config.turretFrame : TankSprite.BOUNDS.width();

        boolean below = Camera.viewport.bottom < this.posY - hitBox;
        boolean above = Camera.viewport.top > this.posY;
        // left is set when the unit lies past the viewport's right edge and right when it lies
        // past the left edge, so each icon lands on the side where the unit is.
        boolean left = Camera.viewport.right < this.posX - turretFrame / 2;
        boolean right = Camera.viewport.left > this.posX + turretFrame / 2;
        float scale = ZoomHud.zoom;

        if (scale != 1.0F) {
            canvas.save();
            canvas.scale(scale, scale);
        }

        scale = 1.0F / scale;

        if (below && left) {
            int sw = Math.round((float) RSLMainApp.SCREEN_WIDTH * scale);
            int sh = Math.round((float) RSLMainApp.SCREEN_HEIGHT * scale);
            CanvasUtils.drawBitmap(canvas, this.barPaint, sw - ICON_WIDTH, sh - ICON_HEIGHT, GameAssets.overlayFrame, UiLayout.indicatorRects[SLOT_BOTTOM_RIGHT]);
        } else if (below && right) {
            int sh = Math.round((float) RSLMainApp.SCREEN_HEIGHT * scale);
            CanvasUtils.drawBitmap(canvas, this.filterPaint, 0, sh - ICON_HEIGHT, GameAssets.overlayFrame, UiLayout.indicatorRects[SLOT_BOTTOM_LEFT]);
        } else if (above && left) {
            int sw = Math.round((float) RSLMainApp.SCREEN_WIDTH * scale);
            CanvasUtils.drawBitmap(canvas, this.filterPaint, sw - ICON_WIDTH, 0, GameAssets.overlayFrame, UiLayout.indicatorRects[SLOT_TOP_RIGHT]);
        } else if (above && right) {
            CanvasUtils.drawBitmap(canvas, this.filterPaint, 0, 0, GameAssets.overlayFrame, UiLayout.indicatorRects[SLOT_TOP_LEFT]);
        } else if (below) {
            // Edge icons slide along their edge to follow the unit, clamped to the screen so they
            // stay visible.
            int lx = Math.min(Math.max(0, this.posX - Camera.viewport.left), Math.round((float) RSLMainApp.SCREEN_WIDTH * scale));
            int sh = Math.round((float) RSLMainApp.SCREEN_HEIGHT * scale) - ICON_HEIGHT;
            CanvasUtils.drawBitmap(canvas, this.filterPaint, lx - ICON_WIDTH / 2, sh, GameAssets.overlayFrame, UiLayout.indicatorRects[SLOT_BOTTOM]);
        } else if (above) {
            int lx = Math.min(Math.max(0, this.posX - Camera.viewport.left), Math.round((float) RSLMainApp.SCREEN_WIDTH * scale));
            CanvasUtils.drawBitmap(canvas, this.filterPaint, lx - ICON_WIDTH / 2, 0, GameAssets.overlayFrame, UiLayout.indicatorRects[SLOT_TOP]);
        } else if (left) {
            int ly = Math.min(Math.max(0, this.posY - hitBox / 2 - Camera.viewport.top), Math.round((float) RSLMainApp.SCREEN_HEIGHT * scale));
            int sw = Math.round((float) RSLMainApp.SCREEN_WIDTH * scale) - ICON_WIDTH;
            CanvasUtils.drawBitmap(canvas, this.filterPaint, sw, ly - ICON_HEIGHT / 2, GameAssets.overlayFrame, UiLayout.indicatorRects[SLOT_RIGHT]);
        } else if (right) {
            int ly = Math.min(Math.max(0, this.posY - hitBox / 2 - Camera.viewport.top), Math.round((float) RSLMainApp.SCREEN_HEIGHT * scale));
            CanvasUtils.drawBitmap(canvas, this.filterPaint, 0, ly - ICON_HEIGHT / 2, GameAssets.overlayFrame, UiLayout.indicatorRects[SLOT_LEFT]);
        }

        // Restores only when save was called above, using the same zoom test.
        if (ZoomHud.zoom != 1.0F) {
            canvas.restore();
        }
    }

    /**
     * Fills the aim polygon in team color, white while dragging, then outlines it darker, both at
     * alpha 155. barPaint is shared with other draws, so stroke width, alpha and anti-aliasing are
     * reset afterwards. Requires a vehicle for the aim origin.
     */
    public void drawTrail(Canvas canvas) {
        // draw the aim polygon relative to the unit's aim origin
        canvas.save();
        canvas.translate(this.posX + this.vehicle.config.lateralOffset, this.posY + this.vehicle.config.verticalOffset);

        this.barPaint.setAntiAlias(true);
        this.barPaint.setStyle(Paint.Style.FILL);
        this.barPaint.setColor(this.touchState == 2 ? Color.WHITE : GameAssets.PALETTE[this.colorIndex]);
        this.barPaint.setAlpha(155);
        canvas.drawPath(this.trailPath, this.barPaint);

        this.barPaint.setStyle(Paint.Style.STROKE);
        this.barPaint.setStrokeWidth(3.0F);
        this.barPaint.setColor(GraphicsUtils.darkenColor(this.barPaint.getColor(), 40));
        this.barPaint.setAlpha(155);
        canvas.drawPath(this.trailPath, this.barPaint);

        this.barPaint.setStrokeWidth(1.0F);
        this.barPaint.setAlpha(255);
        this.barPaint.setAntiAlias(false);

        canvas.restore();
    }

    public void updateTrail() {
        this.updateTrailPoints(true);
    }

    /**
     * Rebuilds the aim polygon from aimAngle and aimPower; the divisors scale it with power, so
     * aimPower 10000 passes 4, 55, 6 and 83 alongside the fixed step of 5 and radius 20.
     */
    public void updateTrailPoints(boolean compute) {
        GraphicsUtils.buildPolygonPath(
                this.trailPath,
                this.aimAngle,
                this.aimPower / ARC_DIVISOR_A,
                this.aimPower / ANGLE_MAX,
                ANGLE_STEP_DEGREES,
                this.aimPower / ARC_DIVISOR_B,
                AIM_RADIUS,
                this.aimPower / ARC_DIVISOR_C,
                this.trailPoints
        );

        // When compute is set, bounds2 becomes the box around points 2 to 4, widened evenly to
        // MIN_HIT_SIZE: with MIN_HIT_SIZE 100 and width 60, 20 is added on each side. Dragging
        // passes false so the dragged box is kept.
        if (compute) {
            this.bounds2.left = Math.min(Math.min(this.trailPoints[2].x, this.trailPoints[3].x), this.trailPoints[4].x);
            this.bounds2.top = Math.min(Math.min(this.trailPoints[2].y, this.trailPoints[3].y), this.trailPoints[4].y);
            this.bounds2.right = Math.max(Math.max(this.trailPoints[2].x, this.trailPoints[3].x), this.trailPoints[4].x);
            this.bounds2.bottom = Math.max(Math.max(this.trailPoints[2].y, this.trailPoints[3].y), this.trailPoints[4].y);

            float scale = 1.0F / ZoomHud.zoom;

            int diff;
            if (this.bounds2.width() < MIN_HIT_SIZE) {
                diff = MIN_HIT_SIZE - this.bounds2.width();
                this.bounds2.left -= diff / 2;
                this.bounds2.right += diff / 2;
            }

            if (this.bounds2.height() < MIN_HIT_SIZE) {
                diff = MIN_HIT_SIZE - this.bounds2.height();
                this.bounds2.top -= diff / 2;
                this.bounds2.bottom += diff / 2;
            }
        }
    }

    /**
     * Maps bounds2 to screen coordinates by adding the camera-local aim origin and multiplying by
     * the zoom, then tests the point with strict bounds. False without a vehicle.
     */
    public boolean isPointInside(int x, int y) {
        boolean result;
        if (this.vehicle == null) {
            result = false;
        } else {
            int lx = Camera.toLocalX(this.posX + this.vehicle.config.lateralOffset);
            int ly = Camera.toLocalY(this.posY + this.vehicle.config.verticalOffset);

            int left = (int) ((this.bounds2.left + lx) * ZoomHud.zoom);
            int right = (int) ((this.bounds2.right + lx) * ZoomHud.zoom);
            int top = (int) ((this.bounds2.top + ly) * ZoomHud.zoom);
            int bottom = (int) ((this.bounds2.bottom + ly) * ZoomHud.zoom);

            if (x > left && x < right && y > top && y < bottom) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Lets a type 1 unit aim by dragging its polygon. A press inside bounds2 arms the drag, moves
     * shift the box and derive angle and power from its new position, and release recomputes the
     * polygon and, in a match when the throttle allows, sends angle and power.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        int action = event.getAction();
        boolean handled = false;

        if (this.type == 1 && (this.isPointInside(x, y) || this.touchState == 2)) {
            handled = true;
            if (action == MotionEvent.ACTION_DOWN) {
                this.touchState = 1;
                this.dragStartX = x;
                this.dragStartY = y;
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (this.touchState == 1) {
                    this.touchState = 2;
                }

                if (this.touchState == 2 && this.vehicle != null) {
                    this.bounds2.offset(x - this.dragStartX, y - this.dragStartY);
                    // atan2 of the box center gives the angle, normalized into 0 to 359.
                    this.aimAngle = (LayoutUtil.atan2(this.bounds2.centerY(), this.bounds2.centerX()) + 360) % 360;

                    // Aim ranges may wrap past 360: an angle under 90 and below leftAimAngle is
                    // lifted by 360 and capped at rightAimAngle, so with limits 190 and 350 an
                    // angle of 10 becomes 350; an angle above 90 and below leftAimAngle snaps to
                    // leftAimAngle.
                    if (this.aimAngle < this.vehicle.config.leftAimAngle && this.aimAngle < 90) {
                        this.aimAngle = Math.min(this.aimAngle + 360, this.vehicle.config.rightAimAngle);
                    } else if (this.aimAngle < this.vehicle.config.leftAimAngle && this.aimAngle > 90) {
                        this.aimAngle = this.vehicle.config.leftAimAngle;
                    }

                    // The anchor moves with each event so the next box offset is incremental.
                    this.dragStartX = x;
                    this.dragStartY = y;
                    this.vehicle.reset();
                    int stepX = this.vehicle.config.maxHealth / 120;
                    int stepY = this.vehicle.config.maxArmor / 120;

                    // Power comes from interpolating the packed point on the box edge at the aim
                    // angle, bounded by the vehicle's maxHealth and maxArmor, the same limits
                    // adjustAimPower uses.
                    this.aimPower = GraphicsUtils.interpolate(
                            GraphicsUtils.packXY(
                                    (int) Math.round(this.bounds2.centerX() + this.bounds2.width() / 2 * Math.cos(Math.toRadians(this.aimAngle))),
                                    (int) Math.round(this.bounds2.centerY() + this.bounds2.height() / 2 * Math.sin(Math.toRadians(this.aimAngle)))
                            ),
                            stepX, stepY,
                            this.vehicle.config.maxHealth,
                            this.vehicle.config.maxArmor);

                    // false keeps the dragged bounds2 instead of rebuilding it from the polygon.
                    this.updateTrailPoints(false);
                    if (GameManager.currentPlayer == this) {
                    }

                    SubsystemRegistry.scoreboardHud.setAngleReadout(this.aimAngle);
                    SubsystemRegistry.scoreboardHud.setRangeReadout(this.aimPower);
                }
            } else if (action == MotionEvent.ACTION_UP) {
                if (this.touchState != 1) {
                    if (this.touchState != 2) {
                        if (this.touchState == 2) {
                            this.vehicle.reset();
                        }
                    }
                }

                // Release rebuilds the polygon and recomputes bounds2 from it.
                this.updateTrail();

                if (this.type == 1) {
                    if (MatchUpManager.getInstance().inMatch() && this.canSendAimNow()) {
                        this.sendAimState(1, this.aimAngle);
                        this.sendAimState(2, this.aimPower);
                        this.timer.start();
                    }
                }

                // Ends the drag and recomputes tree highlights for the final aim.
                this.touchState = 0;
                this.updateHitTargets();
            }
        }

        return handled;
    }

    /**
     * Centers the name on posX using the half width stored by setName, shifted by the vehicle's
     * hullFrame when one exists.
     */
    public void drawName(Canvas canvas) {
        int x = this.posX - this.nameWidth;
        int y = this.posY - LABEL_OFFSET_Y;
        if (this.vehicle != null) {
            y += this.vehicle.config.hullFrame;
        }

        CanvasUtils.drawText(canvas, this.name, x, y, Color.BLACK, this.textPaint);
    }

    Bitmap barBitmap;
    Bitmap barBackground;

    /**
     * Builds two 8-pixel-high health bar bitmaps as wide as the vehicle's turretFrame: a
     * team-colored one and a gray one, each row darkened more than the one above, mapped from row
     * 0 toward 50.
     */
    private void buildSmokeFrames() {
        this.barBitmap = Bitmap.createBitmap(this.vehicle.config.turretFrame, 8, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.barBitmap);

        this.barBackground = Bitmap.createBitmap(this.vehicle.config.turretFrame, 8, Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(this.barBackground);

        for (int index = 0; index < 8; ++index) {
            this.barPaint.setColor(GraphicsUtils.darkenColor(GameAssets.PALETTE[this.colorIndex], GraphicsUtils.interpolate(index, 0, 8, 0, 50)));
            canvas.drawLine(0, index, this.barBitmap.getWidth(), index, this.barPaint);
            this.barPaint.setColor(GraphicsUtils.darkenColor(Color.GRAY, GraphicsUtils.interpolate(index, 0, 8, 0, 50)));
            backgroundCanvas.drawLine(0, index, this.barBackground.getWidth(), index, this.barPaint);
        }
    }

    /**
     * Draws the experience display under the unit, and in test mode stacks the nickname, points
     * with level, and money below it, one text line each.
     */
    public void drawStats(Canvas canvas, int x, int y) {
        x -= ExperienceTracker.getDisplayWidth() / 2;
        y += NAME_OFFSET_Y;
        ExperienceTracker state = this.getNetPlayer();

        if (state != null) {
            state.draw(canvas, this.barPaint, x, y);
            y += state.getTotalHeight();
        }

        if (DeviceConfig.isTestMode()) {
            String tag;
            int textWidth;

            if (this.netPlayer != null && this.netPlayer.nickname != null) {
                textWidth = UiLayout.defaultTextStyle.measure(this.netPlayer.nickname);
                CanvasUtils.drawText(canvas, this.netPlayer.nickname, this.posX - textWidth / 2, y + UiLayout.defaultTextStyle.getLineHeight(), Color.BLACK, this.textPaint);

                y += UiLayout.defaultTextStyle.getLineHeight();

                if (state != null) {
                    tag = state.getPoints() + " (" + state.getLevel() + ")";
                    CanvasUtils.drawText(canvas, tag, this.posX - UiLayout.defaultTextStyle.measure(tag) / 2, y + UiLayout.defaultTextStyle.getLineHeight(), Color.BLACK, this.textPaint);
                    y += UiLayout.defaultTextStyle.getLineHeight();
                }
            }

            tag = "$" + this.money;
            textWidth = UiLayout.defaultTextStyle.measure(tag);
            CanvasUtils.drawText(canvas, tag, this.posX - textWidth / 2, y + UiLayout.defaultTextStyle.getLineHeight(), Color.BLACK, this.textPaint);
            y += UiLayout.defaultTextStyle.getLineHeight();
        }
    }

    /**
     * Draws the gray bar, then the colored bar cropped to hitPoints mapped from 0..maxHitPoints
     * onto the bar width, then a black frame: 75 of 150 on a 40-pixel bar shows 20 colored pixels.
     */
    public void drawBarBitmap(Canvas canvas, int x, int y) {
        x -= this.vehicle.config.turretFrame / 2 + this.vehicle.config.bodyOffsetX;
        y -= this.vehicle.config.hullFrame;

        canvas.drawBitmap(this.barBackground, x, y, this.barPaint);
        CanvasUtils.drawImagePart(canvas, this.barPaint, this.barBitmap, x, y, 0, 0, GraphicsUtils.interpolate(this.hitPoints, 0, this.maxHitPoints, 0, this.barBitmap.getWidth()), this.barBitmap.getHeight());

        this.barPaint.setColor(Color.BLACK);
        CanvasUtils.drawRect(canvas, this.barPaint, x - 1, y - 1, x + this.barBackground.getWidth(), y + this.barBackground.getHeight());
    }

    /**
     * Draws the waiting bubble above the vehicle with an icon that changes every 10 calls: the
     * smoke image before a vehicle choice, afterwards the next weapon type the unit owns, wrapping
     * around the list. The icon fades in as cycleTimer counts down from 10.
     */
    public void drawSmoke(Canvas canvas, int x, int y) {
        x -= this.vehicle.config.turretFrame / 2 - this.vehicle.config.iconOffsetX;
        y -= this.vehicle.config.gunFrame + this.vehicle.config.iconOffsetY + GameAssets.flashImage.getHeight();

        canvas.drawBitmap(GameAssets.flashImage, x, y, this.barPaint);

        x += 8;
        y += 9;

        --this.cycleTimer;
        if (this.cycleTimer <= 0) {
            this.cycleTimer = 10;

            if (!this.hasChosenVehicle) {
                this.smokeFrame = GameAssets.smokeImage;
            } else {
                this.cycleIndex = GraphicsUtils.wrapAdd(this.cycleIndex, 0, WeaponType.weaponTypes.length, 1);
                // The search stops at the next owned index, so the unit needs at least one owned
                // weapon for it to end.
                while (!this.ownsWeapon(this.cycleIndex)) {
                    this.cycleIndex = GraphicsUtils.wrapAdd(this.cycleIndex, 0, WeaponType.weaponTypes.length, 1);
                }

                smokeFrame = WeaponType.weaponTypes[this.cycleIndex].icon;
            }

        }

        this.barPaint.setAlpha(GraphicsUtils.interpolate(cycleTimer, 0, 10, 255, 0));
        canvas.drawBitmap(this.smokeFrame, x, y, this.barPaint);
        this.barPaint.setAlpha(255);
    }

    /**
     * Acts only from STATE_IDLE and moves the game to STATE_WAIT, so repeated taps queue a single
     * fire action for the selected weapon.
     */
    public void fireNow() {
        if (GameManager.state == GameManager.STATE_IDLE) {
            GameManager.state = GameManager.STATE_WAIT;
            this.controller.enqueueAction(0, 3, this.selectedWeapon.index);
        }
    }

    /**
     * Launches the selected weapon: marks the unit as having acted, puts the game in STATE_WAIT,
     * rebuilds the level mask and stops movement; in a match a type 1 unit sends angle, power and
     * weapon before the weapon starts locally. The shot is then recorded in PlayerStats.
     */
    public void fire() {
        // Snaps the unit to the ground first so the weapon starts from its settled position.
        this.updateMovement(false);
        Log.print(
                this.name + " is firing "
                        + this.selectedWeapon.index + " at " + this.aimAngle + "(" + (this.aimAngle - ANGLE_OFFSET) + "), "
                        + this.aimPower + "(" + GameAssets.scaleWidth(this.aimPower / 100) + ") from (" + this.posX + ", " + this.posY
                        + ")");

        this.waitingForAction = false;
        this.fireRequested = true;
        this.actionsTaken = 1;
        GameManager.state = GameManager.STATE_WAIT;

        GameManager.level.rebuildMask();
        this.moveState.finishMove();

        Log.info("SM in P.F");

        if (type == 1) {
            if (MatchUpManager.getInstance().inMatch()) {
                this.sendAimState(1, aimAngle);
                this.sendAimState(2, aimPower);
                this.sendAimState(3, this.selectedWeapon.index);
            }
        }

        this.selectedWeapon.setOrigin(this.aimAngle, this.aimPower);
        this.selectedWeapon.start();

        this.wallet.onHit(this.selectedWeapon, this.aimAngle, this.aimPower);
    }

    /**
     * Handles a player who did not act: below level 2 it docks 50 money, queues a price popup and
     * alerts a local player. A unit still without a vehicle is given the one at vehicleId;
     * otherwise the turn is forced to end.
     */
    public void goIdle(int level) {
        Log.info("going idle " + this.name + " " + level);

        if (this == GameManager.currentPlayer && this.isLocalTurn()) {
            SubsystemRegistry.setAllFlags(false);
        }

        this.waitingForAction = false;

        if (level < 2) {
            GraphicsUtils.showToast(this.name + " is idle.  Player has been docked $50.", true);
            GameManager.pendingDialogs.addElement(new PriceItem(this, this.colorIndex, -50));
            this.addMoney(-50);

            if (this.isLocalTurn()) {
                OKAlert.show("You Went Idle...", "You went idle and have been docked $50.");
            }
        }

        if (this.vehicle == null) {
            this.chooseVehicle(VehicleType.VEHICLE_TYPES[this.vehicleId]);
        } else {
            this.forceEndTurn();
        }
    }

    /**
     * Requires a vehicle; no clamping here. The vehicle frame and polygon follow the new angle,
     * and only the current player's readout updates.
     */
    public void setAimAngle(int angle) {
        this.aimAngle = angle;
        this.vehicle.updateFrame();
        this.updateTrail();

        if (GameManager.currentPlayer == this) {
            SubsystemRegistry.scoreboardHud.setAngleReadout(this.aimAngle);
        }
    }

    /**
     * Clamps into leftAimAngle..rightAimAngle: from 345 with +10 and a limit of 350 the result is
     * 350. Tree highlights follow the new aim.
     */
    public void adjustAimAngle(int delta) {
        if (this.vehicle != null) {
            if (delta > 0) {
                this.setAimAngle(Math.min(this.vehicle.config.rightAimAngle, this.aimAngle + delta));
            } else {
                this.setAimAngle(Math.max(this.vehicle.config.leftAimAngle, this.aimAngle + delta));
            }

            this.updateHitTargets();
        }
    }

    /**
     * For the local player once everyone is idle, resets all tree tints, and if the selected
     * weapon's origin lies in solid terrain, tints every live, unburnt tree whose bounds contain
     * it.
     */
    public void updateHitTargets() {
        if (this.vehicle != null && this.isLocalTurn() && GameManager.allPlayersIdle) {
            this.clearHitTargets();
            int x = this.selectedWeapon.getOriginX();
            int y = this.selectedWeapon.getOriginY();

            if (GameManager.level.isSolid(x, y)) {
                Iterator<TreeActor> iterator = GameManager.trees.iterator();

                while (iterator.hasNext()) {
                    TreeActor tree = iterator.next();

                    tree.setOverridePaint((Paint) null);
                    if (!tree.isBurning() && !tree.isDead() && tree.bounds.contains(x, y)) {
                        tree.setOverridePaint(TreeType.tintPaint);
                    }
                }
            }
        }
    }

    public void clearHitTargets() {
        for (int index = 0; index < GameManager.trees.size(); ++index) {
            TreeActor tree = GameManager.trees.get(index);
            tree.setOverridePaint((Paint) null);
        }
    }

    public void setAimPower(int power) {
        this.aimPower = power;
        this.updateTrail();

        if (GameManager.currentPlayer == this) {
            SubsystemRegistry.scoreboardHud.setRangeReadout(this.aimPower);
        }
    }

    /**
     * Clamps power into the vehicle's maxHealth..maxArmor range, the same limits onTouchEvent and
     * startTurn use.
     */
    public void adjustAimPower(int delta1) {
        if (this.vehicle != null) {
            if (delta1 > 0) {
                this.setAimPower(Math.min(this.vehicle.config.maxArmor, this.aimPower + delta1));
            } else {
                this.setAimPower(Math.max(this.vehicle.config.maxHealth, this.aimPower + delta1));
            }
        }
    }

    /**
     * The difficulty name appears only for type 4, indexed by subType.
     */
    @Override
    public String toString() {
        return "Player " + this.name + " type = " + TYPE_NAMES[this.type] + (this.type != 4 ? "" : " " + DIFFICULTY_NAMES[this.subType])
                + "(" + this.posX
                + ", "
                + this.posY
                + ") HitPoints = "
                + this.hitPoints
                + " pos = "
                + this.position
                + (GameManager.currentPlayer == this ? " <-- CURRENT PLAYER" : "");
    }

    /**
     * Ignores dead units and applies damage through Actor. A direct hit reports the damage to the
     * source's PlayerStats, and a direct kill also credits the kill there; on death the vehicle
     * resets, traps are marked done and movement stops.
     */
    @Override
    public int applyDamage(int amount, Unit source, boolean directHit, int originWeapon, int resourceDestroyType) {
        if (directHit && source != null && this == source.pendingPlayer) {
            source.aiController.idleTicks = 0;
        }

        int result = 0;

        if (!this.isDead()) {
            result = super.applyDamage(amount, source, directHit, originWeapon, resourceDestroyType);

            if (directHit && source != null) {
                source.wallet.onDamage(this, source, result, originWeapon, source.freeShotsLeft > 0);
            }

            if (this.isDead()) {
                this.vehicle.reset();

                if (SubsystemRegistry.radarHud.isShown()) {
                    if (this.type == 1) {
                        SubsystemRegistry.radarHud.hide(true);
                    }
                }

                if (directHit && source != null) {
                    source.wallet.onKill(this, source, originWeapon, resourceDestroyType, source.freeShotsLeft > 0);
                }

                Iterator<ShooterEntity> iterator = this.traps.iterator();
                while (iterator.hasNext()) {
                    ShooterEntity trap = iterator.next();
                    trap.markDone();
                }

                Log.info("SM in P.d");
                this.moveState.finishMove();
                this.waitingForAction = false;
            }
        }

        return result;
    }

    /**
     * Same guard as applyDamage, but here kill credit goes to the source only when the hit is not
     * direct, since applyDamage credits direct kills; on death the minimap and scoreboard close.
     */
    @Override
    public void hit(int amount, Unit source, boolean directHit, int originWeapon, int resourceDestroyType) {
        if (!this.isDead()) {
            super.hit(amount, source, directHit, originWeapon, resourceDestroyType);

            if (this.isDead()) {
                this.vehicle.reset();
                Analytics.play(1, 400);
                this.waitingForAction = false;

                if (!directHit && source != null) {
                    source.wallet.onKill(this, source, originWeapon, resourceDestroyType, source.freeShotsLeft > 0);
                }

                if (SubsystemRegistry.minimapHud.isShown()) {
                    SubsystemRegistry.minimapHud.hide(true);
                }

                if (SubsystemRegistry.scoreboardHud.isShown()) {
                    SubsystemRegistry.scoreboardHud.hide(true);
                }
            }
        }
    }

    boolean hasTraps() {
        return !this.traps.isEmpty();
    }

    /**
     * Deals 100 damage, credited to the tree's igniter, when the unit first touches a burning
     * tree; burningTrees remembers current contacts and drops a tree once the unit leaves it, so
     * re-entering hurts again.
     */
    void checkBurningTrees() {
        Iterator<TreeActor> iterator = GameManager.trees.iterator();

        while (iterator.hasNext()) {
            TreeActor tree = iterator.next();
            if (tree.isBurning()) {
                if (this.intersects(tree)) {
                    if (!this.burningTrees.contains(tree)) {
                        Log.info("hitBurningTree " + tree);
                        this.hit(100, tree.igniter, false, -1, 2);
                        this.burningTrees.add(tree);
                    }
                } else {
                    this.burningTrees.remove(tree);
                }
            }
        }
    }

    /**
     * Collects at most one live paratrooper the unit touches, and does nothing while the particle
     * effect shows. A type 1 unit starts the particle effect, a type 4 unit gets a random lite
     * item and clears its queued movement, and every unit other than type 2 stops moving.
     */
    void checkTrooperHits() {
        if (GameManager.particles == null || !GameManager.particles.isShowing()) {
            for (int index = 0; index < GameManager.paratroopers.size(); ++index) {
                Paratrooper trooper = GameManager.paratroopers.get(index);
                if (this.intersects(trooper) && !trooper.isDead()) {
                    Log.info(this.name + " hit trooper at " + trooper.toString());
                    GameManager.paratroopers.remove(trooper);
                    GameManager.entities.remove(trooper);

                    this.wallet.onTrooperHit();

                    if (this.type == 1) {
                        GameManager.particles.show();
                    } else if (this.type == 4) {
                        Log.info("NetRand call 42");
                        this.useItem(WeaponType.liteItems.get(NetRandom.nextInt(0, WeaponType.liteItems.size() - 1)), 1);
                        this.moveState.queuedDistance = 0;
                        this.moveState.queuedSteps = 0;
                    }

                    if (!this.isAiTurn()) {
                        Log.info("SM in P.hp");
                        this.moveState.finishMove();
                    }

                    return;
                }
            }
        }
    }

    /**
     * Dead units take no new traps.
     */
    public void addTrap(ShooterEntity mirv) {
        if (!this.isDead()) {
            this.traps.add(mirv);
        }
    }

    /**
     * Weapon types add stock; other items act by itemType, and every use queues a StackCountItem
     * popup.
     */
    public void useItem(ItemData option, int amount) {
        if (option instanceof WeaponType) {
            this.setWeaponAmount(option.itemType, amount);
        } else {
            switch (option.itemType) {
                case 0: // restore half of the max health
                    this.hitPoints = Math.min(this.hitPoints + this.maxHitPoints / 2, this.maxHitPoints);
                    break;

                case 1:
                    // Refills fuel to the vehicle's full turnRate; requires a vehicle.
                    this.fuel = this.vehicle.config.turnRate;
                    break;

                case 2: // raise max health
                    this.maxHitPoints += 500;
                    this.hitPoints += 500;
                    break;

                // startTurn decrements this to 0 before its check, so no random aim is drawn from
                // it.
                case 3:
                    this.freeShotsLeft = 1;
                    break;

                // Empties fuel now and sets the refill flag that the next startTurn reads.
                case 4:
                    this.fuel = 0;
                    this.refillPending = true;
                    break;

                case 5:
                    GameManager.state = GameManager.STATE_SETTLE;
                    break;

                default:
                    break;
            }
        }

        GameManager.pendingDialogs.addElement(new StackCountItem(this, this.colorIndex, option, amount));
    }

    /**
     * Clears activeEvent once its animation stops, so later calls return false without checking it
     * again.
     */
    public boolean hasActiveEvent() {
        boolean hasEvent;
        if (this.activeEvent == null) {
            hasEvent = false;
        } else if (!this.activeEvent.isAnimating()) {
            this.activeEvent = null;
            hasEvent = false;
        } else {
            hasEvent = true;
        }

        return hasEvent;
    }

    /**
     * Forwards to the current player's AI with this unit as the damaged one.
     */
    public void sendAimShot(int index, int weaponType, int param) {
        GameManager.currentPlayer.aiController.onDamage(
                this,
                index,
                weaponType,
                param
        );
    }

    /**
     * Sends one aim value as two ints, slot then value; fire and the aim handlers use slot 1 for
     * angle, 2 for power and 3 for weapon. Slot 3 goes out as event type 6, the others as type 0,
     * and IOExceptions are logged, not thrown.
     */
    public void sendAimState(int index, int param) {
        try {
            sendBuffer.reset();

            sendStream.writeInt(index);
            sendStream.writeInt(param);

            int type = (index == 3 ? 6 : 0);
            MatchEvent event = new MatchEvent(type, sendBuffer.toByteArray());
            MatchUpManager manager = MatchUpManager.getInstance();

            manager.ensureConnected();
            manager.sendEvent(event);
        } catch (IOException e) {
            Log.error(e);
            Log.print("Error sending! " + e);
        }
    }

    /**
     * For a local unit in a match with no fire action queued, seeds the current match with the
     * current time and sends the seed and GameManager's checksum as two longs in event type 3; the
     * seed is set locally before sending.
     */
    public void sendTurnSeed() {
        Log.info("Send Turn Seed");
        if (this.isLocalTurn()) {
            if (GameManager.matchUp.inMatch() && !this.controller.hasFireActionQueued()) {
                try {
                    long seed = System.currentTimeMillis();
                    long checksum = GameManager.computeChecksum();

                    Log.info("Seeding and sending " + seed + " checksum " + checksum);
                    GameManager.matchUp.getCurrentMatch().setSeed(seed);

                    this.sendBuffer.reset();

                    this.sendStream.writeLong(seed);
                    this.sendStream.writeLong(checksum);

                    MatchEvent event = new MatchEvent(3, this.sendBuffer.toByteArray());
                    MatchUpManager.getInstance().sendEvent(event);
                } catch (IOException e) {
                    Log.error(e);
                    Log.print("Error sending! " + e);
                }
            }
        }
    }

    public int getColorIndex() {
        return this.colorIndex;
    }

    public void setColorIndex(int index) {
        this.colorIndex = index;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return this.subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Action events form a queue: added at the end and taken from the front.
     */
    public void addActionEvent(GameEvent event) {
        Log.info("addActionEvent for player " + this.name + " " + event);
        this.actionEvents.add(event);
    }

    public int getActionEventCount() {
        return this.actionEvents.size();
    }

    /**
     * Removes and returns the front event, or null when the queue is empty.
     */
    public GameEvent popActionEvent() {
        GameEvent event;

        if (this.actionEvents.size() == 0) {
            event = null;
        } else {
            event = this.actionEvents.remove(0);
            Log.info("Popping event " + event);
        }

        return event;
    }

    /**
     * Returns the front event without removing it, or null when empty.
     */
    public GameEvent peekActionEvent() {
        GameEvent event;

        if (this.actionEvents.size() == 0) {
            event = null;
        } else {
            event = this.actionEvents.get(0);
            Log.info("Popping event " + event);
        }

        return event;
    }

    /**
     * True when an action is pending or events are queued; otherwise true only in a match with
     * network events waiting.
     */
    public boolean canSendAim() {
        return this.controller.pendingAction == null && this.actionEvents.size() <= 0 ? GameManager.matchUp.inMatch() && this.netStats.eventCount() > 0 : true;
    }

    public InputHandler getHudState() {
        return this.wallet;
    }

    /**
     * Cancels the match idle timer and starts the per-tick power change that canEndTurn applies
     * until stopPowerChange.
     */
    public void startPowerChange(int value) {
        MatchUpManager.getInstance().cancelIdleTimer();
        this.pendingPowerDelta = value;
    }

    /**
     * Stops the change and, for a type 1 unit in a match outside the throttle window, sends the
     * final power and restarts the timer.
     */
    public void stopPowerChange() {
        this.pendingPowerDelta = 0;

        if (this.type == 1) {
            if (MatchUpManager.getInstance().inMatch() && this.canSendAimNow()) {
                this.sendAimState(2, this.aimPower);
                this.timer.start();
            }
        }
    }

    /**
     * Angle counterpart of startPowerChange.
     */
    public void startAngleChange(int value) {
        MatchUpManager.getInstance().cancelIdleTimer();
        this.pendingAngleDelta = value;
    }

    public void stopAngleChange() {
        this.pendingAngleDelta = 0;

        if (this.type == 1) {
            if (MatchUpManager.getInstance().inMatch() && this.canSendAimNow()) {
                this.sendAimState(1, this.aimAngle);
                this.timer.start();
            }
        }
    }

    /**
     * Splits the width left after one tank width at each end into spawn bands. The four-band table
     * uses 14.3% bands with a band-sized gap: for terrain 0 to 1000 and a 50-pixel tank the width
     * is 128.7 and the bands are 50-178, 307-435, 563-692 and 821-950. The wide table uses 20%
     * bands, 50-230, 410-590 for both middle bands, and 770-950.
     */
    public static void computeSpawnLayout() {
        float forestWidth = 0.143F * (Terrain.bounds.width() - TankSprite.BOUNDS.width() * 2);

        ANGLE_TABLE[0][0] = Terrain.bounds.left + TankSprite.BOUNDS.width();
        ANGLE_TABLE[0][1] = (int) (ANGLE_TABLE[0][0] + forestWidth);

        ANGLE_TABLE[3][1] = (Terrain.bounds.right - TankSprite.BOUNDS.width());
        ANGLE_TABLE[3][0] = (int) (ANGLE_TABLE[3][1] - forestWidth);

        ANGLE_TABLE[1][0] = (int) (ANGLE_TABLE[0][0] + forestWidth * 2);
        ANGLE_TABLE[1][1] = (int) (ANGLE_TABLE[1][0] + forestWidth);

        ANGLE_TABLE[2][1] = (int) (ANGLE_TABLE[3][1] - forestWidth * 2);
        ANGLE_TABLE[2][0] = (int) (ANGLE_TABLE[2][1] - forestWidth);

        forestWidth = 0.2F * (Terrain.bounds.width() - TankSprite.BOUNDS.width() * 2);

        ANGLE_TABLE_WIDE[0][0] = Terrain.bounds.left + TankSprite.BOUNDS.width();
        ANGLE_TABLE_WIDE[0][1] = (int) (ANGLE_TABLE_WIDE[0][0] + forestWidth);

        ANGLE_TABLE_WIDE[3][1] = (Terrain.bounds.right - TankSprite.BOUNDS.width());
        ANGLE_TABLE_WIDE[3][0] = (int) (ANGLE_TABLE_WIDE[3][1] - forestWidth);

        ANGLE_TABLE_WIDE[1][0] = ANGLE_TABLE_WIDE[2][0] = (int) (ANGLE_TABLE_WIDE[0][0] + forestWidth * 2);
        ANGLE_TABLE_WIDE[1][1] = ANGLE_TABLE_WIDE[2][1] = (int) (ANGLE_TABLE_WIDE[1][0] + forestWidth);
    }

    /**
     * No animation while dead or without a vehicle.
     */
    @Override
    public FrameAnimation getActiveGraphic() {
        return this.isDead() || this.vehicle == null ? null : this.overlayGraphic;
    }

    /**
     * Writes the unit in a fixed order that readState mirrors field for field, so a change must be
     * made in both. The vehicle is stored as its typeId or -1, and the overlay as a flag that is
     * true when it has finished.
     */
    @Override
    public void writeState(DataOutputStream out) throws IOException {
        Log.info("\nWriting " + this.netStats + " hit points " + this.hitPoints);

        out.writeInt(this.posX);
        out.writeInt(this.posY);
        out.writeInt(this.hitPoints);
        out.writeInt(this.maxHitPoints);
        out.writeByte(this.colorIndex);
        out.writeByte(this.type);
        out.writeUTF(this.name);

        StreamUtil.writeObject(out, this.netPlayer);
        this.netStats.writeKey(out);

        this.wallet.writeState(out);

        out.writeInt(this.position);
        out.writeInt(this.freeShotsLeft);
        out.writeInt(this.aimAngle);
        out.writeInt(this.aimPower);
        out.writeInt(this.fuel);

        out.writeBoolean(this.refillPending);
        out.writeBoolean(this.hasChosenVehicle);
        out.writeInt(this.money);

        out.writeInt(this.vehicle == null ? -1 : this.vehicle.config.typeId);
        out.writeInt(this.vehicleId);
        out.writeBoolean(this.hudOverlay == null);

        StreamUtil.writeList(out, this.actionEvents);

        // Burning trees are written as positions only; readState restores placeholders and
        // updateBurningTrees matches them to live trees.
        out.writeInt(this.burningTrees.size());
        for (TreeActor tree : this.burningTrees) {
            out.writeInt(tree.posX);
            out.writeInt(tree.posY);
        }

        StreamUtil.writeList(out, this.traps);

        // Weapons are written as index and count pairs.
        Collection<Weapon> collection = this.weaponMap.values();
        out.writeInt(collection.size());

        for (Weapon wpn : collection) {
            out.writeInt(wpn.index);
            out.writeInt(wpn.getCount());
        }
    }

    /**
     * Rebuilds a unit from writeState's layout. Hit points, max hit points, aim, fuel, free shots
     * and refill go into locals first because initialize and chooseVehicle reset them, and are
     * applied once the vehicle exists. Color, vehicle and weapon indices are range-checked, and an
     * out-of-range one ends the read with an IOException.
     */
    @Override
    public void readState(DataInputStream in) throws IOException {
        this.resetForNewTurn();

        // The two-argument setPosition is the x, y form randomizeStart also uses; the one-argument
        // overload sets the seat position.
        this.setPosition(in.readInt(), in.readInt());

        int savedHitPoints = this.hitPoints = in.readInt();
        int savedMaxHitPoints = in.readInt();

        this.colorIndex = checkIndex(in.readByte(), Math.min(GameAssets.COLOR_MATRICES.length, GameAssets.PALETTE.length));
        this.type = in.readByte();
        // A unit written as type 1 is read back as type 2.
        if (this.type == 1) {
            this.type = 2;
        }

        this.setName(in.readUTF());

        this.netPlayer = (MatchUser) StreamUtil.readObject(in, MatchUser.class);
        // The net stats key is read back as a string and an int for EventQueue.getOrCreate.
        this.netStats = EventQueue.getOrCreate(in.readUTF(), in.readInt());

        Log.info("\nReading " + this.netStats + " hit points " + this.hitPoints);

        // A fresh PlayerStats reads its own block from the stream.
        this.wallet = new PlayerStats(this);
        this.wallet.readState(in);

        this.position = in.readInt();

        int freeShots = in.readInt();
        int angle = in.readInt();
        int power = in.readInt();
        int fuelAmount = in.readInt();

        boolean refill = in.readBoolean();
        this.hasChosenVehicle = in.readBoolean();

        int moneyAmount = in.readInt();
        this.setMoney(moneyAmount);

        // Only validated here; the vehicle is created after initialize.
        int vIndex = in.readInt();
        if (vIndex != -1) {
            checkIndex(vIndex, VehicleType.VEHICLE_TYPES.length);
        }
        this.vehicleId = in.readInt();

        // Decides below whether the restored overlay is dropped or restarted.
        boolean completed = in.readBoolean();

        StreamUtil.readList(in, this.actionEvents, GameEvent.class);

        int amount;
        ArrayList<TreeActor> oldTrees = new ArrayList<TreeActor>();
        amount = in.readInt();

        while (amount-- > 0) {
            TreeActor tree = new TreeActor();

            tree.posX = in.readInt();
            tree.posY = in.readInt();

            oldTrees.add(tree);
        }

        // initialize rebuilds helpers and clears the weapon map, so it must run before weapons and
        // the vehicle are restored.
        this.initialize();

        if (vIndex != -1) {
            this.chooseVehicle(VehicleType.VEHICLE_TYPES[vIndex]);

            if (completed) {
                this.hudOverlay = null;
            } else {
                this.hudOverlay.reset();
            }
        }

        // Traps with a state of zero or less are dropped and the rest are reattached to this unit;
        // index-- keeps the loop on the element shifted into the removed slot.
        StreamUtil.readList(in, this.traps, ShooterEntity.class);

        for (int index = 0; index < this.traps.size(); index++) {
            ShooterEntity entity = this.traps.get(index);

            if (entity.state > 0) {
                entity.setOwner(this);
            } else {
                this.traps.remove(index);
                index--;
            }
        }

        // Aim is applied only with a vehicle, since setAimAngle needs one.
        if (this.vehicle != null) {
            this.setAimAngle(angle);
            this.setAimPower(power);
        }

        // Restores the values that chooseVehicle's reset overwrote.
        this.fuel = fuelAmount;
        this.hitPoints = savedHitPoints;
        this.maxHitPoints = savedMaxHitPoints;
        this.freeShotsLeft = freeShots;
        this.refillPending = refill;
        this.burningTrees = oldTrees;

        // Each pair goes through setWeaponAmount, which adds to an existing weapon's count rather
        // than replacing it.
        amount = in.readInt();

        while (amount-- > 0) {
            int weaponIndex = checkIndex(in.readInt(), WeaponType.weaponTypes.length);
            this.setWeaponAmount(weaponIndex, in.readInt());
        }

        // Selection returns to weapon 0 after loading, and troopers already touching the unit are
        // collected.
        this.selectWeapon(0);
        this.checkTrooperHits();
    }

    /**
     * An IOException here makes a corrupt index fail the whole read instead of indexing out of
     * bounds later.
     */
    private static int checkIndex(int index, int length) throws IOException {
        if (index < 0 || index >= length) {
            throw new IOException("Index out of range: " + index);
        }
        return index;
    }

    /**
     * Replaces readState's placeholder trees with the live GameManager trees that compare equal to
     * them, dropping any without a match, then refits the unit to the ground, resets the vehicle
     * and rebuilds the aim polygon.
     */
    public void updateBurningTrees() {
        ArrayList<TreeActor> oldTrees = this.burningTrees;

        this.burningTrees = new ArrayList<TreeActor>();

        for (TreeActor tree : oldTrees) {
            for (TreeActor compare : GameManager.trees) {
                if (compare.compareTo(tree) == 0) {
                    Log.info("Adding tree " + compare);

                    this.burningTrees.add(compare);
                    break;
                }
            }
        }

        this.updateMovement(false);

        if (this.vehicle != null) {
            this.vehicle.reset();
            this.updateTrail();
        }
    }

    public void onUnpauseWaitingForJoiners() {
        Log.info("onUnpauseWaitingForJoiners ");
    }

    /**
     * Type tests by number: 2 here, 1 in isLocalTurn and 4 in isRemoteTurn; behaviour elsewhere
     * checks the same numbers.
     */
    public boolean isAiTurn() {
        return this.type == 2;
    }

    public boolean isLocalTurn() {
        return this.type == 1;
    }

    public boolean isRemoteTurn() {
        return this.type == 4;
    }

    /**
     * True when no send has started the timer yet or at least 3000 ms have passed since it was
     * last started.
     */
    public boolean canSendAimNow() {
        return !this.timer.isRunning() || this.timer.getElapsedMillis() >= AIM_TIMEOUT;
    }

    /**
     * Sends the experience tracker as game data when the unit has one. With checkExperience,
     * savedFlags is bumped first; on a licensed device it is recorded in the cumulative stats,
     * scores are uploaded and settings saved, otherwise the stats are marked with -1.
     */
    public void sendUserData(boolean checkExperience) {
        try {
            this.sendBuffer.reset();
            ExperienceTracker state = this.getNetPlayer();

            if (state != null) {
                Log.info("Send user data");
                if (checkExperience) {
                    state.savedFlags++;
                    if (DeviceConfig.isLicensed()) {
                        GameSettings.cumulativeStats.lastWrittenChecksum = state.savedFlags;
                        Log.info("reporting stats to server...");
                        Log.info("CumulativeStats\n" + GameSettings.cumulativeStats);
                        Log.info("Milestone = " + Integer.toHexString(state.badgeMask));
                        OnlineScoreRequest.sendScores(this.netPlayer, GameSettings.cumulativeStats);
                        ArmoredStrike.settings.save();
                    } else {
                        GameSettings.cumulativeStats.lastWrittenChecksum = -1;
                    }
                }

                state.writeTo(this.sendStream);
                MatchUpManager.getInstance().sendGameData(this.sendBuffer.toByteArray());
            }
        } catch (IOException e) {
            Log.error(e);
        }
    }

    /**
     * Marks the unit as having acted and pauses the turn; isTurnForced reads the same state, which
     * keeps startTurn and showTurnDialogs from opening dialogs.
     */
    public void forceEndTurn() {
        Log.info("forceEndTurn");
        this.actionsTaken = 1;
        GameManager.state = GameManager.STATE_TURN_PAUSE;
        this.turnEnded = true;
    }

    public boolean isTurnForced() {
        return GameManager.state == GameManager.STATE_TURN_PAUSE;
    }

    /**
     * Creates and attaches the vehicle, loads its bitmaps and builds the health bars, then calls
     * resetForNewTurn, which needs the vehicle to set hit points, fuel and aim. With a level
     * loaded the fresh overlay is restarted and the unit snapped to the ground. The wallet must
     * already exist.
     */
    public void chooseVehicle(VehicleType type) {
        this.vehicle = VehicleType.createVehicle(type);

        Log.info(this.name + " chose " + this.vehicle.getClass().getSimpleName());
        this.vehicleId = type.typeId;
        this.vehicleSelected = true;
        this.maxHealthBase = this.vehicle.config.maxSpeed;
        this.computeDamage(this.vehicle.config.bodyOffsetY);

        this.vehicle.config.loadBitmaps();
        this.vehicle.attach(this);
        this.vehicle.reset();
        this.buildSmokeFrames();

        this.resetForNewTurn();

        if (GameManager.level != null) {
            this.hudOverlay.reset();
            this.updateMovement(false);
        }

        this.wallet.onUnitDestroyed(type);
    }

    public int getVehicleRange() {
        return this.vehicle != null ? this.vehicle.config.minPitch : VehicleType.VEHICLE_TYPES[0].minPitch;
    }

    public int getVehicleOffset() {
        return this.vehicle == null ? 0 : this.vehicle.config.bodyOffsetX;
    }

    public int getVehicleHeight() {
        return this.vehicle == null ? TankSprite.PADDING_TOTAL : this.vehicle.config.hullFrame;
    }

    /**
     * True once the overlay has finished and a vehicle exists.
     */
    public boolean isFreeToAct() {
        return this.hudOverlay == null && this.vehicle != null;
    }

    public void clearNetPlayer() {
        this.netPlayer = null;
    }

    /**
     * delta is an absolute target angle; the stored remainder is what canEndTurn eases away, 60
     * when going from 240 to 300.
     */
    public void setAngleDelta(int delta) {
        this.angleDelta = delta - this.aimAngle;
        this.targetAngle = delta;
    }

    /**
     * Power counterpart of setAngleDelta: target 12000 from 10000 stores a remainder of 2000.
     */
    public void setPowerDelta(int delta) {
        this.powerDelta = delta - this.aimPower;
        this.targetPower = delta;
    }

    public boolean hasPendingDelta() {
        return this.angleDelta != 0 || this.powerDelta != 0;
    }

    /**
     * Bitwise complement of value plus a fixed offset, wrapping like any int arithmetic; used for
     * moneyLabel and for restoreOrLeave's start money check.
     */
    public static int computeSeed(int value) {
        return ~(value + -852911007);
    }

    public boolean isMoving() {
        return this.moveState.moveDirection != 0;
    }

}
