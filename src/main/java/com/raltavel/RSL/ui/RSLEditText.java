/*
 * Positions a text field in the root view the same way the ad view does. A VISIBLE call wraps it
 * in a fresh LinearLayout and adds that to the root view. A GONE call clears focus and removes
 * both. Call setPosition before showing, because the margins are read only at VISIBLE time. The
 * two overridden editing calls log the exception and return normally, so callers never see it.
 */
package com.raltavel.RSL.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.util.Log;

/**
 * EditText that logs IndexOutOfBoundsException from batch edits and selection
 * instead of crashing, and places itself at a fixed position in the root view
 */
public class RSLEditText extends EditText
{
	private int xPos;
	private int yPos;

	/**
	 * Computed once, when the class loads, from dpToPx(42).
	 */
	static public final int SINGLE_LINE_HEIGHT = AppUtils.dpToPx(42);

	public RSLEditText(Context context)
	{
		super(context);
	}

	public RSLEditText(Context context, AttributeSet attribs)
	{
		super(context, attribs);
	}

	public RSLEditText(Context context, AttributeSet attribs, int defaultStyle)
	{
		super(context, attribs, defaultStyle);
	}

	public void endBatchEdit()
	{
		try
		{
			super.endBatchEdit();
		}
		catch (IndexOutOfBoundsException e)
		{
			Log.exception(e);
		}
	}

	public void setPosition(int x, int y)
	{
		xPos = x;
		yPos = y;
	}

	public void setSelection(int start, int stop)
	{
		try
		{
			// An out-of-range start or stop is logged and not rethrown.
			super.setSelection(start, stop);
		}
		catch (IndexOutOfBoundsException e)
		{
			Log.exception(e);
		}
	}

	LinearLayout layout;
	LinearLayout.LayoutParams layoutParams;

	public static int getSingleLineHeight()
	{
		return SINGLE_LINE_HEIGHT;
	}

	public void setVisibility(int visibility)
	{
		if (visibility == VISIBLE)
		{
			// Both dimensions wrap the content, unlike the ad view, which uses a fixed width.
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(xPos, yPos, 0, 0);

			layout = new LinearLayout(RSLMainApp.app);
			layout.addView(this, layoutParams);

			RSLMainApp.app.rootView.addView(layout);
		}
		else if (visibility == GONE)
		{
			// Focus is cleared before detaching, so it does not stay on a view that is leaving the
			// hierarchy.
			this.clearFocus();

			// Needs an earlier VISIBLE call to have created layout.
			layout.removeView(this);

			RSLMainApp.app.rootView.removeView(layout);
		}

		super.setVisibility(visibility);
	}
}
