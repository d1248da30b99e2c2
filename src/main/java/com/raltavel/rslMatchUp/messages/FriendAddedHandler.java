/*
 * Handles a friend-added message by passing the username it carries to the manager as a chat
 * message.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.rslMatchUp.MatchUpManager;

import java.io.DataInputStream;
import java.io.IOException;

public class FriendAddedHandler implements MessageReader {

	@Override
	public boolean readMessage(DataInputStream in) throws IOException 
	{
		String username = in.readUTF();
		// the attached message text is not used
		in.readUTF();
		
		MatchUpManager.getInstance().addChatMessage(username);
		return true;
	}
	
}
