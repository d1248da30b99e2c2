/*
 * Asks the server to create a match and routes its answer. sendCreateMatch serializes the whole
 * match state. readMessage reads a success flag, a match id and a serial id, and reports the
 * result only when the serial id equals the current match's serial id.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchUpConnection;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.util.Log;

import java.io.DataInputStream;
import java.io.IOException;

public class CreateMatchHandler implements MessageReader
{
	public static void sendCreateMatch(MatchUpConnection connection, GameMatch match)
	{
		try
		{
			OutgoingMessage m = new OutgoingMessage(101);
			match.writeState(m.getOutput());
			if(connection!=null) connection.send(m);
		}
		catch(IOException e)
		{
			Log.log(e);
		}

	}

	@Override
	public boolean readMessage(DataInputStream in) throws IOException
	{
		boolean success = in.readBoolean();
		long matchId = in.readLong();
		int serialId = in.readInt();

		GameMatch match = MatchUpManager.getInstance().getCurrentMatch();
		if(match != null && match.serialId == serialId)
		{
			MatchUpManager.getInstance().onCreateGameResult(success, matchId);
		}
		else
		{
			Log.log("Warning got a create match for a match I am not creating.");
		}
		// The return value is the server's success flag, even when the message was ignored for a
		// different match.
		return success;
	}
}
