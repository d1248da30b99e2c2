/*
 * A short-lived floating badge showing a weapon icon over a count such as "x3". The icon sits in a
 * white area above a strip filled with the effect colour. Sizes are static and come from the
 * weapon icon size plus 6 pixels of padding per side, with the badge font's line height added for
 * the strip.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.CanvasUtils;

public class StackCountItem extends FloatingEffect
{
   private static int badgeHeight = WeaponType.iconHeight + 6 + 6;
   public static int itemWidth = WeaponType.iconWidth + 6 + 6;
   public static int itemHeight = badgeHeight + UiLayout.badgeFont.getLineHeight();
   private String countText;
   public ItemData icon;

   StackCountItem(Actor source, int color, ItemData item, int count)
   {
      super(source, color);
      textWidth = itemWidth;
      textOffsetY = itemHeight;
      icon = item;
      countText = "x" + count;
   }

   @Override
   public int getDuration()
   {
      return 10;
   }

   @Override
   public boolean update()
   {
      // Analytics.play runs only on the effect's first frame.
      if (firstFrame)
         Analytics.play(9, 0);
      return super.update();
   }
   
   @Override
   public void drawContent(Canvas canvas, Paint paint)
   {
      int dpAlpha = paint.getAlpha();
      int dpStrokeWidth = (int)paint.getStrokeWidth();
      paint.setStrokeWidth(1);
      paint.setAntiAlias(false);

      // Alpha is restored after every setColor because setColor also replaces the paint's alpha.
      paint.setColor(imageId);
      paint.setAlpha(dpAlpha);
      CanvasUtils.fillRect(canvas, paint, 0, 0, textWidth, textOffsetY);
      paint.setColor(Color.WHITE);
      paint.setAlpha(dpAlpha);
      CanvasUtils.fillRect(canvas, paint, 0, 0, textWidth, badgeHeight);

      paint.setColor(Color.BLACK);
      paint.setAlpha(dpAlpha);
      // Outlines end one pixel short of the right and bottom edges, so the 1-pixel stroke stays
      // inside the box.
      CanvasUtils.drawRect(canvas, paint, 0, badgeHeight, textWidth - 1, textOffsetY - 1);

      paint.setColor(Color.BLACK);
      paint.setAlpha(dpAlpha);
      CanvasUtils.drawRect(canvas, paint, 0, 0, textWidth - 1, textOffsetY - 1);

      paint.setAntiAlias(true);
      paint.setStrokeWidth(dpStrokeWidth);
      paint.setAlpha(dpAlpha);
      // The icon is aligned within the top area, and the count text within the strip below it.
      Align.drawAlignedBitmap(canvas, icon.icon, 0, 0, textWidth, badgeHeight, 0, 0, 0, paint);
      UiLayout.badgeFont.applyTo(paint);
      Align.drawAlignedText(canvas, countText, Color.WHITE, Color.BLACK, 0, badgeHeight, textWidth, textOffsetY, 0, 0, 0, paint);
   }

}
