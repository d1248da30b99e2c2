/*
 * Shows a translucent titled panel whose body waits on an online request. onSizeChanged sizes the
 * content area under a 20-pixel title strip and builds a spinner for it; drawFrame paints the
 * background and centred title; drawNumber turns and draws the spinner each frame while
 * showSpinner is set. Until the first size change there is no spinner, so drawNumber draws
 * nothing.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.ArcSpinner;
import com.raltavel.RSL.ui.ObjectFrame;

/**
 * A titled panel whose content comes from an online request; a spinner turns in it until the
 * subclass has its answer and clears showSpinner.
 */
public class RequestStatusPanel extends ObjectFrame
{
	public static final int TITLE_HEIGHT = 20;
	public static final int SPINNER_SIZE = 30;

	String title;
	public boolean showSpinner = true;
	public int panelWidth;
	/**
	 * The content area below the title.
	 */
	public Rect outerRect = new Rect();
	ArcSpinner spinner;

	public RequestStatusPanel(String title)
	{
		this.title = title;
	}

	public int getFillColor()
	{
		return Color.BLACK;
	}

	public int getFillAlpha()
	{
		return 150;
	}

	@Override
	public void onSizeChanged(int w, int h)
	{
		panelWidth = w;
		outerRect.set(0, TITLE_HEIGHT, w, h);
		// A fresh spinner is built on each size change so that it takes the new outerRect.
		spinner = new ArcSpinner(SPINNER_SIZE, outerRect, 0);
	}

	@Override
	public void drawFrame(Canvas canvas, int w, int h, boolean selected, boolean active, Paint paint)
	{
		paint.setColor(getFillColor());
		paint.setAlpha(getFillAlpha());
		canvas.drawRect(0, 0, w, h, paint);
		paint.setAlpha(255);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline sits 5 pixels above the bottom of the title strip, at y 15.
		canvas.drawText(title, w / 2, TITLE_HEIGHT - 5, paint);
		// Left alignment is put back so that later text drawn with this shared Paint is not
		// centred.
		paint.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	public void drawNumber(Canvas canvas, int w, int h, boolean selected, boolean active, Paint paint)
	{
		if (showSpinner && spinner != null)
		{
			spinner.advance();
			spinner.draw(canvas, paint);
		}
	}
}
