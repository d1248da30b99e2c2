/*
 * Creates the help activity, checks that its text mentions Fire, and checks that its close button
 * finishes it.
 */
package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpDialogTest
{
	@Test
	public void showsHowToPlayAndClosesOnOk()
	{
		// Running create() alone is enough for the views below to be found.
		HelpDialog help = Robolectric.buildActivity(HelpDialog.class).create().get();
		assertTrue(((TextView) help.findViewById(R.id.help_text)).getText().toString().contains("Fire"));
		help.findViewById(R.id.help_close).performClick();
		assertTrue(help.isFinishing());
	}
}
