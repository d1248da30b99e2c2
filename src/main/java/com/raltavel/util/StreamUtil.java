package com.raltavel.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Reads and writes the arrays, objects and lists that the message and state classes put on the
 * wire. Arrays are written as their length and then their values; a null array is written as
 * length -1 and read back as null.
 */
public class StreamUtil
{
	public static void writeBytes(DataOutputStream out, byte[] data) throws IOException
	{
		if (data == null)
		{
			// -1 marks null, as opposed to an empty array of length 0.
			out.writeInt(-1);
			return;
		}
		out.writeInt(data.length);
		out.write(data, 0, data.length);
	}

	public static byte[] readBytes(DataInputStream in) throws IOException
	{
		int length = in.readInt();
		// Any negative length reads as null, not just -1.
		if (length < 0)
		{
			return null;
		}
		byte[] data = new byte[length];
		// This blocks until all length bytes arrive and throws EOFException if the stream ends
		// first.
		in.readFully(data);
		return data;
	}

	public static void writeInts(DataOutputStream out, int[] data) throws IOException
	{
		if (data == null)
		{
			out.writeInt(-1);
			return;
		}
		out.writeInt(data.length);
		for (int i = 0; i < data.length; i++)
		{
			out.writeInt(data[i]);
		}
	}

	public static int[] readInts(DataInputStream in) throws IOException
	{
		int length = in.readInt();
		if (length < 0)
		{
			return null;
		}
		int[] data = new int[length];
		for (int i = 0; i < length; i++)
		{
			data[i] = in.readInt();
		}
		return data;
	}

	/**
	 * Writes a flag for whether object is there, then the object.
	 */
	public static void writeObject(DataOutputStream out, Streamable object) throws IOException
	{
		out.writeBoolean(object != null);
		if (object != null)
		{
			object.writeTo(out);
		}
	}

	/**
	 * Reads what writeObject wrote into a new instance of type, made by its no-argument constructor.
	 */
	public static Streamable readObject(DataInputStream in, Class<? extends Streamable> type) throws IOException
	{
		if (!in.readBoolean())
		{
			return null;
		}
		// type needs a reachable no-argument constructor, or this throws IOException.
		Streamable object = newInstance(type);
		object.readFrom(in);
		return object;
	}

	public static void writeList(DataOutputStream out, List<? extends InputListener> list) throws IOException
	{
		// list must not be null. Unlike arrays, lists have no null marker.
		out.writeInt(list.size());
		for (int i = 0; i < list.size(); i++)
		{
			list.get(i).writeState(out);
		}
	}

	/**
	 * Replaces the contents of list with what writeList wrote, each item a new instance of type.
	 */
	public static <T extends InputListener> void readList(DataInputStream in, List<T> list, Class<T> type) throws IOException
	{
		// The list is emptied first, so a read that fails partway leaves it holding only the items
		// read so far.
		list.clear();
		int count = in.readInt();
		for (int i = 0; i < count; i++)
		{
			T item = newInstance(type);
			item.readState(in);
			list.add(item);
		}
	}

	/**
	 * A marker that lets the reader check it is still in step with the writer.
	 */
	public static void writeCheckpoint(DataOutputStream out, String name) throws IOException
	{
		// writeUTF prefixes a two-byte length, so a name over 65,535 encoded bytes throws.
		out.writeUTF(name);
	}

	/**
	 * @throws IOException if the stream does not hold the marker name here
	 */
	public static void readCheckpoint(DataInputStream in, String name) throws IOException
	{
		String found = in.readUTF();
		if (!name.equals(found))
		{
			throw new IOException("Stream out of step: expected " + name + " but read " + found);
		}
	}

	private static <T> T newInstance(Class<T> type) throws IOException
	{
		try
		{
			return type.newInstance();
		}
		catch (Exception e)
		{
			throw new IOException("Can't create " + type.getName(), e);
		}
	}
}
