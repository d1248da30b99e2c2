/*
 * Sends a chat line as message type 201 and turns incoming chat messages into MatchInfo entries
 * shown in the chat window.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.MatchInfo;
import com.raltavel.rslMatchUp.MatchUpConnection;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ChatMessage
 implements MessageReader
{
	/**
	 * Construct and send a chat to the server 
	 */
	public static void sendChat( MatchUpConnection conn, MatchInfo chan)
	{
		try {
			// Field order here (type, color, text) must match what the server reads.
			OutgoingMessage msg = new OutgoingMessage( 201);
			DataOutputStream dos = msg.getOutput();
	
			dos.writeInt( chan.type);
			dos.writeInt( chan.color);
			dos.writeUTF( chan.text);

			// With a null connection the message is built but dropped without any error.
			if ( conn != null) conn.send( msg);
			
		} catch (IOException e) {
			Log.log(e);
		}
	}
	
	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{
		// Incoming fields are read as id, sender name, sender id and text. This differs from the
		// outgoing layout, which writes only type, color and text.
		int id = dis.readInt();
		String playerName = dis.readUTF();
		int playerId = dis.readInt();
		String msg = dis.readUTF();
		
		MatchInfo chan = new MatchInfo( id, playerName, playerId, msg);
		
		RSLMatchUpMainApp.mChatWindow.addMessageWithSound( chan, 1);

		return true;
	}
}
