package com.raltavel.RSL;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.raltavel.util.Log;

/**
 * Lets the user describe a bug and sends it, with the log, as a bug report. The intent carries the
 * report's "subject", and may carry under "com.raltavel.RSL.responseHandler" the key of a
 * BugReportTask.Callback parked in RSLMainApp.weakHashMap.
 */
public class ReportBugDialog extends Activity
{
	private EditText mReportText;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_bug_dialog);

		final String subject = getIntent().getStringExtra("subject");
		// 0 when the intent carries no handler key.
		int key = getIntent().getIntExtra("com.raltavel.RSL.responseHandler", 0);
		// remove hands the callback over once. It is null when the key is absent or its entry was
		// collected; a wrong type fails the cast.
		final BugReportTask.Callback callback = (BugReportTask.Callback) RSLMainApp.weakHashMap.remove(Integer.valueOf(key));

		mReportText = (EditText) findViewById(R.id.report_bug_text);

		Button sendButton = (Button) findViewById(R.id.report_bug_send_button);
		sendButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// The report is the user's text, a newline, then the whole log buffer.
				BugReportTask.send(subject, mReportText.getText().toString() + "\n" + Log.buffer.toString(), false, callback);
				// Closes right away; the window does not wait for the send.
				finish();
			}
		});

		Button cancelButton = (Button) findViewById(R.id.report_bug_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				finish();
			}
		});
	}
}
