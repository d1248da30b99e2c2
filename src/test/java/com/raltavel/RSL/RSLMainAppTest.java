/*
 * Runs the framework Activity under Robolectric with native graphics on a 480 by 320 landscape
 * screen. It checks drawing, touch delivery and the licence check at start. LiteApp sets the app
 * up with silent sound and makes a Probe the current window. FullApp differs only in not being
 * Lite, so its start runs the licence check, whose answer is kept in the "licensing" preferences.
 * Drawing happens on the app's own thread, so the tests wait for results with waitFor rather than
 * asserting at once.
 */
package com.raltavel.RSL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class RSLMainAppTest
{
	/**
	 * Records what the app does to its window. Its fields are volatile because the draw thread
	 * writes them while the test thread reads them.
	 */
	static class Probe extends BaseScreen
	{
		volatile int draws;
		volatile boolean touchedUnderLock;
		volatile float touchX = -1;
		volatile int lastAction = -1;

		public void onDraw(Canvas g, Paint p)
		{
			g.drawColor(Color.RED);
			draws++;
		}

		public boolean onTouch(MotionEvent event)
		{
			// True only if the touch reached the window while RSLMainApp.lock was held.
			touchedUnderLock = Thread.holdsLock(RSLMainApp.lock);
			touchX = event.getX();
			lastAction = event.getAction();
			return false;
		}
	}

	/**
	 * Static so that LiteApp.onCreate, run by Robolectric without any way to pass arguments, can
	 * reach the probe; start sets it before the Activity is built.
	 */
	static Probe first;

	/** A Lite build: the licence check does not apply. */
	public static class LiteApp extends RSLMainApp
	{
		public boolean isLiteVersion()
		{
			return true;
		}

		public String getLiteVersionMarketLink()
		{
			return "market://details?id=lite";
		}

		public String getFullVersionMarketLink()
		{
			return "market://details?id=full";
		}

		public void onCreate(Bundle icicle)
		{
			super.onCreate(icicle);
			// Audio is reported off and no sound resources are listed, so the sound manager is set
			// up without any sounds.
			ThemeManager silent = new ThemeManager()
			{
				public boolean isAudioEnabled(int slot)
				{
					return false;
				}
			};
			silent.soundResourceIds = new int[0];
			init(new RSLSurfaceView(this), new GraphicsManager(), new SoundManager(silent), new AsyncManager(), -1, false);
			// The window is switched to only after init has been given the view and managers.
			switchToWindow(first);
		}
	}

	/** A full version build from the market: its start runs the licence check. */
	public static class FullApp extends LiteApp
	{
		public boolean isLiteVersion()
		{
			return false;
		}
	}

	private ActivityController<? extends RSLMainApp> controller;

	private RSLMainApp start(Class<? extends RSLMainApp> type)
	{
		// A new probe for each test, so counts and touch fields start fresh.
		first = new Probe();
		// setup takes the Activity through create, start and resume, which is when the draw thread
		// begins.
		controller = Robolectric.buildActivity(type).setup();
		return controller.get();
	}

	@After
	public void stop()
	{
		// pause stops the draw thread, as RSLMainApp.onPause does, before the Activity is
		// destroyed.
		controller.pause().stop().destroy();
	}

	/**
	 * Idles the main looper and then checks the condition, up to 300 times 10 ms apart (about 3
	 * s). It returns true at the first success and false if the condition never holds.
	 */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 300; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
			{
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	@Test
	public void drawThreadDrawsTheWindowAndTouchesReachItUnderTheLock() throws Exception
	{
		final RSLMainApp app = start(LiteApp.class);
		// More than one draw means the probe has painted the frame that is read next.
		assertTrue(waitFor(() -> first.draws > 1));
		assertEquals(Color.RED, app.graphics.getFrame().getPixel(10, 10));

		// The window gets the whole gesture through the views, also when it leaves the press
		app.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 42, 17, 0));
		app.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 42, 17, 0));
		assertEquals(MotionEvent.ACTION_UP, first.lastAction);
		assertEquals(42f, first.touchX, 0f);
		// The touch came from the test thread through the views, yet the window got it with the
		// lock held.
		assertTrue(first.touchedUnderLock);
	}

	@Test
	public void fullVersionStartIsRefusedAndShowsTheLicensingWindow() throws Exception
	{
		start(FullApp.class);
		// With no stored answer, a full-version start is refused. The licensing window replaces
		// the probe and NOT_ALLOWED is stored.
		assertTrue(waitFor(() -> RSLMainApp.currentWindow == RSLMainApp.mLicensingWindow));
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("NOT_ALLOWED", context.getSharedPreferences("licensing", 0).getString("licenseAllow", null));
	}

	@Test
	public void anEarlierAllowedAnswerLetsTheStartThrough() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// commit writes before it returns, so the answer is stored before the start reads it.
		context.getSharedPreferences("licensing", 0).edit().putString("licenseAllow", "ALLOWED").commit();
		start(FullApp.class);
		assertTrue(waitFor(() -> first.draws > 5));
		assertSame(first, RSLMainApp.currentWindow);
	}

	@Test
	public void aRefusalStandsWhileOffline() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("licensing", 0).edit().putString("licenseAllow", "NOT_ALLOWED").commit();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device offline, so the stored refusal is not checked
		// again and the licensing window is shown.
		shadowOf(cm).setActiveNetworkInfo(null);
		start(FullApp.class);
		assertTrue(waitFor(() -> RSLMainApp.currentWindow == RSLMainApp.mLicensingWindow));
	}
}
