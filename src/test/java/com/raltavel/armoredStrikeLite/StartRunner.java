package com.raltavel.armoredStrikeLite;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.raltavel.RSL.RSLMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README start: runs ArmoredStrike from its onCreate with its draw and UI threads, applies
 * the steps given as -Dtaps="x,y x,y-x2,y2 =text =text> w10" (a tap, a drag, text typed into the
 * focused field, the same then its keyboard action pressed, a wait of 10 s; a pause after each), and after the start and each step saves
 * what the screen shows (the surface as drawn, with the layout views over it) as a PNG in -Dout
 * (target/start) and prints the current window's class; a dialog that shows is drawn over the
 * middle, and an Activity the program starts is started over it and gets the taps (one outside
 * the program is only printed). Not part of
 * the default test run. The device has the Google account -Daccount and the
 * id -Ddevice; the settings point the match-up server at -Dserver:-Dport (this machine).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class StartRunner
{
	/**
	 * Pause in ms that settle() runs after the start and after each step; default 2000, set with
	 * -Dpause.
	 */
	private static final long PAUSE_MS = Long.getLong("pause", 2000);
	/** The started Activities still open, the newest last: controller, starter, how started. */
	private static final List<Object[]> opened = new ArrayList<Object[]>();

	@Test
	public void run() throws Exception
	{
		File out = new File(System.getProperty("out", "target/start"));
		out.mkdirs();
		Application context = RuntimeEnvironment.getApplication();
		// Account, device id and match-up settings are put in place before setup() runs the
		// Activity's onCreate, so they are there from its start.
		shadowOf(AccountManager.get(context)).addAccount(new Account(System.getProperty("account", "player1@example.com"), "com.google"));
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("device", "device1"));
		// commit() writes the settings before it returns, so they are stored before the Activity
		// is built.
		context.getSharedPreferences("ArmoredStrikeSettings", 0).edit().putString("matchUpServer", System.getProperty("server", "localhost"))
				.putInt("matchUpPort", Integer.getInteger("port", 19090)).commit();
		ActivityController<ArmoredStrike> controller = Robolectric.buildActivity(ArmoredStrike.class).setup();
		ArmoredStrike app = controller.get();
		settle();
		show(app, new File(out, "screen-0.png"));

		String taps = System.getProperty("taps", "").trim();
		int n = 1;
		// An empty or blank -Dtaps gives no steps, so only screen-0.png is saved.
		for (String step : taps.isEmpty() ? new String[0] : taps.split("\\s+"))
		{
			if (step.startsWith("w"))
			{
				// "w10" waits 10 × 1000 = 10000 ms while the game keeps running.
				settle(1000 * Long.parseLong(step.substring(1)));
				System.out.println("waited " + step.substring(1) + " s");
			}
			else if (step.startsWith("="))
			{
				type(app, step.substring(1));
				System.out.println("typed " + step.substring(1));
			}
			else
			{
				// x,y taps; x,y-x2,y2 presses at x,y, drags to x2,y2 in ten moves and lets go there
				String[] xy = step.split("[,-]");
				float x = Float.parseFloat(xy[0]);
				float y = Float.parseFloat(xy[1]);
				boolean drag = xy.length > 2;
				touch(app, MotionEvent.ACTION_DOWN, x, y);
				for (int i = 1; drag && i <= 10; i++)
				{
					settle(50);
					// Move i of 10 lies i/10 of the way: from x=100 to x=200, move 3 is at 130,
					// and move 10 lands on the end point.
					touch(app, MotionEvent.ACTION_MOVE, x + (Float.parseFloat(xy[2]) - x) * i / 10, y + (Float.parseFloat(xy[3]) - y) * i / 10);
				}
				settle(100);
				// A drag lets go at its end point; a tap lets go where it pressed.
				touch(app, MotionEvent.ACTION_UP, drag ? Float.parseFloat(xy[2]) : x, drag ? Float.parseFloat(xy[3]) : y);
				System.out.println(drag ? "drag " + step : "tap " + x + "," + y);
			}
			settle();
			// Run after settle() so Activities started or finished by the step are picked up
			// before the screen is saved.
			followActivities(app);
			show(app, new File(out, "screen-" + n++ + ".png"));
		}
		controller.pause().stop().destroy();
	}

	/**
	 * Starts each Activity the program started, as Android would (the newest shows on top, over
	 * the one that started it), and closes those that finished, handing a requested result back.
	 */
	private static void followActivities(ArmoredStrike app) throws Exception
	{
		// Repeats until a pass changes nothing: a newly started Activity can start another or
		// finish at once.
		for (boolean changed = true; changed; )
		{
			changed = false;
			// Robolectric hands the started intents back newest first
			List<IntentForResult> started = new ArrayList<IntentForResult>();
			// Drains every recorded start; each one marks the pass as changed.
			for (IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; changed = true)
			{
				// Inserting at the front turns newest-first into the order they were started.
				started.add(0, next);
			}
			for (IntentForResult next : started)
			{
				if (next.intent.getComponent() == null)
				{
					// An Activity outside the program (the market page): printed, not started
					System.out.println("activity started outside the program: " + next.intent.getAction() + " " + next.intent.getData());
					continue;
				}
				System.out.println("activity started: " + next.intent.getComponent().getClassName());
				List<Activity> starters = starters(app);
				Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
				// The starter is the top Activity at this point, so the second of two starts in
				// one pass gets the first as its starter.
				opened.add(new Object[] { Robolectric.buildActivity(type, next.intent).setup(), starters.get(starters.size() - 1), next });
			}
			// Iterates over a copy because finished entries are removed from opened inside the
			// loop.
			for (Object[] open : new ArrayList<Object[]>(opened))
			{
				Activity activity = ((ActivityController<?>) open[0]).get();
				if (activity.isFinishing())
				{
					opened.remove(open);
					((ActivityController<?>) open[0]).pause().stop().destroy();
					IntentForResult how = (IntentForResult) open[2];
					// A plain startActivity records request code -1; only a start for a result
					// hands one back to its starter.
					if (how.requestCode >= 0)
					{
						shadowOf((Activity) open[1]).receiveResult(how.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
					}
					changed = true;
				}
			}
			// Waits 500 ms after a change so the new state can settle; with no change it waits
			// nothing and the loop ends.
			settle(changed ? 500 : 0);
		}
	}

	private static List<Activity> starters(ArmoredStrike app)
	{
		List<Activity> starters = new ArrayList<Activity>();
		starters.add(app);
		for (Object[] open : opened)
		{
			starters.add(((ActivityController<?>) open[0]).get());
		}
		return starters;
	}

	/** The windows on the screen, the lowest first: the app's views, its open Activities, a dialog. */
	private static List<View> windows(ArmoredStrike app)
	{
		List<View> windows = new ArrayList<View>();
		for (Activity activity : starters(app))
		{
			// The app's own window is its rootView; the other Activities use their decor view.
			windows.add(activity == app ? app.rootView : activity.getWindow().getDecorView());
		}
		// Only the most recent dialog is taken, and only while it shows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			windows.add(dialog.getWindow().getDecorView());
		}
		return windows;
	}

	/** Text typed into the focused field of the top Activity (or the app), else its first field. */
	private static void type(ArmoredStrike app, String text)
	{
		List<Activity> starters = starters(app);
		Activity top = starters.get(starters.size() - 1);
		View field = top.getWindow().getDecorView().findFocus();
		field = field instanceof EditText ? field : firstField(top.getWindow().getDecorView());
		// A closing ">" presses the field's keyboard action (send, done...) after the text
		((EditText) field).setText(text.endsWith(">") ? text.substring(0, text.length() - 1) : text);
		if (text.endsWith(">"))
		{
			((EditText) field).onEditorAction(((EditText) field).getImeOptions() & EditorInfo.IME_MASK_ACTION);
		}
	}

	private static View firstField(View view)
	{
		if (view instanceof EditText)
		{
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			View field = firstField(((ViewGroup) view).getChildAt(i));
			if (field != null)
			{
				return field;
			}
		}
		return null;
	}

	/** A tap goes to the top window under it; windows smaller than the screen show in the middle. */
	private static void touch(ArmoredStrike app, int action, float x, float y)
	{
		View target = app.rootView;
		float left = 0;
		float top = 0;
		for (View view : windows(app))
		{
			// Windows other than the app are centred: a 300-wide window on a 480-wide screen has l
			// = 90.
			float l = view == app.rootView ? 0 : (RSLMainApp.SCREEN_WIDTH - view.getWidth()) / 2f;
			float t = view == app.rootView ? 0 : (RSLMainApp.SCREEN_HEIGHT - view.getHeight()) / 2f;
			// Windows are listed lowest first, so the last one containing the point is the top one
			// and wins.
			if (x >= l && y >= t && x < l + view.getWidth() && y < t + view.getHeight())
			{
				target = view;
				left = l;
				top = t;
			}
		}
		long now = SystemClock.uptimeMillis();
		// Coordinates are made relative to the chosen window's top-left corner.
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
			// idleFor moves the main looper's clock 20 ms and runs what is due; the sleep gives
			// the draw thread real time.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private static void show(ArmoredStrike app, File file) throws Exception
	{
		Bitmap screen = app.graphics.getFrame();
		Canvas canvas = new Canvas(screen);
		// With the surface hidden, the frame is blacked out so only the views show.
		if (app.surfaceView.getVisibility() != View.VISIBLE)
		{
			canvas.drawColor(Color.BLACK);
		}
		for (int i = 0; i < app.rootView.getChildCount(); i++)
		{
			View view = app.rootView.getChildAt(i);
			// The surface view is skipped: what it shows is already the frame being drawn on.
			if (view != app.surfaceView && view.getVisibility() == View.VISIBLE)
			{
				canvas.save();
				// draw() paints in the view's own coordinates, so the canvas is moved to its place
				// in the layout.
				canvas.translate(view.getLeft(), view.getTop());
				view.draw(canvas);
				canvas.restore();
			}
		}
		// The open Activities and a dialog are drawn in the middle, over the rest
		for (View view : windows(app))
		{
			if (view != app.rootView)
			{
				canvas.save();
				// Same centring as touch(), so a tap hits what the picture shows at that point.
				canvas.translate((RSLMainApp.SCREEN_WIDTH - view.getWidth()) / 2f, (RSLMainApp.SCREEN_HEIGHT - view.getHeight()) / 2f);
				view.draw(canvas);
				canvas.restore();
			}
		}
		FileOutputStream stream = new FileOutputStream(file);
		screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		List<Activity> starters = starters(app);
		System.out.println("window: " + (RSLMainApp.currentWindow == null ? "none" : RSLMainApp.currentWindow.getClass().getName())
				+ (starters.size() > 1 ? ", activity " + starters.get(starters.size() - 1).getClass().getName() : "") + " -> " + file);
	}
}
