/*
 * Draws one lobby row for a match in three columns. The left 60% holds the match name and a status
 * string, the next 20% the match users' names, and the rest a user count. onSizeChanged derives
 * the column edges and fonts from the row size and builds the name strings. It must run before
 * drawNumber, since the fonts are null until then. Activating the row shows the match's customData
 * in the lobby side panel.
 */
package com.raltavel.rslMatchUp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.ui.ObjectFrame;

import java.util.ArrayList;

public class LobbyPickerItem extends ObjectFrame {
	public static final int PADDING = 5;
	public static final double LEFT_RATIO = 0.60;
	public static final double RIGHT_RATIO = 0.20;

	final GameMatch match;
	TextStyle nameFont;
	TextStyle statusFont;
	TextStyle rowFont;
	TextStyle countFont;
	int nameWidth;
	int statusX;
	private com.raltavel.util.TextBuilder countBuilder = new com.raltavel.util.TextBuilder(16);
	/**
	 * This placeholder stays until onSizeChanged replaces it with the shortened match name.
	 */
	String statusText = "INIT NEVER CALLED";
	ArrayList<String> rowTexts = new ArrayList<String>();

	public LobbyPickerItem(GameMatch match) {
		this.match = match;
	}
	
	@Override
	public void setFocused(boolean isFocused) {
	}


	
	public void buildRows() {
		rowTexts.clear();
		// One string per user, in match.users order. drawNumber indexes rowTexts in step with that
		// list, so the list must be rebuilt when the users change. Names are cut to the middle
		// column width less 10 pixels.
		for(MatchUser user: match.users) {
			rowTexts.add(GraphicsUtils.ellipsize((user.teamIndex == 2 ? "[LITE]" : "") + user.username, rowFont,statusX - nameWidth - 10));
		}
	}

	@Override
	public void onSizeChanged(int width, int height) {
		// For example, width 500 gives nameWidth 300 and statusX 400, leaving 400 to 500 for the
		// count.
		nameWidth = (int)(width * LEFT_RATIO);
		statusX = nameWidth + (int)(width * RIGHT_RATIO);
		// Font sizes scale with row height. A height of 70 gives a name font of 40, a status font
		// of 23, a row font of 15 and a count font of 46.
		nameFont = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD,height * 4 / 7);
		statusFont =  new TextStyle(Typeface.SANS_SERIF, Typeface.NORMAL,height * 2 / 6);
		rowFont = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, height / 4 - 2);
		statusText = GraphicsUtils.ellipsize(match.name, nameFont,nameWidth - 10);			
		countFont = new TextStyle(Typeface.SANS_SERIF, 128,height * 2 / 3);
		buildRows();
	}

	@Override
	public void drawFrame(Canvas canvas, int width, int height,
			boolean isSelected, boolean active, Paint p) {
		p.setStrokeWidth(1);
		if (isSelected) {
			p.setColor(Color.WHITE);
			p.setAlpha(180);
			CanvasUtils.fillRoundRect(canvas, p, 0, 0, width, height, 5, 5);
			p.setAlpha(255);
		}
		p.setColor(Color.BLACK);
		// These are the two column separators, at the edges of the middle column.
		canvas.drawLine(nameWidth - 1, 0, nameWidth - 1, height, p);
		canvas.drawLine(statusX, 0, statusX, height, p);
	}
	
	@Override
	public void onActivate() {
		RSLMatchUpMainApp.mLobbyWindow.sidePanel.setText(match.customData);	
	};
	
	@Override
	public void onDeactivate() {
	};

	@Override
	public void drawNumber(Canvas canvas, int width, int height,
			boolean isSelected, boolean isPressed, Paint p) {
		
		nameFont.applyTo(p);
		Align.drawAlignedText(canvas, statusText , isSelected ?  Color.BLACK : Color.WHITE, 0xFFFF00FF , 0, 0, nameWidth, height, PADDING, PADDING, 0, p);			
		statusFont.applyTo(p);
		Align.drawAlignedText(canvas, ((RSLMatchUpMainApp)RSLMainApp.app).getLobbyPickerItemMatchStatusString(match), isSelected ?  Color.BLACK : Color.WHITE, 0xFFFF00FF , 0, 0, nameWidth, height, 9, PADDING, -2, p);			
		// Centers the block of user rows vertically. With height 70, line height 16 and 3 users, y
		// = (70 - 48) / 2 = 11.
		int y = (height - (rowFont.getLineHeight() * rowTexts.size())) / 2;
		int i = 0;
		for(MatchUser m: match.users) {
			rowFont.applyTo(p);
			// Muted users are drawn in blue and take precedence over blocked users in red.
			// Otherwise the colour follows the selection.
			Align.drawAlignedText(canvas, rowTexts.get(i), m.isMuted ? 0xFF0000FF : (m.isBlocked ? 0xFFFF0000 : (isSelected ? Color.BLACK : Color.WHITE)), 0xFFFF00FF , nameWidth, 0, statusX, height, PADDING, PADDING, y, p);			
			y += rowFont.getLineHeight();
			i++;
		}
		countFont.applyTo(p);
		// The builder is reset on each draw, then filled with the user count, "/" and
		// match.gameType.
		countBuilder.setLength(0);
		countBuilder.append(match.getUserCount()).append("/").append(match.gameType);
		Align.drawAlignedText(canvas, countBuilder, isSelected ?  Color.BLACK : Color.WHITE, 0xFFFF00FF , statusX, 0, width, height, 0, PADDING, 0, p);			

	}
}
