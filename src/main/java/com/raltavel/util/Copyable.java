package com.raltavel.util;

/**
 * An object an ObjectPool can hand out: copy makes a fresh one of the same kind, and update moves
 * it one step on and tells whether it is still in use.
 */
public interface Copyable
{
	public Copyable copy();

	/**
	 * @return false once the object is done and can go back to its pool
	 */
	public boolean update();
}
