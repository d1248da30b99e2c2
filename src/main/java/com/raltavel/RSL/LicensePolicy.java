/*
 * Keeps the most recent response value and restores it from a private SharedPreferences file at
 * construction. Each new response is stored through the preferences wrapper. a() and shouldRetry()
 * answer by comparing the kept value with LICENSED and RETRY.
 */
package com.raltavel.RSL;

import android.content.Context;
import android.content.SharedPreferences;
import com.raltavel.util.Log;

public class LicensePolicy implements com.b.a.a.i {
	private static final String PREFS_NAME = RSLMainApp.APP_PACKAGE + ".robin";
	private static final String LAST_RESPONSE_KEY = "lastResponse";
	private com.b.a.a.l preferences;
	private com.b.a.a.i.a lastResponse;
	
	 public LicensePolicy(Context context, com.b.a.a.g generator){
		 SharedPreferences sPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		 preferences = new com.b.a.a.l(sPrefs,generator);
		 // RETRY's name is passed as the default value here, and valueOf turns the stored name
		 // back into a constant.
		 String response = preferences.b(LAST_RESPONSE_KEY, com.b.a.a.i.a.RETRY.toString());
		 lastResponse = com.b.a.a.i.a.valueOf(response);
	 }

	@Override
	public void a(com.b.a.a.i.a response, com.b.a.a.k data) {
		lastResponse = response;
		//write to prefeences
		preferences.a(LAST_RESPONSE_KEY, response.toString());
		preferences.a();
		Log.d("Response = "+response);
		
	}

	@Override
	public boolean a() {
		return lastResponse == com.b.a.a.i.a.LICENSED;
	}

	public boolean shouldRetry() {
		return lastResponse == com.b.a.a.i.a.RETRY;
	}
 }
