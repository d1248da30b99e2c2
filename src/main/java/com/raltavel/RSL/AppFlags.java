package com.raltavel.RSL;

/**
 * Switches of the running program.
 */
public class AppFlags
{
	/**
	 * When set, the game raises no bonus alerts.
	 */
	public static boolean quiet = false;
}
