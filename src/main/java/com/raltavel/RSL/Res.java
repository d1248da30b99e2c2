package com.raltavel.RSL;

/**
 * Resource ids of the toast layout and the login screen's images and message; the app fills them
 * at start (ResourceMapper.bindResources).
 */
public class Res {
	/**
	 * Every field stays 0 until ResourceMapper.bindResources assigns it, so read them only after
	 * start-up.
	 */
	public static class Layouts {
		public static int toast_layout;
	}

	public static class Views {
		public static int toast_layout_root;
		public static int toast_image;
		public static int toast_text;
	}

	public static class ImageIds {
		public static int PLUS;
		public static int MINUS;
		public static int BACK;
		public static int BANNER;
	}

	public static class Messages {
		public static int IN_PROGRESS;
	}
}
