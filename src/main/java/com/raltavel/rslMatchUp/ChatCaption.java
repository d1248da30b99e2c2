/*
 * Builds a chat line's display text by joining a formatted sender part and a formatted message
 * part from resource format strings, then passes that text to the GameObject base with the message
 * type and list location. Style and color for each message type come from the switch tables. Type
 * 4 is treated as a system message: it gets no sender part and uses a separate format at the small
 * font size.
 */
package com.raltavel.rslMatchUp;

import android.graphics.Color;

import com.raltavel.RSL.GameObject;
import com.raltavel.RSL.ResourceIds;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.ui.TextBuilder;
import com.raltavel.util.Log;

public class ChatCaption extends GameObject {
	public final static int LIGHT_BLUE = Color.rgb(0x5b, 0x8c, 0xc7);;
	public final static int DARK_BLUE = Color.rgb(0x32, 0x68, 0x9f);
	public String messageText;
	public String sender;

	public ChatCaption(MatchInfo info, int loc, boolean large) {
		// Both strings are built before the object exists because the base constructor takes the
		// finished text. For type 4 the sender part is the empty string.
		super(info.type, loc, formatSender(info.type, info.sender, info.color, large) +
				formatMessage(info.type, info.text, large));
		sender = info.sender;
		messageText = info.text;
	}

	@Override
	public int getIndent(int listLoc) {
		return listLoc == 4 ? 0 : 5;
	}

	@Override
	public int getBaseWidth() {
		return 75;
	}

	public static String getFontSize(boolean large) {
		return "16";
	}

	public static String getFontWeight(int type) {
		return "bold";
	}

	/**
	 * Types outside 0 to 4 log an error and return null, and that null is passed on into the
	 * format arguments.
	 */
	public static String getMessageFontStyle2(int type) {
		switch (type) {
		case 0: return "none";
		case 1: return "italic";
		case 2: return "bold";
		case 3: return "none";
		case 4: return "none";
		default:
			Log.print("ERROR - ChatCaption:getMessageFontStyle() SHOULDN'T BE HERE");
			break;
		}

		return null;
	}

	public static String getMessageFontColor2(int type) {
		switch (type) {
		case 0: return "black";
		case 1: return "darkgray";
		case 2: return "black";
		case 3: return "lightgray";
		case 4: return "white";
		default:
			Log.print("ERROR - ChatCaption:getMessageFontColor() SHOULDN'T BE HERE");
			break;
		}

		return null;
	}

	public static String getSize(boolean large) {
		return getFontSize(large);
	}

	public static String formatSender(int type, String text, int color, boolean large) {
		// The color is passed as hex text. For LIGHT_BLUE, Color.rgb gives 0xFF5B8CC7, which is
		// written as "ff5b8cc7" with the alpha byte first.
		return type == 4 ? "" :
		 ResourceLoader.getString(ResourceIds.Messages.chat_sender_format, getFontWeight(type),
		 	getFontSize(large), Integer.toHexString(color), text);
	}

	public static String formatMessage(int type, String text, boolean large) {
		return type == 4 ? 
		ResourceLoader.getString(ResourceIds.Messages.chat_system_message_format, getMessageFontStyle2(type), getFontSize(false),
				getMessageFontColor2(type), TextBuilder.escape(text)) : 
		ResourceLoader.getString(ResourceIds.Messages.chat_message_format, getMessageFontStyle2(type), getFontSize(large),
		 	getMessageFontColor2(type), TextBuilder.escape(text));
	}
}
