package com.raltavel.RSL;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The game surface: the draw thread draws the current window on it, and its touches go to that
 * window.
 */
public class RSLSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	public RSLSurfaceView(Context context)
	{
		super(context);
		getHolder().addCallback(this);
		// Focusable so the surface gets key events, in touch mode too.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * The surface takes every gesture, so the window also gets the moves and the release of a
	 * press it did not handle.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		// The result is ignored: true is always returned so the whole gesture keeps coming here.
		RSLMainApp.app.onTouch(event);
		return true;
	}

	/**
	 * Called when the Activity comes back, e.g. after the device was unlocked: the surface takes
	 * the key focus again.
	 */
	public void onUnlockDevice()
	{
		requestFocus();
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// Under the lock, since the draw thread may be ticking the same window. There is no window
		// before the first switch.
		synchronized (RSLMainApp.lock)
		{
			BaseScreen window = RSLMainApp.currentWindow;
			if (window != null)
			{
				window.onSizeChanged(width, height);
			}
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}
}
