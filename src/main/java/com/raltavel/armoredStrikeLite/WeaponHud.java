/*
 * A slide-in, vertically scrolling list of the current player's weapons. Each row shows the weapon
 * icon and its ammo count; a tap selects the weapon, and a drag scrolls the list and ends in a
 * decaying fling. show rebuilds everything from the player's owned weapons: it sorts them, sizes
 * and centres the panel, creates one TouchRegion per row in list coordinates sharing scrollOffset,
 * precomputes where each count is drawn and scrolls the current weapon into view. drawContent,
 * onTouch, indexAt and the visibility checks all use the arrays show creates, so show must run
 * first.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.TouchRegion;
import com.raltavel.util.ArrayUtil;
import com.raltavel.util.DigitText;
import com.raltavel.util.Log;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

class WeaponHud extends SlidingWidget
{
   /**
    * Vertical scroll of the list, kept between a negative limit and 0. The same Point is handed to
    * every row TouchRegion, so their hit areas follow the scroll.
    */
   Point scrollOffset = new Point(0,0);
   /**
    * Last y seen during a touch; each move is applied as a delta from it, and it is reset after
    * every move.
    */
   int dragStartY;
   private Rect[] valueBounds;
   private Paint valuePaint;
   private int selectedIndex = -1;
   private DigitText ammoText = new DigitText("0");
   /**
    * Pixels scrolled per slide tick after a fling. It shrinks to 8/9 of itself each tick with
    * integer division, so 40 becomes 35, 31, 27 and so on down to 0.
    */
   int flingVelocity;

   public static Rect listRect;
   public static final int VISIBLE_COUNT = 5;
   public static int itemWidth;
   public static int itemHeight;
   public static TouchRegion[] itemButtons;
   public static final int MAX_DRAG = 40;
   public static final int MAX_FLING = 40;
   
   // TOUCH MODES
   public static final int MODE_NONE = 0;
   public static final int MODE_SCROLL = 1;
   public static final int MODE_DRAG = 2;

   public static String INFINITY_SYMBOL = new DecimalFormatSymbols().getInfinity();
   ArrayList<WeaponType> weapons;

   public WeaponHud()
   {
      super(2);
      // Row width: the icon, the gap, the width of one "X" in the value font, and inner and outer
      // padding on both sides.
      itemWidth = WeaponType.iconWidth + UiLayout.iconGap + UiLayout.valueFont.measure("X") + UiLayout.INNER_PAD * 2 + UiLayout.padding * 2;
      itemHeight = WeaponType.iconHeight + UiLayout.padding * 2;

      // Starts as a full-height column against the right screen edge, 5 pixels from top and
      // bottom; show later shrinks it to fit the rows.
      bounds = new Rect(RSLMainApp.SCREEN_WIDTH - itemWidth - UiLayout.marginX * 2, 5, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT-5);
   }

   public void update()
   {
      // Keeps left, width and height and recentres vertically: a 300-pixel panel on a 480-pixel
      // screen gets a top of 90.
      bounds = GraphicsUtils.makeRect(bounds.left, 0 + (RSLMainApp.SCREEN_HEIGHT - bounds.height()) / 2, bounds.width(), bounds.height());
   }

   public void updateSlide()
   {
      scrollBy(flingVelocity);
      flingVelocity = flingVelocity * 8 / 9;
      super.updateSlide();
   }

   public void drawContent(Canvas canvas, Paint paint)
   {
      int dpStrokeWidth;

      canvas.save();
      canvas.clipRect(listRect);
      canvas.translate(listRect.left, listRect.top + scrollOffset.y);
      dpStrokeWidth = (int)paint.getStrokeWidth();
      for (int i = 0; i < itemButtons.length; i++)
      {
         if (isItemVisible(i))
         {
            Rect containerRect = itemButtons[i].getBounds();
            paint.setStrokeWidth(1);
            drawBevel(canvas, paint, containerRect, itemButtons[i].isPressed());

            if (selectedIndex == i)
            {
               paint.setColor(Color.WHITE);
               paint.setAlpha(100);
               CanvasUtils.fillRect(canvas, paint, containerRect);
               paint.setAlpha(255);
            }
            paint.setStrokeWidth(dpStrokeWidth);
            WeaponType weapon = weapons.get(i);
            Align.drawAlignedBitmapInRect(canvas, weapon.icon, containerRect, 1, UiLayout.iconGap, 0, paint);
            int itemQuantity = GameManager.currentPlayer.getWeaponCount(weapon.itemType);

            // A count of -1 means unlimited and shows the infinity string, shifted 5 pixels left.
            // Any other count is drawn white when the player owns the weapon and red when not.
            if (itemQuantity == -1)
            {
               valuePaint.setColor(Color.WHITE);
               ammoText.setAlign(0);
               ammoText.setText(INFINITY_SYMBOL);
               CanvasUtils.drawText(canvas, ammoText, valueBounds[i].left - 5, valueBounds[i].top,
                     Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK, valuePaint);
            }
            else
            {
               if (GameManager.currentPlayer.ownsWeapon(weapon.itemType))
               {
                  valuePaint.setColor(Color.WHITE);
               }
               else
               {
                  valuePaint.setColor(Color.RED);
               }
               ammoText.setAlign(0);
               ammoText.setNumber(itemQuantity);
               CanvasUtils.drawText(canvas, ammoText, valueBounds[i].left, valueBounds[i].top,
                     Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK, valuePaint);
            }
         }
      }
      // A second pass covers each visible row whose weapon type is unavailable in the lite build,
      // while no transition runs, with a dark fill and a label drawn over the row's content.
      for (int i = 0; i < itemButtons.length; i++)
      {
         if (isItemVisible(i))
         {
            if ((RSLMainApp.app.isLiteVersion() && GameManager.transition == null) && !WeaponType.weaponTypes[i].availableInLite)
            {
               Rect containerRect = itemButtons[i].getBounds();
               paint.setColor(Color.BLACK);
               paint.setAlpha(200);
               CanvasUtils.fillRect(canvas, paint, containerRect);
               paint.setAlpha(255);
               Align.drawAlignedLabel(canvas, ResourceLoader.loadBitmap(R.drawable.liteLocked), UiLayout.labelOffsetX, Color.WHITE, Color.BLACK, containerRect, 0, 0, 0, paint);
            }
         }
      }
      canvas.restore();
      // After the clip is removed, the top and bottom indicators are drawn in the bands outside
      // listRect whenever the first or last row is not fully in view.
      if (!isItemFullyVisible(0))
         Align.drawAlignedBitmapInRect(canvas, GameAssets.overlayFrame, UiLayout.indicatorRects[Unit.SLOT_TOP],
               0, 0,
               bounds.width(), listRect.top, 0, 0, 3, paint);
               
      if (!isItemFullyVisible(itemButtons.length - 1))
      {
         Align.drawAlignedBitmapInRect(canvas, GameAssets.overlayFrame, UiLayout.indicatorRects[Unit.SLOT_BOTTOM],
               0, listRect.bottom,
               bounds.width(), bounds.height(), 0, 0, 0, paint);

      }
   }

   /**
    * Maps a screen point to a row by adding the panel position, list offset, slide offset and
    * scroll to each row's rectangle. Edges are exclusive, and -1 means no row.
    */
   public int indexAt(int x, int y)
   {
      int result = -1;

      for (int i = 0; i < itemButtons.length; i++)
      {
         Rect itemRect = itemButtons[i].getBounds();
         if (x > bounds.left+ listRect.left + slideX + itemRect.left && x < bounds.left + listRect.left + slideX + itemRect.right &&
             y > bounds.top + listRect.top + slideY + scrollOffset.y + itemRect.top && y < bounds.top + listRect.top + slideY + scrollOffset.y + itemRect.bottom)
            result = i;
      }
      return result;
   }


   public void scrollBy(int y)
   {


      // Clamps the scroll so the last row's bottom never rises above the list's bottom edge. Rows
      // spanning 0 to 325 in a 270-pixel list allow offsets from -56 to 0. Nothing happens before
      // show has built the rows.
      if (itemButtons != null)
         scrollOffset.y = GraphicsUtils.clamp(-(itemButtons[itemButtons.length - 1].getBottom() -
                                                itemButtons[0].getTop() - listRect.height() + 1),
                                              scrollOffset.y + y, 0);
   }

   public boolean isItemFullyVisible(int index)
   {
      Rect r = itemButtons[index].getBounds();
      return r.top + scrollOffset.y >= 0 && r.bottom + scrollOffset.y < listRect.height();
   }

   public boolean isItemVisible(int index)
   {
      Rect r = itemButtons[index].getBounds();
      // A row counts as visible when either its top or its bottom edge falls inside the list.
      return r.top + scrollOffset.y >= 0 && r.top + scrollOffset.y < listRect.height() ||
             r.bottom + scrollOffset.y >= 0 && r.bottom + scrollOffset.y < listRect.height();
   }

   public int getSelectedIndex()
   {
      return selectedIndex;
   }

   public void selectIndex(int index)
   {
      selectedIndex = index;
      // An off-screen row is scrolled by the smaller of two moves: one puts its top at 0, the
      // other puts its bottom on the list's last pixel. A row at 330–380 in a 270-pixel list at
      // offset 0 gives 330 against 111, so the offset becomes -111.
      if (!isItemFullyVisible(index))
      {
         int offset1 = itemButtons[selectedIndex].getTop() + scrollOffset.y;
         int offset2 = itemButtons[selectedIndex].getBottom() - listRect.height() + 1 + scrollOffset.y;
         if (Math.abs(offset1) < Math.abs(offset2))
            scrollOffset.y -= offset1;
         else
            scrollOffset.y -= offset2;
      }
   }

   public void show()
   {
      weapons = new ArrayList<WeaponType>();
      int selectedIndexByName = 0;
      // Only weapons the player owns when the panel opens are listed, and their row order comes
      // from WeaponType.sortOrder.
      for (int i = 0; i < WeaponType.weaponTypes.length; i++)
      {
         if (GameManager.currentPlayer.ownsWeapon(i))
         {
            weapons.add(WeaponType.weaponTypes[i]);
         }
      }
      ArrayUtil.sort(weapons, WeaponType.sortOrder);
      for (int i = 0; i < weapons .size(); i++)
      {
         if (GameManager.currentPlayer.selectedWeapon.index == weapons.get(i).itemType)
         {
            selectedIndexByName = i;
            break;
         }
      }
      itemButtons = new TouchRegion[weapons.size()];
      // Panel height fits two indicator bands plus every row and row gap, is capped at the screen
      // height minus 5, and is then recentred vertically.
      bounds.set(bounds.left,
            bounds.top,
            bounds.right,
            Math.min(bounds.top + UiLayout.indicatorRects[0].height() + itemHeight * itemButtons.length +
                  (UiLayout.rowGap) * (itemButtons.length) -1 + UiLayout.indicatorRects[0].height(),
                  RSLMainApp.SCREEN_HEIGHT-5));
      bounds = GraphicsUtils.makeRect(bounds.left, 0 + (RSLMainApp.SCREEN_HEIGHT - bounds.height()) / 2, bounds.width(), bounds.height());
      // listRect lies between the two indicator bands, inset by marginX; targetRect is the same
      // area in screen coordinates, given to each row's TouchRegion.
      listRect = new Rect(UiLayout.marginX,UiLayout.indicatorRects[0].height(),UiLayout. marginX + itemWidth + 1,bounds.height() - UiLayout.indicatorRects[0].height());
      Rect targetRect = GraphicsUtils.makeRect(bounds.left + listRect.left, bounds.top + listRect.top, listRect.width(), listRect.height());
      for (int i = 0; i < itemButtons.length; i++)
      {
         Rect containerRect = GraphicsUtils.makeRect(0, (itemHeight + UiLayout.rowGap) * i, itemWidth, itemHeight);
         itemButtons[i] = new TouchRegion(containerRect,
               targetRect, scrollOffset);
      }
      valueBounds = new Rect[itemButtons.length];

      UiLayout.valueFont.applyTo(valuePaint = new Paint());

      for (int i = 0; i < valueBounds.length; i++)
      {

         // Each count position is aligned against a "0" in the value font, offset from the row
         // edge by iconGap. The paint created above is reused by drawContent.
         Rect itemRect = itemButtons[i].getBounds();
         valueBounds[i] = new Rect();
         valueBounds[i].left = Align.alignTextX( "0",
                                                 itemRect.left,
                                                 itemRect.right, 2, -UiLayout.iconGap, valuePaint);

         valueBounds[i].top = Align.alignTextY("0",
                                               itemRect.top,
                                               itemRect.bottom, 2, (UiLayout.valueFont.getLineHeight() / 2) - 1, valuePaint);
      }

      Analytics.play(11, 0);
      selectIndex(selectedIndexByName);
      super.show();
   }

   public void hide(boolean userInitiated)
   {
      if (userInitiated)
         Analytics.play(12, 0);

      super.hide(userInitiated);
   }

   public void moveSelection(int dir)
   {
      selectIndex(GraphicsUtils.clamp(0,selectedIndex + dir,itemButtons.length - 1));
   }

   int dragThreshold = 10;

   int touchMode = MODE_SCROLL;

   public boolean onTouch(MotionEvent event)
   {
      int x = Math.round(event.getX());
      int y = Math.round(event.getY());
      boolean accepted = false;
      int action;

      action = event.getAction();

      // While a drag is in progress, events are handled even outside the panel so the drag can
      // continue. Every handled event is reported as consumed.
      if (isShown() && (containsPoint(x, y) || touchMode == MODE_DRAG))
      {
         TouchRegion b;
         for (int i = 0; i < itemButtons.length; i++)
         {
            // Each row region sees the event first; the loop stops at the first region that
            // consumes it.
            if ((b = itemButtons[i]).onTouch(event))
            {
               break;
            }
         }

         // A press starts in MODE_SCROLL, which marks a possible tap, and stops any running fling.
         if (action == MotionEvent.ACTION_DOWN)
         {
            touchMode = MODE_SCROLL;
            flingVelocity = 0;
            dragStartY = y;
         }
         else
         {
            if (action == MotionEvent.ACTION_MOVE)
            {
               // Moving more than 10 pixels from the press turns the gesture into a drag; after
               // that, each move scrolls by its own delta.
               if (touchMode == MODE_SCROLL && Math.abs(y - dragStartY) > dragThreshold)
                  touchMode = MODE_DRAG;

               if (touchMode == MODE_DRAG)
               {
                  scrollBy(y - dragStartY);
                  dragStartY = y;
               }
            }
            else
            {
               if (action == MotionEvent.ACTION_UP)
               {
                  // A release that never became a drag selects the row under the finger.
                  if (touchMode == MODE_SCROLL)
                  {
                     if (indexAt(x, y) != -1)
                     {
                        selectedIndex = indexAt(x, y);
                        onItemClick();
                     }
                  }
                  else if (touchMode == MODE_DRAG)
                  {
                     // On release after a drag, the motion since the last move event is mapped
                     // from the -40..40 range onto a fling of -40..40.
                     flingVelocity = GraphicsUtils.interpolate(y - dragStartY, -MAX_DRAG, MAX_DRAG, -MAX_FLING, MAX_FLING);
                  }

                  // In MODE_NONE, later moves are ignored until the next press.
                  touchMode = MODE_NONE;
               }
            }
         }
         accepted = true;
      }

      return accepted;
   }

   public void onItemClick()
   {
      // An owned weapon is selected and the visible HUDs are swapped, with the analytics call made
      // only when the choice changes. A weapon the player does not own triggers a different
      // analytics call and GameManager.setShake(5).
      if (GameManager.currentPlayer.ownsWeapon(weapons.get(selectedIndex).itemType) )
      {
         if (GameManager.currentPlayer.selectedWeapon.index != weapons.get(selectedIndex).itemType)
            Analytics.play(13, 0);
         GameManager.currentPlayer.selectWeapon(weapons.get(selectedIndex).itemType);
         SubsystemRegistry.radarHud.hide(true);
         SubsystemRegistry.minimapHud.show();
         Log.print("HUDController.infoHUD.open at WeaponHUD.click");
         SubsystemRegistry.scoreboardHud.setPlayer(GameManager.currentPlayer);
         SubsystemRegistry.rslMatchHud.hide(false);
      }
      else
      {
         Analytics.play(14, 100);
         GameManager.setShake(5);
      }
   }

   /**
    * Returns whether the weapon's row is fully in view, or false when the weapon is not listed.
    */
   public boolean isWeaponVisible(WeaponType weapon)
   {
      for (int i = 0; i < weapons.size(); i++)
      {
         if (weapon.itemType == weapons.get(i).itemType)
            return isItemFullyVisible(i);
      }
      return false;
   }

   /**
    * Selects and scrolls to the weapon's row; a weapon not in the list is ignored.
    */
   public void selectWeapon(WeaponType weapon)
   {
      for (int i = 0; i < weapons.size(); i++)
      {
         if (weapon.itemType == weapons.get(i).itemType)
         {
            selectIndex(i);
            break;
         }
      }
   }
}
