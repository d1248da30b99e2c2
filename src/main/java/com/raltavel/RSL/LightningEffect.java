package com.raltavel.RSL;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import com.raltavel.util.Copyable;
import com.raltavel.util.LayoutUtil;

/**
 * Draws boltCount jagged lines from start to end on every draw. Colour and sideways offsets are
 * re-picked each time, so the bolts flicker.
 */
public class LightningEffect implements DrawableEffect 
{
	/**
	 * Shared by every instance. setMaskFilter replaces it on one effect's paint only.
	 */
	public static MaskFilter blurFilter = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);	
	
	public Paint paint = new Paint();
	public int lifeFrames;
	private int framesLeft;
	private int startX, startY, endX, endY, jitter, boltCount, red1, red2, green1, green2,
		blue1, blue2, alphaFrom, alphaTo, angle, segmentCount, segmentLength, 
		dirX, dirY, perpX, perpY;
	
	
	/** Creates a lightning effect drawn as jagged bolts from the start point to the end point.
	 * Colour and opacity are picked at random within the given ranges for each bolt.
	 * @param ef The number of frames the effect lasts.
	 * @param endX The x coordinate to end the bolt at.
	 * @param endY The y coordinate to end the bolt at.
	 * @param startX The x coordinate to start the bolt at.
	 * @param startY The y coordinate to start the bolt at. 
	 * @param jitter The largest sideways offset of each point along the bolt.
	 * @param boltCount The number of bolts drawn each frame.
	 * @param segments The number of segments to create this bolt by.
	 * @param colour1 One end of the colour range of the bolts.
	 * @param colour2 The other end of the colour range of the bolts.
	 * @param alphaFrom One end of the opacity range.
	 * @param alphaTo The other end of the opacity range.
	 * @param strokeWidth The size of the stroke to drawn the bolt with.
	 * **/
	public LightningEffect(int ef, int endX, int endY, 
		int startX, int startY, int jitter, int boltCount, int segments, 
		int colour1, int colour2, int alphaFrom, int alphaTo, float strokeWidth)
	{
		configure(ef, endX, endY, startX, startY, jitter, boltCount, segments, 
				colour1, colour2, alphaFrom, alphaTo, strokeWidth);
	}
	
	/**
	 * Leaves every field at zero, so nothing is drawn until configure is called.
	 */
	public LightningEffect()
	{
		//for copy only
	}
	
	public void configure(int ef, int endX, int endY, 
			int startX, int startY, int jitter, int boltCount, int segments, 
			int colour1, int colour2, int alphaFrom, int alphaTo, float strokeWidth)
	{
		lifeFrames=ef;
		framesLeft=ef;
		this.jitter = jitter;
		this.boltCount = boltCount;
		red1 = Color.red(colour1);
		green1 = Color.green(colour1);
		blue1 = Color.blue(colour1);
		red2 = Color.red(colour2);
		green2 = Color.green(colour2);
		blue2 = Color.blue(colour2);
		this.alphaFrom = alphaFrom;
		this.alphaTo = alphaTo;
		paint.setMaskFilter(blurFilter);
		paint.setStrokeWidth(strokeWidth);
		// For example, segments 3 gives 5 lines. The last line always ends exactly on the end
		// point.
		this.segmentCount = segments+2; //1 for start, 1 for end 
		setEndpoints(startX, startY, endX, endY); 
	}
	
	public void setEndpoints(int startX, int startY, int endX, int endY)
	{
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;		
		// perp is the bolt direction turned a quarter turn. The draw loop divides dir and perp by
		// 1000, so they are scaled by 1000.
		angle=LayoutUtil.atan2(this.endY-this.startY, this.endX-this.startX);
		
		
		// Integer division, e.g. a length of 103 over 5 segments gives 20. The lost remainder is
		// taken up by the last line, which jumps to the end point.
		segmentLength = (GraphicsUtils.distance( 
				(this.startX-this.endX), 
				(this.startY-this.endY))) / segmentCount;
				
		dirX=LayoutUtil.cos(angle);
		dirY=LayoutUtil.sin(angle);
		perpX=LayoutUtil.cos(angle+90);
		perpY=LayoutUtil.sin(angle+90);
				
	}
	
	@Override
	public void draw(Canvas c, Paint p) 
	{
		for(int j=0; j<boltCount; j++)
		{
			this.paint.setColor(Color.argb(
					GraphicsUtils.randomInRange(alphaFrom, alphaTo),
					GraphicsUtils.randomInRange(red1, red2),
					GraphicsUtils.randomInRange(green1, green2),
					GraphicsUtils.randomInRange(blue1, blue2)));
			
			int pX, pY, dX, dY, tempJitter;
			int tempX, tempY;
			pX = startX;
			pY = startY;
			for(int i=0; i<segmentCount; i++)
			{
				if(i==(segmentCount-1))
				{
					//last point
					dX=endX;
					dY=endY;
				}
				else
				{
					//don't do this on last segment, have to connect to end point
					tempX=startX+(((segmentLength*(i+1)))*dirX)/1000;
					tempY=startY+(((segmentLength*(i+1)))*dirY)/1000;
					
					// The offset runs sideways to the line, so the bolt wanders but keeps heading
					// to the end. Jitter 0 draws a straight line.
					tempJitter=GraphicsUtils.randomInRange(-jitter, jitter);
					
					tempX+=(perpX*tempJitter)/1000;
					tempY+=(perpY*tempJitter)/1000;
					
					dX=tempX;
					dY=tempY;
				}

				//draw Line
				c.drawLine(pX, pY, dX, dY, paint);
				
				
				//record a new previous point to draw from
				pX = dX;
				pY = dY;				
				
			} //end segments
		} //end bolts		
	}

	/** Sets the MaskFilter (and thus to a new blur a la BlurMaskFilter) for the effect
	 * paint that will be used to draw all the lightning bolt lines.
	 * @param mf The maskFilter to be used in the effect.** */
	public void setMaskFilter(MaskFilter mf)
	{
		paint.setMaskFilter(mf);
	}
	
	/** Counts down one frame.
	 * @return True while the effect still has frames left.**/
	@Override
	public boolean update() 
	{	
		boolean done=false;
		// With ef 3 this returns true on the first three calls and false from the fourth on.
		framesLeft--;
		
		if(framesLeft<0)
			done=true;
		
		return !done;
	}
	

	@Override
	public Copyable copy()
	{
		// Returns a blank instance, so configure must be called on the copy before it draws.
		return new LightningEffect();
	}
}
