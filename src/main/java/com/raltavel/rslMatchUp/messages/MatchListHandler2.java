package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUser;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the status of an individual match and passes
 * it on to the manager.
 */
public class MatchListHandler2
 implements MessageReader
{
	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{		
		long matchId = dis.readLong();
		
		int turn = dis.readInt();
		
		// Exactly count users are read before the status code, so count must match what the server
		// wrote.
		int count = dis.readInt();
		
		List<MatchUser> playerList = new ArrayList<MatchUser>();
		
		for( int i = 0; i < count; i++) {
			playerList.add( new MatchUser( dis));
		}
		
		MatchUser players[] = playerList.toArray( new MatchUser[ playerList.size()]);

		// Read in our status code
		int statusCode = dis.readInt();		

		MatchUpManager parent = MatchUpManager.getInstance();
		
		// Handle the possible change of status
		parent.updateMatch( matchId, turn, players, statusCode);
		
		return true;
	}
}
