/*
 * Admin screen that composes one broadcast message and sends it through
 * MatchUpManager.sendAdminMessage. onCreate wires the target checkboxes so that ticking one clears
 * the others, and while the shutdown notice box is ticked the other choices are disabled. On OK,
 * getTypeFromChecked turns the ticked boxes into a type, a reload flag is worked out, and the send
 * runs under RSLMainApp.lock before the screen closes.
 */
package com.raltavel.rslMatchUp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.raltavel.RSL.R;
import com.raltavel.RSL.RSLMainApp;

public class BroadcastMessageDialog extends Activity {
  
  private EditText mTextField;
  private Button mStopNotifiyingButton;
  
  private CheckBox mSendToThisTitleCheckbox;
  private CheckBox mSendToAllTitlesCheckBox;

  private CheckBox mShutdownNoticeCheckBox;
  private CheckBox mNewMinNetworkVersionCheckBox;
  
  /**
   * Type codes for the type argument of sendAdminMessage; OK can produce 0, 2 or 3, and only the
   * stop-notifying button sends 1.
   */
  public static final int BROADCAST_TYPE_PLANNED_SERVER_SHUTDOWN_NOTICE = 0;
  public static final int BROADCAST_TYPE_STOP_NOTIFYING_NEW_USERS = 1;
  public static final int BROADCAST_TYPE_PUSH_TO_CURRENT_USERS = 2;
  public static final int BROADCAST_TYPE_NEW_MIN_NETWORK_VERSION = 3;
  
  //---------------------------------------------------------------------------------------------------------------------
  private int getTypeFromChecked() {
    
    // The shutdown type is what remains when no target box is ticked, which is the case while the
    // shutdown box is ticked. A title box wins over the new-version box: this-title ticked gives
    // 2, new-version alone gives 3.
    int type = BROADCAST_TYPE_PLANNED_SERVER_SHUTDOWN_NOTICE;
    
    if (mSendToAllTitlesCheckBox.isChecked() || mSendToThisTitleCheckbox.isChecked()) {
      type = BROADCAST_TYPE_PUSH_TO_CURRENT_USERS;
    }
    else if (mNewMinNetworkVersionCheckBox.isChecked()) {
      type = BROADCAST_TYPE_NEW_MIN_NETWORK_VERSION;
    }
    
    return type; 
  }
  
  
  //---------------------------------------------------------------------------------------------------------------------
  private void unCheckAll () {
    
    // The initial setChecked calls in onCreate fire the title listeners before the new-version box
    // has been looked up, so that field can still be null here; the shutdown box is never cleared
    // by this method.
    if (mSendToAllTitlesCheckBox != null) {
      mSendToAllTitlesCheckBox.setChecked(false);
    }
    if (mSendToThisTitleCheckbox != null) {
      mSendToThisTitleCheckbox.setChecked(false);
    }
    if (mNewMinNetworkVersionCheckBox != null) {
      mNewMinNetworkVersionCheckBox.setChecked(false);
    }
  }

  
  //---------------------------------------------------------------------------------------------------------------------
  public void onCreate (Bundle icicle) { 
    
    super.onCreate(icicle);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.broadcast_message_dialog);
    
    mTextField = (EditText) findViewById(R.id.broadcast_message_text);
    mTextField.setHint("Enter Message Here...");
    
    mSendToThisTitleCheckbox = (CheckBox) findViewById(R.id.send_to_this_title_checkbox);
    mSendToThisTitleCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 


      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        
        // Clears every target box and then restores this box's new state, so ticking it leaves it
        // the only target; unticking leaves none.
        unCheckAll ();
        buttonView.setChecked(isChecked);
      } 
    });

    mSendToAllTitlesCheckBox = (CheckBox) findViewById(R.id.send_to_all_titles_checkbox);
    mSendToAllTitlesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               
        unCheckAll ();
        buttonView.setChecked(isChecked);
      } 
    });

    
    // Defaults to this title only; this call already fires the listener, which is why unCheckAll
    // must tolerate boxes that are still null.
    mSendToThisTitleCheckbox.setChecked(true);
    mSendToAllTitlesCheckBox.setChecked(false);
    
    mShutdownNoticeCheckBox = (CheckBox) findViewById(R.id.shutdown_notice_checkbox);
    mShutdownNoticeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        
        // Because the targets are cleared, a shutdown notice is sent with no target ticked, so its
        // type is 0 and the reload flag is false.
        unCheckAll ();
        
        if (isChecked == true) {
          
          // Prefills the notice text and locks the other choices, so unticking this box is the
          // only way to change the type.
          mTextField.setText("The server is will be down shortly for maintenance!");
          mSendToAllTitlesCheckBox.setEnabled(false);
          mSendToThisTitleCheckbox.setEnabled(false);
          mNewMinNetworkVersionCheckBox.setEnabled(false);
          mStopNotifiyingButton.setEnabled(false);
        }
        else {
          
          mSendToAllTitlesCheckBox.setEnabled(true);
          mSendToThisTitleCheckbox.setEnabled(true);
          mNewMinNetworkVersionCheckBox.setEnabled(true);
          mStopNotifiyingButton.setEnabled(true);
          
          // Unticking falls back to the all-titles target, so OK then sends type 2 without a
          // client reload.
          mSendToAllTitlesCheckBox.setChecked(true);
        }
      }
    });

    
    
    mNewMinNetworkVersionCheckBox = (CheckBox) findViewById(R.id.new_min_network_version_checkbox);
    mNewMinNetworkVersionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        
        // Clears the other targets and keeps its own state; ticking replaces the message text with
        // the update notice, while unticking leaves the text as it is.
        unCheckAll ();
        buttonView.setChecked(isChecked);
        
        if (isChecked == true) {

          mTextField.setText("A new update is available! You can continue "
              + "playing your game, but you will be directed to the new "
              + "version next time you log into the game lobby. "
              + "If you wan't to play the new version now, simply "
              + "exit the game and go back to the lobby and you'll be directed "
              + "to the new version. Updates are ALWAYS free downloads.");
        }
      }
    });
    
    Button okButton = (Button) findViewById(R.id.broadcast_ok_button);
    okButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        
        // The send runs under RSLMainApp.lock, the same lock the password dialog holds while
        // joining a match.
        synchronized (RSLMainApp.lock) {

          // With an empty text field, OK does nothing and the screen stays open.
          if (validate()) {

              int type = getTypeFromChecked();
            
              // This-title gives type 2 with reload, all-titles gives type 2 without it, and
              // new-version gives type 3 with reload.
              boolean reloadOnClient = mSendToThisTitleCheckbox.isChecked() || mNewMinNetworkVersionCheckBox.isChecked();
  
              MatchUpManager.getInstance().sendAdminMessage(mTextField.getText().toString(), type, reloadOnClient);
              
            finish();
          }
        }
      }
    });
    
    Button cancelButton = (Button) findViewById(R.id.broadcast_cancel_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {

        finish();
      }
    });
    
    mStopNotifiyingButton = (Button) findViewById(R.id.stop_notifying_button);
    mStopNotifiyingButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        
        synchronized(RSLMainApp.lock) {
          
          // Skips validate and needs no text: it sends an empty message of type 1 without reload,
          // then closes.
          MatchUpManager.getInstance().sendAdminMessage("", BROADCAST_TYPE_STOP_NOTIFYING_NEW_USERS, false);
          finish();
        }
      }
    });
  }


  //---------------------------------------------------------------------------------------------------------------------
  public boolean validate() {
    
    // Only checks that something was typed; whitespace alone passes.
    return mTextField.getText().length() > 0;
  }
}
