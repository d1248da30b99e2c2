package com.raltavel.util;

import java.util.concurrent.ScheduledFuture;

/**
 * Work that a Timer runs after a delay. Unlike java.util.TimerTask, the same Task can be scheduled
 * again and again: each schedule replaces the run still pending, and cancel drops it.
 */
public abstract class Task implements Runnable
{
	private ScheduledFuture<?> pending;

	synchronized void setPending(ScheduledFuture<?> future)
	{
		// The earlier future is dropped first, so only the newest run stays pending.
		cancel();
		pending = future;
	}

	/**
	 * Drops the pending run, if any; a run already under way finishes.
	 *
	 * @return true if a pending run was dropped
	 */
	public synchronized boolean cancel()
	{
		// false lets a run already under way finish. cancel also gives false for a run that has
		// already ended.
		boolean dropped = pending != null && pending.cancel(false);
		pending = null;
		return dropped;
	}
}
