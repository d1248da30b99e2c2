/*
 * Keeps the game's options in static fields and moves them to and from the preferences store
 * through the MatchUpSettings helpers. loadSettings sizes the per-player arrays, lets the
 * superclass read its own values, then fills each field from getSetting with its default. It also
 * loads the cumulative stats object and converts an older stats record when no current one exists.
 * saveSettings writes the same keys back and pushes the camera speed into Camera. The player count
 * of 4 fixes the length of playerTypes and playerColors, which must line up with
 * defaultPlayerColors, playerLimits and playerLabels.
 */
package com.raltavel.armoredStrikeLite;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.raltavel.RSL.Camera;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.OptionPicker;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.MatchUpSettings;

/**
 * Game options stored as static fields; values equal to their defaults are passed with the default
 * to putSetting.
 */
public class GameSettings extends MatchUpSettings
{
   public static int terrainType;
   public static int windType;
   public static int roundCount;
   public static boolean useTerrainDamage;
   public static int cameraSpeed;
   public static int experienceOffline;
   public static boolean hintsEnabled = false;
   public static boolean practiceMode;
   public static boolean debugEnabled = false;
   /**
    * Debug display: draws the vehicles' mask overlays.
    */
   public static boolean showShadows = false;
   public static int[] playerColors;
   public static final int[] defaultPlayerColors = {0, 2, 4, 6};
   public static final int  defaultTerrain = Biome.MAP_COUNT;
   public static final int DEFAULT_ROUNDS = 3;
   public static final int DEFAULT_WIND_TYPE = 5;
   public static final boolean DEFAULT_TERRAIN_DAMAGE = true;
   public static final int DEFAULT_CAMERA_SPEED = 50;
   public static final int DEFAULT_EXPERIENCE = 0;
   public static final PlayerStats2 DEFAULT_STATS = null;
   public static PlayerStats2 cumulativeStats = DEFAULT_STATS;
   public static final boolean[] defaultPostedToFacebook = new boolean[4];
   public static boolean[] postedToFacebook = defaultPostedToFacebook;

   private static final String SETTINGS_FILE_NAME = "ArmoredStrikeSettings";
   private static final String SAVED_PLAYER_COLOR = "savedPlayerColor";
   private static final String SAVED_TERRAIN = "terrainType";
   private static final String SAVED_WIND = "windType";
   private static final String SAVED_ROUNDS = "rounds";
   private static final String SAVED_TERRAIN_DAMAGE = "useTerrainDamage";
   private static final String SAVED_CAMERA_SPEED = "cameraSpeed";
   private static final String SAVED_EXPERIENCE_OFFLINE = "experienceOffline";
   private static final String SAVED_POSTED_TO_FACEBOOK = "postedToFacebook";
   private static final String SAVED_STATS = "cumulativeStats";
   private static final int[] playerLimits = {1, 3, 3, 3};
   /**
    * Built once when the class is initialized; each call passes the player number as the label
    * string's argument.
    */
   private static final String[] playerLabels =
   {
         ResourceLoader.getString(R.string.firstPlayerLabel, "1"),
         ResourceLoader.getString(R.string.otherPlayerLabel, "2"),
         ResourceLoader.getString(R.string.otherPlayerLabel, "3"),
         ResourceLoader.getString(R.string.otherPlayerLabel, "4"),
   };


   public GameSettings(Bundle savedState)
   {
      super(savedState, SETTINGS_FILE_NAME);
   }

   @Override
   public void loadSettings()
   {
      // The arrays are sized before super.loadSettings, which reads into playerTypes.
      playerTypes = new int[getPlayerCount()];
      playerColors = new int[getPlayerCount()];
      super.loadSettings();
      // defaultPlayerColors is indexed by player here, so its four entries must cover every index
      // below getPlayerCount.
      for (int i = 0; i < playerColors.length; i++)
      {
         playerColors[i] = getSetting(SAVED_PLAYER_COLOR + i, defaultPlayerColors[i]);
      }
      terrainType = getSetting(SAVED_TERRAIN, defaultTerrain);
      windType = getSetting(SAVED_WIND, DEFAULT_WIND_TYPE);
      roundCount = getSetting(SAVED_ROUNDS, DEFAULT_ROUNDS);
      useTerrainDamage = getSetting(SAVED_TERRAIN_DAMAGE, DEFAULT_TERRAIN_DAMAGE);
      cameraSpeed = getSetting(SAVED_CAMERA_SPEED, DEFAULT_CAMERA_SPEED);
      experienceOffline = getSetting(SAVED_EXPERIENCE_OFFLINE, DEFAULT_EXPERIENCE);
      // Read but never written in saveSettings.
      postedToFacebook = (boolean[])getBooleanArray(SAVED_POSTED_TO_FACEBOOK, defaultPostedToFacebook);
      // A failure reading the stored stats is logged and swallowed, leaving cumulativeStats at its
      // previous value so the legacy check below still runs.
      try
      {
         cumulativeStats = (PlayerStats2)getObject(SAVED_STATS, DEFAULT_STATS, PlayerStats2.class);
      }
      catch (Exception ex)
      {Log.print(ex);}
      // When no current stats exist, an older UserStats record under the persistentStats key is
      // converted to PlayerStats2, its old key is removed and the result is saved under the new
      // key, so the conversion happens only once.
      if (cumulativeStats == null)
      {
         UserStats oldStats = (UserStats)getObject("persistentStats", null, UserStats.class);
         if (oldStats != null)
         {
            removeObject("persistentStats", null);
            cumulativeStats = new PlayerStats2(oldStats);
            saveObject(SAVED_STATS, cumulativeStats);
         }
      }

      Preferences.syncPreferences();
   }

   public void saveSettings(SharedPreferences.Editor editor)
   {
      super.saveSettings(editor);
      for (int i = 0; i < playerColors.length; i++)
      {
         putSetting(editor, SAVED_PLAYER_COLOR + i, playerColors[i], defaultPlayerColors[i]);
      }
      putSetting(editor, SAVED_TERRAIN, terrainType, defaultTerrain);
      putSetting(editor, SAVED_WIND, windType, DEFAULT_WIND_TYPE);
      putSetting(editor, SAVED_ROUNDS, roundCount, DEFAULT_ROUNDS);
      putSetting(editor, SAVED_TERRAIN_DAMAGE, useTerrainDamage, DEFAULT_TERRAIN_DAMAGE);
      putSetting(editor, SAVED_CAMERA_SPEED, cameraSpeed, DEFAULT_CAMERA_SPEED);
      putSetting(editor, SAVED_EXPERIENCE_OFFLINE, experienceOffline, DEFAULT_EXPERIENCE);
      // Stats are written through saveObject rather than through the editor passed in.
      saveObject(SAVED_STATS, cumulativeStats);
      // The 0–100 camera speed option is mapped onto the 5–75 range before it reaches Camera, so
      // saving also applies the setting.
      Camera.setSpeed(GraphicsUtils.interpolate(cameraSpeed, 0, 100, 5, 75));
   }

   public OptionPicker[] getPlayers()
   {
      return null;
   }

   /**
    * Returns the slot's playerLimits entry: 1 for the first player and 3 for each of the other
    * three.
    */
   public int getPlayerType(int index)
   {
      return playerLimits[index];
   }

   public String getPlayerName(int index)
   {
      return playerLabels[index];
   }

   public int getPlayerCount()
   {
      return 4;
   }

   /**
    * Resets the stats object in place, if one exists, then saves the whole settings set.
    */
   public static void clearStats()
   {
      if (cumulativeStats != null)
      {
         cumulativeStats.reset();
      }
      RSLMainApp.settings.save();
   }
}
