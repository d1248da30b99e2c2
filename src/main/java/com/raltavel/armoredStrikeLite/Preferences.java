package com.raltavel.armoredStrikeLite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.raltavel.RSL.RSLMainApp;

/**
 * The settings Activity: one check box per option. The options are kept in the default shared
 * preferences and copied into the static flags the game reads, at start (syncPreferences) and on
 * every change.
 */
public class Preferences extends Activity implements CompoundButton.OnCheckedChangeListener
{
	public static boolean betterPerformance = false;
	public static boolean useSounds = true;
	public static boolean useMusic = true;
	public static boolean useVibrations = true;
	public static boolean showNames = true;
	public static boolean shakeScreen = true;
	public static boolean autoResolve = true;

	/**
	 * Preference keys, in the order of the check boxes in BOX_IDS.
	 */
	private static final String[] KEYS = { "betterPerformance", "useSounds", "useMusic",
			"useVibrations", "showNames", "shakeScreen", "autoResolve" };

	/**
	 * Same length and order as KEYS and flags(); onCreate pairs them by index.
	 */
	private static final int[] BOX_IDS = { R.id.pref_better_performance, R.id.pref_use_sounds,
			R.id.pref_use_music, R.id.pref_use_vibrations, R.id.pref_show_names,
			R.id.pref_shake_screen, R.id.pref_auto_resolve };

	/**
	 * Reads the stored options into the flags; options never stored keep their defaults.
	 */
	public static void syncPreferences()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RSLMainApp.app);
		betterPerformance = prefs.getBoolean(KEYS[0], betterPerformance);
		useSounds = prefs.getBoolean(KEYS[1], useSounds);
		useMusic = prefs.getBoolean(KEYS[2], useMusic);
		useVibrations = prefs.getBoolean(KEYS[3], useVibrations);
		showNames = prefs.getBoolean(KEYS[4], showNames);
		shakeScreen = prefs.getBoolean(KEYS[5], shakeScreen);
		autoResolve = prefs.getBoolean(KEYS[6], autoResolve);
	}

	/**
	 * A snapshot in KEYS order, used only to set the check boxes.
	 */
	private static boolean[] flags()
	{
		return new boolean[] { betterPerformance, useSounds, useMusic, useVibrations, showNames,
				shakeScreen, autoResolve };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences);
		boolean[] values = flags();
		for (int i = 0; i < BOX_IDS.length; i++)
		{
			CheckBox box = (CheckBox) findViewById(BOX_IDS[i]);
			box.setChecked(values[i]);
			// The key rides on the box as its tag; onCheckedChanged reads it to know what to
			// store.
			box.setTag(KEYS[i]);
			box.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Stores the changed option and brings the flags up to date.
	 */
	public void onCheckedChanged(CompoundButton box, boolean checked)
	{
		// commit stores the value before returning, so syncPreferences below reads the new value.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean((String) box.getTag(), checked).commit();
		// Every flag is read again, not just the one that changed.
		syncPreferences();
	}
}
