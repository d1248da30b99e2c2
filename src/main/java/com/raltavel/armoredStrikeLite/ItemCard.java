/*
 * Draws a fixed-size item card: a palette-colored body, a white header band holding the item's
 * icon, black outlines, and an "x<count>" label in the strip below the header. The card size is
 * computed once in the static initializer from the weapon icon size plus 6 pixels of padding on
 * each side. One static text buffer is reused for every label instead of being allocated on each
 * draw.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.util.TextBuilder;

public class ItemCard {
	private static TextBuilder textBuffer = new TextBuilder(2);
	private static int headerHeight, cardWidth, cardHeight;
	
	static {
		// The header is the icon height plus 6 px above and 6 px below, so a 40 px icon gives a 52
		// px header.
		headerHeight = WeaponType.iconHeight + 6 + 6;
		cardWidth = WeaponType.iconWidth + 6 + 6;
		// The body adds one text line of the card style under the header for the count label.
		cardHeight = headerHeight + UiLayout.cardStyle.getLineHeight();
	}
	
	public static int getCardWidth() { return cardWidth; }
	public static int getCardHeight() { return cardHeight; }
	
	public static void drawCard(Canvas $gfx, Paint $paint, int x, int y, int colorIndex, ItemData item, int count) {
		// Each setColor call also replaces the paint's alpha with the color's own alpha. The
		// caller's alpha is saved here and reapplied after every color change so the whole card
		// keeps the caller's fade.
		int savedAlpha = $paint.getAlpha();
		$gfx.save();
		$gfx.translate(x, y);
		
		// The stroke width and anti-aliasing are switched to crisp 1 px lines for the rectangles,
		// then restored before the icon and text are drawn.
		int $originalWidth = (int)$paint.getStrokeWidth(); 
		$paint.setStrokeWidth(1f);
		$paint.setAntiAlias(false);
		$paint.setColor(GameAssets.PALETTE[colorIndex]);
		$paint.setAlpha(savedAlpha);
        CanvasUtils.fillRect($gfx, $paint, 0, 0, cardWidth, cardHeight);
        
        $paint.setColor(Color.WHITE);
        $paint.setAlpha(savedAlpha);
        CanvasUtils.fillRect($gfx, $paint, 0, 0, cardWidth, headerHeight);
		
		$paint.setColor(Color.BLACK);
		$paint.setAlpha(savedAlpha);
		CanvasUtils.drawRect($gfx, $paint, 0, headerHeight, cardWidth-1, cardHeight-1);
		
		$paint.setColor(Color.BLACK);
		$paint.setAlpha(savedAlpha);
		CanvasUtils.drawRect($gfx, $paint, 0, 0, cardWidth - 1, cardHeight - 1);
		$paint.setAntiAlias(true);
		$paint.setStrokeWidth($originalWidth);
		$paint.setAlpha(savedAlpha);
		
		Align.drawAlignedBitmap($gfx, item.icon, 0, 0, cardWidth, headerHeight, 0, 0, 0, $paint);
        
        UiLayout.cardStyle.applyTo($paint);
        textBuffer.setLength(0);
        textBuffer.append("x").append(count);
        Align.drawAlignedText($gfx, textBuffer, Color.WHITE, 
                Color.BLACK, 0, headerHeight, cardWidth, cardHeight, 0, 0,
                0, $paint);
        
		$gfx.restore();
	}
}
