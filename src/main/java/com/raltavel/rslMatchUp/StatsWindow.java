/*
 * Full-screen view that shows three numbers, each inserted into its own message string, over an
 * optional color fill and background bitmap. setValues stores the numbers, and onDraw renders them
 * at positions that onShow computes. onShow also loads the bitmap, styles the paints and triggers
 * an account lookup, while onHide recycles the bitmap. The back key switches to the window given
 * to setReturnWindow, so that window must be set before the user can press back.
 */
package com.raltavel.rslMatchUp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.KeyEvent;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.ResourceIds;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.TextStyle;

public class StatsWindow extends BaseScreen
{
	private TextPaint labelPaint = new TextPaint();
	private TextPaint subLabelPaint = new TextPaint();
	private Bitmap background;
	private Point firstLinePos = new Point();
	private Point secondLinePos = new Point();
	private Point thirdLinePos = new Point();
	private int valueX;
	private int valueY;
	private int valueZ;
	private BaseScreen returnWindow;

	private int backgroundColor;
	/**
	 * A negative id means no background bitmap is loaded.
	 */
	private int bitmapId;
	
	public StatsWindow(int backgroundColor, int bitmapId) 
	{
		this.backgroundColor = backgroundColor;
		this.bitmapId = bitmapId;
	}


	public void setValues(int x, int y, int z)
	{
		this.valueX = x;
		this.valueY = y;
		this.valueZ = z;
	}
	/**
	 * Each value is turned into a string and passed into its message text; positions come from
	 * onShow.
	 */
	public void drawValues(Canvas canvas)
	{
		CanvasUtils.drawText(canvas, ResourceLoader.getString(ResourceIds.Messages.FIRST_LINE_TEXT, ""+valueX), firstLinePos.x, firstLinePos.y, Color.BLACK, labelPaint);
		CanvasUtils.drawText(canvas, ResourceLoader.getString(ResourceIds.Messages.SECOND_LINE_TEXT, ""+valueY), secondLinePos.x, secondLinePos.y, Color.BLACK, labelPaint);
		CanvasUtils.drawText(canvas, ResourceLoader.getString(ResourceIds.Messages.THIRD_LINE_TEXT, ""+valueZ), thirdLinePos.x, thirdLinePos.y, Color.BLACK, labelPaint);
	}
	
	
	@Override
	public void onDraw(Canvas canvas, Paint paint) 
	{
		// A fully transparent color skips the fill and leaves the canvas as it is.
		if (Color.alpha(backgroundColor) != 0)
		{
			canvas.drawColor(backgroundColor);
		}
		if (background != null)
		{
			Align.drawAlignedBitmap(canvas, background, 0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT, 8, 0, 0, paint);
		}
		
		drawValues(canvas);
		
		if (!MatchUpManager.getInstance().isAuthenticated())
		{
		}
	}

	@Override
	public boolean isActive() {return true;}


	public void setReturnWindow(BaseScreen returnWindow)
	{
		this.returnWindow = returnWindow;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// Back is always reported as handled; every other key is left to BaseScreen.
		boolean handled = true;
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			RSLMainApp.switchToWindow(returnWindow);
			break;
		default:
			handled = super.onKeyUp(keyCode, event);
			break;
		}
		
		return handled;
	}

	@Override
	public void onHide() 
	{
		if(background != null)
		{
			// Recycling frees the bitmap's pixel memory; clearing the field makes onDraw skip it
			// until onShow loads it again.
			background.recycle();
			background = null;
			background = null;
		}

	}
	
	@Override
	public void onShow() 
	{
		// Runs an account lookup every time the window is shown.
		MatchUpManager.getInstance().onAccountLookup(true);
		if (bitmapId >= 0) 
		{
			background = ResourceLoader.loadBitmap(bitmapId);
		}
		
		TextStyle labelPaintStyle = new TextStyle(Typeface.SANS_SERIF, 129, 18);
		labelPaintStyle.applyTo(labelPaint);
		labelPaint.setColor(Color.WHITE);
		
		TextStyle subLabelPaintStyle = new TextStyle(Typeface.SANS_SERIF, 129, 24);
		subLabelPaintStyle.applyTo(subLabelPaint);
		subLabelPaint.setColor(Color.WHITE);
			
			
		// When the ascent is negative, as in Android font metrics, this gives the full line
		// height: ascent -14 and descent 4 give 18.
		int actualY = -labelPaintStyle.getAscent() + labelPaintStyle.getDescent();
		// The third line is anchored through Align, and the other two lines are stacked upward
		// from it.
		thirdLinePos.x = Align.alignTextX(ResourceLoader.getString(ResourceIds.Messages.FIRST_LINE_TEXT), 0, RSLMainApp.SCREEN_WIDTH, 1, 2, labelPaint);
		thirdLinePos.y = Align.alignTextY(ResourceLoader.getString(ResourceIds.Messages.FIRST_LINE_TEXT), 0, RSLMainApp.SCREEN_HEIGHT, 8, -2, labelPaint);
		secondLinePos.x = thirdLinePos.x;
		// Each line sits one line height plus 2 above the next, so with height 18 and the third
		// line at y=460, the second is at 440 and the first at 420.
		secondLinePos.y = thirdLinePos.y - actualY - 2;
		firstLinePos.x = secondLinePos.x;
		firstLinePos.y = secondLinePos.y - actualY - 2;
	}


}
