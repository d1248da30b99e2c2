package com.raltavel.armoredStrikeLite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The help Activity: how to play, and a button that closes it.
 */
public class HelpDialog extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_dialog);
		findViewById(R.id.help_close).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Finishing returns to whichever screen opened the help.
				finish();
			}
		});
	}
}
