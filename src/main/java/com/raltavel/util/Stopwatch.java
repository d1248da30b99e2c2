package com.raltavel.util;

/**
 * Measures the milliseconds since start. Not running until start is called and again after reset.
 */
public class Stopwatch
{
	private long startTime;
	private boolean running;

	/**
	 * Starts timing from now, also when already running.
	 */
	public void start()
	{
		startTime = System.currentTimeMillis();
		running = true;
	}

	public void reset()
	{
		running = false;
		startTime = 0;
	}

	public boolean isRunning()
	{
		return running;
	}

	/**
	 * @return milliseconds since start, or 0 when not running
	 */
	public int getElapsedMillis()
	{
		// The cast to int holds up to about 24.8 days of elapsed time.
		return running ? (int) (System.currentTimeMillis() - startTime) : 0;
	}
}
