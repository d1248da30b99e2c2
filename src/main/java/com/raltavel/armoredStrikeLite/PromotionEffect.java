/*
 * A floating "Promoted!" label over a unit that fades for 50 frames after settling. The
 * constructor measures the text so the base draw can centre it. drawContent draws the text and,
 * when the unit has one, the player's experience graphic centred across the text width.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import com.raltavel.RSL.Align;

public class PromotionEffect extends FloatingEffect
{
	private String text = "Promoted!";

	PromotionEffect( Unit target, int paletteIndex )
	{
		super( target, paletteIndex );
		textWidth = UiLayout.promotionFont.measure( (CharSequence) text );
		// The offset covers both the text line and the player's graphic, so the whole block sits
		// above the anchor.
		textOffsetY = UiLayout.promotionFont.getLineHeight() + target.getNetPlayer().getTotalHeight();
	}
	
	@Override
	public int getDuration()
	{
		return 50;
	}
	
	@Override
	public boolean update()
	{
		return super.update();
	}
	
	@Override
	public void drawContent( Canvas canvas, Paint paint )
	{
		int oldAlpha = paint.getAlpha();
		paint.setAntiAlias( true );
		paint.setAlpha( oldAlpha );
		UiLayout.promotionFont.applyTo( paint );
		Align.drawAlignedText(canvas, text, imageId, Color.BLACK, 0, 0, textWidth, textOffsetY, 8, 0, 0, paint);
		ExperienceTracker profile = ((Unit)target).getNetPlayer();
		if( profile != null )
		{
			profile.draw( canvas, paint, ( textWidth - ExperienceTracker.getIconWidth() ) / 2, 0 );
		}
	}
}
