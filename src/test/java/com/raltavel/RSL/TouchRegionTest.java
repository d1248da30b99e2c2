/*
 * Drives a touch region with synthetic motion events and records, in order, the callbacks and
 * touch actions it reports. The region's rectangle is given in panel coordinates and is offset by
 * the panel's top-left corner, and by a shared scroll point when one is given, before hit testing.
 */
package com.raltavel.RSL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchRegionTest
{
	/**
	 * Implements all four listener interfaces and appends one entry per call, so the log string
	 * shows the exact order of the callbacks.
	 */
	static class Recorder implements TouchRegion.TouchListener, TouchRegion.PressListener,
			TouchRegion.ReleaseListener, TouchRegion.ClickListener
	{
		final List<String> log = new ArrayList<String>();

		public void onTouch(TouchRegion region, TouchRegion.TouchAction action, MotionEvent event)
		{
			log.add(action.name());
		}

		public void onPressed(TouchRegion region)
		{
			log.add("pressed");
		}

		public void onReleased(TouchRegion region)
		{
			log.add("released");
		}

		public void onClick(TouchRegion region)
		{
			log.add("click");
		}
	}

	private static MotionEvent event(int action, int x, int y)
	{
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	/** A region at 10,10-50,30 inside a panel at 100,200. */
	private final Recorder recorder = new Recorder();
	/**
	 * On the screen this region spans x 110 to 150 and y 210 to 230.
	 */
	private final TouchRegion region = new TouchRegion(new Rect(10, 10, 50, 30), new Rect(100, 200, 300, 400));

	@Test
	public void tapInsideGoesDownThenUpAndClicks()
	{
		region.setClickListener(recorder);
		assertTrue(region.onTouch(event(MotionEvent.ACTION_DOWN, 120, 220)));
		assertTrue(region.isPressed());
		assertTrue(region.onTouch(event(MotionEvent.ACTION_UP, 121, 221)));
		assertFalse(region.isPressed());
		// The press callback comes before DOWN is logged, and the release and the click come after
		// UP.
		assertEquals("[pressed, DOWN, UP, released, click]", recorder.log.toString());
	}

	@Test
	public void touchOutsideOrAfterSlidingOutIsNotTaken()
	{
		region.setListener(recorder);
		// In panel coordinates the point is inside, on the screen it is not.
		assertFalse(region.onTouch(event(MotionEvent.ACTION_DOWN, 20, 20)));
		assertTrue(region.onTouch(event(MotionEvent.ACTION_DOWN, 120, 220)));
		assertTrue(region.onTouch(event(MotionEvent.ACTION_MOVE, 125, 225)));
		assertTrue(region.onTouch(event(MotionEvent.ACTION_MOVE, 400, 225)));
		// Once the move to x 400 has cancelled the press, a later UP back inside the region is not
		// taken.
		assertFalse(region.onTouch(event(MotionEvent.ACTION_UP, 120, 220)));
		assertEquals("[pressed, DOWN, MOVE, CANCEL, released]", recorder.log.toString());
	}

	@Test
	public void scrollOffsetMovesTheRegion()
	{
		Point scroll = new Point(0, 0);
		TouchRegion item = new TouchRegion(new Rect(0, 0, 40, 20), new Rect(100, 200, 300, 400), scroll);
		scroll.y = -100;
		// With scroll.y at -100 the region sits at screen y 100 to 120, so y 210 misses and y 110
		// hits.
		assertFalse(item.onTouch(event(MotionEvent.ACTION_DOWN, 110, 210)));
		assertTrue(item.onTouch(event(MotionEvent.ACTION_DOWN, 110, 110)));
	}
}
