/*
 * Steps through an array of frame values on a countdown. Each advance() call ticks frameTimer
 * down, and when it empties, frameIndex moves by frameStep, wraps or clamps at the end, and
 * onFrameChanged() fires. Subclasses supply drawing, pixel lookup, copying, reset and frame
 * replacement. drawAligned() turns an anchor point into a top-left position for drawAt(). Frame
 * state can be carried between instances with copyFrom() and copyStateFrom().
 */
package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;

//============================================================================
//  class FrameAnimation                                          
//============================================================================
public abstract class FrameAnimation {
		
		// working variables
		public int frameIndex;
		/**
		 * frameTimer counts the advance() calls left on the current frame and is refilled from
		 * frameDuration at each frame change.
		 */
		public int frameDuration,frameTimer;
		// Frames moved on at each frame change.
		public int frameStep = 1;
		public int[] frames;  
		public int width,height,layer,halfWidth,halfHeight;

		
		public boolean running;

		public boolean looping;
		
		public FrameAnimation(int width, int height, int[] frames, int frameDuration,
				boolean looping){

			this.width = width;
			this.height = height;
			// These are integer halves, so a width of 41 gives 20.
			halfWidth = this.width/2;
			halfHeight = this.height/2;
			
			this.frames = frames;

			this.frameDuration = frameDuration;
			// Starting with a full timer makes the first frame last frameDuration ticks; the
			// constructor also starts the animation.
			this.frameTimer = this.frameDuration;
			this.looping = looping;
			this.start();
		}

		public abstract int getPixel(int x, int y);

		public void setFrameDuration(int frameDuration){
			// Only the timer refill reads this, so the current frame keeps its remaining count.
			this.frameDuration = frameDuration;
		}

		public  void 		drawAligned(Canvas g, int x, int y, int alignment, Paint p) {
			// With bit 2 set, x moves left by the full width, otherwise by half; width 40 at x 100
			// gives 60 or 80. Bit 8 does the same for y with the height.
			if((alignment&2) == 2){
				x = x-width;
			}else if((alignment&0)==0){
				x = x-width/2;
			}
			if((alignment&8) == 8){
				y = y-height;
			}else if((alignment&0)==0){
				y = y-height/2;
			}

			drawAt(g,x,y,p);
		}
		
		public abstract void     drawFrame(Canvas g, int idx, int x, int y, Paint p);
		
		public abstract void        drawAt(Canvas g, int x, int y, Paint p);
		
		/** copy the basic settings from another animation */
		public void  	 copyFrom(FrameAnimation anim){
			width = anim.width;
			height = anim.height;
			halfWidth = width/2;
			halfHeight = height/2;
			// The frames array is shared with anim, not copied.
			frames = anim.frames;
			copyStateFrom(anim);
		}
		 
		public int getFrameDuration(){
			return frameDuration;
		}
		 
		public int getHeight2(){
			return height;
		}
		
		public boolean isAtLastFrame(){
			// True on the final tick of the last frame, when the next advance() will pass the end.
			return frameTimer==1&&frameIndex==frames.length-1;
		}
		
		public boolean isLastFrame(){
			return frameIndex==frames.length-1;
		}
		 
		public boolean isRunning(){
			return running;
		}

		public abstract FrameAnimation copy();
		
		public void   		onFrameChanged(){};
		
		/**
		 * animate a frame.
		 * @return false if the end of the frames was passed, true otherwise.
		 */
		public   boolean 		advance(){
			if(running) {
				frameTimer--;
				// With duration 2 and 3 frames, each frame lasts two calls, and the change away
				// from index 2 reports false.
				if(frameTimer<=0){
					// A step larger than 1 that overshoots the end still wraps to 0, so the
					// remainder is dropped.
					frameIndex += frameStep;
					frameTimer = frameDuration;
					boolean result = true;
					
					if(frameIndex >= frames.length){
						
						//------------------------------------//
						//   if we reach the end of the frames
						//   set first frame if looping, otherwise
						//   stay on the last frame
						if(looping) {
							frameIndex=0;
							
						} else {
							frameIndex = frames.length-1;
						}
						 
						// A non-looping animation stays running on the last frame, so every later
						// frame change returns false again.
						result = false;
					}
					onFrameChanged();	
					return result;
				}
			}
			return true;
		}
		
	
		public  void	 copyStateFrom(FrameAnimation anim){
			this.looping = anim.looping;
			this.running = anim.running;
			// setFrame() refills the timer, so the timer copy must come after it.
			setFrame(anim.frameIndex);
			this.frameTimer= anim.frameTimer;
			
		}
		
		public int getCurrentFrameValue(){
			return frames[frameIndex];
		}
		
		public int getFrameIndex() {
			return frameIndex;
		}
		
		public int getWidth2(){
			return width;
		}
		 
		public boolean isAtFrameStart(){
			return frameTimer==frameDuration;
		}
		
		public abstract void    reset();
		
		public void 		 randomizeFrame(){
			// The timer is left as it is.
			frameIndex = GraphicsUtils.randomInRange(0,frames.length-1);
		}
		
		public final void setToLastFrame(){
			setFrame(frames.length-1);
		}

		public final void setToFirstFrame(){
			setFrame(0);
		}

		public void 		setFrame(int frame){
			frameIndex = frame;
			frameTimer = frameDuration;
		}
		
		public abstract void 		setFrames(int[] frames);
		
		public void setFramesAndReset(int frames[]){
			// Unlike setFrames(), this only swaps the array and rewinds to frame 0.
			this.frames = frames;
			setFrame(0);
		}
		
		public void setLooping(boolean looping) {
			this.looping = looping;
			
		}
		
		public void start() {
			running = true;
			
		}
		
		public void stop() {
			running = false;
			
		}
		
		public boolean isAtStart() {
			return running && frameTimer==frameDuration && frameIndex==0;
			
		}

		 
}
