/*
 * Runs an account lookup, an auth-token request or a token invalidation for an Activity without
 * blocking the caller's thread. Each public method creates a Handler on the calling thread and
 * starts a Thread that runs a Runnable. That Runnable opens a fresh AccountAuthHelper and closes
 * it in a finally block. Outcomes go through postResult, which posts sendResult back onto that
 * handler so the activity receives a pending result under the caller's request code. An
 * AuthException becomes RESULT_CANCELED with an "errorCode" extra. Callers need a thread with a
 * Looper, since new Handler() binds to the current thread's Looper.
 */
package com.account.auth;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import com.account.auth.core.AccountAuthHelper;
import com.account.auth.core.AuthException;
import com.account.auth.core.CredentialsResult;

public class AuthTokenHelper {
  // Debugging
  private static final String TAG = "GoogleLoginServiceHelper";
  private static final boolean DEBUG_ENABLED = false;
  private static final boolean VERBOSE_ENABLED = false;
  
  /**
   * Keys for values copied into the sign-in intent that getAuthToken launches.
   */
  private static final String optMessageExtra = "optional_message";
  private static final String requestCodeExtra = "requestCode";
  private static final String serviceExtra = "service";
  
  // Sentinels compared by identity; they select the helper's own account lookup
  private static String FALSE_VALUE = new String("false");
  /**
   * Building these with new String makes them distinct objects, so a caller passing the literal
   * "true" or "false" fails the == test and is used as an account name.
   */
  private static String TRUE_VALUE = new String("true");

  /**
   * Only static entry points exist, so instances are never needed.
   */
  private AuthTokenHelper() { }

  /**
   * Delivers RESULT_OK with an "accounts" extra, or RESULT_CANCELED with "errorCode"; notify is
   * passed through to the helper's account lookup.
   */
  public static void fetchAccounts(final Activity activity, final int requestCode,
      final boolean notify) {
    final Handler handler = new Handler();
    // The lookup runs on a background thread; the result is posted back through the handler.
    final Runnable postPendingIntentGetAccountsRunnable =
      new Runnable() {
        public void run() {
          AccountAuthHelper helper = null;
          Bundle pendingIntentResult = new Bundle();
          int resultCode = Activity.RESULT_CANCELED;
          try {
            helper = new AccountAuthHelper(activity.getApplication());
            String account = helper.getAccount(notify);
            // Wraps the single account from getAccount in a one-element array.
            pendingIntentResult.putStringArray("accounts", new String[] { account });
            resultCode = Activity.RESULT_OK;
          } catch (AuthException authException) {
            pendingIntentResult.putInt("errorCode", authException.getErrorCode());
          } finally {
            if (helper != null) helper.close();
          }
          // Runs after the finally block, so the helper is already closed and a result is posted
          // on both success and AuthException.
          postResult(handler, activity, resultCode, requestCode, pendingIntentResult);
        }
      };
    (new Thread() {
      public void run() {
        postPendingIntentGetAccountsRunnable.run();
      }
    }).start();
  }

  // Boolean form of getAuthToken: maps the flag onto the sentinel strings
  public static void getAuthTokenFlagged(Activity activity, int requestCode,
      Bundle callerExtras, boolean canAcceptUserInput, String serviceName,
      boolean notify) {
    // For example, true picks TRUE_VALUE, and getAuthToken then resolves the account via
    // helper.getAccount(true).
    getAuthToken(activity, requestCode, callerExtras,
                 canAcceptUserInput? TRUE_VALUE : FALSE_VALUE,
                 serviceName, notify);
  }

  /**
   * canAcceptUserInput is either one of the sentinels, which makes the helper choose the account,
   * or any other string, which is used directly as the account name.
   */
  public static void getAuthToken(final Activity activity, final int requestCode,
      final Bundle callerExtras, final String canAcceptUserInput,
      final String serviceName, final boolean notify) {
    final Handler handler = new Handler();
    final Runnable getAuthTokenRunnable =
      new Runnable() {
        public void run() {
          AccountAuthHelper helper = null;
          Bundle pendingIntentResult = new Bundle();
          int resultCode = Activity.RESULT_CANCELED;
          try {
            helper = new AccountAuthHelper(activity.getApplication());
            CredentialsResult credentialsResult =
                helper.getCredentials(
                    (canAcceptUserInput == FALSE_VALUE)? helper.getAccount(false) :
                      ((canAcceptUserInput == TRUE_VALUE)? helper.getAccount(true) :
                        canAcceptUserInput),
                    serviceName, !notify);
            // The caller's extras are echoed back in every result from this branch.
            pendingIntentResult.putBundle("callerExtras", callerExtras);
            if (credentialsResult.getAuthToken() != null) {
              pendingIntentResult.putString("authtoken", credentialsResult.getAuthToken());
              pendingIntentResult.putString(AccountManager.KEY_ACCOUNT_NAME,
                  credentialsResult.getAccount());
              resultCode = Activity.RESULT_OK;
              // Only for the "youtube" service is the stored "YouTubeUser" value also returned.
              if ("youtube".equals(serviceName)) {
                pendingIntentResult.putString("YouTubeUser",
                    helper.getUserData(credentialsResult.getAccount(), "YouTubeUser"));
              }
              postResult(handler, activity, resultCode, requestCode, pendingIntentResult);
            } else if (credentialsResult.getIntent() != null) {
              // No token yet: the helper supplied an intent that asks the user to sign in
              final CredentialsResult creds = credentialsResult;
              // With notify set, the sign-in intent is started for the same request code on the
              // handler's thread, and the activity's own result from it stands in for a posted
              // one.
              if (notify) {
                handler.post(new Runnable() {
                  public void run() {
                    Intent launchIntent = creds.getIntent();
                    if (callerExtras != null) launchIntent.putExtra(
                        optMessageExtra, callerExtras.getCharSequence(optMessageExtra));
                    launchIntent.putExtra("callerExtras", callerExtras);
                    launchIntent.putExtra(requestCodeExtra, requestCode);
                    launchIntent.putExtra(serviceExtra, serviceName);
                    activity.startActivityForResult(launchIntent, requestCode);
                  }
                });
                // Returning from inside try still runs the finally block, so the helper is closed.
                return;
              }
              else
                postResult(handler, activity, Activity.RESULT_OK, requestCode, pendingIntentResult);
            } else {
              // This is not an AuthException, so the catch below skips it. Nothing is posted, and
              // the exception ends the background thread after the helper is closed.
              throw new RuntimeException("Malformed credentialsResult from helper.getCredentials()");
            }
          } catch (AuthException authException) {
            pendingIntentResult.putInt("errorCode", authException.getErrorCode());
            resultCode = Activity.RESULT_CANCELED;
            postResult(handler, activity, resultCode, requestCode, pendingIntentResult);
          } finally {
            if (helper != null) helper.close();
          }
        }
      };
    (new Thread() {
      public void run() {
        getAuthTokenRunnable.run();
      }
    }).start();
  }

  public static void invalidateAuthToken(final Activity activity, final int requestCode,
      final String token) {
    final Handler handler = new Handler();
    final Runnable postPendingIntentRevokeTokenRunnable =
      new Runnable() {
        public void run() {
          AccountAuthHelper helper = null;
          Bundle pendingIntentResult = new Bundle();
          int resultCode = Activity.RESULT_CANCELED;
          try {
            helper = new AccountAuthHelper(activity.getApplication());
            helper.invalidateAuthToken(token);
            resultCode = Activity.RESULT_OK;
          } catch (AuthException authException) {
            pendingIntentResult.putInt("errorCode", authException.getErrorCode());
            // The failure result is posted and the method returns; the finally block still closes
            // the helper.
            postResult(handler, activity, resultCode, requestCode, pendingIntentResult);
            return;
          } finally {
            if (helper != null) helper.close();
          }
          // Success carries no extras, so the activity receives an intent with only the result
          // code.
          postResult(handler, activity, resultCode, requestCode, null);
        }
      };
    (new Thread() {
      public void run() {
        postPendingIntentRevokeTokenRunnable.run();
      }
    }).start();
  }

  private static void sendResult(Activity activity, int resultCode, int requestCode,
      Bundle pendingIntentResult) {
    // Yields a PendingIntent that delivers to the activity's onActivityResult under requestCode;
    // if none is returned, the result is dropped.
    PendingIntent pendingIntent = activity.createPendingResult(requestCode, null, 0);
    if (pendingIntent != null) {
      try {
        Intent pendingIntentIntent = new Intent();
        if (pendingIntentResult != null) pendingIntentIntent.putExtras(pendingIntentResult);
        // Passing the activity as context lets the empty intent's extras and resultCode reach
        // onActivityResult; a canceled pending result is ignored.
        pendingIntent.send(activity, resultCode, pendingIntentIntent);
      } catch (PendingIntent.CanceledException canceledException) {
      }
    }
  }

  /**
   * Every result passes through here, so sendResult runs on the handler's thread rather than on
   * the worker thread.
   */
  private static void postResult(final Handler handler, final Activity activity, final int resultCode,
      final int requestCode, final Bundle pendingIntentResult) {
    handler.post(
        new Runnable() {
          public void run() {
            sendResult(activity, resultCode, requestCode, pendingIntentResult);
          }
        });
  }
}
