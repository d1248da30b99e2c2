package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.SurfaceHolder;

/**
 * Draws the frames of the game surface. Each frame is drawn into a bitmap the size of the screen
 * and then copied onto the surface, so the last frame stays at hand (getFrame) and can be shown
 * again under the pause tile while the game is paused.
 */
public class GraphicsManager
{
	/**
	 * Time of one frame in ms (30 frames a second).
	 */
	public static final int FRAME_TIME = 33;

	/**
	 * Null until setSize runs; setSize must come before any drawFrame, drawPaused or getFrame
	 * call.
	 */
	private Bitmap frame;
	private Canvas frameCanvas;
	private final Paint paint = new Paint();
	private int pauseTileId = -1;

	public synchronized void setSize(int width, int height)
	{
		// A new size starts a blank frame; the old picture is not carried over.
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		frameCanvas = new Canvas(frame);
	}

	public void setPauseTile(int resId)
	{
		pauseTileId = resId;
	}

	/**
	 * Draws the window into the frame and shows the frame on the surface.
	 */
	public synchronized void drawFrame(BaseScreen window, SurfaceHolder holder)
	{
		// The paint is shared across frames, so it is reset and each frame starts from default
		// paint settings, whatever the window left on it.
		paint.reset();
		window.draw(frameCanvas, paint);
		post(holder, null);
	}

	/**
	 * Shows the last frame covered with the pause tile.
	 */
	public synchronized void drawPaused(SurfaceHolder holder)
	{
		// With no pause tile the surface keeps whatever it last showed.
		if (pauseTileId < 0)
		{
			return;
		}
		Bitmap tile = ResourceLoader.loadBitmap(pauseTileId);
		Paint tilePaint = new Paint();
		// REPEAT on both axes lets one small tile cover the whole surface.
		tilePaint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		post(holder, tilePaint);
	}

	private void post(SurfaceHolder holder, Paint overlay)
	{
		Canvas canvas = holder.lockCanvas();
		// lockCanvas gives null while there is no surface to draw on; the frame is then dropped.
		if (canvas == null)
		{
			return;
		}
		try
		{
			canvas.drawBitmap(frame, 0, 0, null);
			if (overlay != null)
			{
				canvas.drawPaint(overlay);
			}
		}
		finally
		{
			// Unlocked in finally so a failing draw never leaves the surface locked.
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * A copy of the last frame drawn.
	 */
	public synchronized Bitmap getFrame()
	{
		// A mutable copy, so the caller can change it without touching the bitmap the next frame
		// is drawn into.
		return frame.copy(Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * Sleeps out the rest of the frame that began at frameStart.
	 */
	public void waitForNextFrame(long frameStart)
	{
		// E.g. the frame began 20 ms ago: wait is 33 - 20 = 13 ms; a frame that took 33 ms or more
		// does not sleep.
		long wait = FRAME_TIME - (System.currentTimeMillis() - frameStart);
		if (wait > 0)
		{
			try
			{
				Thread.sleep(wait);
			}
			catch (InterruptedException e)
			{
				// Keeps the interrupt flag set for the caller.
				Thread.currentThread().interrupt();
			}
		}
	}
}
