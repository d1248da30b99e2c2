/*
 * Checks that AuthTokenHelper reports its answers as the result of the calling Activity.
 * ResultActivity turns that result into a broadcast inside the app, and awaitResult catches it.
 * The test asks for a token before any account exists and expects an error code with no token. It
 * then adds an account of the helper's type, with a token stored for the same token type, through
 * the Robolectric AccountManager shadow. After that it expects that token and account name back,
 * and expects the account list to name that account.
 */
package com.account.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.account.auth.core.AccountAuthHelper;
import com.account.auth.core.AuthException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthTokenHelperTest {

    /** Turns the result that AuthTokenHelper sends into a broadcast the test can catch. */
    public static class ResultActivity extends Activity {
        @Override
        public PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
            // The data Intent passed in is not used, so the broadcast holds only the extras that
            // AuthTokenHelper adds when it sends the PendingIntent; FLAG_MUTABLE is what lets
            // those extras be filled in.
            return PendingIntent.getBroadcast(this, requestCode, new Intent("auth.result").setPackage(getPackageName()), PendingIntent.FLAG_MUTABLE);
        }
    }

    /**
     * Polls at most 200 times, 10 ms apart (about 2 s), and returns null if no result came in that
     * time.
     */
    private Bundle awaitResult(Activity activity, Runnable call) throws InterruptedException {
        // A one-element array, because the anonymous receiver can only write to a captured local
        // through an object it holds.
        final Bundle[] result = new Bundle[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = intent.getExtras();
            }
        };
        // Registered before call runs, so a result sent during the call itself is not missed.
        activity.registerReceiver(receiver, new IntentFilter("auth.result"), Context.RECEIVER_NOT_EXPORTED);
        call.run();
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(10);
            // Receivers run on the main looper, so queued broadcasts are only delivered when it is
            // idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.unregisterReceiver(receiver);
        return result[0];
    }

    @Test
    public void tokenWithAccountAndErrorWithout() throws Exception {
        final Activity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();

        Bundle error = awaitResult(activity, () -> AuthTokenHelper.getAuthTokenFlagged(activity, 3, null, false, "ah", false));
        assertEquals(AuthException.NO_ACCOUNT, error.getInt("errorCode"));
        assertNull(error.getString("authtoken"));

        Account account = new Account("player@example.com", AccountAuthHelper.ACCOUNT_TYPE);
        shadowOf(AccountManager.get(activity)).addAccount(account);
        AccountManager.get(activity).setAuthToken(account, "ah", "token-1");

        // Each call passes its own request code, which ResultActivity uses as the request code of
        // the broadcast.
        Bundle ok = awaitResult(activity, () -> AuthTokenHelper.getAuthTokenFlagged(activity, 4, null, false, "ah", false));
        assertEquals("token-1", ok.getString("authtoken"));
        assertEquals("player@example.com", ok.getString(AccountManager.KEY_ACCOUNT_NAME));

        Bundle accounts = awaitResult(activity, () -> AuthTokenHelper.fetchAccounts(activity, 5, false));
        assertEquals("player@example.com", accounts.getStringArray("accounts")[0]);
    }
}
