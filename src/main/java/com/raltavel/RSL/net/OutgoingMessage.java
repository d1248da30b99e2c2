/*
 * Builds one framed message in memory: an int id, an int length slot, then whatever the caller
 * writes through getOutput. send puts the frame length into bytes 4 to 7 and hands the finished
 * array to a SocketConnection's write queue.
 */
package com.raltavel.RSL.net;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class OutgoingMessage
{
	private ByteArrayOutputStream buffer;
	private DataOutputStream output;

	public OutgoingMessage(int messageId) throws IOException
	{
		this.buffer = new ByteArrayOutputStream();
		this.output = new DataOutputStream(this.buffer);
		this.output.writeInt(messageId);
		// Placeholder for the length. It must stay at offset 4, because send overwrites that
		// offset.
		this.output.writeInt(-1); // This will be filled in before sending.
	}

	public DataOutputStream getOutput()
	{
		return this.output;
	}

	public void send(SocketConnection connection) throws IOException
	{
		byte[] content = this.buffer.toByteArray();
		// The length counts the whole frame, including the 8 header bytes. For example, 3 payload
		// bytes give 11.
		GraphicsUtils.putInt(content.length, content, 4);

		if (connection != null)
		{
			// This only queues the bytes. The connection's write thread does the socket write
			// later.
			connection.enqueue(content);
		}
		else
		{
			Log.message("Socket is closed, not sending!");
		}
	}

	public String toString()
	{
		return this.buffer.size() + " bytes";
	}
}
