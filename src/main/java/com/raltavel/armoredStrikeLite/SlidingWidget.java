/*
 * A panel docked to an edge or corner that slides in and out. hide and show move bounds by their
 * own width or height away from, or back to, the docked side. They set slideX and slideY so that
 * draw first shows the panel at its old place. updateSlide halves those offsets each call until
 * they reach zero. state goes 0 (sliding in), 1 (shown), 2 (sliding out), 3 (hidden and not
 * drawn), and updateSlide makes the moves 0→1 and 2→3. show also derives bevel and hover colors
 * from the current player's palette color; subclasses draw in bounds through drawContent.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.util.Log;

public class SlidingWidget
{
	public static final int DOCK_LEFT = 0;
	public static final int DOCK_TOP = 1;
	public static final int DOCK_RIGHT = 2;
	public static final int DOCK_BOTTOM = 3;
	public static final int DOCK_TOP_LEFT = 4;
	public static final int DOCK_TOP_RIGHT = 5;
	public static final int DOCK_BOTTOM_LEFT = 6;
	public static final int DOCK_BOTTOM_RIGHT = 7;
	public static final int SLIDE_LEFT = 0;
	public static final int SLIDE_TOP = 1;
	public static final int SLIDE_RIGHT = 2;
	public static final int SLIDE_BOTTOM = 3;
	/**
	 * Drawn in canvas coordinates; drawContent draws relative to bounds.left and bounds.top.
	 */
	public Rect bounds = new Rect(0, 0, 0, 0);
	public int slideX;
	public int slideY;
	/**
	 * Values 0 and 1 count as shown, 2 and 3 as hidden.
	 */
	public int state = 0;
	public int hoverColor;
	public int baseColor;
	public int hoverLightBorderColor;
	public int lightBorderColor;
	public int hoverDarkBorderColor;
	public int darkBorderColor;
	protected int bgColor;
    public int outlineColor;
	private int dockSide;
    public int strokeInsetLeft;
    public int strokeInsetTop;
    public int strokeInsetRight;
    public int strokeInsetBottom;

	public SlidingWidget(int dockSide)
	{
		this.dockSide = dockSide;
		// The background extends 5 px past the bounds on each docked side: negative for left and
		// top, positive for right and bottom, so always outward.
		if ((this.dockSide == DOCK_LEFT) || (this.dockSide == DOCK_TOP_LEFT) || (this.dockSide == DOCK_BOTTOM_LEFT)) {
		    strokeInsetLeft = -5;
		}
		if ((this.dockSide == DOCK_TOP) || (this.dockSide == SlidingWidget.DOCK_TOP_LEFT) || (this.dockSide == SlidingWidget.DOCK_TOP_RIGHT)) {
            strokeInsetTop = -5;
        }
		if ((this.dockSide == DOCK_RIGHT) || (this.dockSide == DOCK_TOP_RIGHT) || (this.dockSide == SlidingWidget.DOCK_BOTTOM_RIGHT)) {
            strokeInsetRight = 5;
        }
        if ((this.dockSide == DOCK_BOTTOM) || (this.dockSide == DOCK_BOTTOM_LEFT) || (this.dockSide == SlidingWidget.DOCK_BOTTOM_RIGHT)) {
            strokeInsetBottom = 5;
        }
	}

	public void update()
	{
	}

	public boolean isShown()
	{
		return((state == 0) || (state == 1));
	}

	public boolean isHidden()
	{
		return((state == 2) || (state == 3));
	}

	public void hide(boolean slide)
	{
		// Repeated hides are ignored, so bounds are never moved twice.
		if((this.state != 2) && (this.state != 3))
		{
			this.state = 2;

			// A corner dock matches two of these checks and moves on both axes. Example:
			// DOCK_TOP_LEFT, 100x40 at (0,0), with slide, ends with bounds at (-100,-40) and slide
			// (100,40).
			if((dockSide == DOCK_LEFT) || (dockSide == DOCK_TOP_LEFT) || (dockSide == DOCK_BOTTOM_LEFT))
			{
				this.bounds.offset(-this.bounds.width(), 0);

				// Without slide, any leftover offset is kept and the panel jumps to its new place.
				if(slide)
				{
					slideX = this.bounds.width();
				}
			}

			if((dockSide == DOCK_TOP) || (dockSide == DOCK_TOP_LEFT) || (dockSide == DOCK_TOP_RIGHT))
			{
				this.bounds.offset(0, -this.bounds.height());

				if(slide)
				{
					slideY = this.bounds.height();
				}
			}

			if((dockSide == DOCK_RIGHT) || (dockSide == DOCK_TOP_RIGHT) || (dockSide == DOCK_BOTTOM_RIGHT))
			{
				this.bounds.offset(this.bounds.width(), 0);

				if(slide)
				{
					slideX = -this.bounds.width();
				}
			}

			if((dockSide == DOCK_BOTTOM) || (dockSide == DOCK_BOTTOM_LEFT) || (dockSide == DOCK_BOTTOM_RIGHT))
			{
				this.bounds.offset(0, this.bounds.height());

				if(slide)
				{
					slideY = -this.bounds.height();
				}
			}
		}
	}

    public void onHidden()
    {
    }
    
    public void loadColors() {
        // Subclasses can override this to choose another background color.
        bgColor = GameAssets.PALETTE[GameManager.currentPlayer.colorIndex];
    }

	public void show()
	{
        loadColors();
        
        // The hover and border colors are recomputed on every show, even when the widget is
        // already shown.
        hoverColor = GraphicsUtils.darkenColor(bgColor, 20);
        baseColor = GraphicsUtils.lightenColor(bgColor, 0);
        hoverLightBorderColor = GraphicsUtils.darkenColor(bgColor, 60);
        lightBorderColor = GraphicsUtils.lightenColor(bgColor, 40);
        hoverDarkBorderColor = GraphicsUtils.lightenColor(bgColor, 20);
        darkBorderColor = GraphicsUtils.darkenColor(bgColor, 40);
        outlineColor = GraphicsUtils.darkenColor(bgColor, 40);

		if((this.state != 0) && (this.state != 1))
		{
			this.state = 0;

			// show always sets a slide offset: it moves bounds back and starts the drawing at the
			// hidden place.
			if((dockSide == DOCK_LEFT) || (dockSide == DOCK_TOP_LEFT) || (dockSide == DOCK_BOTTOM_LEFT))
			{
				this.bounds.offset(this.bounds.width(), 0);
				slideX = -this.bounds.width();
			}

			if((dockSide == DOCK_TOP) || (dockSide == DOCK_TOP_LEFT) || (dockSide == DOCK_TOP_RIGHT))
			{
				this.bounds.offset(0, this.bounds.height());
				slideY = -this.bounds.height();
			}

			if((dockSide == DOCK_RIGHT) || (dockSide == DOCK_TOP_RIGHT) || (dockSide == DOCK_BOTTOM_RIGHT))
			{
				this.bounds.offset(-this.bounds.width(), 0);
				slideX = this.bounds.width();
			}

			if((dockSide == DOCK_BOTTOM) || (dockSide == DOCK_BOTTOM_LEFT) || (dockSide == DOCK_BOTTOM_RIGHT))
			{
				this.bounds.offset(0, -this.bounds.height());
				slideY = this.bounds.height();
			}
		}
	}

	public void updateSlide()
	{
		// Integer halving truncates toward zero, so both signs reach 0. Example: 100 goes 50, 25,
		// 12, 6, 3, 1, 0 over seven calls.
		slideX = slideX * 1 / 2;
		slideY = slideY * 1 / 2;

		// onHidden runs once, on the move from state 2 to 3.
		if((slideX == 0) && (slideY == 0) && (state == 2))
		{
			if(state != 3)
			{
				state = 3;
				onHidden();
			}
		}
		else if((slideX == 0) && (slideY == 0) && (state == 0))
		{
			state = 1;
		}
	}

	public void draw(Canvas g, Paint p)
	{
		if(this.state != 3)
		{
			g.save();

			try
			{
				// The slide offset moves the background and the content together.
				g.translate(slideX, slideY);

				drawBackground(g, p);

				g.save();
				g.translate(bounds.left, bounds.top);
				drawContent(g, p);
				g.restore();
			}
			catch(NullPointerException e)
			{
				Log.error(e);
			}

			g.restore();
		}
	}

	public int getWidth()
	{
		return(bounds.width());
	}

	public int getHeight()
	{
		return(bounds.height());
	}

	public boolean containsPoint(int x, int y)
	{
		// The edges themselves are excluded, and the slide offset is added so the test matches
		// where the widget is drawn.
		return((x > (bounds.left + slideX)) && (x < (bounds.right + slideX)) && (y > (bounds.top + slideY)) && (y < (bounds.bottom + slideY)));
	}

	public void drawBackground(Canvas g, Paint p)
	{
	    // The stroke width is saved as an int and restored at the end; anti-aliasing is left off
	    // afterwards.
	    int oldStrokeWidth = (int) p.getStrokeWidth();
	    p.setStrokeWidth(2);
	    p.setAntiAlias(true);
        p.setColor(bgColor);
        CanvasUtils.fillRoundRect(g, p, bounds.left + strokeInsetLeft, bounds.top + strokeInsetTop, bounds.right + strokeInsetRight, bounds.bottom + strokeInsetBottom, 5, 5);
		// With betterPerformance set, only the fill is drawn, without the outline.
		if (!Preferences.betterPerformance) {
	        p.setColor(outlineColor);
	        CanvasUtils.strokeRoundRect(g, p, bounds.left + strokeInsetLeft, bounds.top + strokeInsetTop, bounds.right + strokeInsetRight, bounds.bottom + strokeInsetBottom, 5, 5);
		}
	    p.setAntiAlias(false);
	    p.setStrokeWidth(oldStrokeWidth);
	}

	public void drawContent(Canvas g, Paint p)
	{
	}

	public void drawBevel(Canvas g, Paint p, Rect r, boolean active)
	{
		int baseBg = baseColor;
		int lightColor_ = lightBorderColor;
		int darkColor_ = darkBorderColor;

		// An active bevel uses the hover fill and hover border colors.
		if(active)
		{
			baseBg = hoverColor;
			lightColor_ = hoverLightBorderColor;
			darkColor_ = hoverDarkBorderColor;
		}

		// because the normal background colors gets drawn beforehand, we don't need to double it up
		if(baseBg != baseColor)
		{
			p.setColor(baseBg);
			CanvasUtils.fillRect(g, p, r);
		}

		int left = r.left;
		int top = r.top;
		int right = r.right;
		int bottom = r.bottom;

		// The full style draws light left and top lines and dark right and bottom lines;
		// betterPerformance draws one rectangle outline in the light color.
		if (!Preferences.betterPerformance) {
			p.setColor(lightColor_);
			g.drawLine(left, top, left, bottom, p);
			g.drawLine(left, top, right, top, p);
			p.setColor(darkColor_);
			g.drawLine(right, top, right, bottom, p);
			g.drawLine(left, bottom, right, bottom, p);
		} else {
			p.setColor(lightColor_);
			CanvasUtils.drawRect(g, p, r);
		}
	}
}
