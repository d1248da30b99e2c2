/*
 * Checks that an option changed on the preferences screen is stored, read back by syncPreferences
 * at a later start, and shown again on a new screen.
 */
package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.raltavel.RSL.OKAlertTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest
{
	@Test
	public void changedOptionIsKeptForTheNextStart()
	{
		// With no options stored yet, syncPreferences leaves screen shaking on.
		Robolectric.buildActivity(OKAlertTest.PlainApp.class).create();
		Preferences.syncPreferences();
		assertTrue(Preferences.shakeScreen);

		Preferences screen = Robolectric.buildActivity(Preferences.class).create().get();
		((CheckBox) screen.findViewById(R.id.pref_shake_screen)).performClick();
		assertFalse(Preferences.shakeScreen);

		// A new start begins with the defaults and reads the stored options.
		Preferences.shakeScreen = true;
		Preferences.syncPreferences();
		// Only the stored option can have turned it off again.
		assertFalse(Preferences.shakeScreen);
		Preferences again = Robolectric.buildActivity(Preferences.class).create().get();
		assertFalse(((CheckBox) again.findViewById(R.id.pref_shake_screen)).isChecked());
		// An option left untouched keeps its default.
		assertTrue(((CheckBox) again.findViewById(R.id.pref_use_music)).isChecked());
	}
}
