/*
 * An AdMob view that attaches itself to the app's root view when made VISIBLE and detaches when
 * made GONE. To attach, it wraps itself in a new LinearLayout whose margins place it at the stored
 * position and width. Call setPosition and setWidth before showing, because both are read only at
 * that moment.
 */
package com.raltavel.RSL.ui;

import android.app.Activity;
import android.widget.LinearLayout;

import com.admob.android.ads.AdView;
import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.RSLMainApp;

/**
 * Wrapper for the AdMob AdView
 * that places it at a fixed position in the root view
 */
public class RSLAdView extends AdView
{
	private int width;
	private int xPos;
	private int yPos;

	public RSLAdView(Activity activity)
    {
        super(activity);
	}

	public static int getAdHeight()
	{
		// 50 dp converted to pixels for the current display.
		return AppUtils.dpToPx(50);
	}

	public static int getAdWidth()
	{
		return AppUtils.dpToPx(320);
	}

	public void setPosition(int x, int y)
	{
		xPos = x;
		yPos = y;
		// Stored one pixel below the requested y. UIScreen paints its black strip starting one
		// pixel above the view's top.
		yPos++;
	}

	LinearLayout layout;
	LinearLayout.LayoutParams layoutParams;

	public void setVisibility(int visibility)
	{
		if (visibility == VISIBLE)
		{
			layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(xPos, yPos, 0, 0);

			layout = new LinearLayout(RSLMainApp.app);
			layout.addView(this, layoutParams);

			RSLMainApp.app.rootView.addView(layout);
		}
		else if (visibility == GONE)
		{
			this.clearFocus();

			// layout is only set by an earlier VISIBLE call. INVISIBLE changes neither container.
			layout.removeView(this);

			RSLMainApp.app.rootView.removeView(layout);
		}

		super.setVisibility(visibility);
	}

	public void setWidth(int width)
	{
		this.width = width;
	}
}
