package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.ResourceLoader;

public class AchievementBanner extends FloatingEffect
{
	private String titleText = "Achievement!";
	private String detailText;
	public AchievementInfo achievement;
	
	/**
	 * Used for milestones; badge indexes the badge name array and has to be within its range.
	 */
	AchievementBanner(Unit sprite, int playerColor, int badge)
    {
        super(sprite, playerColor);
      titleText = ResourceLoader.getString(R.String.achievement_title);
      detailText = ResourceLoader.formatString(R.String.achievement_detail, ResourceLoader.getArray(R.Integer.badge_names)[badge]);
      textWidth = Math.max(UiLayout.titleFont.measureWidth(titleText), UiLayout.textFont.measureWidth(detailText));
      textOffsetY = UiLayout.titleFont.getLineHeight() + UiLayout.textFont.getLineHeight();
    }

	/**
	 * Used for achievements; the default title is kept and the achievement title is the detail
	 * line.
	 */
	AchievementBanner(Unit sprite, int playerColor, AchievementInfo achievement)
    {
        super(sprite, playerColor);
        this.achievement = achievement;
       
        detailText = this.achievement.title;
        textWidth = Math.max(UiLayout.titleFont.measureWidth(titleText), UiLayout.textFont.measureWidth(detailText));
        textOffsetY = UiLayout.titleFont.getLineHeight() + UiLayout.textFont.getLineHeight();
    }
	
	@Override
	public int getDuration()
	{
		return(50);
	}

	@Override
	public boolean update()
	{
		return super.update();
	}
	
	@Override
	public void drawContent(Canvas g, Paint p)
	{
		// The alpha is saved and set again after the font is applied.
		int alpha = p.getAlpha();
		
		p.setAntiAlias(true);
		p.setAlpha(alpha);
		UiLayout.titleFont.applyTo(p);
	
		// The title and detail share one box and differ only by the last alignment flag, 4 against
		// 8.
		Align.drawText(g, titleText, imageId, -16777216, 0, 0, textWidth, textOffsetY, 4, 0, 0, p);
		UiLayout.textFont.applyTo(p);
		Align.drawText(g, detailText, -1, -16777216, 0, 0, textWidth, textOffsetY, 8, 0, 0, p);
	
	}
}
