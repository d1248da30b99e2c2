/*
 * Holds the match-up options in static fields shared across the process: server host and port,
 * silence time and count, a full-version flag, per-seat player types and names, and the friend and
 * muted username sets. loadSettings fills them from stored values or the listed defaults, and
 * saveSettings writes them back through an editor; subclasses supply the seat count, per-seat
 * defaults and option pickers. saveSettings here does not write the friend and muted sets; each
 * add or remove stores them at once through saveObject. The arrays and sets stay null until
 * loadSettings has run, so the helpers below depend on it.
 */
package com.raltavel.rslMatchUp;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.raltavel.RSL.AppSettings;
import com.raltavel.RSL.OptionPicker;

import java.util.TreeSet;

public abstract class MatchUpSettings extends AppSettings
{

	public final static boolean DEBUG_MODE = false;

	public final static String DEFAULT_SERVER = "matchup-server.example";	
	public static String server = DEFAULT_SERVER;

	
	public final static int DEFAULT_PORT = 19090;
	public static int port = DEFAULT_PORT;
	
	/**
	 * Loaded as 0 when nothing is stored.
	 */
	public static long silencedUntil; 

	public final static int ZERO_VALUE = 0;
	
	public static int numTimesSilenced;
	/**
	 * Default for numTimesSilenced when no stored value exists, kept apart from a real count of
	 * zero.
	 */
	public final static int NO_SILENCE_COUNT = -1;
	
	public static int[] playerTypes;
	public static String[] playerNames;
	public static TreeSet friends;
	public static TreeSet mutedPlayers;
	
	
	public static boolean fullVersionOnly;
	
	public MatchUpSettings(Bundle inState, String settingsPrefsKey)
	{
		super(inState, settingsPrefsKey);
	}
	
	/**
	 * Loads any previously saved settings.
	 */
	@Override
	public void loadSettings()
	{
		super.loadSettings();
		// Both arrays take their length from getPlayerCount at load time, and saveSettings loops
		// over that same length, indexing both arrays.
		playerTypes = new int[getPlayerCount()];
		playerNames = new String[getPlayerCount()];
		for(int i = 0; i < playerTypes.length; i++)
		{
			// Keys carry the seat index, so seat 2 uses savedPlayerType2 and savedPlayerName2 and
			// falls back to the subclass default for seat 2.
			playerTypes[i] = getSetting("savedPlayerType"+i, getPlayerType(i));
			playerNames[i] = getSetting("savedPlayerName"+i, getPlayerName(i));
		}
		
		// The stored object is cast to TreeSet, so anything saved under these keys must be a
		// TreeSet; an empty set is the fallback.
		friends = (TreeSet) getSetting("friendList", new TreeSet());
		mutedPlayers = (TreeSet) getSetting("mutedList", new TreeSet());
		
		fullVersionOnly = getSetting("fullVersionOnly", false);
		server = getSetting("matchUpServer", DEFAULT_SERVER);
		port = getSetting("matchUpPort", DEFAULT_PORT);
		silencedUntil = getSetting("silencedUntil", 0L);
		numTimesSilenced = getSetting("numTimesSilenced", NO_SILENCE_COUNT);
	}
	
	/**
	 * Saves the match-up settings to the given editor.
	 * @param prefs The editor that can be used to save the settings state.
	 */
	@Override
	public void saveSettings(SharedPreferences.Editor prefs)
	{
		super.saveSettings(prefs);
		for(int i = 0; i < playerTypes.length; i++)
		{
			// Each value is paired with the same default that loadSettings falls back to.
			putSetting(prefs, "savedPlayerType"+i, playerTypes[i], getPlayerType(i));
			putSetting(prefs, "savedPlayerName"+i, playerNames[i], getPlayerName(i));
		}
		
		putSetting(prefs, "fullVersionOnly", fullVersionOnly, false);
		putSetting(prefs, "matchUpServer", server, DEFAULT_SERVER);	
		putSetting(prefs, "matchUpPort", port, DEFAULT_PORT);
		
		putSetting(prefs, "silencedUntil", silencedUntil , 0L);
		putSetting(prefs, "numTimesSilenced", numTimesSilenced, NO_SILENCE_COUNT);
	}
		
	public void removeFriend(String friend)
	{
		// Persisted right away under the key loadSettings reads, so the change holds even without
		// a later saveSettings.
		friends.remove(friend);
		saveObject("friendList", friends);
		
	}
	
	abstract public int getPlayerType(int i);
	
	abstract public String getPlayerName(int i);
	
	public void addFriend(String friend) 
	{
		friends.add(friend);
		saveObject("friendList", friends);
	}

	abstract public OptionPicker[] getPlayers();
	
	abstract public int getPlayerCount();
	
	public OptionPicker getPlayer(int i)
	{
		// Indexes the subclass array directly; an index outside its bounds throws
		// ArrayIndexOutOfBoundsException.
		return getPlayers()[i];
	}

	public void removeMuted(String username) 
	{
		mutedPlayers.remove(username);
		saveObject("mutedList", mutedPlayers);
	}

	public void addMuted(String username) 
	{
		mutedPlayers.add(username);
		saveObject("mutedList", mutedPlayers);
	}
	
	public boolean isFriend(String friend)
	{
		// A TreeSet with natural ordering throws NullPointerException when asked about a null
		// name.
		return friends.contains(friend);
	}

	public boolean isMuted(String muted) 
	{
		return mutedPlayers.contains(muted);
	}
}
