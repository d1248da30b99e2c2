/*
 * Lets the player pick the name used for match-up play and sends it with requestUserInfo. The
 * header switches to a name-taken message when the caller passes nameAlreadyTaken, and the field
 * starts with the old name. When there was no old name, cancel and back also close the connection,
 * hide the waiting dialog and switch to the lobby window's parent.
 */
package com.raltavel.rslMatchUp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.NameCharacterFilter;
import com.raltavel.RSL.R;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.ui.RSLEditText;
import com.raltavel.util.Log;

public class RSLSetUserDialog extends Activity
{
  /**
   * Null or empty means no name was set before; this decides whether cancel and back leave the
   * lobby.
   */
  private String oldRSLUser;
  private RSLEditText mNameField;


  //---------------------------------------------------------------------------------------------------------------------
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.set_user_dialog);

    TextView hdrText = (TextView)findViewById(R.id.set_user_header_text);

    Intent intent = getIntent();

    oldRSLUser = intent.getStringExtra("oldRSLUser");

    Log.debug("oldRSLUser " + oldRSLUser);

    if (intent.getBooleanExtra("nameAlreadyTaken", false)) {

      hdrText.setText(ResourceLoader.getString(R.string.name_already_taken));
    }
    else {

      hdrText.setText(ResourceLoader.getString(R.string.set_user_prompt));
    }

    mNameField = (RSLEditText)findViewById(R.id.user_name_field);
    mNameField.setText(oldRSLUser);
    // Limits input to 20 characters and passes it through NameCharacterFilter as it is typed.
    mNameField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), new NameCharacterFilter() });
    mNameField.setOnClickListener(new View.OnClickListener() {

      public void onClick(View view) {

        // Tapping the field selects its text, so typing replaces the old name.
        mNameField.selectAll();
      }
    });


    Button okButton = (Button)findViewById(R.id.set_user_ok_button);
    okButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View view) {

        if (validate()) {

          // The dialog closes straight after sending and does not wait for a reply.
          RSLMatchUpMainApp.rslMatchUp.requestUserInfo(mNameField.getText().toString());

          finish();
        }
      }
    });

    Button cancelButton = (Button)findViewById(R.id.set_user_cancel_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View view) {

        if (oldRSLUser == null || oldRSLUser.length() == 0) {

          MatchUpManager.getInstance().closeConnection();

          WaitingDialog.hide();

          RSLMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getParent());
        }

        finish();
      }
    });
  }


  //---------------------------------------------------------------------------------------------------------------------
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // When there was no old name, back runs the same leave-the-lobby steps as cancel, then still
    // goes on to the default key handling.
    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (oldRSLUser == null || oldRSLUser.length() == 0)) {

      MatchUpManager.getInstance().closeConnection();

      WaitingDialog.hide();

      RSLMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getParent());
    }

    return super.onKeyDown(keyCode, event);
  }

  //---------------------------------------------------------------------------------------------------------------------

  public boolean validate()
  {
    String userName = mNameField.getText().toString();

    // Empty names fail, and outside test mode so do names starting with "rsl" in any case:
    // "RSLfan" fails and "rs" passes. The length check keeps substring from throwing on short
    // names.
    boolean ok = userName.length() > 0;

    if ((ok == true) && (DeviceConfig.isTestMode() == false) && 
        (userName.length() >= 3) && (userName.substring(0, 3).equalsIgnoreCase("rsl"))) {

      ok = false;
    }

    return ok;
  }
}
