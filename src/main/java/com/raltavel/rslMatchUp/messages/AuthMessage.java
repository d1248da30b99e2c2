/*
 * Sends the authentication request (type 1) and handles the server's reply to it. The request
 * carries a time hash keyed on the game name, plus client, platform, account, device and user-type
 * details. The reply either sends the manager back to the lobby or passes an optional user record
 * to onUserSetResult.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.MatchUpConnection;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AuthMessage
 implements MessageReader
{
	public static void sendAuth( MatchUpConnection conn)
	{
		try {
			Log.log("Sending Authentication");
			OutgoingMessage msg = new OutgoingMessage( 1);
			
			DataOutputStream dos = msg.getOutput();
			
			MatchUpManager manager = MatchUpManager.getInstance();
			
			long time = System.currentTimeMillis();
			
			dos.writeLong( time);
			// The time goes out as a long first and is then hashed as decimal text joined with the
			// game name, so the server can check both against each other.
			dos.writeUTF( GraphicsUtils.hashString( time + manager.gameName));
			dos.writeUTF( manager.clientName);
			dos.writeInt( manager.appCode);
			dos.writeUTF( "Android");
			dos.writeUTF( "1.44");
			dos.writeUTF( manager.getAccountName()); 
			dos.writeUTF( AppUtils.getDeviceHash());
			dos.writeInt( RSLMainApp.app.getUserType());

			if ( conn != null) conn.send( msg);
			
		} catch (IOException e) {
			// A failed write here also closes the whole connection, while the other senders in
			// this package only log the error.
			Log.log((Object) e);
			MatchUpManager.getInstance().closeConnection();
		}
	}
	/**
	 * Called when we receive an authenticated message from the server
	 */
	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{
		MatchUpManager manager = MatchUpManager.getInstance();
		
		Log.log("Authenticated");
		
		boolean success = dis.readBoolean();
		
		// On failure nothing more is read from the stream and onUserSetResult is not called.
		if (! success) {
			manager.returnToLobby();
		} else {
			MatchUser user = null;
			
			// A second flag tells whether a user record follows; when it is false, user stays null
			// and onUserSetResult receives (false, null).
			boolean hasUser = dis.readBoolean();
			
			if ( hasUser) {
				// Set user info
				user = new MatchUser();
				user.readFrom( dis);
			}
			
			
			Log.log(hasUser + " --RSL USER-- " + (user != null ? (Object) user.seat : "null"));
			
			manager.onUserSetResult( hasUser, user);
		}
		
		return true;
	}
	
}
