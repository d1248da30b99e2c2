/*
 * Handles a match-removal message by reading a match id and asking the manager to drop that match,
 * without checking whether it is the current one.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.rslMatchUp.MatchUpManager;

import java.io.DataInputStream;
import java.io.IOException;

public class MatchDeleteHandler
 implements MessageReader
{
	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{
		long matchId = dis.readLong();
		
		// Remove the match with this id
		MatchUpManager.getInstance().removeMatch( matchId);
		
		return true;
	}
}
