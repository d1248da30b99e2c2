/*
 * Sends a login code as message type 1004, signed with a time hash, and shows the server's
 * success-or-failure reply as a toast.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.MatchUpConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LoginMessage
 implements MessageReader
{
	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	public static final int STATE_2 = 2;
	public static final int STATE_3 = 3;
	public static final int STATE_4 = 4;
	public static final int STATE_5 = 5;
	
	private static final String hashSalt1 = "HASH_SALT_PLACEHOLDER";
	
	/**
	 * Send the login code along with a salted time hash
	 */
	public static void sendLogin( MatchUpConnection conn, String loginCode, int state)
	{
		try {
			OutgoingMessage msg = new OutgoingMessage( 1004);
			
			DataOutputStream dos = msg.getOutput();
			
			long time = System.currentTimeMillis();
			
			dos.writeLong( time);
			// The hash covers the decimal time followed by the salt constant, matching the long
			// written just before so that the receiver can recompute it.
			dos.writeUTF( GraphicsUtils.hashString( time + hashSalt1));
			
			// The platform name and the login code travel as one UTF string joined by a bar.
			dos.writeUTF( "Android|" + loginCode);
			// The state is written exactly as passed in; the STATE constants above name the values
			// 0 to 5.
			dos.writeInt( state);
			
			if ( conn != null) conn.send( msg);
			
		} catch (IOException e) {
			Log.log(e);
		}
	}
	

	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{
		
		// The reply is a single boolean, and the toast shows Success or Failed to match it.
		boolean success = dis.readBoolean(); 
				
		GraphicsUtils.showToast( success  ? "Success" : "Failed", true);

		return true;
	}
}
