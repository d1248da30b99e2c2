/*
 * Starts a match and handles the server's answer. sendStartMatch sends at most once per match,
 * using the stopping flag as a guard. readMessage, for the current match only, reads a success
 * flag and, on success, the player order, then reports the result to the manager.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchEvent;
import com.raltavel.rslMatchUp.MatchUpConnection;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StartMatchHandler implements MessageReader
{
	/**
	 * Synchronized on the class, so two threads cannot both see stopping as false and send twice;
	 * the flag is set before writing, so a failed send still blocks later attempts.
	 */
	public static synchronized void sendStartMatch(MatchUpConnection connection, GameMatch match, MatchEvent event)
	{
		try
		{
			if (!match.stopping)
			{
				match.stopping = true;
				OutgoingMessage m = new OutgoingMessage(104);
				DataOutputStream out = m.getOutput();
				out.writeLong(match.matchId);
				
				event.writeTo(out);
				
				if (connection != null) connection.send(m);
			}
		}
		catch(IOException e)
		{
			Log.log(e);
		}
	}

	@Override
	public boolean readMessage(DataInputStream in) throws IOException
	{
		GameMatch match = MatchUpManager.getInstance().getCurrentMatch();
		long matchId = in.readLong();
		if(match != null && match.matchId == matchId)
		{
			boolean success = in.readBoolean();
			if(success) 
			{
				match.readPlayerOrder(in);
			}
			
			MatchUpManager.getInstance().onGameStartResult(success);
		}
		else
		{
			Log.log("Error: got a start match for a match I am not in.");
		}
		return true;
	}
}
