/*
 * Base for a create-game screen: cancelClicked and createClicked hold the shared close and create
 * steps, and the back key is routed to cancelClicked. Creating hands the entered values to
 * MatchUpManager.createMatch and closes. Cancelling closes and re-enables the lobby's create
 * button.
 */
package com.raltavel.rslMatchUp;

import android.app.Activity;
import android.view.KeyEvent;

import com.raltavel.RSL.OKAlert;

public class RSLCreateGameDialog extends Activity                       
{                                                                       
  protected void cancelClicked()                                        
  {                                                                     
    // This class does not override finish, so the cancel path re-enables the lobby's create button
    // itself.
    finish();                                                           

    RSLMatchUpMainApp.mLobbyWindow.enableCreateButton();                
  }                                                                     

  protected void createClicked(String name, String password, int team1Limit, int team2Limit, boolean allowJoinInProgress, byte[] data)                          
  {                                                                     
    // Only the name is trimmed, so "  " becomes empty and is refused with an alert while the
    // dialog stays open; the password, the limits and the data go to createMatch as given.
    name = name.trim();                                                 

    if (name.length() == 0) {                                           
      OKAlert.show("Empty Name...", "Please Enter a game name");        
    }                                                                   
    else                                                                
    {                                                                   
      MatchUpManager.getInstance().createMatch(name, password, team1Limit, team2Limit, allowJoinInProgress, data);
      // Unlike cancelClicked, this path does not re-enable the lobby's create button.
      finish();                                                         
    }                                                                   
  }                                                                     
                                                                        
  public boolean onKeyDown(int keyCode, KeyEvent event)                 
  {                                                                     
    boolean handled = false;                                            

    switch (keyCode)                                                    
    {                                                                   
      // Back is consumed so that it closes through cancelClicked and the create button returns;
      // other keys get the default handling.
      case KeyEvent.KEYCODE_BACK:                                       
        cancelClicked();                                                

        handled = true;                                                 
        break;                                                          

      default:                                                          
        handled = super.onKeyDown(keyCode, event);                      
    }                                                                   

    return handled;                                                     
  }                                                                     
}
