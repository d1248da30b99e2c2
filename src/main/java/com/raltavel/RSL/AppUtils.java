package com.raltavel.RSL;

import android.content.res.Resources;
import android.provider.Settings;

//============================================================================
//  class AppUtils
//
//  Device helpers: screen density, a device id hash, and silent reports of
//  values the game found inconsistent.
//============================================================================
public class AppUtils {

	/**
	 * Name of the user's Google account as last looked up; null or empty when there is none.
	 */
	public static String googleAccountName;

	/**
	 * Density-independent pixels to screen pixels, rounded.
	 */
	public static int dpToPx(int dp) {
		// The result is rounded. For example, 10 dp at density 1.5 gives 15 px, and 3 dp at
		// density 0.75 gives 2.25, which becomes 2.
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Hash of the device's Android id, so the device is known without sending the id itself.
	 */
	public static String getDeviceHash() {
		String id = Settings.Secure.getString(RSLMainApp.app.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Only the hash is returned; the id itself never leaves this method.
		return GraphicsUtils.hashString(id);
	}

	/**
	 * Sends the text as a bug report in the background; nobody waits for the answer.
	 */
	public static void sendBugReport(String text) {
		// Sent with matchReport false and no callback, so the response is not read.
		BugReportTask.send("Bug report", text, false, null);
	}
}
