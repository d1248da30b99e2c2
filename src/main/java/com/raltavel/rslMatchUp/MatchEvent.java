/*
 * Holds one typed event with an optional byte payload. It is serialized as an int type followed by
 * the payload written through StreamUtil, and readFrom reads the same order back. Readers get the
 * payload through a DataInputStream that can be rewound.
 */
package com.raltavel.rslMatchUp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.util.StreamUtil;

/**
 * An event that represents a users turn for a round.
 */
public class MatchEvent
{
	public static final int	EVENT_TYPE_0		= 0;
	public static final int	EVENT_TYPE_1		= 1;
	public static final int	EVENT_TYPE_2		= 2;
	public static final int	EVENT_TYPE_3		= 3;
	public static final int	EVENT_TYPE_4		= 4;
	public static final int	EVENT_TYPE_5		= 5;
	public static final int	EVENT_TYPE_6		= 6;

	public int				type;
	public byte[]			data;
	private ByteArrayInputStream bytesIn;

	public MatchEvent()
	{
	}

	public MatchEvent(int t, long id)
	{
		type = t;
		data = new byte[8];
		// The payload is sized to hold exactly one long, written at offset 0.
		GraphicsUtils.putLong(id, data, 0);
	}

	public MatchEvent(int t, byte[] bytes)
	{
		type = t;
		data = bytes;
	}

	public DataInputStream openDataStream()
	{
		DataInputStream dataStream;
		// A null payload gives a null stream. Each call replaces bytesIn, so resetStream rewinds
		// only the most recently opened stream.
		if (data != null)
		{
			bytesIn = new ByteArrayInputStream(data);
			dataStream = new DataInputStream(bytesIn);
		}
		else
		{
			dataStream = null;
		}

		return dataStream;
	}

	public void readFrom(DataInputStream dis) throws IOException
	{
		type = dis.readInt();

		data = StreamUtil.readBytes(dis);
	}

	public MatchEvent(DataInputStream dis) throws IOException
	{
		readFrom(dis);
	}

	public void writeTo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(type);
		StreamUtil.writeBytes(dos, data);
	}

	public void resetStream()
	{
		// Does nothing until openDataStream has been called with a non-null payload.
		if (bytesIn != null)
		{
			bytesIn.reset();
		}
	}

	@Override
	public String toString()
	{
		return "Type = " + type + " Data.length = "
				+ (data == null ? "null" : "" + data.length);
	}
}
