/*
 * Handles a request for game state: when the id names the current match, requestGameState is
 * called on it, otherwise the message is logged and ignored.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.net.MessageReader;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.util.Log;

import java.io.DataInputStream;
import java.io.IOException;

public class GameRequestStateHandler  implements MessageReader
{
	@Override
	public boolean readMessage(DataInputStream in) throws IOException
	{
		long matchId = in.readLong();
		
		GameMatch game = MatchUpManager.getInstance().getCurrentMatch();
		
		// The check and the call run while holding RSLMainApp.lock, so they do not interleave with
		// other code that synchronizes on that lock.
		synchronized(RSLMainApp.lock)
		{
			if (game != null && game.matchId == matchId)
			{			
				game.requestGameState();
			}
			else
			{
				Log.log("RSLGameRequestStateMessage: Ignoring match " + matchId + " because mine is " + (game == null ? "null" : ""+game.matchId));
			}
		}
		return true;

	}
}
