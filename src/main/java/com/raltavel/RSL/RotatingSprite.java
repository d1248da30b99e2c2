/*
 * Adds a rotation angle in degrees to a sprite. drawAt() turns the canvas about the frame's centre
 * before the parent draws. advance() adds angleStep to the angle before stepping frames. Frames
 * are placed along a horizontal strip starting at the sprite's offset. copy() and withBitmap()
 * build new instances with their own frames array.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

//============================================================================
//  class RotatingSprite
//============================================================================
public class RotatingSprite extends Sprite {


	protected float angle,angleStep;
	
	//============================================================================
	//  Public Methods
	//============================================================================	
	public RotatingSprite(Bitmap bitmap, int w, int h, int ox, int oy, int layer,
			int frameDuration, boolean looping) {
		this(bitmap,w,h,ox,oy,layer,null,frameDuration,looping);
	}

	public RotatingSprite(Bitmap bitmap, int width, int height, int ox, int oy, 
			int layer, int[] frames, int frameDuration, boolean looping) {
		super(bitmap,width,height,ox,oy,layer,frames,frameDuration,looping);
	}
	
	public RotatingSprite(Bitmap sheet, int layer, int[] frames, int frameDuration, boolean looping) {
		// The whole sheet is taken as the frame size.
		this(sheet,sheet.getWidth(),sheet.getHeight(),0,0,layer, frames, frameDuration,looping);
	}

	public RotatingSprite(Bitmap sheet, Rect f, int layer, int frameDuration, boolean looping) {
		this(sheet,f,layer,null, frameDuration,looping);
	}

	public RotatingSprite(Bitmap sheet, Rect f, int frameDuration, boolean looping) {
		// Layer defaults to 1.
		this(sheet,f,1,null, frameDuration,looping);
	}

	public RotatingSprite(Bitmap sheet, Rect f, int layer, int[] frames, 
							int frameDuration, boolean looping) {
		
		// The rect's size sets the frame size, and its top-left corner sets the offset into the
		// sheet.
		super(sheet,f.width(),f.height(),f.left,f.top,layer, frames,frameDuration,looping);

	}
	
	@Override
	public  Sprite withBitmap(Bitmap bitmap){
		Sprite s = this.copy();
		// Only the copy gets the new bitmap; this sprite keeps its own.
		s.bitmap = bitmap;
 		return s;
	} 
	
	public RotatingSprite withBitmapCast(Bitmap bitmap){
		return (RotatingSprite)this.withBitmap(bitmap);
	}
	
	public void setAngle(float angle){
		// 400 becomes 40, while -30 stays -30 after the remainder and then gets 360 added, giving
		// 330.
		this.angle = angle % 360f;
		if(angle<0){
			this.angle +=360f;
		}

	}
	
	public void rotate(float angle){
		setAngle(this.angle+angle);
	}
	
	@Override
	public void drawAt(Canvas canvas, int dx, int dy, Paint p){

		canvas.save();
		// The pivot is the middle of the frame at the draw position; save() and restore() keep the
		// rotation from reaching later drawing.
		canvas.rotate(angle,dx+(frameRect.width()/2),dy+(frameRect.height()/2));
		super.drawAt(canvas, dx,dy,p);
		canvas.restore();
		 
	}
	
	

	@Override
	public void placeAtFrame(Rect target, int frame){
		// Frame 2 of a 32-wide sprite at offsetX 10 starts at x 74; y stays at offsetY.
		int fx =  offsetX+width*frame;
		int fy =  offsetY;
		target.offsetTo(fx,  fy);
	}
	
	public void assignFrom(Sprite sprite){
		super.copyStateFrom((RotatingSprite)sprite);
	}
	
	@Override
	public void copySpriteFrom(Sprite anim){
		super.copySpriteFrom((RotatingSprite)anim);
	}
	
	@Override
	public Sprite copy(){
		RotatingSprite n= new RotatingSprite(bitmap,width,height,offsetX,offsetY,layer,null,frameDuration,looping);
		// The frames go into a new array, so changing the copy's frames leaves this sprite alone;
		// frames must be non-null here.
		n.frames = new int[frames.length];
		System.arraycopy(frames, 0, n.frames, 0, frames.length);
		n.assignFrom(this);
		return n;
	}
	
	public RotatingSprite duplicate(){
		return (RotatingSprite)copy();
	}
	
	@Override
	public boolean advance(){
		if(angleStep!=0f){
			// Rotation steps on every call, whether or not the animation is running or a frame
			// changes.
			setAngle(angle+angleStep);
		}
		return super.advance();
	}
	
	public void stopRotation(){
		angleStep=0f;
	}
	
	public void setAngleStep(float step){
		angleStep = step;
	}

}
