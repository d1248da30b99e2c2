/*
 * Builds and sends message type 1003, which carries the current time, a hash of that time with a
 * salt constant, a category, the text and an optional sender name. It also turns incoming
 * administrator messages into an alert. Sending happens only while DeviceConfig reports test mode;
 * otherwise nothing is written or sent.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.MatchUpConnection;
import com.raltavel.rslMatchUp.MatchUpManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Sends administrator messages signed with a salted time hash,
 * and shows administrator messages received from the server.
 */
public class AdminMessage
 implements MessageReader
{
	private static final String hashSalt1 = "HASH_SALT_PLACEHOLDER";
	
	public static void sendAdminMessage( MatchUpConnection conn, String msg, int category, boolean addName)
	{
		try {
			if ( DeviceConfig.isTestMode()) {
				OutgoingMessage msgobj = new OutgoingMessage( 1003);
				
				DataOutputStream dos = msgobj.getOutput();
				
				long time = System.currentTimeMillis();
				
				dos.writeLong( time);
				// The hash input is the millisecond time as decimal text followed by the salt, so
				// the receiver can recompute it from the long written just before.
				dos.writeUTF( GraphicsUtils.hashString( time + hashSalt1));
				dos.writeInt( category);
				dos.writeUTF( msg);
				if ( addName) dos.writeUTF( MatchUpManager.getInstance().clientName);
				else dos.writeUTF("");
				
				// Only category 3 adds the app code, so a reader must check the category to know
				// whether this trailing int is present.
				if ( category == 0x3) dos.writeInt( MatchUpManager.getInstance().appCode);
	
				if ( conn != null) conn.send( msgobj);
			}
			
		} catch (IOException e) {
			Log.log(e);
		}
	}

	
	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{
		// The leading int is read and discarded so that the stream is positioned at the text.
		dis.readInt();
		String text = dis.readUTF();
		
		// Show the message in a quick popup
		
		OKAlert.show( "Message Received...", "Message from the Administrator: " + text);
		
		return true;
	}
}
