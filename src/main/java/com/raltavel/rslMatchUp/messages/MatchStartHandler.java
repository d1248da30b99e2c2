/*
 * Starts the current match: it checks that the message is for that match, reads the player order
 * into it, then reads a MatchEvent and passes it to the manager.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchEvent;
import com.raltavel.rslMatchUp.MatchUpManager;

import java.io.DataInputStream;
import java.io.IOException;

public class MatchStartHandler
 implements MessageReader
{
	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{
		MatchUpManager manager = MatchUpManager.getInstance();
		GameMatch match = manager.getCurrentMatch();
		long matchId = dis.readLong();
		
		if ( match == null || match.matchId != matchId) {
			Log.log("Got start match for a match I'm not in! " + (match == null ? "null" : (Object) Long.valueOf( match.matchId)) + " " + matchId);
			return true;
		}
		
		// The player order must be read before the event because both come from the same stream in
		// that sequence.
		match.readPlayerOrder( dis);
		
		MatchEvent event = new MatchEvent();
		
		event.readFrom( dis);
		manager.handleMatchEvent( event);
		
		return true;		
	}
}
