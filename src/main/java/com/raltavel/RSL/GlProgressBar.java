package com.raltavel.RSL;

import javax.microedition.khronos.opengles.GL10;

import com.raltavel.util.Log;

/**
 * Draws the loading progress bar
 */
public class GlProgressBar
	implements ProgressSource
{
	public int minValue = 0;
	/**
	 * A max below min marks the range as not set up yet; the constructor sets both.
	 */
	public int maxValue = -1;
	public int progress = 0;
	public int reserved = 0;

	/** Width, in pixels, of the progress bar */
	public int width;

	/** Height, in pixels, of the progress bar */
	public int height;

	public GlProgressBar(int minVal, int maxValue, int w, int h)
	{
		setMinValue(minVal);
		setMaxValue(maxValue);
		width = w;
		height = h;
	}

	/**
	 * Gets the saved progress of the progress source.
	 */
	@Override
	public int getProgress()
	{
		return progress;
	}

	/**
	 * Sets the progress of the progress source.
	 */
	@Override
	public void setProgress(int progress)
	{
		this.progress = progress;
	}

	public void draw(GL10 g, int x, int y)
	{
		GlHelper.beginDraw(g);
		float blue = 1, green = 1, red = 1;
		// Draw fill
		g.glColor4f(red, green, blue, 1);

		// Save frame width
		int actualFrameWidth = width;

		// Draw the progress bar
		GlHelper.fillRect(g, x, y, minValue != maxValue ? GraphicsUtils
				.interpolate(progress - minValue, minValue, maxValue, 0,
						actualFrameWidth) : actualFrameWidth, height);

		// Draw frame of progress bar
		GlHelper.drawRect(g, x, y, width,
				height);

		GlHelper.endDraw(g);
	}

	@Override
	public int getMinValue()
	{
		return minValue;
	}

	@Override
	public void setMinValue(int minValue)
	{
		this.minValue = minValue;
	}

	@Override
	public int getMaxValue()
	{
		return maxValue;
	}

	@Override
	public void setMaxValue(int maxValue)
	{
		this.maxValue = maxValue;
	}

	@Override
	public void advance()
	{
		// Progress is capped at max, so extra advance calls do not overflow the bar.
		setProgress(Math.min(getMaxValue(), getProgress() + 1));
		if (DeviceConfig.isTestMode())
		{
			Log.print(getProgress() + " of " + getMaxValue() + " Loading");
		}
        // Gives other threads a chance to run, e.g. to draw the updated progress.
        Thread.yield();
	}

	public boolean isReady()
	{
		return true;
	}
}
