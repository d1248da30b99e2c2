/*
 * Activity opened by openAdminControlDialog, holding one text field for a user name.
 */
package com.raltavel.rslMatchUp;

import android.app.Activity;
import android.widget.EditText;

public class AdminControlDialog extends Activity {

  private EditText mUserNameTextField;
}
