/*
 * Resumes the current match when the server says so. After checking the match id, it registers
 * each listed spectator name and then calls requestResume.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchUpManager;

import java.io.DataInputStream;
import java.io.IOException;

public class MatchResumeHandler
 implements MessageReader
{
	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{
		long matchId = dis.readLong();
		GameMatch currentMatch = MatchUpManager.getInstance().getCurrentMatch();
		
		// A message for any other match is dropped after reading the id, so no spectators are
		// added and no resume is requested.
		if ( currentMatch == null || currentMatch.matchId != matchId) {
			Log.log("RSLGameResumeMessage: Ignoring match " + matchId + " because mine is " + (currentMatch == null ? "null" : "" + currentMatch.matchId));
			return true;
		}
		
		// Read in our spectators
		int count = dis.readInt();
		for( int i = 0; i < count; i++) {
			String username = dis.readUTF();
			
			currentMatch.addSpectator( username);
		}
		
		// The resume is requested only after every listed spectator has been added.
		currentMatch.requestResume();
		
		return true;
	}
}
