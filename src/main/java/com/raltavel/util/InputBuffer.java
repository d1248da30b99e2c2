package com.raltavel.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

/**
 * Collects the bytes of a message as they come off the socket, so a message that arrives in
 * pieces is only handled once it is whole.
 */
public class InputBuffer
{
	private byte[] data = new byte[256];
	private int count;

	/**
	 * Blocks for one read from in that brings the bytes held up to at most size; reads nothing if
	 * that many are already held.
	 *
	 * @throws EOFException if the stream has ended
	 */
	public void fill(InputStream in, int size) throws IOException
	{
		int wanted = size - count;
		if (wanted <= 0)
		{
			return;
		}
		if (count + wanted > data.length)
		{
			// Growing to at least double means a run of bigger messages copies the held bytes only
			// a few times.
			byte[] bigger = new byte[Math.max(count + wanted, data.length * 2)];
			System.arraycopy(data, 0, bigger, 0, count);
			data = bigger;
		}
		int n;
		try
		{
			// One read may bring fewer bytes than wanted; the caller calls fill again until
			// available reaches size.
			n = in.read(data, count, wanted);
		}
		catch (SocketTimeoutException e)
		{
			// The socket's read timeout passed with nothing new; the caller comes back for more.
			return;
		}
		if (n < 0)
		{
			throw new EOFException();
		}
		count += n;
	}

	public int available()
	{
		return count;
	}

	/**
	 * Moves the first length bytes into stream, in place of what it held.
	 */
	public void transferTo(ByteStream stream, int length)
	{
		// length must not exceed available(); the bytes after it move to the front.
		stream.load(data, 0, length);
		skip(length);
	}

	public void skip(int length)
	{
		System.arraycopy(data, length, data, 0, count - length);
		count -= length;
	}

	public void clear()
	{
		count = 0;
	}
}
