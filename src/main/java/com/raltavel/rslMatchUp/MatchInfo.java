package com.raltavel.rslMatchUp;

/**
 * One chat line: its type (4 is a system message), the sender's username, the sender's color and
 * the text. Outgoing chat sends type, color and text; the server adds the sender.
 */
public class MatchInfo
{
	public int type;
	public String sender;
	public int color;
	public String text;

	/**
	 * On outgoing chat the sender is not sent, so whatever it holds is not passed on.
	 */
	public MatchInfo(int type, String sender, int color, String text)
	{
		this.type = type;
		this.sender = sender;
		this.color = color;
		this.text = text;
	}
}
