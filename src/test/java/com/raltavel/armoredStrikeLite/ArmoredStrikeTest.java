/*
 * Starts the game activity on a small landscape screen and checks the route from the title menu to
 * player setup, the light text of the setup screen, and that the Lite build locks the weapons not
 * marked for it without holding back the title. Touches go straight to the surface view, and each
 * test's activity is torn down afterwards.
 */
package com.raltavel.armoredStrikeLite;

import static com.raltavel.RSL.RSLMainAppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.raltavel.RSL.RSLMainApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class ArmoredStrikeTest
{
	private ActivityController<ArmoredStrike> controller;

	private ArmoredStrike start()
	{
		controller = Robolectric.buildActivity(ArmoredStrike.class).setup();
		return controller.get();
	}

	@After
	public void stop()
	{
		// Pauses, stops and destroys the activity made by start(), which each test calls before
		// anything else so that controller is set here.
		controller.pause().stop().destroy();
	}

	/**
	 * Sends a DOWN and then an UP with the same timestamps at the rectangle's centre, which the
	 * surface view takes as a tap; it is static and package-level so other tests can reuse it.
	 */
	static void tap(ArmoredStrike app, Rect r)
	{
		long now = SystemClock.uptimeMillis();
		app.surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		app.surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
	}

	@Test
	public void startShowsTheTitleAndItsMenuLeadsToPlayerSetup() throws Exception
	{
		// A player who has had the first-game prompt before
		RuntimeEnvironment.getApplication().getSharedPreferences("ArmoredStrikeSettings", 0).edit().putBoolean("firstGamePrompt", false).commit();
		final ArmoredStrike app = start();
		assertSame(ArmoredStrike.mTitleWindow, RSLMainApp.currentWindow);

		tap(app, MainTitleWindow.menuRects[0]);
		assertTrue(waitFor(() -> !MainTitleWindow.mainMenuActive && !ArmoredStrike.mTitleWindow.isAnimating()));
		// The same first entry is tapped again once the main menu has closed and stopped
		// animating.
		tap(app, MainTitleWindow.menuRects[0]);
		assertTrue(waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mPlayerSetupWindow));
		// The setup layout over the black surface takes the launcher's dark theme: light text
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Color.luminance(((TextView) app.findViewById(R.id.bf)).getCurrentTextColor()) > 0.5f);
	}

	@Test
	public void liteBuildLocksTheFullVersionWeapons() throws Exception
	{
		ArmoredStrike app = start();
		assertTrue(app.isLiteVersion());
		assertEquals(RSLMainApp.USER_TYPE_LITE, app.getUserType());
		boolean anyLocked = false;
		// Index 0 is skipped; every other weapon must be in the Lite list exactly when it is
		// marked available in Lite.
		for (int i = 1; i < WeaponType.weaponTypes.length; i++)
		{
			boolean offered = WeaponType.liteItems.contains(WeaponType.weaponTypes[i]);
			assertEquals(WeaponType.weaponTypes[i].availableInLite, offered);
			anyLocked |= !offered;
		}
		assertTrue(anyLocked);
		// No licence check holds a Lite start back
		Thread.sleep(300);
		// Runs what the main looper queued during the wait, so that a pending window switch would
		// show up in the check below.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(ArmoredStrike.mTitleWindow, RSLMainApp.currentWindow);
	}
}
