/*
 * Shows one stage as a row split at 75 percent. The left part holds the parsed title and
 * description text. The right part holds either a spinner with a fixed message while requesting is
 * set, or a status text from updateInfoText. A white divider line is drawn under the row. Layout
 * values come from the constructor width and height, then from onSizeChanged, which must run
 * before any drawing because it creates the spinner.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.ArcSpinner;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.ui.ObjectFrame;
import com.raltavel.RSL.ui.TextBuilder;

public class RequestPanel extends ObjectFrame {
	public static final String MESSAGE = "Requesting...";
	public static final int ROW_HEIGHT = 20;
	public static final int PADDING = 5;
	public static final double SPLIT_RATIO = 0.75d;
	public static final TextStyle TEXT_STYLE = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 10);

	ArcSpinner requestButton;
	int leftWidth;
	boolean requesting = false;
	private int dividerY;
	private int messageX, messageY;
	private int rightWidth;
	private TextBuilder titlePanel = new TextBuilder();
	private TextBuilder detailPanel = new TextBuilder();
	public StageRecord target;

	public RequestPanel(StageRecord target, int w, int h) {
		this.target = target;
		// The title wraps at 75 percent of the width minus 10, for example 150 - 10 = 140 when w
		// is 200.
		titlePanel.parse((int) (w * SPLIT_RATIO) - 10, ResourceLoader.getString(R.string.dG, this.target.title, this.target.description));
		// The remainder for the status column: 200 - 150 - 10 = 40 when w is 200.
		rightWidth = w - (int) (w * SPLIT_RATIO) - 10;
		updateInfoText();
		// drawNumber draws the line at h + dividerY.
		dividerY = h / 2;
	}

	public int getContentHeight() {
		return titlePanel.getBottomY() + 10;
	}

	@Override
	public void onSizeChanged(int w, int h) {
		leftWidth = (int) (w * 0.75);
		
		// The spinner fills the right column, from leftWidth to the full width.
		requestButton = new ArcSpinner(ROW_HEIGHT, GraphicsUtils.makeRect(
				leftWidth, 0, w - leftWidth, h), 0, 0, -TEXT_STYLE.getLineHeight() / 2);
		
		Paint p = new Paint();
		TEXT_STYLE.applyTo(p);
		messageX = Align.alignTextX(MESSAGE, leftWidth, w, 0, 0, p);
		// Example with h = 60 and a line height of 12: 20 - 6 + 20 + 12 = 46.
		messageY = (h - ROW_HEIGHT) / 2 + 0 - TEXT_STYLE.getLineHeight() / 2 + ROW_HEIGHT + TEXT_STYLE.getLineHeight();
	}
	
	@Override
	public void setFocused(boolean focused) {
		// The spinner steps only while a request is pending, once per focus change.
		if (requesting) requestButton.advance();
	}
	
	@Override
	public void drawFrame(Canvas canvas, int w, int h, boolean focused, boolean pressed, android.graphics.Paint paint) {}
	
	@Override
	public void drawNumber(Canvas canvas, int w, int h, boolean focused, boolean pressed, android.graphics.Paint paint) {
		titlePanel.draw(canvas, (leftWidth - titlePanel.getWidth()) / 2, (h - titlePanel.getBottomY()) / 2);
		
		if (requesting) {
			requestButton.draw(canvas, paint);
			TEXT_STYLE.applyTo(paint);
			CanvasUtils.drawText(canvas, MESSAGE, messageX, messageY, 0xffff00ff, paint);
		} else detailPanel.draw(canvas, leftWidth + (w - leftWidth - detailPanel.getWidth()) / 2, 
				(h - detailPanel.getBottomY()) / 2);
		
		int sw;
		
		paint.setColor(Color.WHITE);
		// The paint is shared, so its stroke width is restored after the 2-pixel line; the int
		// cast drops any fraction.
		sw = (int) paint.getStrokeWidth();
		paint.setStrokeWidth(2f);
		canvas.drawLine(15, h + dividerY, w - 15, h + dividerY, paint);
		paint.setStrokeWidth(sw);
	}
	
	public void updateInfoText() {
		String s;
		
		// Checked in order: the lite build, then an unlocked level, then progress text if there is
		// any, and otherwise earned experience alone.
		if (RSLMainApp.app.isLiteVersion()) s = ResourceLoader.getString(R.string.dJ);
		else if (ArmoredStrike.achievementManager.isUnlocked(target.level)) s = ResourceLoader.getString(R.string.dF);
		else {
			String prog = ArmoredStrike.achievementManager.getProgressString2(target.level);
			if (prog != null) s = ResourceLoader.getString(R.string.dI, "" + target.getExpEarned(), prog);
			else s = ResourceLoader.getString(R.string.dH, "" + target.getExpEarned());
		}
		
		detailPanel.parse(rightWidth, s);
	}
}
