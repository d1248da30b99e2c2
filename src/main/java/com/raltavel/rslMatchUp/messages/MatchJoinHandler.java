/*
 * Sends a join request (type 103) for a match id and processes the server's answer for the current
 * match. On success, the reply carries a mode, the local user's seat and the full user list, which
 * is loaded into the match. Every reply for the current match ends in a call to onJoinGameResult.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchUpConnection;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUser;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MatchJoinHandler
 implements MessageReader
{
	public static void sendJoin( MatchUpConnection conn, GameMatch match)
	{
		try {
			OutgoingMessage msg = new OutgoingMessage( 103);

			DataOutputStream dos = msg.getOutput();
			
			dos.writeLong( match.matchId);
			
			if ( conn != null) conn.send( msg);
			
		} catch (IOException e) {
			Log.log(e);
		}
	}

	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{
		long matchId = dis.readLong();
		GameMatch match = MatchUpManager.getInstance().getCurrentMatch();
		
		// A reply for another match, or one that arrives when no match is current, is ignored
		// without calling onJoinGameResult.
		if ( match == null || match.matchId != matchId) {
			Log.log("Error: Got a join message for a match im not a part of.");
			return true;
		}

		boolean success = dis.readBoolean();
		boolean isPlayer = true;
		
		// The isPlayer flag appears on the wire only when the join failed; on success it stays
		// true.
		if ( !success) {
			isPlayer = dis.readBoolean();
		}
		
		if ( success) {
			// Okay, we're in the match now, load and get the user list
			int mode = dis.readInt();
			int id = dis.readInt();
			
			MatchUpManager.getInstance().localUser.setSeat( id);
			
			Log.log("Setting localUser joiner id " + MatchUpManager.getInstance().localUser.seat);
			
			int userCount = dis.readInt();
			
			for( int i = 0; i < userCount; i++) {
				MatchUser user = new MatchUser( dis);
				
				// When a listed user equals the local user, the shared localUser instance is
				// stored in the match instead, so the seat set above is kept.
				if ( user.equals( MatchUpManager.getInstance().localUser)) {
					// Use our local copy
					user = MatchUpManager.getInstance().localUser;
				}
				
				match.addUser( user);
			}
			// Only mode 1 applies the roster to the chat window and calls beginDisconnect on the
			// match; other modes only load the users.
			if ( mode == 1){
				RSLMatchUpMainApp.mChatWindow.applyRoster( match);
				match.beginDisconnect();
			}
		} 
		
		MatchUpManager.getInstance().onJoinGameResult(success, isPlayer);		
		
		return true;
	}

}
