package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchUpManager;

import java.io.DataInputStream;
import java.io.IOException;

public class MatchCreateHandler
 implements MessageReader
{
	/**
	 * Called when we receive a match message from the server.
	 * Creates a match object, reads its state from the message
	 * and adds it to the manager.
	 */
	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{
		try {
			// The match type comes from the manager's configured class, so that class needs a
			// public no-argument constructor.
			GameMatch match = (GameMatch) MatchUpManager.getInstance().matchClass.newInstance();

			match.readState( dis);
			MatchUpManager.getInstance().addMatch( match);
		} catch (IllegalAccessException e) {
			Log.log(e);
		} catch (InstantiationException e) {
			Log.log(e);
		}
		
		return true;
	}
}
