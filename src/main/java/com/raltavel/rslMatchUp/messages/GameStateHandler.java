/*
 * Applies a game-state snapshot from the server to the current match. The message carries a match
 * id and a length-prefixed block. When the id matches and the block is non-empty, the block is
 * read fully into memory and parsed in order as active player names, the shared random state,
 * queued events and finally any late-joining player.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.util.Log;
import com.raltavel.util.NetRandom;
import com.raltavel.rslMatchUp.EventQueue;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchUpManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class GameStateHandler
 implements MessageReader
{
	@Override
	public boolean readMessage( DataInputStream dis) 
		throws IOException
	{
		long matchId = dis.readLong();
		GameMatch currentMatch = MatchUpManager.getInstance().getCurrentMatch();
		
		// A message for another match, or one that arrives when no match is current, returns after
		// reading only the id and leaves the remaining bytes unread.
		if ( currentMatch == null || currentMatch.matchId != matchId) {
			Log.log("RSLGameStateMessage: Ignoring match " + matchId + " because mine is " + (currentMatch == null ? "null" : "" + currentMatch.matchId));
			return true;
		}
		
		int size = dis.readInt();
		
		// A size of zero or less means there is no snapshot, and nothing further is read.
		if ( size > 0) {
			Log.log("bytes to read " + size);
			byte[] data = readBytes( dis, size);
			
			DataInputStream tdis = new DataInputStream( new ByteArrayInputStream(data));
			
			// Load all our active players by name
			int count = tdis.readInt();
			
			for( int i = 0; i < count; i++) {
				String username = tdis.readUTF();
				
				currentMatch.addActiveUserByName( username);
			}
			
			// Read in all our game state info
			NetRandom.readState( tdis);
			
			// Read in our queued events
			EventQueue.readAll( tdis);
			
			// Finally read any late player
			currentMatch.readNewPlayer( tdis);
		}
		
		return true;
	}
	
	/**
	 * Reads exactly size bytes in chunks of at most 8192, looping because read may return fewer
	 * bytes than requested; for example, size 20000 takes at least three reads: 8192, 8192 and
	 * 3616. A stream that ends early raises EOFException.
	 */
	private static byte[] readBytes( DataInputStream dis, int size)
		throws IOException
	{
		// The initial capacity is capped at 8192 so that a large declared size does not reserve
		// its full length up front.
		ByteArrayOutputStream bos = new ByteArrayOutputStream( Math.min( size, 8192));
		byte[] buf = new byte[ 8192];
		int remaining = size;
		
		while ( remaining > 0) {
			int n = dis.read( buf, 0, Math.min( buf.length, remaining));
			if ( n < 0) {
				throw new EOFException();
			}
			bos.write( buf, 0, n);
			remaining -= n;
		}
		
		return bos.toByteArray();
	}
}
