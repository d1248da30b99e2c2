package com.raltavel.RSL;

/**
 * String resource ids of the first-game prompt; the app fills them at start
 * (ResourceMapper.bindResources).
 */
public class Messages {
	/**
	 * Both stay 0, which is no resource, until they are bound at start.
	 */
	public static class Prompt {
		public static int firstGameTitle;
		public static int firstGameText;
	}
}
