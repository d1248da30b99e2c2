/*
 * Builds the static catalogue of weapon and support-item definitions that the rest of the game
 * reads from shared static fields. init() constructs one WeaponType per item type and stores each
 * at the array slot equal to its itemType constant. It then gives every weapon a display position,
 * creates the six support purchases, fills the full and lite item lists, makes a display-sorted
 * copy and records the icon size. Each constructor call loads its localised texts and icon and
 * checks the given cost against a checksum before storing it. init() must run before any of the
 * static arrays, lists or icon sizes are read, and createWeapon() later turns a definition into a
 * fresh Weapon instance by reflection.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.armoredStrikeLite.a.Effect;
import com.raltavel.util.ArrayUtil;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A single weapon definition: its unit category, firing shape (barrels, spread, salvo), reload
 * value, kind flag and lite availability. Title, subtitle, icon and cost are assigned in the
 * constructor but declared in ItemData.
 */
public class WeaponType extends ItemData {

    /**
     * Item type constants from 26 up continue the numbering after DIVEBOMB (25). Each value is
     * also the slot in weaponTypes where init() stores that weapon, and
     * TOXIC_BARREL_AIRSTRIKE_INDEX (35) sizes the array.
     */
    public static final int NUKE_INDEX = 26;

    public static final int TRIPLE_GRENADE_INDEX = 27;

    public static final int SMALL_CANNONBALL_INDEX = 28;

    public static final int MEDIUM_CANNONBALL_INDEX = 29;

    public static final int LARGE_CANNONBALL_INDEX = 30;

    public static final int SPIT_FIRE_INDEX = 31;

    public static final int VOLCANO_MORTAR_INDEX = 32;

    public static final int TOXIC_BARREL_INDEX = 33;

    public static final int TOXIC_BARREL_LEAKER_INDEX = 34;

    public static final int TOXIC_BARREL_AIRSTRIKE_INDEX = 35;

    /**
     * Indexed by itemType: slot n holds the weapon whose constant is n, which assignSortIndices()
     * and the icon-size lookup rely on. Null until init() runs.
     */
    public static WeaponType[] weaponTypes;

    /**
     * Holds the same 36 references as weaponTypes, reordered by sortIndex; unlike allItems, slot 0
     * is included here.
     */
    public static WeaponType[] sortedWeaponTypes;

    /**
     * Six purchasable support items, each with an id from 0 to 5 that matches its slot.
     */
    public static PowerUpPurchase[] supportItems;

    /**
     * Weapons 1 to 35 followed by the six support items, 41 entries in all; the weapon in slot 0
     * is not included.
     */
    public static ArrayList<ItemData> allItems;

    /**
     * Same layout as allItems, but when the app runs as the lite version only weapons flagged
     * availableInLite are kept; support items are always added.
     */
    public static ArrayList<ItemData> liteItems;

    /**
     * Category ids passed to the constructor as categoryId, with values 0 to 5.
     */
    public static final int FIRST_TYPE = 0;

    public static final int SECOND_TYPE = 1;

    public static final int THIRD_TYPE = 2;

    public static final int FOURTH_TYPE = 3;

    public static final int FIFTH_TYPE = 4;

    public static final int SIXTH_TYPE = 5;

    /**
     * Same value as THUMPER_PYRO.
     */
    public static final int PYRO_ALIAS_INDEX = 9;

    /**
     * Copied from the slot-0 icon at the end of init().
     */
    public static int iconWidth;

    public static int iconHeight;

    /**
     * Item type constants 0 to 25; the named index constants above continue from 26.
     */
    public static final int MORTAR = 0;

    public static final int MEDIUM_MORTAR = 1;

    public static final int LARGE_MORTAR = 2;

    public static final int TRIPLE_MORTAR = 3;

    public static final int SHOTGUN = 4;

    public static final int SHOWER_MORTAR = 5;

    public static final int FIREWORK_MORTAR = 6;

    public static final int ERUPTION_MORTAR = 7;

    public static final int THUMPER = 8;

    public static final int THUMPER_PYRO = 9;

    public static final int GRENADE = 10;

    public static final int MAGNETIC_GRENADE = 11;

    public static final int FLAME_THROWER = 12;

    public static final int NAPALM_CANISTER = 13;

    public static final int SHORT_RANGE_MISSILE = 14;

    public static final int MEDIUM_RANGE_MISSILE = 15;

    public static final int LONG_RANGE_MISSILE = 16;

    public static final int SPIDER_BOMB = 17;

    public static final int DAISY_CUTTER = 18;

    public static final int CARPET_BOMB = 19;

    public static final int CLUSTER_BOMB = 20;

    public static final int NAPALM_AIRSTRIKE = 21;

    public static final int TANK_BUSTER = 22;

    public static final int STRAFE_AIRSTRIKE = 23;

    public static final int ROCKET_AIRSTRIKE = 24;

    public static final int DIVEBOMB = 25;

    /**
     * 27 + 8 + 1 = 36, the same as the length of weaponTypes (TOXIC_BARREL_AIRSTRIKE_INDEX + 1).
     */
    public static int TYPE_COUNT = 27 + 8 + 1;

    /**
     * Evaluates to 42, six more than TYPE_COUNT.
     */
    public static int EXTENDED_TYPE_COUNT = TYPE_COUNT + 6;

    /**
     * Orders weapons by sortIndex alone, so the order only means something after
     * assignSortIndices() has set distinct values.
     */
    public static class WeaponTypeSortOrder implements Comparator<WeaponType> {

        public int compare(WeaponType object1, WeaponType object2) {
            return GraphicsUtils.compareInts(object1.sortIndex, object2.sortIndex);
        }
    }

    /**
     * Display position from 0 to 35, set by assignSortIndices(). For example, SPIT_FIRE_INDEX (31)
     * gets 5, which places it right after SHOTGUN.
     */
    public int sortIndex;

    public int spareIndex;

    Effect loadout;

    /**
     * Class that createWeapon() instantiates reflectively; every entry in init() passes
     * Weapon.class.
     */
    public final Class weaponClass;

    /**
     * Several entries share one category; for example, TRIPLE_MORTAR and MORTAR both use
     * shellTier1 and differ only in their firing parameters.
     */
    public final UnitType category;

    public final int categoryId;

    public final int parentId;

    public final int unlockId;

    /**
     * Firing parameters are stored as given. Most entries use 1 barrel, spread -1 and salvo 0,
     * while multi-shot entries such as SHOTGUN use 10, 0 and 5.
     */
    public final int barrelCount;

    public final int spreadCount;

    public final int salvoSize;

    /**
     * 0 for most entries, 1500 for SHOTGUN and -1 for the three toxic barrel types.
     */
    public final int reloadMs;

    public String hintText;

    /**
     * 0 marks a primary kind and 1 a secondary one (see isPrimaryKind and isSecondaryKind); the
     * value 2, used by many entries, matches neither.
     */
    public final int kindId;

    /**
     * Read when building liteItems; only six weapons set it to true.
     */
    public final boolean availableInLite;

    /**
     * Shared comparator instance used to build sortedWeaponTypes.
     */
    public static WeaponTypeSortOrder sortOrder = new WeaponTypeSortOrder();

    /**
     * Must be called before the static catalogue is used. Calling it again rebuilds every array
     * and list and reloads every resource. The steps depend on order: weaponTypes must be full
     * before assignSortIndices() and the sorted copy, and the icon size is read last.
     */
    public static void init() {

        // Length 36: one slot for each item type from 0 to 35.
        weaponTypes = new WeaponType[TOXIC_BARREL_AIRSTRIKE_INDEX + 1];
        int weaponType = 0;
        // Each entry goes to the slot given by the post-incremented counter, so entries must stay
        // in ascending itemType order for slot n to hold item type n. Constructor arguments by
        // position: itemType, weaponClass, category, categoryId, parentId, unlockId, barrelCount,
        // spreadCount, salvoSize, reloadMs, title, subtitle and hint string ids, icon id, cost,
        // checksum, kindId, availableInLite.
        weaponTypes[weaponType++] = new WeaponType(MORTAR, Weapon.class, UnitType.shellTier1, FIRST_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_mortar, R.string.subtitle_mortar, R.string.hint_mortar, R.drawable.icon_mortar, 0, 326121488, 0, true);
        weaponTypes[weaponType++] = new WeaponType(MEDIUM_MORTAR, Weapon.class, UnitType.shellTier2, SECOND_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_medium_mortar, R.string.subtitle_medium_mortar, R.string.hint_medium_mortar, R.drawable.icon_medium_mortar, 20, 322513268, 0, true);
        weaponTypes[weaponType++] = new WeaponType(LARGE_MORTAR, Weapon.class, UnitType.shellTier3, THIRD_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_large_mortar, R.string.subtitle_large_mortar, R.string.hint_large_mortar, R.drawable.icon_large_mortar, 50, 317100938, 0, true);
        // TRIPLE_MORTAR reuses UnitType.shellTier1 but sets barrelCount, spreadCount and salvoSize to
        // 3.
        weaponTypes[weaponType++] = new WeaponType(TRIPLE_MORTAR, Weapon.class, UnitType.shellTier1, SECOND_TYPE,
                -1, -1,
                3, 3, 3, 0, R.string.title_triple_mortar, R.string.subtitle_triple_mortar, R.string.hint_triple_mortar, R.drawable.icon_triple_mortar, 40, 318905048, 0, true);

        // SHOTGUN is the only entry with a positive reloadMs, 1500, and it fires 10 barrels with a
        // salvo of 5.
        weaponTypes[weaponType++] = new WeaponType(SHOTGUN, Weapon.class, UnitType.turretShell, SECOND_TYPE,
                -1, -1,
                10, 0, 5, 1500, R.string.title_shotgun, R.string.subtitle_shotgun, R.string.hint_shotgun, R.drawable.icon_shotgun, 35, 319807103, 0, true);

        weaponTypes[weaponType++] = new WeaponType(SHOWER_MORTAR, Weapon.class, UnitType.lineShotShell, SECOND_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_shower_mortar, R.string.subtitle_shower_mortar, R.string.hint_shower_mortar, R.drawable.icon_shower_mortar, 30, 320709158, 2, false);
        weaponTypes[weaponType++] = new WeaponType(FIREWORK_MORTAR, Weapon.class, UnitType.fanShell, SECOND_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_firework_mortar, R.string.subtitle_firework_mortar, R.string.hint_firework_mortar, R.drawable.icon_firework_mortar, 35, 319807103, 2, false);
        weaponTypes[weaponType++] = new WeaponType(ERUPTION_MORTAR, Weapon.class, UnitType.tintedFanShell, THIRD_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_eruption_mortar, R.string.subtitle_eruption_mortar, R.string.hint_eruption_mortar, R.drawable.icon_eruption_mortar, 70, 313492718, 0, false);
        weaponTypes[weaponType++] = new WeaponType(THUMPER, Weapon.class, UnitType.specialShell, THIRD_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_thumper, R.string.subtitle_thumper, R.string.hint_thumper, R.drawable.icon_thumper, 80, 311688608, 0, false);

        // THUMPER_PYRO sits at slot 9, the same value as PYRO_ALIAS_INDEX.
        weaponTypes[weaponType++] = new WeaponType(THUMPER_PYRO, Weapon.class, UnitType.alternateShell, FIFTH_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_thumper_pyro, R.string.subtitle_thumper_pyro, R.string.hint_thumper_pyro, R.drawable.icon_thumper_pyro, 260, 279214628, 0, false);


        weaponTypes[weaponType++] = new WeaponType(GRENADE, Weapon.class, UnitType.targetedShell, THIRD_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_grenade, R.string.subtitle_grenade, R.string.hint_grenade, R.drawable.icon_grenade, 50, 317100938, 2, true);
        weaponTypes[weaponType++] = new WeaponType(MAGNETIC_GRENADE, Weapon.class, UnitType.magnetShell, THIRD_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_grenade_magnetic, R.string.subtitle_grenade_magnetic, R.string.hint_grenade_magnetic, R.drawable.icon_grenade_magnetic, 305, 271096133, 2, false);

        // FLAME_THROWER uses 10 barrels with a spread and salvo of 3.
        weaponTypes[weaponType++] = new WeaponType(FLAME_THROWER, Weapon.class, UnitType.fireProjectile, THIRD_TYPE,
                -1, -1,
                10, 3, 3, 0, R.string.title_flame_thrower, R.string.subtitle_flame_thrower, R.string.hint_flame_thrower, R.drawable.icon_flame_thrower, 135, 301766003, 0, false);


        weaponTypes[weaponType++] = new WeaponType(NAPALM_CANISTER, Weapon.class, UnitType.spreadFire, THIRD_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_napalm_canister, R.string.subtitle_napalm_canister, R.string.hint_napalm_canister, R.drawable.icon_napalm_canister, 85, 310786553, 0, false);


        // The three missile packs pass 40 as parentId and a Projectile2.calcRadius value as
        // unlockId. Their barrels drop from 6 to 4 to 2 as the calcRadius argument grows from 16
        // to 27 to 36. Their kindId of 1 makes them the only secondary kinds.
        weaponTypes[weaponType++] = new WeaponType(SHORT_RANGE_MISSILE, Weapon.class, UnitType.delayedProjectile1, FOURTH_TYPE,
                40, Projectile2.calcRadius(16),
                6, 3, 3, 0, R.string.title_short_range_missile_pack, R.string.subtitle_short_range_missile_pack, R.string.hint_short_range_missile_pack, R.drawable.icon_short_range_missile_pack, 150, 299059838, 1, false);
        weaponTypes[weaponType++] = new WeaponType(MEDIUM_RANGE_MISSILE, Weapon.class, UnitType.delayedProjectile2, FOURTH_TYPE,
                40, Projectile2.calcRadius(27),
                4, 3, 3, 0, R.string.title_medium_range_missile_pack, R.string.subtitle_medium_range_missile_pack, R.string.hint_medium_range_missile_pack, R.drawable.icon_medium_range_missile_pack, 210, 288235178, 1, false);
        weaponTypes[weaponType++] = new WeaponType(LONG_RANGE_MISSILE, Weapon.class, UnitType.delayedProjectile3, FOURTH_TYPE,
                40, Projectile2.calcRadius(36),
                2, 3, 3, 0, R.string.title_long_range_missile_pack, R.string.subtitle_long_range_missile_pack, R.string.hint_long_range_missile_pack, R.drawable.icon_long_range_missile_pack, 270, 277410518, 1, false);


        // SPIDER_BOMB is the only entry with a literal unlockId, 260, and it has no parentId.
        weaponTypes[weaponType++] = new WeaponType(SPIDER_BOMB, Weapon.class, UnitType.launchWindow, FOURTH_TYPE,
                -1, 260,
                1, -1, 0, 0, R.string.title_spider_bomb, R.string.subtitle_spider_bomb, R.string.hint_spider_bomb, R.drawable.icon_spider_bomb, 310, 270194078, 2, false);
        weaponTypes[weaponType++] = new WeaponType(DAISY_CUTTER, Weapon.class, UnitType.sweepShell, FIFTH_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_daisy_cutter, R.string.subtitle_daisy_cutter, R.string.hint_daisy_cutter, R.drawable.icon_daisy_cutter, 385, 256663253, 0, false);

        // The airstrike entries from here through NUKE_INDEX all pass parentId 40 and no unlockId.
        weaponTypes[weaponType++] = new WeaponType(CARPET_BOMB, Weapon.class, UnitType.burstTier1, FIFTH_TYPE,
                40, -1,
                1, -1, 0, 0, R.string.title_carpet_bomb_airstrike, R.string.subtitle_carpet_bomb_airstrike, R.string.hint_carpet_bomb_airstrike, R.drawable.icon_carpet_bomb_airstrike, 375, 258467363, 2, false);

        weaponTypes[weaponType++] = new WeaponType(CLUSTER_BOMB, Weapon.class, UnitType.burstMultiTrail, FIFTH_TYPE,
                40, -1,
                1, -1, 0, 0, R.string.title_cluster_bomb_airstrike, R.string.subtitle_cluster_bomb_airstrike, R.string.hint_cluster_bomb_airstrike, R.drawable.icon_cluster_bomb_airstrike, 425, 249446813, 2,
                false);

        weaponTypes[weaponType++] = new WeaponType(NAPALM_AIRSTRIKE, Weapon.class, UnitType.burstSlow, FIFTH_TYPE,
                40, -1,
                1, -1, 0, 0, R.string.title_napalm_airstrike, R.string.subtitle_napalm_airstrike, R.string.hint_napalm_airstrike, R.drawable.icon_napalm_airstrike, 450, 244936538, 2, false);

        weaponTypes[weaponType++] = new WeaponType(TANK_BUSTER, Weapon.class, UnitType.burstShooterSweep, FIFTH_TYPE,
                40, -1,
                1, -1, 0, 0, R.string.title_tank_buster_airstrike, R.string.subtitle_tank_buster_airstrike, R.string.hint_tank_buster_airstrike, R.drawable.icon_tank_buster_airstrike, 675, 204344063, 2, false);
        weaponTypes[weaponType++] = new WeaponType(STRAFE_AIRSTRIKE, Weapon.class, UnitType.targetMarker, FIFTH_TYPE,
                40, -1,
                1, -1, 0, 0, R.string.title_strafe_airstrike, R.string.subtitle_strafe_airstrike, R.string.hint_strafe_airstrike, R.drawable.icon_strafe_airstrike, 600, 217874888, 2, false);
        weaponTypes[weaponType++] = new WeaponType(ROCKET_AIRSTRIKE, Weapon.class, UnitType.burstSlowMultiTrail, FIFTH_TYPE,
                40, -1,
                1, -1, 0, 0, R.string.title_rocket_airstrike, R.string.subtitle_rocket_airstrike, R.string.hint_rocket_airstrike, R.drawable.icon_rocket_airstrike, 500, 235915988, 2, false);
        weaponTypes[weaponType++] = new WeaponType(DIVEBOMB, Weapon.class, UnitType.turretTier1, FIFTH_TYPE,
                40, -1,
                1, -1, 0, 0, R.string.title_divebomb_airstrike, R.string.subtitle_divebomb_airstrike, R.string.hint_divebomb_airstrike, R.drawable.icon_divebomb_airstrike, 550, 226895438, 2, false);
        // NUKE_INDEX has the highest cost, 875, and comes last in the display order.
        weaponTypes[weaponType++] = new WeaponType(NUKE_INDEX, Weapon.class, UnitType.delayedCommand, SIXTH_TYPE,
                40, -1,
                1, -1, 0, 0, R.string.title_nuke, R.string.subtitle_nuke, R.string.hint_nuke, R.drawable.icon_nuke, 875, 168261863, 0, false);

        // The triple grenade reuses UnitType.targetedShell, with 3 barrels and a spread and salvo of 4.
        weaponTypes[weaponType++] = new WeaponType(TRIPLE_GRENADE_INDEX, Weapon.class, UnitType.targetedShell, FIFTH_TYPE,
                -1, -1,
                3, 4, 4, 0, R.string.title_grenade_triple, R.string.subtitle_grenade_triple, R.string.hint_grenade_triple, R.drawable.icon_grenade_triple, 475, 240426263, 0, false);

        weaponTypes[weaponType++] = new WeaponType(SMALL_CANNONBALL_INDEX, Weapon.class, UnitType.trailShell, SECOND_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_cannonball_small, R.string.subtitle_cannonball_small, R.string.hint_cannonball_small, R.drawable.icon_cannonball_small, 180, 293647508, 0, false);
        weaponTypes[weaponType++] = new WeaponType(MEDIUM_CANNONBALL_INDEX, Weapon.class, UnitType.slowMultiTrailShell, THIRD_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_cannonball_medium, R.string.subtitle_cannonball_medium, R.string.hint_cannonball_medium, R.drawable.icon_cannonball_medium, 280, 275606408, 0, false);
        weaponTypes[weaponType++] = new WeaponType(LARGE_CANNONBALL_INDEX, Weapon.class, UnitType.multiTrailShell, FIFTH_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_cannonball_large, R.string.subtitle_cannonball_large, R.string.hint_cannonball_large, R.drawable.icon_cannonball_large, 380, 257565308, 0, false);

        weaponTypes[weaponType++] = new WeaponType(SPIT_FIRE_INDEX, Weapon.class, UnitType.shooterSweepShell, THIRD_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_spit_fire, R.string.subtitle_spit_fire, R.string.hint_spit_fire, R.drawable.icon_spit_fire, 105, 307178333, 0, false);

        weaponTypes[weaponType++] = new WeaponType(VOLCANO_MORTAR_INDEX, Weapon.class, UnitType.periodicShooterShell, FIFTH_TYPE,
                -1, -1,
                1, -1, 0, 0, R.string.title_volcano_mortar, R.string.subtitle_volcano_mortar, R.string.hint_volcano_mortar, R.drawable.icon_volcano_mortar, 350, 262977638, 2, false);

        weaponTypes[weaponType++] = new WeaponType(TOXIC_BARREL_INDEX, Weapon.class, UnitType.approachingEntity, THIRD_TYPE,
                -1, -1,
                1, -1, 0, -1, R.string.title_toxic_barrel, R.string.subtitle_toxic_barrel, R.string.hint_toxic_barrel, R.drawable.icon_toxic_barrel, 90, 309884498, 2, false);

        weaponTypes[weaponType++] = new WeaponType(TOXIC_BARREL_LEAKER_INDEX, Weapon.class, UnitType.timedLauncher, THIRD_TYPE,
                -1, -1,
                1, -1, 0, -1, R.string.title_toxic_barrel_leaker, R.string.subtitle_toxic_barrel_leaker, R.string.hint_toxic_barrel_leaker, R.drawable.icon_toxic_barrel_leaker, 150, 299059838, 2, false);

        weaponTypes[weaponType++] = new WeaponType(TOXIC_BARREL_AIRSTRIKE_INDEX, Weapon.class, UnitType.burstApproaching, FIFTH_TYPE,
                -1, -1,
                1, -1, 0, -1, R.string.title_toxic_barrel_airstrike, R.string.subtitle_toxic_barrel_airstrike, R.string.hint_toxic_barrel_airstrike, R.drawable.icon_toxic_barrel_airstrike, 475, 240426263, 2, false);

        // Must run only after all 36 slots are filled, because it indexes weaponTypes by constant
        // and would hit a null slot otherwise.
        assignSortIndices();

        supportItems = new PowerUpPurchase[6];

        int index = 0;
        // The index++ in the argument runs after the array slot has been chosen, so each item is
        // stored at the slot equal to its own id, from slot 0 with id 0 up to 5. Costs rise by 25,
        // from 25 to 150.
        supportItems[index] = new PowerUpPurchase(index++, R.string.title_repair, R.string.subtitle_repair, R.drawable.icon_repair, "repair", 25,
                321611213);
        supportItems[index] = new PowerUpPurchase(index++, R.string.title_add_fuel, R.string.subtitle_add_fuel, R.drawable.icon_add_fuel,
                "add_fuel", 50, 317100938);
        supportItems[index] = new PowerUpPurchase(index++, R.string.title_armor_pack, R.string.subtitle_armor_pack, R.drawable.icon_armor_pack, "armor_pack",
                75, 312590663);
        supportItems[index] = new PowerUpPurchase(index++, R.string.title_fog_of_war, R.string.subtitle_fog_of_war, R.drawable.icon_fog_of_war, "fog_of_war",
                100, 308080388);
        supportItems[index] = new PowerUpPurchase(index++, R.string.title_lose_fuel, R.string.subtitle_lose_fuel, R.drawable.icon_lose_fuel, "lose_fuel",
                125, 303570113);
        supportItems[index] = new PowerUpPurchase(index++, R.string.title_sabotage, R.string.subtitle_sabotage, R.drawable.icon_sabotage, "sabotage",
                150, 299059838);


        allItems = new ArrayList<ItemData>();
        liteItems = new ArrayList<ItemData>();
        // Starts at 1, so the weapon in slot 0 (MORTAR) joins neither list, even though it is
        // flagged availableInLite.
        for (int iWeaponType = 1; iWeaponType < weaponTypes.length; iWeaponType++) {
            allItems.add(weaponTypes[iWeaponType]);
            // In the full version every weapon is kept. In the lite version only flagged weapons
            // are kept: MEDIUM_MORTAR, LARGE_MORTAR, TRIPLE_MORTAR, SHOTGUN and GRENADE. These
            // five weapons plus the six support items make 11 entries.
            if (!RSLMainApp.app.isLiteVersion()
                    || weaponTypes[iWeaponType].availableInLite) {
                liteItems.add(weaponTypes[iWeaponType]);
            }
        }
        for (int iSupportType = 0; iSupportType < supportItems.length; iSupportType++) {
            allItems.add(supportItems[iSupportType]);
            liteItems.add(supportItems[iSupportType]);
        }

        // Sorting a copy keeps weaponTypes in itemType order for index lookups, while
        // sortedWeaponTypes gives the display order.
        sortedWeaponTypes = new WeaponType[weaponTypes.length];
        System.arraycopy(weaponTypes, 0, sortedWeaponTypes, 0, weaponTypes.length);
        ArrayUtil.sort(sortedWeaponTypes, sortOrder);

        // Uses the icon that the slot-0 constructor loaded, so it must come after the array is
        // filled.
        iconWidth = weaponTypes[0].icon.getWidth();
        iconHeight = weaponTypes[0].icon.getHeight();
    }

    // Display order of the weapons, used by the sort comparator.
    private static void assignSortIndices() {
        // Positions follow the order listed here, not itemType. The counter runs from 0 to 35
        // across all 36 weapons, each listed once, so sortedWeaponTypes is a full reordering. For
        // example, TRIPLE_GRENADE_INDEX (27) gets 13, right after MAGNETIC_GRENADE, and NUKE_INDEX
        // gets 35.
        int sortIndex = 0;

        weaponTypes[MORTAR].sortIndex = sortIndex++;
        weaponTypes[MEDIUM_MORTAR].sortIndex = sortIndex++;
        weaponTypes[LARGE_MORTAR].sortIndex = sortIndex++;
        weaponTypes[TRIPLE_MORTAR].sortIndex = sortIndex++;
        weaponTypes[SHOTGUN].sortIndex = sortIndex++;
        weaponTypes[SPIT_FIRE_INDEX].sortIndex = sortIndex++;
        weaponTypes[SHOWER_MORTAR].sortIndex = sortIndex++;
        weaponTypes[FIREWORK_MORTAR].sortIndex = sortIndex++;
        weaponTypes[ERUPTION_MORTAR].sortIndex = sortIndex++;
        weaponTypes[THUMPER].sortIndex = sortIndex++;
        weaponTypes[THUMPER_PYRO].sortIndex = sortIndex++;
        weaponTypes[GRENADE].sortIndex = sortIndex++;
        weaponTypes[MAGNETIC_GRENADE].sortIndex = sortIndex++;
        weaponTypes[TRIPLE_GRENADE_INDEX].sortIndex = sortIndex++;
        weaponTypes[FLAME_THROWER].sortIndex = sortIndex++;
        weaponTypes[NAPALM_CANISTER].sortIndex = sortIndex++;
        weaponTypes[TOXIC_BARREL_INDEX].sortIndex = sortIndex++;
        weaponTypes[TOXIC_BARREL_LEAKER_INDEX].sortIndex = sortIndex++;
        weaponTypes[SHORT_RANGE_MISSILE].sortIndex = sortIndex++;
        weaponTypes[MEDIUM_RANGE_MISSILE].sortIndex = sortIndex++;
        weaponTypes[LONG_RANGE_MISSILE].sortIndex = sortIndex++;
        weaponTypes[SMALL_CANNONBALL_INDEX].sortIndex = sortIndex++;
        weaponTypes[MEDIUM_CANNONBALL_INDEX].sortIndex = sortIndex++;
        weaponTypes[LARGE_CANNONBALL_INDEX].sortIndex = sortIndex++;
        weaponTypes[SPIDER_BOMB].sortIndex = sortIndex++;
        weaponTypes[DAISY_CUTTER].sortIndex = sortIndex++;
        weaponTypes[VOLCANO_MORTAR_INDEX].sortIndex = sortIndex++;
        weaponTypes[CARPET_BOMB].sortIndex = sortIndex++;
        weaponTypes[CLUSTER_BOMB].sortIndex = sortIndex++;
        weaponTypes[NAPALM_AIRSTRIKE].sortIndex = sortIndex++;
        weaponTypes[TOXIC_BARREL_AIRSTRIKE_INDEX].sortIndex = sortIndex++;
        weaponTypes[TANK_BUSTER].sortIndex = sortIndex++;
        weaponTypes[STRAFE_AIRSTRIKE].sortIndex = sortIndex++;
        weaponTypes[ROCKET_AIRSTRIKE].sortIndex = sortIndex++;
        weaponTypes[DIVEBOMB].sortIndex = sortIndex++;
        weaponTypes[NUKE_INDEX].sortIndex = sortIndex++;
    }

    /**
     * Loads the title, subtitle, hint and icon through ResourceLoader, so resources must be ready
     * before init() runs. GameSettings.instance.validate() is called once per weapon, so
     * GameSettings.instance must be set first.
     */
    public WeaponType(int itemType, Class weaponClass, UnitType category, int categoryId, int parentId, int unlockId,
            int barrelCount, int spreadCount, int salvoSize, int reloadMs, int titleId, int subtitleId, int hintId,
            int iconId, int cost, int checksum, int kindId, boolean availableInLite) {
        this.itemType = itemType;
        this.weaponClass = weaponClass;
        this.category = category;
        this.categoryId = categoryId;
        this.parentId = parentId;
        this.unlockId = unlockId;
        this.barrelCount = barrelCount;
        this.spreadCount = spreadCount;
        this.salvoSize = salvoSize;
        this.reloadMs = reloadMs;
        title = ResourceLoader.getString(titleId);
        subtitle = ResourceLoader.getString(subtitleId);
        hintText = ResourceLoader.getString(hintId);
        icon = ResourceLoader.loadBitmap(iconId);
        this.kindId = kindId;
        GameSettings.instance.validate();
        this.availableInLite = availableInLite;

        // A cost that does not match its checksum is reported and sends the player back to the title screen.
        final int calculatedChecksum = computeChecksum(cost);
        if (calculatedChecksum != checksum) {
            // The report names the item type and the cost, for example "GunType 4 cost was 35" for
            // SHOTGUN.
            AppUtils.sendBugReport("GunType " + itemType + " cost was " + cost);
            // The connection is closed before switching to the title window and reset afterwards;
            // construction then carries on.
            MatchUpManager.getInstance().closeConnection();
            RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
            MatchUpManager.getInstance().resetConnection();
        }

        // Runs whether or not the checksum matched, so the given cost is stored in both cases.
        setCost(cost);

    }

    /**
     * Only kindId 0 counts: MORTAR (0) is primary, GRENADE (2) is not.
     */
    public boolean isPrimaryKind() {
        return kindId == 0;
    }

    /**
     * True only for kindId 1, which init() sets for the three missile packs alone.
     */
    public boolean isSecondaryKind() {
        return kindId == 1;
    }

    @Override
    public String toString() {
        // Shows itemType, categoryId and the lite flag; for SHOTGUN it reads "GunType 4 category 1
        // weaponAvailableInLiteVersionArray true".
        return "GunType " + itemType + " category " + categoryId
                + " weaponAvailableInLiteVersionArray " + availableInLite;
    }

    /**
     * Creates a new instance of weaponClass through its no-argument constructor on each call. If
     * the class cannot be accessed or instantiated, the exception is logged and null is returned,
     * so callers must handle null.
     */
    public Weapon createWeapon() {
        try {
            return (Weapon) weaponClass.newInstance();
        } catch (IllegalAccessException cnf) {
            Log.logException(cnf);
        } catch (InstantiationException cnf) {
            Log.logException(cnf);
        }
        return null;
    }

}
