package com.raltavel.util;

import java.io.InputStream;

/**
 * An input stream over one message at a time: InputBuffer.transferTo replaces its contents with
 * the next message's bytes, so a DataInputStream made over it once can read every message.
 */
public class ByteStream extends InputStream
{
	private byte[] data = new byte[64];
	private int position;
	private int count;

	void load(byte[] source, int offset, int length)
	{
		// The buffer only grows; a shorter message reuses it, and count bounds the reads.
		if (length > data.length)
		{
			data = new byte[length];
		}
		System.arraycopy(source, offset, data, 0, length);
		position = 0;
		count = length;
	}

	@Override
	public int read()
	{
		// & 0xFF gives 0 to 255, keeping -1 for the end.
		return position < count ? data[position++] & 0xFF : -1;
	}

	@Override
	public int read(byte[] b, int off, int len)
	{
		if (position >= count)
		{
			// A zero-length read returns 0 even at the end, as InputStream requires.
			return len == 0 ? 0 : -1;
		}
		int n = Math.min(len, count - position);
		System.arraycopy(data, position, b, off, n);
		position += n;
		return n;
	}

	@Override
	public int available()
	{
		return count - position;
	}
}
