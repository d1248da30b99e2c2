/*
 * Owns one TCP socket, a write thread and a read thread. connect resolves the host, builds the
 * connection and opens the socket. start then launches this Runnable as a daemon write thread and
 * starts the ReadThread. Outgoing byte arrays go through enqueue into a queue guarded by its own
 * monitor. The write thread waits on it and writes each array in order. On close or a write error
 * it exits and closes the socket and both streams. close only sets flags and wakes the writer, so
 * the actual shutdown finishes on the write thread.
 */
package com.raltavel.RSL.net;

import com.raltavel.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedList;

public class SocketConnection implements Runnable
{
	private Socket socket;
	private OutputStream outputStream;
	private InputStream inputStream;

	private boolean closing = false;

	private final LinkedList<byte[]> queue = new LinkedList<byte[]>();

	private InetAddress address;
	private int port;
	boolean noDelay;
	int timeout;

	protected ReadThread reader;

	public SocketConnection(InetAddress address, int port, boolean noDelay, int timeout, ReadThread.ReadListener listener) throws IOException
	{
		this.address = address;
		this.port = port;
		this.noDelay = noDelay;
		this.timeout = timeout;
		this.reader = new ReadThread(this, listener);
	}

	/**
	 * Any failure, including host resolution, calls onConnectFailed and returns null. A returned
	 * connection is open but not started.
	 */
	public static SocketConnection connect(String host, int port, boolean noDelay, int timeout, ReadThread.ReadListener listener)
	{
		// Try connecting to the server.
		try
		{
			Log.message("Connecting to " + host + ":" + port);

			InetAddress address = InetAddress.getByName(host);

			SocketConnection self = new SocketConnection(address, port, noDelay, timeout, listener);
			self.open();

			return self;
        }
        catch(Exception e)
        {
			Log.exception(e);
			listener.onConnectFailed();
		}

		return null;
	}
	
	public void open() throws IOException
	{
		// The Socket constructor blocks until connected. The timeout applies to reads, so a
		// timed-out read reaches ReadThread as an IOException and fails the connection.
		this.socket = new Socket(this.address, this.port);
		this.socket.setTcpNoDelay(this.noDelay);
		this.socket.setSoTimeout(this.timeout);

		this.outputStream = this.socket.getOutputStream();
		this.inputStream = this.socket.getInputStream();

		// The reader gets its stream here, so open must run before start.
		this.reader.setInputStream(this.inputStream);
	}

	public void enqueue(byte[] msg) throws IOException
	{
		synchronized (this.queue)
		{
			this.queue.add(msg);
			// Wakes the write thread if it is waiting on an empty queue.
			this.queue.notify();
		}
	}

	public void start()
	{
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();

		this.reader.start();
	}

	protected void fail()
	{
		// The listener hears of the disconnect before shutdown begins.
		this.reader.listener.onDisconnect();
		close();
	}

	public void close()
	{
		// The reader is told to stop first, so the IOException caused by closing the socket is not
		// treated as a second failure.
		this.reader.requestStop();

		synchronized (this.queue)
		{
			this.closing = true;
			this.queue.notify();
		}
	}

	// The write thread.
	public void run()
	{
		try
		{
			for (;;)
			{
				byte[] msg = null;

				// Wait to be used and/or closed.
				synchronized (this.queue)
				{
					while (this.queue.isEmpty() && !this.closing)
					{
						try
						{
							this.queue.wait();
						}
						catch (InterruptedException e)
						{
						}
					}

					// Closing wins over pending data: messages still queued when close is called
					// are dropped.
					if (this.closing)
					{
						break;
					}

					msg = this.queue.remove(0);

					// The write happens while the queue lock is held, so enqueue and close block
					// during a slow write.
					this.outputStream.write(msg, 0, msg.length);
				}
			}
		}
		catch (IOException e)
		{
			// On a write error the listener is told and a stop is requested. The cleanup below
			// still runs.
			fail();
		}
		finally
		{
			try
			{
				// Each resource is nulled after closing, so a later pass skips it.
				if (socket != null)
				{
					this.socket.close();
					this.socket = null;
					Log.message("Socket closed");
				}

				if (this.outputStream != null)
				{
					this.outputStream.close();
					this.outputStream = null;
					Log.message("output closed");
				}

				if (this.inputStream != null)
				{
					this.inputStream.close();
					this.inputStream = null;
					Log.message("input closed");
				}
			}
			catch (IOException e)
			{
				Log.exception(e);
			}
		}
	}
}
