/*
 * Abstract application base that adds match-up play to RSLMainApp. Game subclasses supply the
 * sounds, rank icons, create-game dialog and lobby status text, while this class keeps the shared
 * manager, settings and the lobby, chat and stats windows in static fields. init creates the wake
 * lock, and onStart and onStop acquire and release it around the visible lifetime. It also builds
 * bug reports that carry the current match and user, offers them from the options menu, and opens
 * the admin dialogs.
 */
package com.raltavel.rslMatchUp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;

import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.AsyncManager;
import com.raltavel.RSL.BugReportTask;
import com.raltavel.RSL.GraphicsManager;
import com.raltavel.RSL.HttpPostTask;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ReportBugDialog;
import com.raltavel.RSL.SoundManager;
import com.raltavel.RSL.ui.UIScreen;
import com.raltavel.util.Log;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class RSLMatchUpMainApp extends RSLMainApp
{
  /**
   * Set in onCreate before the superclass runs, so other classes, such as UserSettingsDialog, can
   * reach the instance statically.
   */
  public static RSLMatchUpMainApp matchUpApp;

  /**
   * Assigned in init and null before then; createBugReport and onDestroy check for that.
   */
  public static MatchUpManager rslMatchUp;
  public static MatchUpSettings rslMatchUpSettings;

  
  //---------------------------------------------------------------------------------------------------------------------
  public static MatchUpWindow mLobbyWindow;
  public static StatsWindow mQuickMatchWindow;
  public static ChatWindow mChatWindow;
  
  public static UIScreen mOnlineStatsWindow;
  public static UIScreen mAchievementsWindow;

  /**
   * Created in init; until then it is null, and startWakeLock and stopWakeLock do nothing.
   */
  protected static PowerManager.WakeLock wakelock = null;
  
  //---------------------------------------------------------------------------------------------------------------------
  public abstract boolean isInGame();
  

  //---------------------------------------------------------------------------------------------------------------------
  public abstract void playAddPlayerWaitingDialogSound();


  //---------------------------------------------------------------------------------------------------------------------
  public abstract void playRemovePlayerWaitingDialogSound();


  //---------------------------------------------------------------------------------------------------------------------
  public abstract void playSendChatSound();


  //---------------------------------------------------------------------------------------------------------------------
  public abstract void playReceiveChatSound();


  //---------------------------------------------------------------------------------------------------------------------
  public abstract void playYourTurnSound();


  //---------------------------------------------------------------------------------------------------------------------
  public abstract int getRankIconWidth();


  //---------------------------------------------------------------------------------------------------------------------
  public abstract void drawRankIcon(Canvas paramCanvas, Paint paint, int x, int y, int maxWidth, int maxHeight, MatchUser user);


  //---------------------------------------------------------------------------------------------------------------------
  public abstract void showCreateGameDialog();

  
  //---------------------------------------------------------------------------------------------------------------------
  public abstract CharSequence getLobbyPickerItemMatchStatusString(GameMatch match);


  //---------------------------------------------------------------------------------------------------------------------
  public static void startWakeLock() {

    // The lock is taken only while keepScreenOn holds; anywhere else this call does nothing.
    if (((RSLMatchUpMainApp) app).keepScreenOn() == true) {

      if (wakelock != null) {

        Log.debug("Starting wakelock");
        wakelock.acquire();
      }
    }
  }


  //---------------------------------------------------------------------------------------------------------------------
  public static void stopWakeLock() {

    // Checking isHeld avoids releasing a lock that was never taken, as when keepScreenOn was false
    // at start.
    if (wakelock != null && wakelock.isHeld()) {

      Log.debug("stopping wakelock");
      wakelock.release();
    }
  }


  //---------------------------------------------------------------------------------------------------------------------
  public boolean keepScreenOn() {

    boolean bRetval = false;

    // True only when inApp is set and either the lobby or chat window is current or a match is in
    // progress.
    if (inApp == true && (currentWindow == mLobbyWindow || currentWindow == mChatWindow || MatchUpManager.getInstance().inMatch())) {
      bRetval = true;
    }

    return bRetval;
  }


  //---------------------------------------------------------------------------------------------------------------------
  public void createBugReport() {

    Log.debug("Creating Bug Report From RSLMatchupMainApp...");

    GameMatch match = MatchUpManager.getInstance().getCurrentMatch();
    MatchUser user = rslMatchUp == null ? null : rslMatchUp.getLocalUser();
    // Final so the callback below can capture it; it is 0 when there is no match.
    final long matchId = match == null ? 0L : match.matchId;
    String matchDescr = match == null ? " match is null" : " for match " + match.matchId;
    // Without a manager the user part names the Google account; otherwise it is username:nickname,
    // or "null" when there is no local user.
    String userDescr = rslMatchUp == null ? " user is " + AppUtils.googleAccountName : " for user " + (user == null ? "null" : new StringBuilder().append(user.username).append(":").append(user.nickname).toString());

    Intent i = new Intent(app, ReportBugDialog.class);

    // During a match a callback is parked in weakHashMap under its hash code, and that key is
    // passed to ReportBugDialog. When the report returns data, the callback calls sendMatchStatus
    // with the captured match id and false.
    if (MatchUpManager.getInstance().inMatch()) {

      BugReportTask.Callback callback = new BugReportTask.Callback() {

        public void onError(int errorId, String errorMessage) {

          OKAlert.show("Error Sending Bug Report...", "Error sending the bug report.  Please try again in a few moments.");
        }


        @Override
        public void onData(DataInputStream dis)
            throws IOException {

          Log.debug("Requesting others to send a bug report " + matchId);

          MatchUpManager.getInstance().sendMatchStatus(matchId, false);
        }
      };
      weakHashMap.put(callback.hashCode(), callback);

      i.putExtra("com.raltavel.RSL.responseHandler", callback.hashCode());
    }

    // The subject joins the client name, app code, app version, OS release and the match and user
    // parts, e.g. ending " Bug Report match is null for user name:nick" when no match is running.
    i.putExtra("subject", MatchUpManager.getInstance().clientName + ":" + MatchUpManager.getInstance().appCode + " v" + APP_VERSION_CODE + ", OS v" + Build.VERSION.RELEASE + " Bug Report" + matchDescr + userDescr);

    app.startActivity(i);
  }


  //------------------------------------------------------------------------------------------------------------
  // The menu that the failed bug report alert tells of: "Report A Bug" starts createBugReport.
  public boolean onCreateOptionsMenu(Menu menu) {

    menu.add("Report A Bug");
    return true;
  }

  /**
   * The selected item is not checked, so any options item opens a bug report.
   */
  public boolean onOptionsItemSelected(MenuItem item) {

    createBugReport();
    return true;
  }



  //---------------------------------------------------------------------------------------------------------------------
  protected void init(SurfaceView surfaceView, GraphicsManager graphics, SoundManager sound, AsyncManager async, MatchUpManager rslMatchUp_, int pauseTileId, boolean fs) {

    HttpPostTask.setAppKey("YOUR_APP_KEY");
    // The manager is stored before super.init runs.
    rslMatchUp = rslMatchUp_;

    super.init(surfaceView, graphics, sound, async, pauseTileId, fs);

    // Cast after super.init, so it applies to whatever settings that call leaves in place.
    rslMatchUpSettings = (MatchUpSettings)settings;

    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);

    // startWakeLock and stopWakeLock depend on this lock existing, so before init they have
    // nothing to act on.
    wakelock = pm.newWakeLock(6, APP_PACKAGE + ".wakeLock");
  }


  //---------------------------------------------------------------------------------------------------------------------
  public void onCreate(Bundle icicle) {

    // Set before super.onCreate, so anything that call reaches already sees matchUpApp.
    matchUpApp = this;

    super.onCreate(icicle);
  }


  //---------------------------------------------------------------------------------------------------------------------
  public void onDestroy() {

    // The match-up connection is closed before the superclass tears down the rest.
    if (rslMatchUp != null) rslMatchUp.closeConnection();

    super.onDestroy();
  }


  //---------------------------------------------------------------------------------------------------------------------
  public void onDrawThreadStopped() {

    super.onDrawThreadStopped();

    // After the draw thread stops, the current match's state is brought up to date, and the match
    // is left if the connection is gone.
    if (MatchUpManager.getInstance() != null) {

      GameMatch match = MatchUpManager.getInstance().getCurrentMatch();

      if (match != null) {

        match.updateState();

        // Leave the match when not connected
        if (MatchUpManager.getInstance().isConnected() == false) {

          match.leave();
        }
      }
    }
  }


  //---------------------------------------------------------------------------------------------------------------------
  public void onStart() {

    super.onStart();

    // Paired with stopWakeLock in onStop, so the lock is held only while the activity is started.
    startWakeLock();

    // The idle check runs before the idle count is reset.
    MatchUpManager.getInstance().checkMatchIdle();
    MatchUpManager.getInstance().resetIdleCount();

    surfaceView.onUnlockDevice();

    WaitingDialog.restore();
  }


  //---------------------------------------------------------------------------------------------------------------------
  public void onStop() {

    super.onStop();

    stopWakeLock();
  }


  //---------------------------------------------------------------------------------------------------------------------
  public void openAdminControlDialog(String userName) {

    Intent i = new Intent(this, AdminControlDialog.class);

    // Without a name, the dialog opens with no "username" extra.
    if (userName != null) {

      i.putExtra("username", userName);
    }

    app.startActivity(i);
  }


  //---------------------------------------------------------------------------------------------------------------------
  public void openBroadcastMessageDialog() {

    // Starts the activity through startActivityOnUIThread, unlike openAdminControlDialog, which
    // calls startActivity directly.
    startActivityOnUIThread(new Intent(this, BroadcastMessageDialog.class));
  }
}
