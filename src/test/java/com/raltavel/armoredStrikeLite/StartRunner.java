package com.raltavel.armoredStrikeLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.raltavel.RSL.RSLMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README start: runs ArmoredStrike from its onCreate with its draw and UI threads, applies
 * the taps given as -Dtaps="x,y x,y" (a pause after each), and after the start and each tap saves
 * what the screen shows (the surface as drawn, with the layout views over it) as a PNG in -Dout
 * (target/start) and prints the current window's class; a dialog that shows is drawn over the
 * middle. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class StartRunner
{
	private static final long PAUSE_MS = Long.getLong("pause", 2000);

	@Test
	public void run() throws Exception
	{
		File out = new File(System.getProperty("out", "target/start"));
		out.mkdirs();
		ActivityController<ArmoredStrike> controller = Robolectric.buildActivity(ArmoredStrike.class).setup();
		ArmoredStrike app = controller.get();
		settle();
		show(app, new File(out, "screen-0.png"));

		String taps = System.getProperty("taps", "").trim();
		int n = 1;
		for (String tap : taps.isEmpty() ? new String[0] : taps.split("\\s+"))
		{
			String[] xy = tap.split(",");
			float x = Float.parseFloat(xy[0]);
			float y = Float.parseFloat(xy[1]);
			touch(app, MotionEvent.ACTION_DOWN, x, y);
			settle(100);
			touch(app, MotionEvent.ACTION_UP, x, y);
			settle();
			System.out.println("tap " + x + "," + y);
			for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; )
			{
				System.out.println("activity started: " + started.getComponent().getClassName());
			}
			show(app, new File(out, "screen-" + n++ + ".png"));
		}
		controller.pause().stop().destroy();
	}

	/** A tap on a showing dialog goes to the dialog, any other to the views and the surface. */
	private static void touch(ArmoredStrike app, int action, float x, float y)
	{
		View target = app.rootView;
		float left = 0;
		float top = 0;
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			View view = dialog.getWindow().getDecorView();
			float l = (RSLMainApp.SCREEN_WIDTH - view.getWidth()) / 2f;
			float t = (RSLMainApp.SCREEN_HEIGHT - view.getHeight()) / 2f;
			if (x >= l && y >= t && x < l + view.getWidth() && y < t + view.getHeight())
			{
				target = view;
				left = l;
				top = t;
			}
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x - left, y - top, 0);
		target.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void settle() throws InterruptedException
	{
		settle(PAUSE_MS);
	}

	/** Lets the draw thread run while the UI thread works off what it is sent. */
	private static void settle(long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private static void show(ArmoredStrike app, File file) throws Exception
	{
		Bitmap screen = app.graphics.getFrame();
		Canvas canvas = new Canvas(screen);
		if (app.surfaceView.getVisibility() != View.VISIBLE)
		{
			canvas.drawColor(Color.BLACK);
		}
		for (int i = 0; i < app.rootView.getChildCount(); i++)
		{
			View view = app.rootView.getChildAt(i);
			if (view != app.surfaceView && view.getVisibility() == View.VISIBLE)
			{
				canvas.save();
				canvas.translate(view.getLeft(), view.getTop());
				view.draw(canvas);
				canvas.restore();
			}
		}
		// A dialog the app shows is drawn in the middle, over the rest
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			View view = dialog.getWindow().getDecorView();
			canvas.save();
			canvas.translate((RSLMainApp.SCREEN_WIDTH - view.getWidth()) / 2f, (RSLMainApp.SCREEN_HEIGHT - view.getHeight()) / 2f);
			view.draw(canvas);
			canvas.restore();
		}
		FileOutputStream stream = new FileOutputStream(file);
		screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("window: " + (RSLMainApp.currentWindow == null ? "none" : RSLMainApp.currentWindow.getClass().getName()) + " -> " + file);
	}
}
