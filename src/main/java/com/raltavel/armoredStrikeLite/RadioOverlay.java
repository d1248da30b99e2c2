/*
 * Draws a modal radio panel over a dimmed screen that flickers through random item icons, and a
 * closing touch gives the shown item to the current player. The state goes from HIDDEN to SHOWING
 * on show(), to WAITING on the first touch, to CLOSING inside update() after enough picks, and
 * back to HIDDEN on the next touch, which uses the item. The flicker is driven by the static
 * countdown, countdownStep and currentItem, which every instance shares and show() does not clear
 * currentItem.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.MatchUpManager;

public class RadioOverlay
{
	public static final int STATE_HIDDEN = 0;
	public static final int STATE_SHOWING = 1;
	public static final int STATE_WAITING = 2;
	public static final int STATE_CLOSING = 3;
	
	/**
	 * countdown holds the update() calls left before the icon next toggles, and countdownStep is
	 * the value it reloads from, which grows while WAITING.
	 */
	public static int countdown, countdownStep;
	public static ItemData currentItem = null;
	
	private String headerText, waitText, sendText, closeText;
	private Rect bounds, headRect, rurRect;
	
	public int state;
	
	public RadioOverlay()
	{
		headerText = ResourceLoader.getString(R.string.radio_header);
		waitText = ResourceLoader.getString(R.string.radio_wait);
		sendText = ResourceLoader.getString(R.string.radio_send);
		closeText = ResourceLoader.getString(R.string.radio_close);
		bounds = Align.alignRect(
				0,0,
				RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT,
				GameAssets.menuImage.getWidth(), GameAssets.menuImage.getHeight(),
				0, 0, 0);
		headRect = Align.alignRect(
				bounds, UiLayout.headerStyle.measure(headerText), UiLayout.headerStyle.getLineHeight(),
				260, 0, -UiLayout.headerStyle.getLineHeight() / 2);
		// Its width is that of the widest of the three body strings, so one rect fits whichever
		// text the current state shows.
		rurRect = Align.alignRect(
				bounds, Math.max(Math.max(
						UiLayout.bodyStyle.measure(waitText),
						UiLayout.bodyStyle.measure(sendText)),
						UiLayout.bodyStyle.measure(closeText)), UiLayout.bodyStyle.getLineHeight(),
				520, 0, UiLayout.bodyStyle.getLineHeight() / 2);
		state = STATE_HIDDEN;
	}
	
	public boolean isShowing()
	{
		return state != STATE_HIDDEN;
	}
	
	/**
	 * Restarts the flicker at its fastest rate, where the icon toggles on every second update().
	 */
	public void show()
	{
		state = STATE_SHOWING;
		countdownStep = 1;
		countdown = countdownStep;
	}
	
	public void hide()
	{
		state = STATE_HIDDEN;
	}
	
	public void useCurrentItem()
	{
		if (GameManager.currentPlayer != null && currentItem != null)
		{
			GameManager.currentPlayer.useItem(currentItem, 1);
			// In a networked match the use is also sent as aim state 5, with the item's index in
			// allItems.
			if (MatchUpManager.getInstance().inMatch())
				GameManager.currentPlayer.sendAimState(5, WeaponType.allItems.indexOf(currentItem));
		}
	}
	
	public boolean onTouch(MotionEvent event)
	{
		int mx = Math.round(event.getX());
		int my = Math.round(event.getY());
		
		boolean handledInput = false;
		// While CLOSING a touch anywhere counts; otherwise only touches inside the panel do. A
		// handled touch also stops the match idle timer, so using the panel does not count as
		// idling.
		if (isShowing() && (bounds.contains(mx, my) || state == STATE_CLOSING))
		{
			Log.print("cancel the idle timer bc you touched the radio");
			if (GameManager.matchUp != null && GameManager.matchUp.isIdleTimerActive())
			{
				GameManager.matchUp.cancelIdleTimer();
			}
			
			advance();
			
			handledInput = true;
		}
		
		return handledInput;
	}
	
	public void update()
	{
		if (state != STATE_CLOSING)
		{
			// Each call counts down. When countdown drops below 0, the icon toggles between a new
			// random item and none, and countdown reloads from countdownStep; with a step of 1,
			// countdown goes 1, 0, -1, so the icon changes on every second call.
			--countdown;
			if (countdown < 0)
			{
				if (currentItem == null)
				{
					// Outside a transition the pick comes from liteItems; during one it comes from
					// weaponTypes with 1 as the lower bound.
					if (GameManager.transition == null)
						currentItem = WeaponType.liteItems.get(GraphicsUtils.randomInRange(0, WeaponType.liteItems.size() - 1));
					else
						currentItem = WeaponType.weaponTypes[GraphicsUtils.randomInRange(1, WeaponType.weaponTypes.length - 1)];
					
					// Only picks made while WAITING lengthen the interval. From step 1 it takes
					// four picks to reach 5, which sets CLOSING, and the item just picked then
					// stays because update() stops toggling.
					if (state == STATE_WAITING)
					{
						++countdownStep;
						if (countdownStep == 5)
							state = STATE_CLOSING;
					}
				}		
				else
					currentItem = null;
				
				countdown = countdownStep;
			}
		}
	}
	
	public void draw(
			Canvas canvas, Paint p)
	{
		if (state != STATE_HIDDEN)
		{		
			p.setColor(Color.BLACK);
			// The alpha is set after the color because setColor replaces it. It is then restored
			// to 255 so the bitmaps and text draw opaque.
			p.setAlpha(155);
			CanvasUtils.fillRect(canvas, p, 
					0, 0,
					RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT);
			p.setAlpha(255);
			
			Align.drawAlignedBitmapInRect(
					canvas, GameAssets.menuImage,
					bounds, 0, p);
			if (currentItem == null)
				Align.drawAlignedBitmapInRect(
						canvas, GameAssets.titleImage, 
						bounds, 5, 110, 44, p);
			else
				Align.drawAlignedBitmapInRect(
						canvas, currentItem.icon,
						bounds, 5, 110, 44, p);
			
			// header text
			UiLayout.headerStyle.applyTo(p);
			Align.drawAlignedText(
					canvas, headerText, 
					0xffffffff, 0xff000000, 
					headRect, 0, p);
			
			// response text
			UiLayout.bodyStyle.applyTo(p);
			Align.drawAlignedText(
					canvas, state == STATE_SHOWING ? waitText : state == STATE_WAITING ? sendText : closeText,
					0xffffffff, 0xff000000, 
					rurRect, 0, p);
		}
	}
	
	public void advance()
	{

		// A touch while WAITING changes nothing here; only SHOWING and CLOSING advance.
		if (state == STATE_SHOWING)
		{
			Analytics.play(10, 0);
			state = STATE_WAITING;
		}
		else if (state == STATE_CLOSING)
		{
			// The item is used before hiding, while currentItem still holds the last pick.
			useCurrentItem();
			hide();
		}
	}
}
