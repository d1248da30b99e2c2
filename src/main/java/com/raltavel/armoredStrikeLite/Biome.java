/*
 * Defines a fixed table of twelve map configurations, built once when the class loads. Each entry
 * holds an enemy count, a spawn distance range, gravity, background and terrain drawable ids, a
 * depth range, tree themes resolved from TreeType.TYPES, a mode flag and a night flag. Static
 * initialisers run in textual order, so MAPS is filled before the static block sets MAP_COUNT from
 * its length. getMapNames turns the table into a list of labels with one extra trailing "Random"
 * choice.
 */
package com.raltavel.armoredStrikeLite;

public class Biome {
    public static final int BASE_HEIGHT = 100;
    public static final int BASE_WIDTH = 600;
    public static final int DEFAULT_LIMIT = 600;
    public static final int DEFAULT_RANGE = 200;
    /**
     * Blank final set in the static block below to MAPS.length, which is 12 for the table shown.
     */
    public static final int MAP_COUNT;
    /**
     * Each MAP_ID value equals both the index of its entry in MAPS and the id passed to that
     * entry's constructor, for example 5 is Volcano.
     */
    public static final int MAP_ID_0 = 0;
    public static final int MAP_ID_1 = 1;
    public static final int MAP_ID_10 = 10;
    public static final int MAP_ID_11 = 11;
    public static final int MAP_ID_2 = 2;
    public static final int MAP_ID_3 = 3;
    public static final int MAP_ID_4 = 4;
    public static final int MAP_ID_5 = 5;
    public static final int MAP_ID_6 = 6;
    public static final int MAP_ID_7 = 7;
    public static final int MAP_ID_8 = 8;
    public static final int MAP_ID_9 = 9;
    /**
     * Argument order follows the constructor: id, name, enemy count, min and max spawn distance,
     * gravity, background, terrain strip, min and max depth, tree theme ids, mode flag, night.
     * Each theme id must be a valid index into TreeType.TYPES or class loading fails; Volcano
     * passes an empty array and gets no themes.
     */
    public static Biome[] MAPS = new Biome[]{new Biome(0, "Mountains", 10, 400, 440, 600, R.drawable.bg_mountain, R.drawable.bg_mountain_terrain_strip, 10, 14, new int[]{0}, 0, false), new Biome(1, "Desert", 7, 300, 340, 600, R.drawable.bg_desert, R.drawable.bg_desert_terrain_strip, 5, 7, new int[]{2}, 0, false), new Biome(2, "Plains", 5, 200, 240, 600, R.drawable.bg_plains, R.drawable.bg_plains_terrain_strip, 5, 10, new int[]{1}, 0, false), new Biome(3, "Arctic", 10, 200, 260, 600, R.drawable.bg_arctic, R.drawable.bg_arctic_terrain_strip, 1, 3, new int[]{3}, 0, false), new Biome(4, "Jungle", 4, 200, 260, 600, R.drawable.bg_jungle, R.drawable.bg_jungle_terrain_strip, 25, 40, new int[]{4}, 0, false), new Biome(5, "Volcano", 4, 400, 440, 600, R.drawable.bg_volcano, R.drawable.bg_volcano_terrain_strip, 0, 0, new int[0], 0, false), new Biome(6, "Canyons", 10, 400, 440, 600, R.drawable.bg_canyons, R.drawable.bg_canyons_terrain_strip, 3, 8, new int[]{5}, 0, true), new Biome(7, "Urban", 20, 160, 170, 600, R.drawable.bg_urban, R.drawable.bg_urban_terrain_strip, 7, 10, new int[]{6}, 0, false), new Biome(8, "Caves", 20, 300, 340, 600, R.drawable.bg_caves, R.drawable.bg_caves_terrain_strip, 15, 20, new int[]{7}, 1, true), new Biome(9, "Taiga", 8, 200, 300, 600, R.drawable.bg_taiga, R.drawable.bg_taiga_terrain_strip, 6, 10, new int[]{0, 3}, 0, false), new Biome(10, "Sea Coast", 10, 200, 280, 600, R.drawable.bg_sea_coast, R.drawable.bg_sea_coast_terrain_strip, 12, 20, new int[]{8}, 0, false), new Biome(11, "Pacific", 18, 260, 320, 600, R.drawable.bg_pacific, R.drawable.bg_pacific_terrain_strip, 15, 28, new int[]{1, 4}, 0, false)};
    public final int backgroundResId;
    public final int enemyCount;
    public final int id;
    /**
     * Only Canyons and Caves set this to true.
     */
    public final boolean isNight;
    public final int maxDepth;
    /**
     * In every MAPS entry minSpawnDistance is at most maxSpawnDistance, for example Urban uses 160
     * and 170.
     */
    public final int maxSpawnDistance;
    /**
     * minDepth never exceeds maxDepth in the table; Volcano uses 0 for both.
     */
    public final int minDepth;
    public final int minSpawnDistance;
    public final String name;
    /**
     * Caves is the only entry that passes 1; all others pass 0.
     */
    public final int modeFlag;
    public final int terrainResId;
    public final TreeType[] themes;
    /**
     * Every entry in MAPS passes 600 here.
     */
    public final int gravity;

    public static String[] getMapNames() {
        // One slot more than the map count: with twelve maps this gives 13 names, indices 0 to 11
        // in MAPS order and index 12 "Random".
        String[] names = new String[(MAPS.length + 1)];
        for (int i = 0; i < names.length; i++) {
            // Only the final index gets the "Random" label, so the map names keep their MAPS
            // positions.
            if (i == names.length - 1) {
                names[i] = "Random";
            } else {
                names[i] = MAPS[i].name;
            }
        }
        return names;
    }

    static {
        MAP_COUNT = MAPS.length;
    }

    /**
     * Theme ids are resolved to TreeType objects here, not stored as ints. A null themeIds fails
     * on the length read. Taiga's {0, 3} becomes a two-element array holding TreeType.TYPES[0] and
     * then TreeType.TYPES[3].
     */
    public Biome(int id, String name, int enemyCount, int minSpawnDistance, int maxSpawnDistance, int gravity, int backgroundResId, int terrainResId, int minDepth, int maxDepth, int[] themeIds, int modeFlag, boolean isNight) {
        this.id = id;
        this.name = name;
        this.enemyCount = enemyCount;
        this.minSpawnDistance = minSpawnDistance;
        this.maxSpawnDistance = maxSpawnDistance;
        this.gravity = gravity;
        this.backgroundResId = backgroundResId;
        this.terrainResId = terrainResId;
        this.minDepth = minDepth;
        this.maxDepth = maxDepth;
        // The themes array has the same length and order as themeIds.
        this.themes = new TreeType[themeIds.length];
        for (int i = 0; i < this.themes.length; i++) {
            this.themes[i] = TreeType.TYPES[themeIds[i]];
        }
        this.modeFlag = modeFlag;
        this.isNight = isNight;
    }
}
