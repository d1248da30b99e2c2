/*
 * Shows a blocking waiting screen, as its own Activity, while the match-up client connects to a
 * server, creates a game or joins one. Static methods called from other threads store the wanted
 * dialog kind in the shared static dialogType under lock, then start the activity on the UI
 * thread. onCreate reads the kind from the intent extra, sets up the title, message and buttons,
 * and publishes itself as currentDialog. Network events either update the live dialog or, if it is
 * not created yet, set one of three OnShow flags that onResume replays and then clears. hide
 * resets the type and flags and finishes the activity on the UI thread.
 */
package com.raltavel.rslMatchUp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceIds;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.util.Log;

public class WaitingDialog extends Activity
{
	public static final int HIDDEN = 0;
	public static final int CONNECTION_DIALOG = 1;
	public static final int CREATE_DIALOG = 2;
	public static final int JOIN_DIALOG = 3;

	/**
	 * Written by show and hide and read by onCreate, so a launch that is still pending can see
	 * whether a dialog is still wanted.
	 */
	private static volatile int dialogType = HIDDEN;
	/**
	 * The live activity, set in onCreate and cleared by hide on the UI thread; it stays null
	 * between show and onCreate.
	 */
	private static WaitingDialog currentDialog;
	/**
	 * Each flag records an event that arrived between show and onCreate; onResume replays at most
	 * one of them, checking update first, then connected, then authenticated, and then clears all
	 * three.
	 */
	private static boolean updateNumPlayersOnShow = false;
	private static boolean connectedOnShow = false;
	private static boolean authenticatedOnShow = false;
	private static final Object lock = new Object();

	private TextView mTitleText;
	private ProgressBar mProgressBar;
	private TextView mMessageText;
	private Button mPositiveButton;
	private Button mNegativeButton;


	public static void authenticated()
	{
		synchronized (lock)
		{
			// If a dialog is wanted but not yet created, authenticated replaces any pending
			// connected flag, so onResume does not show "Authenticating..." after authentication
			// has already happened.
			if (currentDialog == null && dialogType != HIDDEN)
			{
				connectedOnShow = false;
				authenticatedOnShow = true;
			}
			RSLMatchUpMainApp.mChatWindow.clearChat();
			// Only the connection dialog closes on authentication; create and join dialogs stay
			// open.
			if (dialogType == CONNECTION_DIALOG)
			{
				hide();
			}
		}
	}

	public static void connected()
	{
		synchronized (lock)
		{
			// When no dialog is requested (HIDDEN), nothing is recorded.
			if (currentDialog != null)
				currentDialog.setMessage("Authenticating...");
			else if (dialogType != HIDDEN)
				connectedOnShow = true;
		}
	}

	public static void gettingLatestServerAddress()
	{
		if (currentDialog != null)
			currentDialog.setMessage("Getting latest server address...");
	}

	public static void hide()
	{
		synchronized (lock)
		{
			// State is reset at once under lock, so an activity created after this sees HIDDEN and
			// finishes itself; the finish must wait for the UI thread.
			dialogType = HIDDEN;
			authenticatedOnShow = false;
			connectedOnShow = false;
			updateNumPlayersOnShow = false;
		}
		RSLMainApp.app.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (RSLMainApp.lock)
				{
					if (currentDialog != null)
					{
						currentDialog.finish();
						currentDialog = null;
					}
				}
				RSLMatchUpMainApp.mChatWindow.clearChat();
			}
		});
	}

	public static boolean isVisible()
	{
		return currentDialog != null;
	}

	/**
	 * Re-launches the activity for the current type while one is live, setting the flag that
	 * matches the manager's state so the new instance is brought up to date in onResume. Waiting
	 * for start or a full match takes priority over connection state.
	 */
	public static void restore()
	{
		if (currentDialog != null)
		{
			if (MatchUpManager.getInstance().lobbyState == MatchUpState.WAITING_FOR_START
					|| MatchUpManager.getInstance().isMatchFull())
			{
				updateNumPlayersOnShow = true;
			}
			else
			{
				if (dialogType == CONNECTION_DIALOG)
				{
					if (MatchUpManager.getInstance().isAuthenticated())
					{
						authenticatedOnShow = true;
					}
					else if (MatchUpManager.getInstance().isConnected())
					{
						connectedOnShow = true;
					}
				}
			}
			show(dialogType);
		}
	}

	/**
	 * The parameter shadows the static field, so the class-qualified assignment is needed. The
	 * intent carries the type for onCreate's switch. If the activity is not found, the launch is
	 * retried once, and a second ActivityNotFoundException is thrown out of the UI task.
	 */
	private static void show(int dialogType)
	{
		synchronized (lock)
		{
			WaitingDialog.dialogType = dialogType;

			final Intent intent = new Intent(RSLMatchUpMainApp.app, WaitingDialog.class);
			intent.putExtra("dialogType", WaitingDialog.dialogType);
			RSLMainApp.app.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						RSLMatchUpMainApp.app.startActivity(new Intent(intent));
					}
					catch (ActivityNotFoundException e)
					{
						Log.debug("Activity not found!  Trying again");
						RSLMatchUpMainApp.app.startActivity(new Intent(intent));
					}
				}
			});
		}
	}

	public static void showConnectingDialog()
	{
		show(CONNECTION_DIALOG);
	}

	public static void showCreateDialog()
	{
		show(CREATE_DIALOG);
	}

	public static void showJoinDialog()
	{
		show(JOIN_DIALOG);
	}

	/**
	 * With postStartButton set, one user or fewer shows Start Game disabled, and more users enable
	 * it. When the count equals the configured player count, the dialog hides and the round state
	 * is sent. For example, with 4 configured players and 4 users the game starts automatically;
	 * with 3 users the button is only enabled.
	 */
	public static void updateNumPlayers(boolean postStartButton)
	{
		final GameMatch match = MatchUpManager.getInstance().getCurrentMatch();
		if (match == null)
		{
			Log.debug("updateNumPlayers but we've left the match");
		}
		else
		{
			if (currentDialog != null)
			{
				currentDialog.setTitle("Waiting...");
				currentDialog.setMessage(ResourceLoader.getString(ResourceIds.Messages.waitingForPlayers,""+match.getUserCount(),""+match.gameType));

				// The count line is followed by one username per line from match.users, and the
				// names are added only when usersByName is non-null.
				String mesg = ResourceLoader.getString(ResourceIds.Messages.waitingForPlayers,""+match.getUserCount(),""+match.gameType);
				if (match.usersByName != null)
				{
					for (MatchUser user : match.users)
					{
						mesg += "\n" + user.username;
					}
				}
				currentDialog.setMessage(mesg);

				//if match is full start game
				if (postStartButton)
				{
					RSLMainApp.app.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							synchronized (RSLMainApp.lock)
							{
								if (currentDialog != null)
								{
									currentDialog.mPositiveButton.setVisibility(View.VISIBLE);
									if (match.getUserCount() <= 1)
									{
										currentDialog.mPositiveButton.setText("Start Game");
										currentDialog.mPositiveButton.setEnabled(false);
									}
									else
									{
										currentDialog.mPositiveButton.setEnabled(true);
										if (match.getUserCount() == RSLMatchUpMainApp.rslMatchUpSettings.getPlayerCount())
										{
											hide();
											MatchUpManager.getInstance().sendRoundState();
										}
									}
								}
							}
						}
					});
				}
			}
			else
			{
				// A dialog has been requested but not yet created, so the refresh is deferred to
				// onResume.
				if (dialogType != HIDDEN)
					updateNumPlayersOnShow = true;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		synchronized (lock)
		{
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(ResourceIds.Layouts.waitingDialog);

			// A launch that arrives after hide sees HIDDEN and closes itself without binding
			// views.
			if( dialogType == HIDDEN )
				finish();
			else
			{
					mTitleText = (TextView) findViewById(ResourceIds.Views.waitingTitle);
					mProgressBar = (ProgressBar) findViewById(ResourceIds.Views.waitingProgress);
					mMessageText = (TextView) findViewById(ResourceIds.Views.waitingMessage);
					mPositiveButton = (Button) findViewById(ResourceIds.Views.waitingPositiveButton);
					mNegativeButton = (Button) findViewById(ResourceIds.Views.waitingNegativeButton);

					// Set before the switch so the set* helpers below can be reached through
					// currentDialog.
					currentDialog = this;


					// A missing extra gives -1, which matches no case, so only the views are
					// bound.
					switch ( getIntent().getIntExtra("dialogType", -1) )
					{
						case CONNECTION_DIALOG:
						{
							currentDialog.setTitle("Connecting To Server...");
							currentDialog.setMessage("Connecting to server...");
							mPositiveButton.setVisibility(View.GONE);
							// Cancel closes the connection, returns to the lobby window's parent,
							// then hides the dialog.
							currentDialog.setNegativeButton("Cancel", new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									MatchUpManager.getInstance().closeConnection();
									RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getParent());
									hide();
								}
							});
							break;
						}
						case CREATE_DIALOG:
						{
							currentDialog.setTitle("Creating Game");
							currentDialog.setMessage("Creating game...");

							currentDialog.setPositiveButton("Start Game", new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									MatchUpManager.getInstance().sendRoundState();
									hide();
								}
							});
							currentDialog.setNegativeButton("Cancel", new View.OnClickListener()
							{
								// The flag makes cancel act once per dialog even if it is tapped
								// again before the activity finishes.
								boolean cancelled = false;
								@Override
								public void onClick(View view)
								{
									if( !cancelled )
									{
										cancelled = true;
										Log.debug("CREATE_DIALOG cancel");
										hide();
										MatchUpManager.getInstance().leaveMatch();
									}
								}
							});
							// Start Game is enabled only when more than one user is already in the
							// match; with no match or a single user it stays disabled.
							GameMatch match = MatchUpManager.getInstance().getCurrentMatch();
							if (match != null)
								if (match.getUserCount() > 1)
								{
									mPositiveButton.setEnabled(true);
								}
								else
									mPositiveButton.setEnabled(false);
							else
							{
								mPositiveButton.setEnabled(false);
							}
							break;
						}
						case JOIN_DIALOG:
						{
							currentDialog.setTitle("Joining Game...");
							currentDialog.setMessage("Attempting to join game...");
							// Join hides Start Game; updateNumPlayers with postStartButton true
							// makes it visible again.
							mPositiveButton.setVisibility(View.GONE);
							currentDialog.setPositiveButton("Start Game", new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									MatchUpManager.getInstance().sendRoundState();
									hide();
								}
							});
							currentDialog.setNegativeButton("Cancel", new View.OnClickListener()
							{
								boolean cancelled = false;
								@Override
								public void onClick(View view)
								{
									if( !cancelled )
									{
										cancelled = true;
										Log.debug("JOIN_DIALOG cancel");
										hide();
										MatchUpManager.getInstance().leaveMatch();
									}
								}
							});
							break;
						}

					}
				}
			}
	}


	/**
	 * These helpers post to the UI thread because callers such as connected and updateNumPlayers
	 * run on other threads; they change this instance's views.
	 */
	protected void setNegativeButton(final String text, final View.OnClickListener listener)
	{
		RSLMainApp.app.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mNegativeButton.setText(text);
				mNegativeButton.setOnClickListener(listener);
			}
		});
	}
	protected void setPositiveButton(final String text, final View.OnClickListener listener)
	{
		RSLMainApp.app.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mPositiveButton.setText(text);
				mPositiveButton.setOnClickListener(listener);
			}
		});
	}

	protected void setTitle(final String text)
	{
		RSLMainApp.app.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mTitleText.setText(text);
			}
		});
	}

	protected void setMessage(final String text)
	{

		RSLMainApp.app.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mMessageText.setText(text);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean v = false;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// the back key is swallowed while the dialog is shown
				v = true;
				break;
			default:
				v = super.onKeyDown(keyCode, event);
				break;
		}
		return v;
	}

	@Override
	protected void onRestoreInstanceState(android.os.Bundle data)
	{
		super.onRestoreInstanceState(data);
		// A restored create or join dialog refreshes its player list, posting the start button
		// when the match is full.
		if (dialogType == CREATE_DIALOG || dialogType == JOIN_DIALOG)
		{
			updateNumPlayers(MatchUpManager.getInstance().isMatchFull());
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Example: connected() fires for a connection dialog before onCreate, which sets
		// connectedOnShow. Here connected() runs again with currentDialog set, so the message
		// becomes "Authenticating...".
		if (updateNumPlayersOnShow)
			updateNumPlayers(MatchUpManager.getInstance().isMatchFull());
		else if (connectedOnShow)
			connected();
		else if (authenticatedOnShow)
			authenticated();
		// The flags are cleared even when none fired, so a later resume does not replay a stale
		// event.
		authenticatedOnShow = false;
		connectedOnShow = false;
		updateNumPlayersOnShow = false;
	}
}
