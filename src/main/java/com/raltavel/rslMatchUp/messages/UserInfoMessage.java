/*
 * Sends the chosen user name as message type 2 and passes the server's reply, a success flag and,
 * on success, a user record, to onUserConnectResult.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.MatchUpConnection;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UserInfoMessage
 implements MessageReader
{
	/**
	 * Holds the name from the latest sendName call so that the reply can be logged with it; one
	 * value is shared across all instances and calls.
	 */
	private static String lastName;
	
	public static void sendName( MatchUpConnection conn, String name)
	{
		lastName = name;
		try {
			OutgoingMessage msg = new OutgoingMessage( 2);
			DataOutputStream dos = msg.getOutput();
		
			dos.writeUTF( name);
			
			if ( conn != null) conn.send( msg);
		
		} catch (IOException e) {
			Log.log(e);
		}
	}
	
	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{
		boolean success = dis.readBoolean();
		
		MatchUser user = null;

		// On failure no user record is read, and onUserConnectResult receives a null user.
		if ( success) {
			user = new MatchUser();
			user.readFrom( dis);
		}
		
		Log.log(success + " --RSL USER-- " + lastName);
		
		MatchUpManager.getInstance().onUserConnectResult( success, user);
				
		return true;
	}
}
