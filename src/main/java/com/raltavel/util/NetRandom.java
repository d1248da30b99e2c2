package com.raltavel.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * The random source of a match. Both devices of an online match set the same seed (MatchState)
 * and then draw the same numbers in the same order, so every draw that changes the game must come
 * from here, and in the same count on both sides. A player who joins a running match gets the
 * current state with the game state (writeState/readState) and draws on in step from there.
 */
public class NetRandom
{
	private static final long MULTIPLIER = 0x5DEECE66DL;
	private static final long MASK = (1L << 48) - 1;

	/**
	 * The 48-bit generator state, the same generator as java.util.Random but readable, so that it
	 * can be sent.
	 */
	private static long state = (System.nanoTime() ^ MULTIPLIER) & MASK;

	public static final Random random = new Random()
	{
		@Override
		protected int next(int bits)
		{
			// This is the same monitor as the static synchronized methods, so a draw never meets a
			// half-written state.
			synchronized (NetRandom.class)
			{
				// This is a linear congruential step modulo 2^48. The top bits are returned.
				state = (state * MULTIPLIER + 0xBL) & MASK;
				return (int) (state >>> (48 - bits));
			}
		}
	};

	public static synchronized void setSeed(long seed)
	{
		// The seed is scrambled as java.util.Random.setSeed does.
		state = (seed ^ MULTIPLIER) & MASK;
	}

	/**
	 * @return a number from min to max, both included
	 */
	public static int nextInt(int min, int max)
	{
		// max must not be below min.
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * Same as nextInt.
	 */
	public static int between(int min, int max)
	{
		return nextInt(min, max);
	}

	public static synchronized void writeState(DataOutputStream out) throws IOException
	{
		out.writeLong(state);
	}

	public static synchronized void readState(DataInputStream in) throws IOException
	{
		// Only the low 48 bits are kept, whatever the stream holds.
		state = in.readLong() & MASK;
	}
}
