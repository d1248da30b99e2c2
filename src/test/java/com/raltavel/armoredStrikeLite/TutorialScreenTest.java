package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.raltavel.RSL.RSLMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The tutorial as the title menu starts it, run on the game's own threads and stepped by taps on
 * the screen until it ends and hands back to the title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class TutorialScreenTest
{
	@Test
	public void tapsStepItThroughTheShotsParatrooperAndRadioToItsEnd() throws Exception
	{
		ActivityController<ArmoredStrike> controller = Robolectric.buildActivity(ArmoredStrike.class).setup();
		ArmoredStrike.mTitleWindow.initPaint();
		TutorialScreen tutorial = GameManager.transition;
		MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 160, 0);
		int bought = -1, readied = -1;
		for (int i = 0; i < 12000 && RSLMainApp.currentWindow != ArmoredStrike.mTitleWindow; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			int step = tutorial.sequence.current == null ? -1 : tutorial.sequence.current.getCode();
			if (step == TutorialScreen.STEP_AIM_ARROW) bought = GameManager.currentPlayer.getWeaponCount(WeaponType.ERUPTION_MORTAR);
			if (step == TutorialScreen.STEP_AIM_FIRE) readied = GameManager.currentPlayer.selectedWeapon.index;
			if (i % 100 == 99) controller.get().onTouch(tap);
			Thread.sleep(10);
		}
		assertSame(ArmoredStrike.mTitleWindow, RSLMainApp.currentWindow);
		assertEquals(TutorialScreen.STEP_FINISH, tutorial.sequence.current.getCode());
		// The hints name the Eruption Mortar: the shop buys it and the second shot is fired with it.
		assertTrue(bought > 0);
		assertEquals(WeaponType.ERUPTION_MORTAR, readied);
		controller.pause().stop().destroy();
	}
}
