package com.raltavel.util;

/**
 * A short label text (a count or a symbol) with its alignment, reused from frame to frame.
 */
public class DigitText implements CharSequence
{
	/**
	 * One builder for the object's life; setText and setNumber clear it rather than making a new
	 * one.
	 */
	private final TextBuilder text = new TextBuilder(8);
	private int align;

	public DigitText(String initial)
	{
		setText(initial);
	}

	public void setText(String value)
	{
		text.setLength(0);
		text.append(value);
	}

	public void setNumber(int value)
	{
		text.setLength(0);
		text.append(value);
	}

	public void setAlign(int align)
	{
		this.align = align;
	}

	public int getAlign()
	{
		return align;
	}

	@Override
	public int length()
	{
		return text.length();
	}

	@Override
	public char charAt(int index)
	{
		return text.charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end)
	{
		return text.subSequence(start, end);
	}

	@Override
	public String toString()
	{
		return text.toString();
	}
}
