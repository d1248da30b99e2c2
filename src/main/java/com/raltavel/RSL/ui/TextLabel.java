package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.Align;

/**
 * Simple view that displays text
 */
public class TextLabel extends UiElement
{
	private TextBuilder text = new TextBuilder();
	private int horizontalAlign;
	private int verticalAlign;
	private int margin2;
	private int textX = 0;
	private int textY = 0;

	public TextLabel()
	{
		this(0, 0, 0);
	}

	public TextLabel(int horizontalAlign)
	{
		this(horizontalAlign, 0, 0);
	}

	/**
	 * The margin starts at 5 but setText clears it to 0 when the width adjusts.
	 */
	public TextLabel(int horizontalAlign, int verticalAlign, int margin2)
	{
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = verticalAlign;
		this.margin2 = margin2;

		setMargin(5);
	}

	/**
	 * Must rerun after any bounds or text change, because textX and textY are cached for drawing.
	 */
	public void updateContentBounds()
	{
		textX = Align.alignAxis(getContentBounds().left, getContentBounds().right, text.getWidth(), horizontalAlign, verticalAlign);
		textY = Align.alignVertical(getContentBounds().top, getContentBounds().bottom, text.getBottomY(), horizontalAlign, margin2);
	}

	public void setVerticalAlign(int valignBottom)
	{
		this.verticalAlign = valignBottom;
	}

	public void drawFrame(Canvas canvas, Rect bounds, Paint paint)
	{
		text.draw(canvas, textX, textY);
	}

	public void alignTo(Rect parent, int hAlign, int vAlign, int margin)
	{
		super.alignTo(parent, hAlign, vAlign, margin);

		updateContentBounds();
	}

	/**
	 * With adjustable width the text is parsed without wrapping (-1), and the content then takes
	 * the text's size.
	 */
	public void setText(String message)
	{
		if (isAdjustWidth())
		{
			text.parse(-1, message);
			setMargin(0);
		}
		else
		{
			text.parse(getContentWidth(), message);
		}

		setContentWidth(text.getWidth());
		setContentHeight(text.getBottomY());

		updateContentBounds();
	}

	public void setMargin2(int margin2)
	{
		this.margin2 = margin2;
	}
}
