package com.raltavel.RSL;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.lang.reflect.Field;

/**
 * Surefire listener: once a test ends, the draw threads of the Activities it started stop as
 * RSLMainApp.onPause stops them, so that they do not go on ticking the windows of later tests.
 */
public class DrawThreadStopper extends RunListener
{
	@Override
	public void testFinished(Description description) throws Exception
	{
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			if (thread.getName().equals("RSLDrawThread"))
			{
				// The field must be declared in the thread's own class. A superclass field throws
				// NoSuchFieldException.
				Field running = thread.getClass().getDeclaredField("running");
				running.setAccessible(true);
				running.setBoolean(thread, false);
				// This waits up to one second for each thread to end.
				thread.join(1000);
			}
		}
	}
}
