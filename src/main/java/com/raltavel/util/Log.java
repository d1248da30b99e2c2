package com.raltavel.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The one log of the program. Every line goes to the Android log and is also kept in buffer, so
 * that a bug report can send what happened before it (see BugReportTask).
 */
public class Log
{
	public static final String TAG = "RSL";

	/**
	 * Only the newest MAX_BUFFER characters are kept.
	 */
	private static final int MAX_BUFFER = 32 * 1024;

	/**
	 * Other classes may read buffer directly. Appending and trimming hold its lock together so
	 * that no thread sees it over MAX_BUFFER.
	 */
	public static final StringBuffer buffer = new StringBuffer();

	public static void print(Object o)
	{
		// valueOf turns null into "null", so logging null never throws.
		String line = String.valueOf(o);
		android.util.Log.i(TAG, line);
		synchronized (buffer)
		{
			buffer.append(line).append('\n');
			if (buffer.length() > MAX_BUFFER)
			{
				// This drops the oldest characters, possibly mid-line. At 32,800 characters the
				// first 32 go and 32,768 remain.
				buffer.delete(0, buffer.length() - MAX_BUFFER);
			}
		}
	}

	public static void print(Throwable t)
	{
		StringWriter trace = new StringWriter();
		t.printStackTrace(new PrintWriter(trace));
		print((Object) trace.toString());
	}

	public static void log(Object o)
	{
		print(o);
	}

	public static void log(Throwable t)
	{
		print(t);
	}

	public static void d(Object o)
	{
		print(o);
	}

	public static void debug(Object o)
	{
		print(o);
	}

	public static void info(Object o)
	{
		print(o);
	}

	public static void message(Object o)
	{
		print(o);
	}

	public static void printObject(Object o)
	{
		print(o);
	}

	public static void error(Throwable t)
	{
		print(t);
	}

	public static void exception(Throwable t)
	{
		print(t);
	}

	public static void logException(Throwable t)
	{
		print(t);
	}

	public static void printException(Throwable t)
	{
		print(t);
	}

	public static void printStackTrace(Throwable t)
	{
		print(t);
	}

	/**
	 * Logs the stack of the calling thread.
	 */
	public static void printStackTrace()
	{
		print(new Throwable("Stack trace"));
	}

	/**
	 * Writes the whole buffer to the Android log.
	 */
	public static void dump()
	{
		// The whole buffer is passed as one message.
		android.util.Log.i(TAG, buffer.toString());
	}
}
