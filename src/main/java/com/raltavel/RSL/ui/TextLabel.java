/*
 * Label that lays out its text through a TextBuilder and keeps the text's draw origin in textX and
 * textY. setText parses the string again, sizes the element's content area to the text and
 * recomputes the origin. alignTo recomputes the origin after the element moves. Offsets from
 * setHOffset and setVOffset take effect only at the next of those calls.
 */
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
	private int alignFlags;
	private int hOffset;
	private int vOffset;
	private int textX = 0;
	private int textY = 0;

	public TextLabel()
	{
		this(0, 0, 0);
	}

	public TextLabel(int alignFlags)
	{
		this(alignFlags, 0, 0);
	}

	public TextLabel(int alignFlags, int hOffset, int vOffset)
	{
		this.alignFlags = alignFlags;
		this.hOffset = hOffset;
		this.vOffset = vOffset;

		setMargin(5);
	}

	public void updateContentBounds()
	{
		// The x origin comes from the content bounds, the text width, the flags and hOffset. The y
		// origin uses the text's bottom y as its height.
		textX = Align.alignAxis(getContentBounds().left, getContentBounds().right, text.getWidth(), alignFlags, hOffset);
		textY = Align.alignVertical(getContentBounds().top, getContentBounds().bottom, text.getBottomY(), alignFlags, vOffset);
	}

	public void setHOffset(int hOffset)
	{
		this.hOffset = hOffset;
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

	public void setText(String message)
	{
		if (isAdjustWidth())
		{
			// Labels that adjust their width parse with -1 instead of a width and drop their
			// margin to 0.
			text.parse(-1, message);
			setMargin(0);
		}
		else
		{
			// Fixed-width labels parse against the current content width.
			text.parse(getContentWidth(), message);
		}

		// The content size follows the parsed text, then the origin is recomputed against the new
		// bounds.
		setContentWidth(text.getWidth());
		setContentHeight(text.getBottomY());

		updateContentBounds();
	}

	public void setVOffset(int vOffset)
	{
		this.vOffset = vOffset;
	}
}
