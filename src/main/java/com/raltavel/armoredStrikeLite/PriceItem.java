/*
 * A floating effect that shows the text "$" followed by the price, so a price of 25 reads "$25",
 * for 50 update ticks. It is drawn in the effect's colour with black as the second colour.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.Align;

public class PriceItem extends FloatingEffect
{
   private String priceText;

   PriceItem(Actor source, int color, int price)
   {
      super(source, color);
      priceText = "$" + price;
      // Text width and line height are measured once here and serve as the effect's drawing box.
      textWidth = UiLayout.priceFont.measure(priceText);
      textOffsetY = UiLayout.priceFont.getLineHeight();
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
   public void drawContent(Canvas canvas, Paint paint)
   {
      int dpAlpha = paint.getAlpha();
      paint.setAntiAlias(true);
      paint.setAlpha(dpAlpha);
      UiLayout.priceFont.applyTo(paint);
      Align.drawAlignedText(canvas, priceText, imageId, Color.BLACK, 0, 0, textWidth, textOffsetY, 0, 0, 0, paint);
   }

}
