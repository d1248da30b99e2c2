package com.raltavel.RSL;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Posts a bug report (subject and text) to the report service.
 */
public class BugReportTask extends HttpPostTask
{
	private static final String REPORT_URL = "http://localhost/bugreport";

	public interface Callback
	{
		public void onError(int errCode, String msg);

		public void onData(DataInputStream din) throws IOException;
	}

	private Callback callback;

	private BugReportTask(String subject, String text, boolean matchReport, Callback callback)
	{
		super(REPORT_URL);
		this.callback = callback;
		addParam("subject", subject);
		addParam("text", text);
		// Sent as the text "true" or "false".
		addParam("matchReport", "" + matchReport);
	}

	/**
	 * Starts the upload; callback may be null when nobody waits for the answer.
	 */
	public static void send(String subject, String text, boolean matchReport, Callback callback)
	{
		// The constructor is private, so send is the only way to start a report.
		new BugReportTask(subject, text, matchReport, callback).start();
	}

	@Override
	public void onError(int responseCode, String exception)
	{
		// The base handling runs first, then the callback if there is one.
		super.onError(responseCode, exception);
		if (callback != null)
			callback.onError(responseCode, exception);
	}

	@Override
	public void onResponse(DataInputStream is) throws IOException
	{
		// With no callback, the response stream is not read.
		if (callback != null)
			callback.onData(is);
	}
}
