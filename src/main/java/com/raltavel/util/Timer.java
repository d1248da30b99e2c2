package com.raltavel.util;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs Tasks on its own background thread after a delay (the match-up connection's heartbeat and
 * inactivity watchdogs). cancel drops every task still pending; the timer can be used again later.
 */
public class Timer
{
	private final ScheduledExecutorService executor;
	/**
	 * Every scheduled Task is remembered so cancel can reach it. Guarded by this.
	 */
	private final ArrayList<Task> tasks = new ArrayList<Task>();

	/**
	 * @param isDaemon true if the timer's thread must not keep the program alive
	 */
	public Timer(final boolean isDaemon)
	{
		executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable r)
			{
				Thread thread = new Thread(r, "Timer");
				thread.setDaemon(isDaemon);
				return thread;
			}
		});
	}

	/**
	 * Runs task once, delay milliseconds from now, in place of any run of it still pending.
	 */
	public synchronized void schedule(Task task, long delay)
	{
		// setPending drops any run of this task still pending.
		task.setPending(executor.schedule(task, delay, TimeUnit.MILLISECONDS));
		// Each task is kept once, however often it is scheduled.
		if (!tasks.contains(task))
		{
			tasks.add(task);
		}
	}

	public synchronized void cancel()
	{
		for (int i = 0; i < tasks.size(); i++)
		{
			tasks.get(i).cancel();
		}
		// The executor keeps running, so later schedule calls still work.
		tasks.clear();
	}
}
