/*
 * A screen that lets the user shift the red, green and blue channels of a set of bitmaps with
 * three sliders and shows the result. onInit builds the sliders as a vertical chain. On each draw,
 * onDraw reads their values into a colour matrix and draws the bitmaps tinted in one row, then
 * draws them again untinted in a row below for comparison. setBitmaps must be called before the
 * first draw, since onDraw reads the array's length.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.KeyEvent;
import com.raltavel.RSL.ui.SeekBarItem;
import com.raltavel.RSL.ui.UIScreen;

public class ColorBalanceScreen extends UIScreen
{	
	SeekBarItem redSlider;
	SeekBarItem greenSlider;
	SeekBarItem blueSlider;
	public Bitmap[] bitmaps;
	
	public ColorBalanceScreen( int w, int h, BaseScreen parent)
	{		
		super(w, h, parent);
	}

	@Override
	public void createMarkerPath(){}
	
	@Override
	public void onInit()
	{		
		// The range of -255 to 255 lets each offset remove or add a full channel value, and a
		// start value of 0 leaves colours unchanged.
		redSlider = new SeekBarItem(-255, 255, "RED", "^0");
		redSlider.setWidth(300);
		redSlider.setHeight(40);
		redSlider.alignTo(null, 5, 10, 10);
		redSlider.setValue(0);
		addUIObject(redSlider);
		
		greenSlider = new SeekBarItem(-255, 255, "GREEN", "^0");
		greenSlider.setWidth(redSlider.getWidth()); 
		greenSlider.setHeight(redSlider.getHeight()); 
		// Green and blue copy red's size and are placed from the bounds of the slider above, so
		// all three form a chain that starts at the red slider.
		greenSlider.alignTo(redSlider.getBounds(), 521, 0, 10);
		greenSlider.setValue(0);
		addUIObject(greenSlider);
		
		blueSlider = new SeekBarItem(-255, 255, "BLUE", "^0");
		blueSlider.setWidth(redSlider.getWidth()); 
		blueSlider.setHeight(redSlider.getHeight()); 
		blueSlider.alignTo(greenSlider.getBounds(), 521, 0, 10);
		blueSlider.setValue(0);
		addUIObject(blueSlider);
		
	}
	
	@Override
	public void onBeforeHide(){}
	
	@Override
	public void onDraw(Canvas canvas, Paint paint)
	{			
		super.onDraw(canvas, paint);
		// Offset each colour channel by its slider value to tint the bitmaps
		paint.setColorFilter( new ColorMatrixColorFilter(new float[]{
				1f, 0f, 0f, 0f, redSlider.getValue(), // red offset
				0f, 1f, 0f, 0f, greenSlider.getValue(), // green offset
				0f, 0f, 1f, 0f, blueSlider.getValue(), // blue offset
				0f, 0f, 0f, 1f, 0f
				}));
		
		// Bitmaps are laid left to right, each starting where the previous one's width ends, 10
		// pixels below the blue slider; widths of 32 and 48 put them at x 0 and 32.
		int x=0;
		for(int i=0; i<bitmaps.length; i++)
		{
			canvas.drawBitmap(bitmaps[i], x, blueSlider.getBounds().bottom+10, paint);
			x+=bitmaps[i].getWidth();
		}
		// Clearing the filter makes the second row, 40 pixels lower, show the unmodified bitmaps,
		// and the shared paint is not left tinted for later draws.
		paint.setColorFilter( null );
		x=0;
		for(int i=0; i<bitmaps.length; i++)
		{
			canvas.drawBitmap(bitmaps[i], x, blueSlider.getBounds().bottom+50, paint);
			x+=bitmaps[i].getWidth();			
		}
	}
	
	public void setBitmaps(Bitmap[] newBitmaps)
	{
		bitmaps=newBitmaps;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Both cases hand the key to the base screen, so the result is whatever it reports.
		boolean keyHandled = true;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				keyHandled=super.onKeyUp(keyCode, event);
			break;
			
			default:
				keyHandled=super.onKeyUp(keyCode, event);
			break;
		}
		
		return keyHandled;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		if( DeviceConfig.isTestMode() )
		{
		}
		return super.onKeyLongPress(keyCode, event);
	}
}
