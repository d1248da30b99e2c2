/*
 * Reads one user record from the stream and asks the manager to show that the player joined; no
 * match id is checked.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUser;

import java.io.DataInputStream;
import java.io.IOException;

public class PlayerAddHandler
 implements MessageReader
{
	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{
		MatchUser user = new MatchUser( dis);
		MatchUpManager.getInstance().showPlayerJoined( user);
		return true;
	}
}
