package com.raltavel.armoredStrikeLite;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.raltavel.rslMatchUp.RSLCreateGameDialog;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

/**
 * The game's create-game dialog: a name and, for a private game, a password. The match settings
 * (first map, first difficulty, not ranked) go as the extra data MultiplayerGameState reads.
 */
public class CreateGameDialog extends RSLCreateGameDialog
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_game_dialog);
		final EditText name = (EditText) findViewById(R.id.create_game_name_field);
		final EditText password = (EditText) findViewById(R.id.create_game_password_field);
		findViewById(R.id.create_game_ok_button).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// The count is read when OK is clicked, so it reflects the settings at that
				// moment.
				int players = RSLMatchUpMainApp.rslMatchUpSettings.getPlayerCount();
				// An empty field passes an empty string, not null. The same count goes to both
				// player arguments.
				createClicked(name.getText().toString(), password.getText().toString(), players, players, false, new byte[] { 0, 0, 0 });
			}
		});
		findViewById(R.id.create_game_cancel_button).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				cancelClicked();
			}
		});
	}
}
