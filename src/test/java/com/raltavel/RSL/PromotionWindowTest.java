/*
 * Creates a PlainApp and then a PromotionWindow, and clicks the window's get button. The test
 * expects an ACTION_VIEW Intent for the full-version link that PlainApp returns, and the window to
 * be finishing.
 */
package com.raltavel.RSL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionWindowTest
{
	@Test
	public void getButtonOpensTheFullVersionStorePage()
	{
		// The app Activity comes first; the link the window opens is PlainApp's
		// getFullVersionMarketLink.
		Robolectric.buildActivity(OKAlertTest.PlainApp.class).create();
		PromotionWindow window = Robolectric.buildActivity(PromotionWindow.class).create().get();
		window.findViewById(R.id.promotion_get).performClick();

		Intent opened = shadowOf(window).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=full", opened.getDataString());
		assertTrue(window.isFinishing());
	}
}
