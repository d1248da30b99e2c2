/*
 * Stand-in for the sign-in library's AccountAuthHelper (com.account.auth.core), which
 * AuthTokenHelper calls. It answers from the accounts of ACCOUNT_TYPE that Android's
 * AccountManager holds on the device: no account raises AuthException, and an account without a
 * stored token gets the sign-in Intent.
 */
package com.account.auth.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class AccountAuthHelper {
	public static final String ACCOUNT_TYPE = "com.google";

	private final AccountManager accountManager;

	public AccountAuthHelper(Context context) {
		accountManager = AccountManager.get(context);
	}

	/**
	 * The name of the first account on the device.
	 */
	public String getAccount(boolean notify) throws AuthException {
		Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length == 0)
			throw new AuthException(AuthException.NO_ACCOUNT, "No account on this device");
		return accounts[0].name;
	}

	public CredentialsResult getCredentials(String accountName, String service, boolean noNotify) throws AuthException {
		Account account = find(accountName);
		String token = accountManager.peekAuthToken(account, service);
		if (token != null)
			return new CredentialsResult(account.name, token, null);
		return new CredentialsResult(account.name, null, new Intent(Settings.ACTION_ADD_ACCOUNT));
	}

	public String getUserData(String accountName, String key) throws AuthException {
		return accountManager.getUserData(find(accountName), key);
	}

	public void invalidateAuthToken(String token) throws AuthException {
		accountManager.invalidateAuthToken(ACCOUNT_TYPE, token);
	}

	public void close() {
	}

	private Account find(String accountName) throws AuthException {
		for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE))
			if (account.name.equals(accountName))
				return account;
		throw new AuthException(AuthException.NO_ACCOUNT, "No account " + accountName);
	}
}
