package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.util.Log;
import com.raltavel.util.StreamUtil;
import com.raltavel.rslMatchUp.MatchUpConnection;

import java.io.IOException;

public class ByteMessage
{
	public static void sendBytes( MatchUpConnection conn, byte[] data)
	{
		try {
			// The payload goes through StreamUtil.writeBytes, so its framing on the wire is whatever
			// that helper writes.
			OutgoingMessage msg = new OutgoingMessage( 4);
			StreamUtil.writeBytes( msg.getOutput(), data);
			if ( conn != null) conn.send( msg);
		} catch (IOException e) {
			Log.log(e);
		}
	}
}
