/*
 * Reads a user from the stream and adds it to the current match; the manager is told only when
 * addUser returns a player. With no current match the user data is not read.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUser;

import java.io.DataInputStream;
import java.io.IOException;

public class TurnUpdateHandler implements MessageReader
{
	@Override
	public boolean readMessage(DataInputStream in) throws IOException
	{
		GameMatch match = MatchUpManager.getInstance().getCurrentMatch();
		
		if (match != null) 
		{
			MatchUser player = match.addUser(new MatchUser(in));
			if (player != null) 
			{
				MatchUpManager.getInstance().onPlayerAdded(player);
			}
		}
		
		return true;
	}
}
