/*
 * Runs a thread that keeps handing the socket's data stream to a listener, which reads one message
 * per onMessage call. setInputStream must be called before start, as SocketConnection.open does.
 * An IOException ends the loop. If no stop was requested, it is logged and the connection fails,
 * which tells the listener and shuts the connection down.
 */
package com.raltavel.RSL.net;

import com.raltavel.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadThread extends Thread
{
	protected InputStream input;
	protected DataInputStream dataInput;

	/**
	 * Volatile, so a stop requested from another thread is seen by the read loop.
	 */
	protected volatile boolean stopped = false;

	SocketConnection connection;

	public interface ReadListener
	{
		public void onMessage(DataInputStream dataInput) throws IOException;

		public void onDisconnect();

		public void onConnectFailed();

		void onConnected() throws IOException;
	}

	public ReadListener listener;

	public ReadThread(SocketConnection connection, ReadListener listener)
	{
		this.connection = connection;
		this.listener = listener;
	}

	public void requestStop()
	{
		this.stopped = true;
	}

	public void setInputStream(InputStream input)
	{
		this.input = input;
		this.dataInput = new DataInputStream(this.input);
	}

	@Override
	public void run()
	{
		// The main thread loop.
		try
		{
			while (stopped == false)
			{
				// Each call blocks inside the listener until a whole message has been read or the
				// stream throws.
				listener.onMessage(dataInput);
			}
		}
		catch (IOException e)
		{
			// Exceptions after requestStop come from a deliberate close, so they are not reported
			// as failures.
			if (stopped == false)
			{
				Log.exception(e);
				connection.fail();
			}
		}
		finally
		{
			Log.message("Stopping the read thread");
		}
	}
}
