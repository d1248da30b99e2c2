package com.raltavel.util;

import java.util.Random;

/**
 * The random source of a match. Both devices of an online match set the same seed (MatchState)
 * and then draw the same numbers in the same order, so every draw that changes the game must come
 * from here, and in the same count on both sides.
 */
public class NetRandom
{
	public static final Random random = new Random();

	public static void setSeed(long seed)
	{
		random.setSeed(seed);
	}

	/**
	 * @return a number from min to max, both included
	 */
	public static int nextInt(int min, int max)
	{
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * Same as nextInt.
	 */
	public static int between(int min, int max)
	{
		return nextInt(min, max);
	}
}
