/*
 * Asks for the password of a private match and joins the match when the password matches. The
 * match is handed over through RSLMainApp.weakHashMap, keyed by the int extra "match", and is
 * removed on creation, so it can be read only once. Every close goes through the overridden
 * finish, which re-enables the lobby's create button.
 */
package com.raltavel.rslMatchUp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.R;
import com.raltavel.RSL.RSLMainApp;

public class PrivateGamePasswordDialog
  extends Activity 
{
  private EditText mPasswordField;

  
  //---------------------------------------------------------------------------------------------------------------------
  @Override
  public void finish ()
  {
    // OK, cancel and the missing-match case all end here, so the lobby's create button comes back
    // each time.
    super.finish();

    RSLMatchUpMainApp.mLobbyWindow.enableCreateButton();
  }

  
  //---------------------------------------------------------------------------------------------------------------------
  @Override
  public void onCreate (Bundle icicle)
  {
    super.onCreate(icicle);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.private_game_password_dialog);

    int hashCode = getIntent().getIntExtra("match", 0);

    // Removing the entry takes the match out of the shared map, so a later lookup under the same
    // key finds nothing.
    final GameMatch match = (GameMatch)RSLMainApp.weakHashMap.remove(Integer.valueOf(hashCode));

    mPasswordField = (EditText)findViewById(R.id.password_field);
    mPasswordField.setHint("Enter Password Here...");

    Button okButton = (Button)findViewById(R.id.password_ok_button);
    okButton.setOnClickListener(new View.OnClickListener()
    {
      	  
      public void onClick(View view)
      {
        synchronized (RSLMainApp.lock)
        {
          if (validate()) 
          {
            // A null match means nothing was stored under the key; this is reported as a cancelled
            // match only once the user presses OK.
            if (match == null) 
            {
              finish();
              OKAlert.show("Invalid Match...", "The match was cancelled");
              return;
            }

            // The password is hashed together with the match name, so the same password hashes
            // differently for differently named matches; the result must equal the stored
            // passwordHash.
            String hash = GraphicsUtils.hashString(mPasswordField.getText().toString() + match.name);

            if (hash.equals(match.passwordHash)) 
            {
              finish();
              MatchUpManager.getInstance().joinMatch(match);
            }
            else {
              // On a wrong password the dialog stays open for another try.
              GraphicsUtils.showToast("Invalid Password!", false);
            }
            
          }
        }
      }
    });

    Button cancelButton = (Button)findViewById(R.id.password_cancel_button);
    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        finish();
      }
    });
  }

  
  //---------------------------------------------------------------------------------------------------------------------
  public boolean validate()
  {
    return this.mPasswordField.getText().length() > 0;
  }

}
