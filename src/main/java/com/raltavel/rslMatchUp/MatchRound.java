package com.raltavel.rslMatchUp;

import com.raltavel.util.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A data structure that describes a round and all of the players in the game at
 * that time.
 */
public class MatchRound
{
	/**
	 * The round number.
	 */
	public int	round;
	/**
	 * The seed for the round.
	 */
	public long	seed;
	/**
	 * The users in the game for this round.
	 */
	public ArrayList<EventQueue>	users;
	/**
	 * The users being added.
	 */
	public ArrayList<EventQueue>	pendingUsers;
	/**
	 * Any extra data you want to put with the round.
	 */
	public byte[]					extraData;


	public MatchRound()
	{

	}


	public MatchRound(DataInputStream din) throws IOException
	{
		readFrom(din);
	}


	public void readFrom(DataInputStream din) throws IOException
	{
		round = din.readInt();
		seed = din.readLong();
		users = new ArrayList<EventQueue>();
		pendingUsers = new ArrayList<EventQueue>();
		int n = din.readInt();

		for (int i = 0; i < n; i++)
		{
			// Queues are looked up by name and number, so the same user read twice shares one
			// queue.
			EventQueue queue = EventQueue.getOrCreate(din.readUTF(),
					din.readInt());

			users.add(queue);
		}

		n = din.readInt();

		for (int i = 0; i < n; i++)
		{
			pendingUsers.add(EventQueue.getOrCreate(din.readUTF(), din
					.readInt()));
		}

		// Extra data is last; writeTo must keep this same field order.
		extraData = StreamUtil.readBytes(din);
	}


	public void writeTo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(round);
		dos.writeLong(seed);
		dos.writeInt(users.size());

		for (EventQueue queue : users)
		{
			// Only each queue's key is written, matching the name/int pairs readFrom reads.
			queue.writeKey(dos);
		}

		dos.writeInt(pendingUsers.size());

		for (EventQueue queue : pendingUsers)
		{
			queue.writeKey(dos);
		}

		StreamUtil.writeBytes(dos, extraData);
	}


	@Override
	public String toString()
	{
		String result = "Round " + round + " seed " + seed + "\nusers = ";

		Iterator<EventQueue> iterator = users.iterator();
		while (iterator.hasNext())
		{
			result += iterator.next() + " ";
		}

		result += "\nusers being added ";

		Iterator<EventQueue> pendingIterator = pendingUsers.iterator();
		while (pendingIterator.hasNext())
		{
			result += pendingIterator.next() + " ";
		}

		return result;
	}
}
