package com.raltavel.armoredStrikeLite;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.InputHandler;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.util.Log;
import com.raltavel.util.NetRandom;

import java.util.Random;
import java.util.Vector;

/**
 * This window shows the player which achievements were awarded based on their
 * in game performance.
 */
public class PlayerAwardsWindow extends BaseScreen
{
	/**
	 * Constructor.
	 */
	public PlayerAwardsWindow()
	{
		super(R.layout.l);
	}


    /**
     * Works out the awards of each player, fills in the views and sets up
     * the buttons.
     */
    public void onShow()
	{
		TextView playerStats[] = new TextView[] {
				(TextView) RSLMainApp.app.findViewById(R.id.aP),
				(TextView) RSLMainApp.app.findViewById(R.id.aS),
				(TextView) RSLMainApp.app.findViewById(R.id.aV),
				(TextView) RSLMainApp.app.findViewById(R.id.aY) };

		TextView awards[] = new TextView[] {
				(TextView) RSLMainApp.app.findViewById(R.id.aN),
				(TextView) RSLMainApp.app.findViewById(R.id.aQ),
				(TextView) RSLMainApp.app.findViewById(R.id.aT),
				(TextView) RSLMainApp.app.findViewById(R.id.aW) };

		Unit[] players = GameManager.getPlayersBySlot();

		// The count of award strings sets how many awards are checked, so the award strings and
		// the criteria behind hudState.handleInput must share the same indexing.
		String[] awardsRefs = ResourceLoader.getStringArray(R.array.c);
		int numAwards = awardsRefs.length;
		Random rand = NetRandom.random;

		String[] winnerStrings = new String[players.length];

		/*
		 * Go through every possible award and check if each player meets
		 * the criteria, keeping the best value and its player so far.
		 */
		int highestIndex[] = new int[numAwards];
		int bestPlayerIndex[] = new int[numAwards];

		for(int i = 0; i < bestPlayerIndex.length; i++)
		{
			// A value of -1 means no player has qualified for that award yet.
			bestPlayerIndex[i] = -1;
		}
		for(int playerIndex = 0; playerIndex < players.length; playerIndex++)
		{
			if(players[playerIndex] != null)
			{
				winnerStrings[playerIndex] = "";

				InputHandler hudState = players[playerIndex].getHudState();

				// Check to see if the player meets any criteria for having won
				// an award for the given index.
				for(int index = 0; index < numAwards; index++)
				{
					// isNull tells the criteria check that no earlier player holds this award, so
					// the first qualifying player needs no comparison.
					boolean isNull = (bestPlayerIndex[index] == -1);

					// Players are checked in slot order and a later player takes over only if the
					// check passes, so each award ends with at most one holder.
					if(hudState.handleInput(index, highestIndex[index], isNull))
					{
						highestIndex[index] = hudState.getIndex(index);
						bestPlayerIndex[index] = playerIndex;

						Log.debug(players[playerIndex].getName() +
							" new potential recipient of " + awardsRefs[index] +
							" with stats " + hudState.getIndex(index));
					}
					else
					{
						Log.debug(players[playerIndex].getName() +
							" cannot receive award " + awardsRefs[index] +
							" with stats " + hudState.getIndex(index));
					}
				}
			}
		}

		/*
		 * Create a new array to store a list of vectors of awards, one Vector
		 * per player. Then, based on the list of highest values and their
		 * recipients, add eligible awards to each entry.
		 */
		Vector<Integer>[] eligibleAwards = new Vector[players.length];

		// The award count is taken from awardsRefs, which has the same length as bestPlayerIndex.
		for(int i = 0; i < awardsRefs.length; i++)
		{
			int winnerIndex = bestPlayerIndex[i];
			if(winnerIndex != -1)
			{
				// A player's list is created only when they win an award; players with none stay
				// null and are skipped later.
				if(eligibleAwards[winnerIndex] == null)
				{
					eligibleAwards[winnerIndex] = new Vector<Integer>();
				}
				Log.debug("Eligible Award: " + awardsRefs[i] + " for " +
					players[winnerIndex].getName());
				eligibleAwards[winnerIndex].add(i);
			}
		}

		// Get the given number of awards up to the maximum allowed, then
		// remove them from the pool so they cannot be selected again.
		final int MAX_AWARDS = 4;
		for(int playerIndex = 0; playerIndex < eligibleAwards.length; playerIndex++)
		{
			if(eligibleAwards[playerIndex] != null)
			{
				for(int i = 0; i < MAX_AWARDS && !eligibleAwards[playerIndex]
					.isEmpty(); i++)
				{
					// Each pick is random and removed from the list, so a player shows at most
					// four distinct awards, e.g. six won gives four picked at random.
					int index = rand.nextInt(eligibleAwards[playerIndex].size());
					int award = eligibleAwards[playerIndex].elementAt(index);
					winnerStrings[playerIndex] += awardsRefs[award] + "\n";
					eligibleAwards[playerIndex].remove(index);
				}
			}
		}

		// The view arrays hold four entries, so getPlayersBySlot must return no more than four
		// slots.
		for(int i = 0; i < players.length; i++)
		{
			if(players[i] != null)
			{
				playerStats[i].setVisibility(View.VISIBLE);
				playerStats[i].setText(players[i].getName());
				awards[i].setVisibility(View.VISIBLE);
				awards[i].setText(winnerStrings[i]);
			}
			else
			{
				playerStats[i].setVisibility(View.INVISIBLE);
				awards[i].setVisibility(View.INVISIBLE);
			}
		}

		final Button statsButton = (Button)RSLMainApp.app.findViewById(R.id.aZ);
		statsButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Disable the button until this window reshows.
				statsButton.setOnClickListener(null);
				RSLMainApp.switchToWindow(ArmoredStrike.mPlayerStatsWindow);
			}
		});
		final Button doneButton = (Button)RSLMainApp.app.findViewById(R.id.aM);
		doneButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Disable the button until this window reshows.
				doneButton.setOnClickListener(null);

				synchronized(RSLMainApp.lock)
				{
					Log.log("End game from PlayerAwardsWindow");
					// The game is ended and the window switched in one locked block, so nothing
					// sees the ended game on this window.
					GameManager.endGame();

					RSLMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
				}
			}
		});
	}


	/**
	 * Handle events from a keyboard/key event. The back key is swallowed;
	 * any other key is passed to our parent.
	 * 
	 * @param keyCode The key code of the key that is being pressed. See
	 * KeyEvent.KEYCODE_BACK.
	 * 
	 * @param event The KeyEvent instance containing more information about the
	 * key press.
	 * 
	 * @return True for the back key, otherwise the result of the parent.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// The back key is consumed, so the only ways out are the two buttons.
				return(true);
			}
			default:
			{
				return(super.onKeyUp(keyCode, event));
			}
		}
	}
}
