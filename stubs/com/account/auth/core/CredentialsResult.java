/*
 * Stand-in for the sign-in library's CredentialsResult (com.account.auth.core): an auth token for
 * an account, or the Intent that asks the user to sign in when there is no token yet.
 */
package com.account.auth.core;

import android.content.Intent;

public class CredentialsResult {
	private final String account;
	private final String authToken;
	private final Intent intent;

	public CredentialsResult(String account, String authToken, Intent intent) {
		this.account = account;
		this.authToken = authToken;
		this.intent = intent;
	}

	public String getAccount() {
		return account;
	}

	public String getAuthToken() {
		return authToken;
	}

	public Intent getIntent() {
		return intent;
	}
}
