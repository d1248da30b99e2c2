package com.raltavel.RSL;

import java.util.ArrayList;

/**
 * Tasks handed from other threads to the draw thread (RSLMainApp.runOnDrawThread); the draw
 * thread runs them before its next frame.
 */
public class AsyncManager
{
	private final ArrayList<Runnable> pending = new ArrayList<Runnable>();

	public void post(Runnable task)
	{
		synchronized (pending)
		{
			pending.add(task);
		}
	}

	public void runPending()
	{
		Runnable[] tasks;
		synchronized (pending)
		{
			// Copied and cleared under the lock. Tasks run outside it, so a task that posts again
			// is run on the next call, not this one.
			tasks = pending.toArray(new Runnable[pending.size()]);
			pending.clear();
		}
		for (int i = 0; i < tasks.length; i++)
		{
			tasks[i].run();
		}
	}
}
