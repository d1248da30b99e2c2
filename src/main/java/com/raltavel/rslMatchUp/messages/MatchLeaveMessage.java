/*
 * Sends a leave request (type 105) carrying a match id. When the server reports a leave for the
 * current match, it closes that match's dialogs through the manager.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchUpConnection;
import com.raltavel.rslMatchUp.MatchUpManager;

import java.io.DataInputStream;
import java.io.IOException;

public class MatchLeaveMessage
 implements MessageReader
{
	public static void sendLeave( MatchUpConnection conn, GameMatch match)
	{
		try {
			OutgoingMessage msg = new OutgoingMessage( 105);
			// The match id is the only field in the payload.
			msg.getOutput().writeLong( match.matchId);
			if ( conn != null) conn.send( msg);
		} catch (IOException e) {
			Log.log(e);
		}
	}
		
	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{	
		long matchId = dis.readLong();
		GameMatch match = MatchUpManager.getInstance().getCurrentMatch();
		
		// A leave for another match, or one that arrives when no match is current, is ignored.
		if ( match == null || match.matchId != matchId) {
			return true;
		}
		
		MatchUpManager.getInstance().closeMatchDialogs( matchId);
		
		return true;
	}
}
