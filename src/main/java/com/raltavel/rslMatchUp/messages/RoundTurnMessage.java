/*
 * Sends a start-turn notice (type 311) with the current match id, the turn number and the user's
 * name, and applies incoming turn notices to the current match.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchUpConnection;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RoundTurnMessage
 implements MessageReader
{
	public static void sendStartTurn( MatchUpConnection conn, int turn, MatchUser muser)
	{
		Log.log("sending start turn " + turn + " " + muser.seat);
		
		MatchUpManager manager = MatchUpManager.getInstance();
		
		try {
			OutgoingMessage msg = new OutgoingMessage( 311);
			
			DataOutputStream dos = msg.getOutput();
			
			// A current match must exist here, because its matchId is read directly without a null
			// check.
			dos.writeLong( manager.getCurrentMatch().matchId);
			dos.writeInt( turn);
			dos.writeUTF( muser.username);
			
			if ( conn != null) {
				conn.send( msg);
			}
		} catch (IOException e) {
			Log.log(e);
		}		
	}
	
	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{
		long matchId = dis.readLong();
		GameMatch currentMatch = MatchUpManager.getInstance().getCurrentMatch();
		
		if ( currentMatch == null || currentMatch.matchId != matchId) {
			Log.log("RSLGameEndRound: Ignoring match " + matchId + " because mine is " + (currentMatch == null ? "null" : "" + currentMatch.matchId));
			return true;
		}
		
		int roundNumber = dis.readInt();
		
		String username = dis.readUTF(); 
		
		MatchUser next = currentMatch.getUser( username);
		
		// A turn is applied only for a known user and a round number higher than the match's
		// current turn. For example, at turn 4 a notice for round 4 is dropped and one for round 5
		// is applied.
		if ( next != null && roundNumber > currentMatch.getTurnNumber()) {
			currentMatch.notifyTurn( next, roundNumber);
		}
		
		return true;
	}
}
