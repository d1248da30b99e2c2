/*
 * Per-player settings for a user seen in chat. The caller passes rslName and accountName, and the
 * friend and mute boxes start from MatchUpSettings. OK rejects a player who is both a friend and
 * muted, updates the lists only for the boxes that changed, saves, and refreshes that player's
 * label in the chat window. The screen also sends an abuse report on the player and, in test mode,
 * offers the admin control dialog.
 */
package com.raltavel.rslMatchUp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltavel.RSL.BugReportTask;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.R;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.DeviceConfig;

public class UserSettingsDialog extends Activity {

  private TextView  titleText;
  private Button      reportAbuseButton;
  private Button      okButton,
                      cancelButton,
                      adminControlButton;
  
  private CheckBox    muteCheckBox,
                      friendsCheckBox;
  
  private boolean     wasMuted,
                      wasFriend;
  
  private String      rslName,
                      accountName;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.user_settings_dialog);
      
      titleText = (TextView) findViewById (R.id.user_settings_title);
      
        // Reporting shows a thank-you alert and sends a report through BugReportTask. The report
        // names the player as rslName|accountName and the local user as username|nickname. The
        // button is then disabled, so each opening sends at most one report.
        reportAbuseButton = (Button) findViewById (R.id.report_abuse_button);
        reportAbuseButton.setEnabled(true);
        reportAbuseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                OKAlert.show ("Abuse Reported...", "Thank you for reporting this user's abuse. A chat log has been sent to our staff for review. We'll contact the user directly if action is necessary.\n\nIn the meantime, please note the 'Mute' option in this user's settings.");
              BugReportTask.send(ResourceLoader.format("Abuse Report on: ^0, by ^1", new String[] { rslName + "|" + accountName, MatchUpManager.getInstance().localUser.username + "|" + MatchUpManager.getInstance().localUser.nickname }), RSLMatchUpMainApp.mChatWindow.initPaint(), false, null);
                reportAbuseButton.setEnabled(false);
            }
        });
        
        
        friendsCheckBox = (CheckBox) findViewById (R.id.friends_checkbox);
        muteCheckBox = (CheckBox) findViewById (R.id.mute_checkbox);

        // Ok + Cancel buttons, we don't actually do anything with the mute/friend check boxes until those buttons are clicked (well, mostly)
        okButton        = (Button) findViewById(R.id.user_settings_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                boolean userIsFriend   = friendsCheckBox.isChecked();
                boolean userIsMuted    = muteCheckBox.isChecked();
                
                // A user can't be both a friend and muted
                if (userIsFriend == true && userIsMuted == true) {
                    
                    OKAlert.show ("Conflicting Settings...", "A user can't be both a friend and muted, please select one or the other, or neither.");
                }
                else {                  
                  
                    // A list changes only when its box differs from its starting state. For
                    // example, a friend who is unticked as a friend and ticked as muted gets
                    // removeFriend and then addMuted, while a box left unchanged causes no call.
                    if (wasFriend == true && userIsFriend == false) {
                        
                        ((MatchUpSettings) RSLMainApp.settings).removeFriend (rslName);
                    }
                    else if (wasFriend == false && userIsFriend == true) {
                        
                        ((MatchUpSettings) RSLMainApp.settings).addFriend (rslName);
                    }
                    
                    if (wasMuted == true && userIsMuted == false) {
                        
                        ((MatchUpSettings) RSLMainApp.settings).removeMuted (rslName);
                    }
                    else if (wasMuted == false && userIsMuted == true) {
                        
                        ((MatchUpSettings) RSLMainApp.settings).addMuted (rslName);
                    }
                    
                    // Saved once after both lists are handled, even when nothing changed.
                    RSLMainApp.settings.save();
                    
                    // The chat label is updated only if the player is listed there, and its flags
                    // are set straight from the boxes.
                    PlayerNameLabel playerName = RSLMatchUpMainApp.mChatWindow.findUserByName(rslName);
                    
                    if (playerName != null) {
                      
                        playerName.setFriend(userIsFriend);
                        playerName.setMuted(userIsMuted);
                    }
                    
                    finish();
                }
                
            }
        });
        
        cancelButton    = (Button) findViewById(R.id.user_settings_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        
        adminControlButton = (Button) findViewById(R.id.admin_control_button);
        
        // The admin button is made visible only in test mode; otherwise it keeps the visibility
        // set by the layout.
        if (DeviceConfig.isTestMode() == true) {
          
          adminControlButton.setVisibility(View.VISIBLE);
        }
        
        adminControlButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              
              // Passes the account name, not the RSL name, to the admin dialog, then closes this
              // one.
              RSLMatchUpMainApp.matchUpApp.openAdminControlDialog(accountName);
                finish();
            }
        });
        
        
        // The listeners read rslName and accountName only when clicked, so they see the values set
        // here.
        Intent    intent      = getIntent ();
        
        rslName     = intent.getStringExtra ("rslName");
        accountName = intent.getStringExtra ("accountName");

        // The starting states are kept so that OK can tell which boxes changed.
        wasFriend   = RSLMatchUpMainApp.rslMatchUpSettings.isFriend (rslName);
        wasMuted    = RSLMatchUpMainApp.rslMatchUpSettings.isMuted (rslName);
      
        
        titleText.setText(rslName + "'s Settings...");
        friendsCheckBox.setChecked(wasFriend);
        muteCheckBox.setChecked(wasMuted);
    }
}
