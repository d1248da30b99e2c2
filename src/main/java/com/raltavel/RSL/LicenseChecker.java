/*
 * Tracks the app's licence state, saves it in shared preferences, and drives a licence check
 * through the checker object built in the constructor. checkAccess decides from the current state
 * whether to start a check. The overridden callbacks then set the state, save it, and either show
 * the licensing window or schedule another attempt a minute later. recheckAccessOnDrawThread
 * queues checkAccess onto the draw thread when an earlier attempt could not complete. The state
 * field is volatile because the timer task, the draw thread and the callbacks all read and write
 * it.
 */
package com.raltavel.RSL;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.raltavel.util.Task;
import com.raltavel.util.Log;
import com.raltavel.util.Timer;

public class LicenseChecker implements com.b.a.a.h
{
	/**
	 * WAITING_FOR_RESPONSE marks a check in flight, so checkAccess, which only starts from NONE or
	 * NETWORK_DOWN, does not start a second one.
	 */
	private enum LicenseState
	{
		NONE,
		WAITING_FOR_RESPONSE,
		ALLOWED,
		NOT_ALLOWED,
		NETWORK_DOWN
	}
	
	private com.b.a.a.f licenseChecker;	
	private LicensePolicy licensePolicy;
	volatile LicenseState licenseState = LicenseState.NONE;
	
	public LicenseChecker()
	{		
		final String deviceId = android.provider.Settings.Secure.getString(RSLMainApp.app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        licensePolicy = new LicensePolicy(RSLMainApp.app, 
        		new com.b.a.a.j(getSalt(), RSLMainApp.APP_PACKAGE, 
        		deviceId) ); 

		licenseChecker=new com.b.a.a.f(RSLMainApp.app, 
				licensePolicy, getPublicKey());	
		
		// Restoring the saved state means an earlier ALLOWED result makes checkAccess skip any new
		// check.
		loadLicenseState();
	}

	private void showDisallowedLicense()
	{
		Log.log("Licensing: Show Disallow!");
		
		// A report holding the whole log buffer is sent before the licensing window is shown.
		BugReportTask.send(RSLMainApp.APP_PACKAGE+" v"+RSLMainApp.APP_VERSION_CODE+
				", OS v"+android.os.Build.VERSION.RELEASE+" LICENSE ERROR!!!", 
				"Disallowed License\n"+Log.buffer.toString(), false, null);
		RSLMainApp.switchToWindow(RSLMainApp.mLicensingWindow);
	}	

	private boolean saveLicenseState()
	{
		SharedPreferences prefs =
				RSLMainApp.app.getSharedPreferences("licensing", 0);

		SharedPreferences.Editor editor = prefs.edit();
		// The state is stored by enum name, which loadLicenseState turns back into a constant with
		// valueOf.
		editor.putString("licenseAllow", licenseState.toString());
		return editor.commit();
	}		
	
	private void loadLicenseState()
	{
		SharedPreferences prefs =
				RSLMainApp.app.getSharedPreferences("licensing", 0);

		// With nothing saved, the state defaults to NONE; a stored string that is not a constant
		// name would make valueOf throw IllegalArgumentException.
		licenseState = LicenseState.valueOf(prefs.getString("licenseAllow", "NONE"));
	}	
	
	@Override
	public void a()
	{
		Log.log("Allow....");
		licenseState = LicenseState.ALLOWED;
		saveLicenseState();		
	}

	@Override
	public void a(com.b.a.a.h.a applicationErrorCode)
	{
		// Unlike the other handlers, this one does not save the state, so a new instance reloads
		// whatever was last stored.
		Log.log("Application Error: There is an error, code: " + applicationErrorCode);
		//ASSUME ALLOWED IN EVENT OF A OBSCURE ERROR
		licenseState = LicenseState.ALLOWED;		
	}

	@Override
	public void b()
	{
		Log.log("Dont Allow....");
		// When the policy says a retry is worthwhile, the result is treated as a network failure
		// rather than a refusal.
		licenseState = licensePolicy.shouldRetry()?LicenseState.NETWORK_DOWN:LicenseState.NOT_ALLOWED;
		saveLicenseState();
		
		if(licenseState == LicenseState.NOT_ALLOWED)
		{
			Log.log("Not explicitly via dontAllow");
			showDisallowedLicense();
		}
		else if(licenseState == LicenseState.NETWORK_DOWN && isNetworkAvailable())
		{
			//Check access again in a minute
			Task checkAgainAction= new Task()
			{
				@Override
				public void run()
				{
					checkAccess();
				}
			};			
			Timer lcs = new Timer(true);
			// The delay of 60000 ms is one minute; no retry is scheduled when the network is
			// already down, which leaves recheckAccessOnDrawThread to restart it.
			lcs.schedule(checkAgainAction, 60000);
		}
	}	
	
	public void checkAccess()
	{		
		// Holding the app-wide lock keeps two callers from both moving the state to
		// WAITING_FOR_RESPONSE and starting two checks.
		synchronized(RSLMainApp.lock)
		{
			Log.log("checkAccess " + licenseState);
	
			// Checks run only for user type 3 on the market build; any other user, or an ALLOWED
			// state, returns with the state unchanged.
			if(licenseState != LicenseState.ALLOWED && RSLMainApp.app.getUserType() == 3
					&& RSLMainApp.app.isGoogleMarketVersion())
			{
				if(licenseState == LicenseState.NOT_ALLOWED)
				{
					// A prior refusal with no network shows the licensing window at once; with a
					// network, the state is reset to NONE so that a fresh check is made below.
					if(!isNetworkAvailable())
					{
						Log.log("No License and disallowed prior");
						showDisallowedLicense();
						return;
					}
					
					licenseState = LicenseState.NONE;
				}
				
				if(licenseState == LicenseState.NONE || licenseState == LicenseState.NETWORK_DOWN)
				{
					Log.log("Licensing: Checking Access Now...");
					if(isNetworkAvailable())
					{
						// The state is set before the request so that a repeated call sees a check
						// already in flight.
						licenseState = LicenseState.WAITING_FOR_RESPONSE;
						licenseChecker.a(this);
					}
					else
					{
						licenseState = LicenseState.NETWORK_DOWN;
					}
				}	
			}
		}
	}
	
	public String getPublicKey()
	{
		//Replace with the application's base64 encoded licensing public key
		return "BASE64_LICENSE_PUBLIC_KEY_PLACEHOLDER";
	}
	
	public byte[] getSalt()
	{
		//Replace with the application's own random salt
		return new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
		0, 0, 0, 0, 0, 0, 0, 0, 0 };
	}	
	
	public void recheckAccessOnDrawThread()
	{
		// A retry is queued after a network failure, or from NONE only when a network is up;
		// checkAccess then applies its own conditions on the draw thread.
		if(licenseState == LicenseState.NETWORK_DOWN ||
				(licenseState == LicenseState.NONE && isNetworkAvailable()) )
		{
			RSLMainApp.runOnDrawThread( new Runnable()
			{
				@Override
				public void run()
				{
					checkAccess();
				}
			});
		}		
	}

	public boolean isNetworkAvailable()
	{
		ConnectivityManager cm = 
				(ConnectivityManager) RSLMainApp.app.getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A null active network counts as unavailable.
		return activeNetwork!=null && activeNetwork.isConnected();				
	}	
}
