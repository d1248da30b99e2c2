/*
 * A slide-in widget with one bevelled button that shows the chat window's unread icon and, when
 * clicked, switches to the chat window. The constructor lays out static rectangles from UiLayout
 * margins and registers this widget as click listener on a single TouchRegion. onTouch passes raw
 * events to that region, which calls back into onClick. drawContent paints the bevel and centres
 * the icon, and updateSlide steps the icon's animation on each slide tick.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.TouchRegion;
import com.raltavel.rslMatchUp.ChatWindow;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

class ChatButton extends SlidingWidget implements TouchRegion.ClickListener, TouchRegion.ReleaseListener, TouchRegion.TouchListener
{
   private TouchRegion chatButton;
   private TouchRegion[] buttons;
   private static final int NO_SELECTION = -1;
   private static final int ZERO = 0;
   /**
    * Static, so each construction overwrites the rectangles that every instance draws with.
    */
   public static Rect anchorRect;
   public static Rect buttonRect;

   private int selectedIndex = NO_SELECTION;

   public ChatButton()
   {
      super(4);
      anchorRect = GraphicsUtils.makeRect(UiLayout.marginX, UiLayout.marginY, UiLayout.padding * 2 + 25, ZERO);
      buttonRect = Align.alignRect(anchorRect, UiLayout.padding * 2 + 25, UiLayout.padding * 2 + 25, 520, ZERO, ZERO);
      // The widget bounds run from the origin to the button's far corner plus one margin, which
      // leaves the button inset by the margins inside the sliding panel.
      bounds = GraphicsUtils.makeRect(ZERO, ZERO, buttonRect.right + UiLayout.marginX, buttonRect.bottom + UiLayout.marginY);
      buttons = new TouchRegion[]
      {
         chatButton = new TouchRegion(buttonRect, bounds)
      };

      chatButton.setClickListener(this);
   }

   public void update()
   {
   }

   @Override
   public void updateSlide()
   {
      ChatWindow.unreadIcon.advance();
      super.updateSlide();
   }

   public void loadColors()
   {
      bgColor = Color.rgb(75, 75, 75);
   }

   public void drawContent(Canvas canvas, Paint paint)
   {
      int dpStrokeWidth = (int)paint.getStrokeWidth();

      paint.setStrokeWidth(1);
      
      // Stroke width is forced to 1 for the bevel and then put back, so the caller's stroke
      // setting survives the call.
      drawBevel(canvas, paint, buttonRect, chatButton.isPressed());

      paint.setStrokeWidth(dpStrokeWidth);

      // Centres the icon in the button: with a 41-pixel-wide button and a 25-pixel icon, it is
      // drawn 8 pixels in from the left edge.
      ChatWindow.unreadIcon.drawAt(canvas,
            buttonRect.left + (buttonRect.width() - ChatWindow.unreadIcon.getWidth2()) / 2,
            buttonRect.top + (buttonRect.height() - ChatWindow.unreadIcon.getHeight2()) / 2, paint);
      paint.setAntiAlias(true);
   }

   public boolean onTouch(MotionEvent event)
   {
      int x = Math.round(event.getX());
      int y = Math.round(event.getY());
      boolean accepted = false;

      if (isShown())
      {
         TouchRegion action;

         for (int i = 0; i < buttons.length; i++)
         {
            if ((action = buttons[i]).onTouch(event))
            {
               break;
            }
         }
         
         // Any touch inside the widget bounds is reported as consumed, even one that misses the
         // button.
         if (containsPoint(x, y))
         {
            accepted = true;
         }
      }

      return accepted;
   }

   public void onClick(TouchRegion region)
   {
      if (region == chatButton)
      {
         // The current game window is recorded as the chat window's parent before the switch.
         RSLMatchUpMainApp.mChatWindow.setParent(ArmoredStrike.currentWindow);
         RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mChatWindow);
      }
   }

   public void onReleased(TouchRegion region)
   {
      
   }

   public void onTouch(TouchRegion region, TouchRegion.TouchAction action, MotionEvent event)
   {
      
   }
}
