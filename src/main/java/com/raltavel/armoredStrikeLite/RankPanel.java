/*
 * A framed panel showing a "Rank N" label above the rank, drawn as a column of digit badges.
 * onSizeChanged builds the label, splits the rank into three digits and computes where the digit
 * column starts. drawFrame paints a translucent navy rounded rectangle with a black outline.
 * drawNumber draws the label and the digits, and relies on onSizeChanged having run first, since
 * label and origin start null.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.ui.ObjectFrame;
import com.raltavel.RSL.ui.TextLabel2;
import com.raltavel.rslMatchUp.ChatTheme;

public class RankPanel extends ObjectFrame
{
	public static final TextStyle RANK_FONT = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 12);
	/**
	 * The width is the digit cell plus 20 dp; the height fits three stacked digits, the label line
	 * and 8 dp of padding.
	 */
	public static final int PANEL_WIDTH = AppUtils.dpToPx(20 + ExperienceTracker.getCellWidth());;
	public static final int PANEL_HEIGHT = AppUtils.dpToPx(ExperienceTracker.getDigitHeight() * 3 + 8 + RANK_FONT.getLineHeight());
	Point origin;
	TextLabel2 label;
	int[] ranks = new int[0];
	/**
	 * Set from the constructor's bestOf argument.
	 */
	int rank;
	
	public RankPanel(int bestOf)
	{
		rank = bestOf;
	}
	
	/**
	 * Lay out the rank label and the position of the rank digits
	 */
	@Override
	public void onSizeChanged(int w, int h)
	{
		super.onSizeChanged(w, h);
		
		label = new TextLabel2("Rank "+rank, 0, 4, w, h, 4, RANK_FONT);
		// The digits are placed below the label, which starts 4 px down, and above a 2 px bottom
		// margin.
		int labelHeight = 4 + RANK_FONT.getLineHeight();
		ranks = ExperienceTracker.splitDigits(rank, 3);
		// The column height is the digit height times the number of split digits.
		origin = new Point(Align.alignAxis(0, w, ExperienceTracker.getDigitWidth(), 0, 0), Align.alignVertical(labelHeight, h-2, ExperienceTracker.getDigitHeight() * ranks.length, 0, 0));;
	}
	
	@Override
	public void drawFrame(Canvas g, int w, int h, boolean selected, boolean down, Paint p)
	{
		/*
		 * Translucent rounded background with a black outline
		 */
		p.setColor(ChatTheme.COLOR_NAVY);

		// The alpha is set after setColor, because setColor replaces the paint's alpha with the
		// color's own; the same holds for the reset to 255 below.
		p.setAlpha(150);
		CanvasUtils.fillRoundRect(g, p, 0, 0, w, h, 4, 4);
		p.setColor(0XFF000000);
		p.setAlpha(255);
		p.setStrokeWidth(2);
		CanvasUtils.strokeRoundRect(g, p, 0, 0, w, h, 4, 4, 1);
	}
	
	@Override
	public void drawNumber(Canvas g, int w, int h, boolean selected, boolean hover, Paint p)
	{
		label.drawWithColor(g, -1);

		ExperienceTracker.drawBadges(g, p, origin.x, origin.y, ranks, 3, 0);
	}
}
