/*
 * Sends the player's ready flag as message type 303 with a single boolean; a null connection sends
 * nothing, and a write failure is only logged.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.MatchUpConnection;

import java.io.IOException;

public class ReadyMessage
{
	public static void sendReady( MatchUpConnection conn, boolean ready)
	{
		try {
			OutgoingMessage msg = new OutgoingMessage( 303);
			
			msg.getOutput().writeBoolean( ready);
			
			if ( conn != null) {
				conn.send( msg);
			}
		} catch (IOException e) {
			Log.log(e);
		}
	}

}
