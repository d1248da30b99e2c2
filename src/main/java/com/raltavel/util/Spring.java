package com.raltavel.util;

/**
 * Smooths a stream of values (drag steps) into one: each pushed value pulls the position a
 * 1/stiffness part of the way towards it, so a single jerky step counts for little.
 */
public class Spring
{
	private final double stiffness;
	private double position;

	public Spring(int stiffness)
	{
		// stiffness must not be 0. With 4, a push of 8 from 0 moves position to 2. With 1, it
		// jumps straight to the value.
		this.stiffness = stiffness;
	}

	public void push(double value)
	{
		position += (value - position) / stiffness;
	}

	public double getPosition()
	{
		return position;
	}

	public void reset()
	{
		position = 0;
	}
}
