/*
 * Stand-in for the Facebook service (the Facebook Android SDK's Facebook class) that
 * com.raltavel.RSL.FacebookManager posts through. Nothing is sent anywhere: the device counts as
 * signed in to Facebook while Android's AccountManager holds an account of ACCOUNT_TYPE, and a
 * dialog then answers its listener as completed; without such an account it answers cancelled.
 */
package com.facebook.android;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

public class Facebook {
	public static final String ACCOUNT_TYPE = "com.facebook.auth.login";

	public interface DialogListener {
		void onComplete(Bundle values);

		void onError(String message);

		void onCancel();
	}

	private final Context context;

	public Facebook(Context context) {
		this.context = context;
	}

	public boolean isSessionValid() {
		return AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).length > 0;
	}

	/**
	 * Ignores action and parameters, from which the SDK builds its dialog.
	 */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (isSessionValid())
			listener.onComplete(new Bundle());
		else
			listener.onCancel();
	}
}
