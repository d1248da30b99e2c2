/*
 * Keeps an ordered list of UiElements and a list of Views. Drawing goes first to last, so later
 * elements appear on top. Touches go last to first, so the topmost active, enabled element that
 * consumes a touch wins. show runs under RSLMainApp.lock: onInit on the first show only, then
 * onBeforeShow, the base show, restoring elements, making views VISIBLE, loading the background
 * bitmap and createMarkerPath. hide takes no lock and runs between onBeforeHide and onAfterHide.
 * The back key switches to parentScreen when there is one.
 */
package com.raltavel.RSL.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.util.Log;

import java.util.ArrayList;

/**
 * Screen that draws its UI elements and manages plain Views, showing them in show and hiding them
 * in hide.
 */
public class UIScreen extends BaseScreen
{
	private ArrayList<UiElement> objects = new ArrayList<UiElement>();
	private ArrayList<View> views = new ArrayList<View>();

	private Bitmap background;
	private int backgroundColor = Color.BLACK;
	private int backgroundResId;
	private int backgroundAlpha = 8;

	protected Paint paint2;

	private BaseScreen parentScreen; //  The screen to return to on the back key

	boolean firstShow = true;

	/**
	 * Sentinel that turns off the solid background fill.
	 */
	public static final int NO_COLOR = -9999;

	public UIScreen(int backgroundColor, int backgroundResId, BaseScreen parentScreen)
	{
		this.backgroundColor = backgroundColor;
		this.backgroundResId = backgroundResId;

		this.parentScreen = parentScreen;

		this.paint2 = new Paint();
		paint2.setAntiAlias(true);
	}

	public void onInit()
	{
	}

	public void setBackgroundAlpha(int newAlpha)
	{
		this.backgroundAlpha = newAlpha;
	}

	public void onDraw(Canvas canvas, Paint paint)
	{
		// Fully transparent colours are skipped as well.
		if ((backgroundColor != NO_COLOR) && (Color.alpha(backgroundColor) != 0))
		{
			canvas.drawColor(backgroundColor);
		}

		if (background != null)
        {
            // The bitmap exists only between show and hide, and is aligned to the full screen
            // size.
            Align.drawAlignedBitmap(canvas, background, 0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT, backgroundAlpha, 0, 0, paint);
		}

		for (int i = 0; i < objects.size(); i++)
		{
			UiElement obj = objects.get(i);

			if (obj.isActive())
			{
				// Elements draw with the screen's own anti-aliased paint2, not the caller's paint.
				obj.draw(canvas, paint2);
			}
		}

		for (int i = 0; i < views.size(); i++)
		{
			View v = views.get(i);

            // Paint a black strip behind ad views
			if (v instanceof RSLAdView)
			{
				paint.setColor(Color.BLACK);
				// The strip starts one pixel above the view, covering the one-pixel offset the ad
				// view adds to its y.
				CanvasUtils.fillRect(canvas, paint, v.getLeft(), v.getTop() - 1, v.getRight(), v.getBottom());
			}
		}
	}

	public void addView(View view)
	{
		// Make sure this object wasn't added to this screen before.
		for (int i = 0; i < views.size(); i++)
		{
			// The check uses identity, not equals.
			if (views.get(i) == view)
			{
				Log.message("ERROR! ------------------ RSLUIScreenWindow - addUIObject: Adding the same View twice! " + view);
				return;
			}
		}

		views.add(view);
	}

	public void setParent(BaseScreen parentScreen)
	{
		// A screen passed as its own parent is ignored, so the back key cannot switch to the same
		// screen.
		if (this != parentScreen)
		{
			this.parentScreen = parentScreen;
		}
	}

	public void addUIObject(UiElement obj)
	{
		// setWindow runs before the duplicate check, so a rejected duplicate still has its window
		// set again.
		obj.setWindow(this);

		// Make sure this object wasn't added to this screen before.
		for (int i = 0; i < objects.size(); i++)
		{
			if (objects.get(i) == obj)
			{
				Log.message("ERROR! ------------------ RSLUIScreenWindow - addUIObject: Adding the same RSLUIObject twice! " + obj);
				return;
			}
		}

		objects.add(obj);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				if (parentScreen != null)
				{
					RSLMainApp.switchToWindow(parentScreen);
				}

				// Back is consumed even when there is no parent, so the base class never sees it.
				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	public boolean onTouch(MotionEvent me)
	{
		// Reverse order gives the last-added element, drawn on top, the first chance at the touch.
		for (int i = objects.size() - 1; i >= 0; i--)
		{
			UiElement obj = objects.get(i);

			if (obj.isActive())
			{
				if ((obj.isEnabled()) && (obj.onTouch(me) == true))
				{
					return true;
				}
			}
		}

		return super.onTouch(me);
	}

	public void removeUIObject(UiElement obj)
	{
		// The window is cleared even when the object is not in this screen.
		obj.setWindow(null);

		for (int i = 0; i < objects.size(); i++)
		{
			if (objects.get(i) == obj)
			{
				objects.remove(obj);
				return;
			}
		}

		Log.message("ERROR! ------------------ RSLUIScreenWindow - removeUIObject: RSLUIObject not found! " + obj);
	}

	public void onBeforeHide()
	{
	}

	public void createMarkerPath()
	{
	}

	/**
	 * Also calls checkWindow on each active element, which for a button advances its sprite. It
	 * returns true in every case.
	 */
	public boolean isActive()
	{
		for (int i = 0; i < objects.size(); i++)
		{
			UiElement keys = objects.get(i);

			if (keys.isActive())
			{
				keys.checkWindow();
			}
		}

		return true;
	}

	public void onBeforeShow()
	{
	}

	public void onAfterHide()
	{
	}

	public void show()
	{
		synchronized (RSLMainApp.lock)
		{
			// onInit runs only on the first show.
			if (firstShow)
			{
				onInit();
				firstShow = false;
			}

			onBeforeShow();

			super.show();

			for (int i = 0; i < objects.size(); i++)
			{
				UiElement obj = objects.get(i);
				obj.restore();
			}

			for (int i = 0; i < views.size(); i++)
			{
				View view = views.get(i);
				view.setVisibility(View.VISIBLE);
			}

			// A negative resource id means no background bitmap.
			if (backgroundResId >= 0)
			{
				// Asks for a garbage collection before loading a possibly large bitmap.
				System.gc();

				background = ResourceLoader.loadBitmap(backgroundResId);
			}

			createMarkerPath();
		}
	}

	/**
	 * Hides the screen in the reverse order of show and recycles the bitmap so it is reloaded on
	 * the next show.
	 */
	public void hide()
	{
		onBeforeHide();

		super.hide();

		for (int i = 0; i < objects.size(); i++)
		{
			UiElement obj = objects.get(i);
			// Elements are suspended here and restored again in show.
			obj.suspend();
		}

		for (int i = 0; i < views.size(); i++)
		{
			View view = views.get(i);
			view.setVisibility(View.GONE);
		}

		if (background != null)
		{
			background.recycle();
			background = null;
		}

		onAfterHide();
	}

	public BaseScreen getParent()
	{
		return parentScreen;
	}
}
