package com.raltavel.util;

import java.util.Random;

/**
 * Integer math helpers; GraphicsUtils inherits them.
 */
public class MathUtil
{
	/**
	 * Random numbers for looks only (particles, frames). Game rules draw from NetRandom instead, so
	 * these draws never put two devices of a match out of step.
	 */
	private static final Random random = new Random();

	/**
	 * Maps value from the range min..max onto from..to, in a straight line: interpolate(5, 0, 10,
	 * 100, 200) is 150. Values outside min..max map outside from..to.
	 */
	public static int interpolate(int value, int min, int max, int from, int to)
	{
		// An empty range would divide by zero, so it maps to from.
		if (max == min)
		{
			return from;
		}
		// The product is taken in long because (value - min) * (to - from) can pass the int range.
		// The division truncates toward zero.
		return from + (int) ((long) (value - min) * (to - from) / (max - min));
	}

	/**
	 * @return a number from min to max, both included
	 */
	public static int randomInRange(int min, int max)
	{
		// max must not be below min, or nextInt gets a bound of 0 or less and throws.
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * Appends value with decimals digits after the point (rounded) and at least minDigits before
	 * it: appendFixed(1.5, 1, 1, text) appends "1.5", appendFixed(0.25, 2, 1, text) appends "00.3".
	 */
	public static void appendFixed(double value, int minDigits, int decimals, TextBuilder text)
	{
		long scale = 1;
		for (int i = 0; i < decimals; i++)
		{
			scale *= 10;
		}
		// Rounding the magnitude keeps negatives symmetric. A value that rounds to zero gets no
		// '-', so -0.01 with one decimal appends "0.0".
		long fixed = Math.round(Math.abs(value) * scale);
		if (value < 0 && fixed != 0)
		{
			text.append('-');
		}
		String whole = Long.toString(fixed / scale);
		for (int i = whole.length(); i < minDigits; i++)
		{
			text.append('0');
		}
		text.append(whole);
		if (decimals > 0)
		{
			// The fraction is padded with zeros on the left: 1.05 with 2 decimals gives 105, whole
			// "1", part "5", text "1.05".
			String part = Long.toString(fixed % scale);
			text.append('.');
			for (int i = part.length(); i < decimals; i++)
			{
				text.append('0');
			}
			text.append(part);
		}
	}
}
