/*
 * Returns the name of the first Google-type account that the device's account manager reports, or
 * an empty string when there is none.
 */
package com.raltavel.RSL;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.raltavel.util.Log;

public class AccountUtils {
	
	static {
		try {
			// Class loading fails if AccountManager is absent, and calling init() is enough to
			// trigger that check.
			Class.forName("android.accounts.AccountManager");
			
		} catch (Exception e) {
			Log.print((Object) e);
			throw new RuntimeException(e);
		}
	}
	
	public static void init() {
		
	}
	
	public static String getGoogleAccountName() {
		AccountManager manager = AccountManager.get(RSLMainApp.app);
		Account[] accounts = manager.getAccountsByType("com.google");
		
		if (accounts != null && accounts.length > 0) {
			return accounts[0].name;
					
		} else {
			return "";
		}
	}
}
