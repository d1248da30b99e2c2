/*
 * Sends a relayed chat line as message type 302 and shows incoming relayed chat in the chat
 * window. Apart from the type code, the wire layout and the handling match the ordinary chat
 * message.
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

public class ChatRelayMessage
 implements MessageReader
{
	/**
	 * Construct and send a relayed chat to the server.
	 */
	public static void sendChatRelay( MatchUpConnection conn, MatchInfo chan)
	{
		try {
			OutgoingMessage msg = new OutgoingMessage( 302);
			DataOutputStream dos = msg.getOutput();
	
			dos.writeInt( chan.type);
			dos.writeInt( chan.color);
			dos.writeUTF( chan.text);

			if ( conn != null) conn.send( msg);
			
		} catch (IOException e) {
			Log.log(e);
		}
	}
	
	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{
		// The server must write the four incoming fields in this exact order: id, sender name,
		// sender id, then text.
		int id = dis.readInt();
		String playerName = dis.readUTF();
		int playerId = dis.readInt();
		String msg = dis.readUTF();
		
		MatchInfo chan = new MatchInfo( id, playerName, playerId, msg);
		
		RSLMatchUpMainApp.mChatWindow.addMessageWithSound( chan, 1);
		
		return true;
	}
}
