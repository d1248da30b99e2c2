package com.raltavel.RSL;

import android.app.AlertDialog;

//============================================================================
//  class OKAlert
//
//  An Android alert with a title, a message and an OK button.
//============================================================================
public class OKAlert {

	/**
	 * The title resource is resolved when show is called, through the running app.
	 */
	public static void show(int titleId, String message) {
		show(RSLMainApp.app.getString(titleId), message);
	}

	/**
	 * Shows the alert on the UI thread, so it can be called from any thread.
	 */
	public static void show(final String title, final String message) {
		RSLMainApp.app.runOnUiThread(new Runnable() {
			public void run() {
				// The app Activity is the dialog's context, so app must be set. The null listener
				// means OK only dismisses.
				new AlertDialog.Builder(RSLMainApp.app)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			}
		});
	}
}
