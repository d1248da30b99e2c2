package com.raltavel.RSL;

import android.content.Context;
import android.os.Bundle;

import com.facebook.android.Facebook;

/**
 * Posts to the player's Facebook feed through the Facebook service.
 */
public class FacebookManager {
	public interface DialogListener {
		void onCompletion();

		void onError();

		void onCancel();
	}

	private final Facebook facebook;

	public FacebookManager(Context context) {
		facebook = new Facebook(context);
	}

	public boolean isConnected() {
		return facebook.isSessionValid();
	}

	/**
	 * Opens the feed dialog with the post's parameters and the text as its message; the answer
	 * goes to the listener.
	 */
	public void showFeedDialog(Bundle params, String message, final DialogListener listener) {
		// Writes into the caller's bundle, replacing any message it already holds.
		params.putString("message", message);
		facebook.dialog(RSLMainApp.app, "feed", params, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				listener.onCompletion();
			}

			// The error text is dropped; the listener learns only that the post failed.
			public void onError(String error) {
				listener.onError();
			}

			public void onCancel() {
				listener.onCancel();
			}
		});
	}
}
