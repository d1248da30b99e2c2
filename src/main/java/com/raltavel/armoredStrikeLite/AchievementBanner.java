/*
 * A floating effect that shows a two-line banner for a unit: a title and a detail line. The detail
 * names either a badge or an achievement record's title. Each constructor sizes the text box to
 * the wider of the two lines and to the sum of both line heights. drawContent then draws the title
 * in titleStyle and the detail in textFont inside that box.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.ResourceLoader;

public class AchievementBanner extends FloatingEffect
{
	private String titleText = "Achievement!";
	private String detailText;
	public StageRecord achievement;
	
	AchievementBanner(Unit sprite, int playerColor, int badge)
    {
        super(sprite, playerColor);
      titleText = ResourceLoader.getString(R.string.achievement_title);
      // The badge is used as an index into the badge_names array, so it must lie within that
      // array.
      detailText = ResourceLoader.getString(R.string.achievement_detail, ResourceLoader.getStringArray(R.array.badge_names)[badge]);
      // The box is as wide as the longer of the two lines, each measured in the font it is drawn
      // with.
      textWidth = Math.max(UiLayout.titleStyle.measure(titleText), UiLayout.textFont.measure(detailText));
      textOffsetY = UiLayout.titleStyle.getLineHeight() + UiLayout.textFont.getLineHeight();
    }

	AchievementBanner(Unit sprite, int playerColor, StageRecord achievement)
    {
        super(sprite, playerColor);
        this.achievement = achievement;
       
        // This constructor keeps the field's initial title and takes the detail line from the
        // record's title.
        detailText = this.achievement.title;
        textWidth = Math.max(UiLayout.titleStyle.measure(titleText), UiLayout.textFont.measure(detailText));
        textOffsetY = UiLayout.titleStyle.getLineHeight() + UiLayout.textFont.getLineHeight();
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
		int alpha = p.getAlpha();
		
		p.setAntiAlias(true);
		// The alpha read above is applied again before the title style is set on the paint.
		p.setAlpha(alpha);
		UiLayout.titleStyle.applyTo(p);
	
		Align.drawAlignedText(g, titleText, imageId, -16777216, 0, 0, textWidth, textOffsetY, 4, 0, 0, p);
		// The paint is switched to the detail font only after the title is drawn, because both
		// lines share one Paint.
		UiLayout.textFont.applyTo(p);
		Align.drawAlignedText(g, detailText, -1, -16777216, 0, 0, textWidth, textOffsetY, 8, 0, 0, p);
	
	}
}
