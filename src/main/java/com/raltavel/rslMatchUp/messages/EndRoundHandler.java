/*
 * Sends and receives end-of-round snapshots for the current match. sendEndRound writes the match
 * id, the round number, the current wall-clock time, the user who loaded the round and the
 * snapshot bytes. readMessage checks the match id and hands the rest of the stream to a new
 * MatchRound, which is added to the match.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchRound;
import com.raltavel.rslMatchUp.MatchUpConnection;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.util.Log;
import com.raltavel.util.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EndRoundHandler implements MessageReader
{
	public static void sendEndRound(MatchUpConnection connection, String usernameWhoLoadedRound, int roundNumToLoad, byte[] loadRoundSnapshot) 
	{
		Log.log("sending end round");
		MatchUpManager rgmu = MatchUpManager.getInstance();
		try
		{
			// A current match must exist before this is called, because its id is written without
			// a check.
			GameMatch game = rgmu.getCurrentMatch();
			OutgoingMessage m = new OutgoingMessage(309);
			DataOutputStream out = m.getOutput();
			out.writeLong(game.matchId);
			out.writeInt(roundNumToLoad);

			out.writeLong(System.currentTimeMillis());
			
			out.writeUTF(usernameWhoLoadedRound);
			
			StreamUtil.writeBytes(out, loadRoundSnapshot);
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
		long matchId = in.readLong();
		GameMatch game = MatchUpManager.getInstance().getCurrentMatch();
		if(game != null && game.matchId == matchId)
		{
			// The MatchRound constructor reads the remainder of the message.
			game.addSnapshot(new MatchRound(in));
		}
		else
		{
			Log.log("RSLGameEndRound: Ignoring match " + matchId + " because mine is " + (game == null ? "null" : ""+game.matchId));

		}
		return true;
	}
}
