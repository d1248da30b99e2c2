package com.raltavel.RSL;

/**
 * Whether earned achievements, unlocks and milestones are offered for posting to Facebook.
 */
public class FacebookSettings {
	/**
	 * On until something turns it off.
	 */
	public static boolean enabled = true;
}
