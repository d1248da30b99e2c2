/*
 * Removes a player from the current match using a name, an id, a reason byte and a time, and
 * notifies the manager only when a user was actually removed.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUser;

import java.io.DataInputStream;
import java.io.IOException;

public class PlayerUpdateHandler
 implements MessageReader
{
	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{
		MatchUpManager manager = MatchUpManager.getInstance();
		GameMatch match = manager.getCurrentMatch();
		
		// With no current match, none of the four fields are read and they stay in the stream.
		if ( match != null) {
			// Remove the player from our match, then notify
			// if a user was returned.
			String playerName = dis.readUTF();
			int playerId = dis.readInt();
			byte reason = dis.readByte();
			long time = dis.readLong();
			MatchUser user = match.removeUser( playerName, playerId, reason, time);
			
			// A null result from removeUser means no one was removed, so no notification is sent.
			if ( user != null) {
				manager.onPlayerRemoved( user);
			}
		}
		return true;
	}
}
