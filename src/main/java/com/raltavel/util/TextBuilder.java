package com.raltavel.util;

/**
 * A reusable text for labels that change every frame: setLength(0) empties it and append adds to
 * it in place, so redrawing a number makes no new String. It grows when the text gets longer than
 * the size it was made with.
 */
public class TextBuilder implements CharSequence
{
	private char[] chars;
	private int length;

	public TextBuilder(int capacity)
	{
		// At least 1, so the doubling in ensure always grows the array.
		chars = new char[Math.max(1, capacity)];
	}

	public void setLength(int newLength)
	{
		ensure(newLength);
		// Positions past the old length are filled with zero chars. Shrinking only moves length.
		for (int i = length; i < newLength; i++)
		{
			chars[i] = 0;
		}
		length = newLength;
	}

	public TextBuilder append(char c)
	{
		ensure(length + 1);
		chars[length++] = c;
		return this;
	}

	public TextBuilder append(CharSequence text)
	{
		if (text == null)
		{
			// As with StringBuilder, null appends the four letters "null".
			text = "null";
		}
		ensure(length + text.length());
		for (int i = 0; i < text.length(); i++)
		{
			chars[length++] = text.charAt(i);
		}
		return this;
	}

	/**
	 * Appends the decimal digits of value, with a leading '-' if it is negative.
	 */
	public TextBuilder append(int value)
	{
		// MIN_VALUE has no positive int counterpart, so it goes through Integer.toString and makes
		// a String.
		if (value == Integer.MIN_VALUE)
		{
			return append(Integer.toString(value));
		}
		if (value < 0)
		{
			append('-');
			value = -value;
		}
		// This counts digits: 4096 gives 4. 0 gives 1.
		int digits = 1;
		for (int v = value / 10; v > 0; v /= 10)
		{
			digits++;
		}
		ensure(length + digits);
		// Digits are written from the right end back, lowest first.
		for (int i = length + digits - 1; i >= length; i--)
		{
			chars[i] = (char) ('0' + value % 10);
			value /= 10;
		}
		length += digits;
		return this;
	}

	private void ensure(int size)
	{
		if (size > chars.length)
		{
			// Capacity at least doubles: 8 with 9 needed becomes 16.
			char[] bigger = new char[Math.max(size, chars.length * 2)];
			System.arraycopy(chars, 0, bigger, 0, length);
			chars = bigger;
		}
	}

	@Override
	public int length()
	{
		return length;
	}

	@Override
	public char charAt(int index)
	{
		if (index < 0 || index >= length)
		{
			throw new IndexOutOfBoundsException("index " + index + ", length " + length);
		}
		return chars[index];
	}

	@Override
	public CharSequence subSequence(int start, int end)
	{
		// This makes a new String each call.
		return toString().subSequence(start, end);
	}

	@Override
	public String toString()
	{
		return new String(chars, 0, length);
	}
}
