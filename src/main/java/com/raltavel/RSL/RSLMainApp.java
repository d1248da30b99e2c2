package com.raltavel.RSL;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.raltavel.RSL.res.ImageIds;
import com.raltavel.RSL.ui.UIScreen;
import com.raltavel.util.Log;

import java.util.WeakHashMap;

/**
 * The base Activity of an RSL game. It owns the game surface, the window that is shown on it
 * (currentWindow) and the draw thread, which ticks and draws that window every frame. Everything
 * that touches the windows holds lock; input reaches the window through BaseScreen's handle
 * methods, which take the lock themselves.
 */
public abstract class RSLMainApp extends Activity
{
	/**
	 * Set in onCreate; until then every static helper here that uses app fails.
	 */
	public static RSLMainApp app;
	/**
	 * Guards switching windows and calls into them across the UI, draw and input threads.
	 */
	public static final Object lock = new Object();

	public static AppSettings settings;
	public static ThemeManager themeManager;
	public static FacebookManager facebook;

	/**
	 * volatile so input handlers can read it without the lock.
	 */
	public static volatile BaseScreen currentWindow;
	/** The window whose views show, on the UI thread; currentWindow is ahead of it until then. */
	private static BaseScreen shownWindow;
	public static BaseScreen mLicensingWindow;

	/**
	 * True while the Activity is in the foreground.
	 */
	public static boolean inApp;

	/**
	 * Hands objects to the Activities started by the windows (the Intent carries the hash code).
	 */
	public static WeakHashMap<Object, Object> weakHashMap = new WeakHashMap<Object, Object>();

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	public static String APP_PACKAGE;
	public static int APP_VERSION_CODE;

	/** User types sent to the match-up server; the licence check applies to full version users. */
	public static final int USER_TYPE_LITE = 2;
	public static final int USER_TYPE_FULL = 3;

	/**
	 * Codes start at 1 and each call gives a new one, so activity results can be told apart.
	 */
	private static int nextRequestCode = 1;

	public RSLSurfaceView surfaceView;
	public FrameLayout rootView;

	/** The layout of the current window, shown over the surface; null for a surface-only window. */
	private View layoutView;
	private int layoutId = -1;

	public GraphicsManager graphics;
	protected SoundManager sound;
	protected AsyncManager async;
	protected LicenseChecker licenseChecker;

	private DrawThread drawThread;
	private boolean licenceChecked = false;

	public abstract boolean isLiteVersion();

	public abstract String getLiteVersionMarketLink();

	public abstract String getFullVersionMarketLink();

	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// Set first so that anything reading RSLMainApp.app during the rest of creation sees this
		// Activity.
		app = this;
		APP_PACKAGE = getPackageName();
		try
		{
			PackageInfo info = getPackageManager().getPackageInfo(APP_PACKAGE, 0);
			// Stays 0 if the lookup fails; the failure is only logged.
			APP_VERSION_CODE = info.versionCode;
		}
		catch (Exception e)
		{
			Log.print(e);
		}
		// Read once at creation; init sizes the frame bitmap from these values.
		SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Sets up the surface, the managers and the licence check. The draw thread starts in onResume,
	 * and its first task is the licence check. The subclass creates its settings and windows
	 * first. A pauseTileId below 0 means no pause tile.
	 */
	protected void init(SurfaceView surfaceView, GraphicsManager graphics, SoundManager sound, AsyncManager async, int pauseTileId, boolean fs)
	{
		this.surfaceView = (RSLSurfaceView) surfaceView;
		this.graphics = graphics;
		this.sound = sound;
		this.async = async;

		// requestWindowFeature must come before setContentView, below; Android throws if it comes
		// later.
		if (fs)
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Sized before onResume starts the draw thread, which draws into this frame.
		graphics.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
		graphics.setPauseTile(pauseTileId);

		rootView = new FrameLayout(this);
		rootView.addView(surfaceView);
		setContentView(rootView);

		mLicensingWindow = new UIScreen(Color.BLACK, ImageIds.rslLicensingImage, null);
		licenseChecker = new LicenseChecker();
	}

	//-------------------------------------------------------------------------------//
	//  Windows
	//-------------------------------------------------------------------------------//

	/**
	 * Makes the given window the current one; on the UI thread (its views live there) the window
	 * shown so far is hidden and the given one shown. A window made with a layout id as its mode
	 * gets that layout in place of the surface before it is shown.
	 */
	public static void switchToWindow(final BaseScreen window)
	{
		// Set at once, so the draw thread and input see the new window before its views are shown.
		synchronized (lock)
		{
			currentWindow = window;
		}

		app.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// When several switches are queued, only the runnable for the latest one acts; the
				// others find currentWindow changed and return.
				synchronized (lock)
				{
					// A window already shown is not shown again (its show starts work, e.g. the lobby reconnects)
					if (currentWindow != window || shownWindow == window)
					{
						return;
					}
					// The old window is hidden and stopped before the new layout goes in. The new
					// window gets onStart and then show.
					if (shownWindow != null)
					{
						shownWindow.hide();
						shownWindow.onStop();
					}
					shownWindow = window;
					// The layout is in place before onStart and show, so the window's views exist
					// when they run.
					app.showLayout(window.mode);
					window.onStart();
					window.show();
				}
			}
		});
	}

	private void showLayout(int id)
	{
		// The same layout id keeps the views already inflated; they are not inflated again.
		if (id == layoutId)
		{
			return;
		}
		if (layoutView != null)
		{
			rootView.removeView(layoutView);
			layoutView = null;
		}
		layoutId = id;
		if (id != -1)
		{
			// Inflated with rootView for its layout params but not attached, then added on top of
			// the surface.
			layoutView = LayoutInflater.from(this).inflate(id, rootView, false);
			rootView.addView(layoutView);
		}
		// A window with a layout is all views: the surface does not show under it
		surfaceView.setVisibility(id == -1 ? View.VISIBLE : View.INVISIBLE);
	}

	public static boolean inApp()
	{
		return inApp;
	}

	public static int getNextRequestCode()
	{
		return nextRequestCode++;
	}

	/**
	 * Runs the task on the draw thread before its next frame.
	 */
	public static void runOnDrawThread(Runnable task)
	{
		app.async.post(task);
	}

	public void startActivityOnUIThread(final Intent intent)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				startActivity(intent);
			}
		});
	}

	/**
	 * Asks whether to quit, and finishes the Activity on yes.
	 */
	public static void confirmKill()
	{
		// Dialogs are built on the UI thread, so this can be called from any thread.
		app.runOnUiThread(new Runnable()
		{
			public void run()
			{
				new AlertDialog.Builder(app)
					.setMessage("Quit the game?")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							app.finish();
						}
					})
					.setNegativeButton(android.R.string.no, null)
					.show();
			}
		});
	}

	//-------------------------------------------------------------------------------//
	//  Version
	//-------------------------------------------------------------------------------//

	public boolean isGoogleMarketVersion()
	{
		return DeviceConfig.provider == DeviceConfig.Vendor.GOOGLE;
	}

	public boolean isSlideMeVersion()
	{
		return DeviceConfig.provider == DeviceConfig.Vendor.SLIDEME;
	}

	public int getUserType()
	{
		return isLiteVersion() ? USER_TYPE_LITE : USER_TYPE_FULL;
	}

	/**
	 * Ads are shown in the Lite version only.
	 */
	public boolean wantsAds()
	{
		return isLiteVersion();
	}

	/**
	 * Tells the user that this needs the full version and offers its market page.
	 */
	public void showLiteDialog()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				new AlertDialog.Builder(RSLMainApp.this)
					.setTitle("Full version only")
					.setMessage("This is only in the full version. Get it from the market?")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(getFullVersionMarketLink())));
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
			}
		});
	}

	//-------------------------------------------------------------------------------//
	//  Draw thread
	//-------------------------------------------------------------------------------//

	/**
	 * Runs the tasks posted with runOnDrawThread, then ticks and draws the current window onto the
	 * surface, once a frame, until it is stopped.
	 */
	class DrawThread extends Thread
	{
		/**
		 * volatile so the loop sees onPause's write of false.
		 */
		volatile boolean running = true;

		DrawThread()
		{
			super("RSLDrawThread");
		}

		public void run()
		{
			long start = System.currentTimeMillis();
			long last = start;
			while (running)
			{
				long now = System.currentTimeMillis();
				// Seconds since the previous frame, e.g. 33 ms gives 0.033. The first frame gets
				// 0.
				float delta = (now - last) / 1000f;
				float total = (now - start) / 1000f;
				last = now;

				// Tasks and sound run outside the lock, so a task that touches windows takes the
				// lock itself.
				async.runPending();
				sound.update();
				synchronized (lock)
				{
					// Only a shown window is ticked (see BaseScreen.show)
					BaseScreen window = currentWindow;
					// A window made current is not ticked until the UI thread has shown it.
					if (window != null && window.isShown() && window.isActive())
					{
						window.onTick(delta, total, total);
						// A tick that switched windows (a round's end recycles its art) draws no more
						if (window == currentWindow) graphics.drawFrame(window, surfaceView.getHolder());
					}
				}
				// Sleeps outside the lock so other threads can take it meanwhile. Timed from now,
				// so the tasks' time counts toward the frame.
				graphics.waitForNextFrame(now);
			}
			// Runs on the draw thread after the loop ends.
			onDrawThreadStopped();
		}
	}

	public void onDrawThreadStopped()
	{
		Log.log("Draw thread stopped");
	}

	//-------------------------------------------------------------------------------//
	//  Input
	//-------------------------------------------------------------------------------//

	public boolean onTouch(MotionEvent event)
	{
		// Read without the lock; handleTouch takes the lock itself.
		BaseScreen window = currentWindow;
		return window != null && window.handleTouch(event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		BaseScreen window = currentWindow;
		if (window != null && window.handleKeyDown(keyCode, event.getRepeatCount(), event))
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		BaseScreen window = currentWindow;
		if (window != null && window.handleKeyUp(keyCode, event))
		{
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		BaseScreen window = currentWindow;
		if (window != null && window.handleKeyLongPress(keyCode, event))
		{
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		BaseScreen window = currentWindow;
		// Unlike input, the window's result handler runs under the lock here.
		synchronized (lock)
		{
			if (window != null && window.onActivityResult(requestCode, resultCode, data))
			{
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//-------------------------------------------------------------------------------//
	//  Lifecycle
	//-------------------------------------------------------------------------------//

	public void onStart()
	{
		super.onStart();
	}

	public void onResume()
	{
		super.onResume();
		// Set before the draw thread starts.
		inApp = true;
		sound.resume();
		// At most one draw thread; onPause sets this back to null.
		if (drawThread == null)
		{
			drawThread = new DrawThread();
			drawThread.start();
		}
		// The first resume queues the licence check as the draw thread's first task; later resumes
		// only recheck.
		if (!licenceChecked)
		{
			// The first frame of the program checks the licence
			licenceChecked = true;
			runOnDrawThread(new Runnable()
			{
				public void run()
				{
					licenseChecker.checkAccess();
				}
			});
		}
		else
		{
			licenseChecker.recheckAccessOnDrawThread();
		}
	}

	public void onPause()
	{
		inApp = false;
		sound.suspend();
		if (drawThread != null)
		{
			// Waits up to 1 s for the current frame to end; the thread is dropped either way.
			drawThread.running = false;
			try
			{
				drawThread.join(1000);
			}
			catch (InterruptedException e)
			{
				Log.print(e);
			}
			drawThread = null;
			// Drawn after the loop ended, so the paused picture is the last thing on the surface.
			graphics.drawPaused(surfaceView.getHolder());
		}
		// Saved on every pause. Null until the subclass creates the settings.
		if (settings != null)
		{
			settings.save();
		}
		super.onPause();
	}

	public void onStop()
	{
		super.onStop();
	}

	public void onDestroy()
	{
		sound.release();
		super.onDestroy();
	}
}
