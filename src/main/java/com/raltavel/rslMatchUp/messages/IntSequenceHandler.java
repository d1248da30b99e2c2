package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.rslMatchUp.MatchUpConnection;
import com.raltavel.util.Log;

import java.io.DataInputStream;
import java.io.IOException;

public class IntSequenceHandler implements MessageReader
{

	/**
	 * @param connection The connection to send the message on, may be null.
	 * @throws IOException Thrown if there is a network error.
	 */
	public static void sendIntSequence(MatchUpConnection connection) throws IOException 
	{
		OutgoingMessage m = new OutgoingMessage(2000);
		
		if(connection!=null) 
		{
			connection.send(m);
		}
		
	}

	/**
	 * Reads a count followed by that many ints, which are expected to be 0, 1, 2 and so on.
	 */
	@Override
	public boolean readMessage(DataInputStream in) throws IOException
	{
		int numBytesInMatch = in.readInt();
		Log.log("numIntsRead " + numBytesInMatch);
		for(int i=0;i<numBytesInMatch;i++)
		{
			int temp = in.readInt();
			// Stops at the first mismatch, leaving any remaining ints unread in the stream.
			if (i != temp)
			{
				Log.log("ERROR " + i + " != " + temp);
				break;
			}
		}
		return true;
	}
}
