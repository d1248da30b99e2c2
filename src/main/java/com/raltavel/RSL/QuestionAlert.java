/*
 * The shorter ask fills the buttons with the platform's yes and no labels and hands off to the
 * longer one, which builds the dialog on the UI thread so that either can be called from any
 * thread.
 */
package com.raltavel.RSL;

import android.app.AlertDialog;
import android.content.DialogInterface;

//============================================================================
//  class QuestionAlert
//
//  An Android alert asking a yes/no question; the answer goes to the item's
//  onAccept or onDecline.
//============================================================================
public class QuestionAlert {

	public static void ask(MenuItem2 item, String title, String message) {
		ask(item, title, message, RSLMainApp.app.getString(android.R.string.yes),
				RSLMainApp.app.getString(android.R.string.no));
	}

	public static void ask(final MenuItem2 item, final String title, final String message,
			final String yesText, final String noText) {
		// ask returns before the user answers, and the item's callback later runs on the UI thread
		// rather than on the caller's thread.
		RSLMainApp.app.runOnUiThread(new Runnable() {
			public void run() {
				// No cancel listener is set, so dismissing the dialog without a button calls
				// neither onAccept nor onDecline.
				new AlertDialog.Builder(RSLMainApp.app)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								item.onAccept();
							}
						})
						.setNegativeButton(noText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								item.onDecline();
							}
						})
						.show();
			}
		});
	}
}
