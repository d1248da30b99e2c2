/*
 * A mutable pair of ints that set assigns together. copy returns a new pair at 0,0 without
 * carrying over these values, and update always returns false.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.util.Copyable;

public class IntPair implements Copyable
{
	public int x;
	public int y;
	
	public void set(int xValue, int yValue)
	{
		x = xValue;
		y = yValue;
	}
	
	@Override
	public boolean update()
	{
		return false;
	}
	
	@Override
	public Copyable copy()
	{
		return new IntPair();
	}
}
