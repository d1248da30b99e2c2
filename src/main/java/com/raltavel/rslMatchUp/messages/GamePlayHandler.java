/*
 * Moves single game plays between this client and the server. sendGamePlay writes the current
 * match id and the event, then either queues the message on the match while it waits for joiners
 * or sends it at once. readMessage accepts plays only for the current match, reads the sender id,
 * a turns-ahead count and an optional payload, and passes them to the manager.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchEvent;
import com.raltavel.rslMatchUp.MatchUpConnection;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GamePlayHandler implements MessageReader
{
	
	public static void sendGamePlay(MatchUpConnection connection, MatchEvent play)
	{
		MatchUpManager rgmu = MatchUpManager.getInstance();
		try
		{
			GameMatch game = rgmu.getCurrentMatch();
			// With no current match the play is dropped without a log entry.
			if(game == null) return;
			OutgoingMessage m = new OutgoingMessage(301);
			DataOutputStream out = m.getOutput();
			out.writeLong(game.matchId);
			play.writeTo(out);

			if (game.isWaitingForJoiners())
			{
				Log.log("enqueueMessageToSend " + play);
				// The message is held by the match; when it goes out is up to GameMatch.
				game.queueMessage(m);
			}
			else if(connection!=null)
			{
				connection.send(m);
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
		boolean ok = false;
		GameMatch game = MatchUpManager.getInstance().getCurrentMatch();

		long matchId = in.readLong();
		if (game != null && game.matchId == matchId)
		{
			ok = true;
			String playerId = in.readUTF();
			
			int turnsAhead = in.readInt();
			
			byte[] data = null;
			// A length of zero or less gives null data, not an empty array.
			int remaining = in.readInt();
			if (remaining > 0)
			{
				data = readBytes(in, remaining);
			}
			
			MatchUpManager.getInstance().handlePlayFromUser(playerId, turnsAhead, data);
		}
		else
		{
			Log.log("Got game play for a match I'm not in! " + (game == null ? "null" : game.matchId) + " " + matchId);
		}
		
		// False only when the play was for a different match.
		return ok;
	}

	private static byte[] readBytes(DataInputStream in, int length) throws IOException
	{
		// Reads in chunks of at most 8192 bytes so the temporary array stays small, e.g. 20000
		// bytes are read as 8192, 8192 and 3616; readFully throws EOFException if the stream ends
		// early.
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
		int left = length;
		while (left > 0)
		{
			int n = Math.min(left, chunk.length);
			in.readFully(chunk, 0, n);
			buffer.write(chunk, 0, n);
			left -= n;
		}
		return buffer.toByteArray();
	}

}
