/*
 * Groups resource ids by kind in nested classes of public static int fields, and nothing here
 * reads or checks them. Each field holds 0 until it is assigned, so code that reads one before the
 * ids are filled gets 0 rather than a real id.
 */
package com.raltavel.RSL;

/**
 * Resource ids of the match-up screens' messages, layouts, views and images; the app fills them
 * at start (ResourceMapper.bindResources).
 */
public class ResourceIds {
	public static class Messages {
		/**
		 * These fields are not final, so any code can reassign them; a value stays until it is
		 * reassigned and is shared by every reader in the process.
		 */
		public static int TUTORIAL;
		public static int COLUMN_HEADER;
		public static int NO_FRIENDS;
		public static int NO_FRIEND_GAMES;
		public static int PAGE_COUNT;
		public static int PLAYER_COUNT;
		public static int leftMatch;
		public static int waitingForPlayers;
		public static int chat_sender_format;
		public static int chat_system_message_format;
		public static int chat_message_format;
		public static int FIRST_LINE_TEXT;
		public static int SECOND_LINE_TEXT;
		public static int THIRD_LINE_TEXT;
		public static int matchRosterInfo;
		public static int chatToast;
		public static int userListTitle;
	}

	public static class Layouts {
		public static int waitingDialog;
	}

	public static class Views {
		public static int waitingTitle;
		public static int waitingProgress;
		public static int waitingMessage;
		public static int waitingPositiveButton;
		public static int waitingNegativeButton;
	}

	public static class ImageIds {
		public static int unreadIcon;
		public static int muteIcon;
		public static int lockIcon;
		public static int reportIcon;
		public static int sendButtonIcon;
		public static int userIcon;
		public static int adminIcon;
		public static int moderatorIcon;
		public static int ignoreIcon;
		public static int blockIcon;
	}
}
