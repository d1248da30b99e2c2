/*
 * Button element that draws an optional scaled sprite and an optional text label inside its
 * content bounds. alignTo makes it touchable: it creates the TouchRegion over the new bounds and
 * runs updateLayout. onTouch(MotionEvent) and isPressed use touchHandler, so they need a prior
 * alignTo. updateLayout recomputes the sprite position and builds a new TextLabel2 from the
 * current text, sprite, padding and style. setImage and setText call it, but changes to padding or
 * style wait for the next layout. While pressed, the background Border replaces the normal border
 * and the text uses pressedColor.
 */
package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.FlippableSprite;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.TouchRegion;
import com.raltavel.util.Log;

public class UIButton extends UiElement implements TouchRegion.TouchListener
{
	private String text = null;
	private TextLabel2 textView = null;
	private TextStyle textStyle = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 18);

	private FlippableSprite image = null;
	private float imageScale = 1;
	private int imageX = 0;
	private int imageY = 0;

	public int normalColor = Color.BLACK;
	public int pressedColor = Color.WHITE;

	public static final int SCALE_NONE = 0;
	public static final int SCALE_WIDTH = 1;
	public static final int SCALE_HEIGHT = 2;
	public static final int SCALE_FIT = 3;

	private int padding = 5;

	protected TouchRegion touchHandler;
	/**
	 * Starts from the element's own border and is recoloured in the constructor.
	 */
	private Border background = new Border(getBorder());

	public UIButton()
	{
		background.setFillColor(Color.BLACK);
		background.setStrokeColor(Color.WHITE);
	}

	public void updateContentBounds()
	{
	}

	public void setPadding(int padding)
	{
		this.padding = padding;
	}

	public void drawFrame(Canvas canvas, Rect bounds, Paint paint)
	{
		// Logged on every frame while empty, but drawing goes on.
		if ((image == null) && (text == null))
		{
			Log.message("ERROR: RSLButton - HAS NO CONTENT!!!");
		}

		if (image != null)
		{
			canvas.save();
            canvas.translate(imageX, imageY);

			// Translate first, then scale, so the sprite's top-left corner stays at imageX, imageY
			// while it is scaled.
			canvas.scale(imageScale, imageScale);

			image.drawAt(canvas, 0, 0, paint);

			canvas.restore();
		}

		if (text != null)
		{
			int color = normalColor;

			if (isPressed())
			{
				color = pressedColor;
			}

			textView.drawWithColor(canvas, color);
		}
	}

	public void alignTo(Rect parent, int hAlign, int vAlign, int margin)
	{
		super.alignTo(parent, hAlign, vAlign, margin);

		// A new region is made on each alignTo, so any earlier press state is dropped.
		touchHandler = new TouchRegion(getBounds());
		touchHandler.setListener(this);

		// Layout runs after alignment because every position comes from the new content bounds.
		updateLayout();
	}

	public void setImage(FlippableSprite icon, int scale)
	{
		this.image = icon;

		// Ratios use the content size at call time, so size the element first. An unknown scale
		// value keeps the previous imageScale.
		switch (scale)
		{
			case SCALE_NONE:
			{
				this.imageScale = 1;
				break;
			}

			case SCALE_WIDTH:
			{
				// Content height over sprite height. For example, 40 / 80 gives 0.5.
				this.imageScale = (float) getContentHeight() / this.image.getHeight2();
				break;
			}

			case SCALE_HEIGHT:
			{
				// Content width over sprite width. For example, 100 / 50 gives 2.0.
				this.imageScale = (float) getContentWidth() / this.image.getWidth2();
				break;
			}

			case SCALE_FIT:
			{
				// The smaller ratio keeps the whole sprite inside. For example, 100x40 content and
				// a 50x80 sprite give min(2.0, 0.5) = 0.5.
				this.imageScale = Math.min(
						(float) getContentWidth() / this.image.getWidth2(),
						(float) getContentHeight() / this.image.getHeight2());
				break;
			}
		}

		updateLayout();
	}

	public void setTextStyle(TextStyle style)
	{
		this.textStyle = style;
	}

	public void onTouch(TouchRegion region, TouchRegion.TouchAction action, MotionEvent me)
	{
		int x = Math.round(me.getX());
		int y = Math.round(me.getY());

		switch (action)
		{
			case UP:
			{
				if (isEnabled())
				{
					// On release while enabled, this calls updateContentBounds, which is empty
					// here, so only an override has an effect.
					updateContentBounds();
				}

				break;
			}

			default:
			{
				break;
			}
		}
	}

	public void setText(String newText)
	{
		this.text = newText;
		updateLayout();
	}

	public boolean onTouch(MotionEvent me)
	{
		return touchHandler.onTouch(me);
	}

	public void setNormalColor(int color)
	{
		this.normalColor = color;
	}

	public void drawBorder(Canvas canvas, Rect bounds, Paint paint)
	{
		if (isPressed())
		{
			// With a null background, the pressed state draws no border at all.
			if (background != null)
			{
				background.draw(canvas, bounds, paint);
			}
		}
		else
		{
			super.drawBorder(canvas, bounds, paint);
		}
	}

	public void setBackground(Border backgroundColor)
	{
		this.background = backgroundColor;
	}

	public boolean isPressed()
	{
		// A disabled button never reports pressed, whatever the region says.
		return isEnabled() && touchHandler.isPressed();
	}

	public void setPressedColor(int color)
	{
		this.pressedColor = color;
	}

	public boolean checkWindow()
	{
		if (image != null)
		{
			// The sprite advances one step per checkWindow call.
			image.advance();
		}

		return super.checkWindow();
	}

	public Border getBackground()
	{
		return background;
	}

	public int getPadding()
	{
		return padding;
	}

	public void updateLayout()
	{
		if (image != null)
		{
			// Placed with alignment flags 0 and the scaled sprite size.
			imageX = Align.alignAxis(getContentBounds().left, getContentBounds().right, (int) (image.getWidth2() * imageScale), 0, 0);
			imageY = Align.alignVertical(getContentBounds().top, getContentBounds().bottom, (int) (image.getHeight2() * imageScale), 0, 0);

			if (text == null)
			{
				// Image-only buttons size to the unscaled sprite plus padding on both sides. For
				// example, a 32 px sprite with padding 5 gives 42.
				setContentWidth(padding + image.getWidth2() + padding);
				setContentHeight(padding + image.getHeight2() + padding);
			}
		}

		if (text != null)
		{
			if (image != null)
			{
				// The text starts right of the sprite, at imageX plus the unscaled sprite width
				// plus padding, and uses TextLabel2 mode 1.
				textView = new TextLabel2(
						text,
						imageX + image.getWidth2() + padding,
						getContentBounds().top,
						getContentBounds().right - padding,
						getContentBounds().bottom,
						1,
						textStyle);
			}
			else
			{
				// Without a sprite, the text spans the content bounds inset by padding on each
				// side, with mode 0.
				textView = new TextLabel2(
						text,
						getContentBounds().left + padding,
						getContentBounds().top,
						getContentBounds().right - padding,
						getContentBounds().bottom,
						0,
						textStyle);
			}
		}
	}

	public TextStyle getTextStyle()
	{
		return textStyle;
	}
}
