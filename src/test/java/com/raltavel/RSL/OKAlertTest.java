/*
 * Shows alerts through OKAlert and QuestionAlert on a PlainApp Activity and reads them back
 * through Robolectric's latest dialog. The first test checks the title and message. The second
 * answers two questions asked in a row, positive and then negative, and expects the item's
 * onAccept and then onDecline.
 */
package com.raltavel.RSL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OKAlertTest
{
	/** Only the Activity part of the framework's app, without its surface and threads. */
	public static class PlainApp extends RSLMainApp
	{
		public boolean isLiteVersion() { return true; }
		public String getLiteVersionMarketLink() { return "market://details?id=lite"; }
		public String getFullVersionMarketLink() { return "market://details?id=full"; }
	}

	@Before
	public void startApp()
	{
		// The Activity is created but not kept: the alerts below are called with no Activity
		// argument.
		Robolectric.buildActivity(PlainApp.class).create().get();
	}

	private static AlertDialog shownAlert()
	{
		// Idles the main looper first so that a show posted to it has run before the latest dialog
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void showsTitleAndText()
	{
		OKAlert.show("Connection Lost...", "Please reconnect.");
		AlertDialog dialog = shownAlert();
		assertEquals("Please reconnect.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals("Connection Lost...", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void questionAnswersGoToTheItem()
	{
		final StringBuilder answers = new StringBuilder();
		MenuItem2 item = new MenuItem2(0)
		{
			public void onAccept() { answers.append("yes "); }
			public void onDecline() { answers.append("no"); }
		};
		// The fourth and fifth arguments are the labels of the positive and negative buttons, as
		// the check on "Maybe Later" shows.
		QuestionAlert.ask(item, "Update Required...", "Get it?", "Get It!", "Maybe Later");
		shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The same item is asked again, so its answers add up in one StringBuilder.
		QuestionAlert.ask(item, "Update Required...", "Get it?", "Get It!", "Maybe Later");
		AlertDialog second = shownAlert();
		assertEquals("Maybe Later", second.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the handling of the last click run on the main looper before the answers are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("yes no", answers.toString());
	}
}
