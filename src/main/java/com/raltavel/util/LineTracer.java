package com.raltavel.util;

/**
 * Walks the pixels of a straight line, so that something moving several pixels in one step still
 * meets every pixel in between (a fast shell cannot pass through thin terrain).
 */
public class LineTracer
{
	/**
	 * Calls listener.onTrace for each point from (x0, y0) to (x1, y1), both ends included, until
	 * one call returns true.
	 *
	 * @return true if the listener ended the trace
	 */
	public static boolean trace(TraceListener listener, int x0, int y0, int x1, int y1, Object param)
	{
		int dx = Math.abs(x1 - x0);
		int dy = -Math.abs(y1 - y0);
		int stepX = x0 < x1 ? 1 : -1;
		int stepY = y0 < y1 ? 1 : -1;
		// Bresenham error term: when both tests pass, x and y step together, making a diagonal
		// move.
		int error = dx + dy;
		while (true)
		{
			if (listener.onTrace(x0, y0, param))
			{
				return true;
			}
			// The end check comes after the call, so the end point is visited; equal ends visit
			// one point.
			if (x0 == x1 && y0 == y1)
			{
				return false;
			}
			int doubled = 2 * error;
			if (doubled >= dy)
			{
				error += dy;
				x0 += stepX;
			}
			if (doubled <= dx)
			{
				error += dx;
				y0 += stepY;
			}
		}
	}
}
