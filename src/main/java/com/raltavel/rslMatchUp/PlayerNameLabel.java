/*
 * Draws one user's row: optional friend and muted icons at the left, a rank icon from the app, the
 * username shortened to fit, and an optional marker at the right chosen by rankIndex.
 * onSizeChanged stores the size and reads friend and muted state from the shared settings, and
 * every setter only marks the label dirty. buildText rebuilds the paint, color and shortened name;
 * it runs from setFocused while dirty, or from drawNumber when no paint exists yet. buildText
 * removes from the usable width the space that drawNumber fills with icons, so the name ends
 * before them.
 */
package com.raltavel.rslMatchUp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.ui.ObjectFrame;

public class PlayerNameLabel extends ObjectFrame
{
	public final static int NAME_MAX_LEN = 34;
	public final static int ICON_PADDING = 5;

	public final static int MODE_NONE = 0;
	public final static int MODE_FIRST = 1;
	public final static int MODE_SECOND = 2;
	public final static int MODE_THIRD = 3;
	
	
	MatchUser player;
	TextStyle textPaint;
	int textColor;
	String text = "INIT NEVER CALLED";
	int height;
	int width;
	private boolean friend = false;
	private boolean muted = false;
	private int rankIndex;
	/**
	 * Set by each state setter and cleared by buildText; setFocused rebuilds only while it is set.
	 */
	private boolean dirty = true;
	
	
	public PlayerNameLabel(MatchUser player)
	{
		this.player = player;
	}
	
	public void buildText()
	{
		if(friend)
		{
			// The size argument is 2*height/3 with integer division, so a height of 31 gives 20;
			// height is 0 until onSizeChanged runs.
			textPaint = new TextStyle(Typeface.SANS_SERIF, 129, 2*height/3);
			textColor = Color.WHITE;
		}
		else if(muted)
		{
			textPaint = new TextStyle(Typeface.SANS_SERIF, 130, 2*height/3);
			textColor = Color.LTGRAY;
		}
		else
		{
			textPaint = new TextStyle(Typeface.SANS_SERIF, 128, 2*height/3);
			// Outside the friend and muted cases, the local user's own name is drawn grey and
			// everyone else's white.
			if(MatchUpManager.getInstance().localUser.username.equals(player.username))
			{
				textColor = Color.LTGRAY;
			}
			else
			{
				textColor = Color.WHITE;
			}
		}
		// Worked example: width 300 leaves 290 after the 10-pixel margin; a friend with a 16-wide
		// icon takes 5+16 more, leaving 269, and the rank icon width plus 5 is removed in every
		// case.
		int nameEndX = width-10;
		if (friend) { nameEndX = nameEndX - (PlayerNameLabel.ICON_PADDING + ChatWindow.userIcon.getWidth());}
		if (muted) { nameEndX = nameEndX - (PlayerNameLabel.ICON_PADDING + ChatWindow.adminIcon.getWidth());}
		nameEndX = nameEndX - (PlayerNameLabel.ICON_PADDING + ((RSLMatchUpMainApp)RSLMainApp.app).getRankIconWidth());
		if (rankIndex != 0) { nameEndX = nameEndX - (PlayerNameLabel.ICON_PADDING + ChatWindow.ignoreIcon.getWidth());}
		
		String username = player.username;
		// The username is cut with an ellipsis to the remaining width nameEndX.
		text = GraphicsUtils.ellipsize(username, textPaint, nameEndX);
		dirty = false;
	}
	
	public void setRank(int rank)
	{
		// A nonzero rank makes buildText reserve marker space and drawNumber draw a marker;
		// onSizeChanged resets it to 0.
		rankIndex = rank;
		dirty = true;
	}
	

	@Override
	public void setFocused(boolean focus)
	{
		// The focus value is ignored; the call only serves as a point to rebuild stale text.
		if(dirty) buildText();
	}
	
	@Override
	public void onSizeChanged(int w, int h)
	{
		// Size is stored before the flags, so the next buildText uses the new width and height.
		width = w;
		height = h;
		friend = RSLMatchUpMainApp.rslMatchUpSettings.isFriend(player.username);
		muted = RSLMatchUpMainApp.rslMatchUpSettings.isMuted(player.username);
		setFriend(friend);
		setMuted(muted);
		setRank(0);
	}
	
	
	@Override
	public void onActivate()
	{
	}

	@Override
	public void onDeactivate()
	{
	}


	@Override
	public void drawFrame(Canvas canvas, int width, int height, boolean disabled, boolean selected, Paint paint)
	{
	}

	@Override
	public void drawNumber(Canvas canvas, int width, int height, boolean disabled, boolean selected, Paint paint) {
		// Text is built here only when no paint exists yet; later changes are picked up through
		// setFocused.
		if(textPaint == null) 
		{
			buildText();
		}
		textPaint.applyTo(paint);		
		
		// nextStartX moves left to right: each drawn icon advances it by its width plus
		// ICON_PADDING, so the name starts after the last icon.
		int nextStartX = PlayerNameLabel.ICON_PADDING;
		if(friend)
		{
			Align.drawAlignedBitmap(canvas, ChatWindow.userIcon, 0, 0, width, height, 1, PlayerNameLabel.ICON_PADDING, 0, paint);			
			nextStartX = nextStartX + PlayerNameLabel.ICON_PADDING  + ChatWindow.userIcon.getWidth();
		}			
		
		if (muted)
		{
			Align.drawAlignedBitmap(canvas, ChatWindow.adminIcon, 0, 0, width, height, 1, nextStartX, 0, paint);	
			nextStartX = nextStartX + PlayerNameLabel.ICON_PADDING + ChatWindow.adminIcon.getWidth();
		}
		
		((RSLMatchUpMainApp)RSLMainApp.app).drawRankIcon(canvas, paint, nextStartX, 0, nextStartX + ((RSLMatchUpMainApp)RSLMainApp.app).getRankIconWidth(), height, player); 	
		nextStartX += (PlayerNameLabel.ICON_PADDING + ((RSLMatchUpMainApp)RSLMainApp.app).getRankIconWidth());
		
		Align.drawAlignedText(canvas, text, textColor, -65281, 0, 0, width, height, 1, nextStartX, 0, paint);
		
		// Defaulting to blockIcon means rank values other than 1, 2 or 3 still draw a marker.
		Bitmap marker = ChatWindow.blockIcon;
		if (rankIndex != 0)
		{
			switch (rankIndex)
			{
				case 1:
					marker = ChatWindow.moderatorIcon;
					break;
				case 2:
					marker = ChatWindow.ignoreIcon;
					break;
				case 3:
					marker = ChatWindow.blockIcon;
					break;	
			}
			// The negative offset keeps the marker ICON_PADDING in from its anchor.
			Align.drawAlignedBitmap(canvas, marker, 0, 0, width, height, 2, -PlayerNameLabel.ICON_PADDING, 0, paint);
		}
		
	}


	public void setFriend(boolean friend) 
	{
		this.friend = friend;
		dirty = true;
	}


	public void setMuted(boolean muted) 
	{
		this.muted = muted;
		dirty = true;
	}

	

	
}
