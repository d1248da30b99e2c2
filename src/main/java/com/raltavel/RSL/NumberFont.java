/*
 * Draws numbers as rows of digit glyphs. buildGlyphs() renders "0" to "9" once into the texture
 * and records their ids in the static glyphs array, which every NumberFont shares and each build
 * replaces. splitDigits() breaks a number into digit values, and the draw and measure methods look
 * each digit up in glyphs for its id and width. glyphs stays null until buildGlyphs() runs, so
 * that must come before any drawing or measuring.
 */
package com.raltavel.RSL;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import javax.microedition.khronos.opengles.GL10;

//============================================================================
//  class NumberFont
//
//============================================================================
public class NumberFont  extends TextureSprite {



	//============================================================================
	//  Member Variables
	//============================================================================
				public static int[] glyphs;
	
	//============================================================================
	//  Public Methods
	//============================================================================
	
	
	public NumberFont(boolean useRotation, int w, int h){
		super(useRotation,w,h); 
	   
	}

	public float measureWidth(int[] numbers){
		return measureWidthSpaced(numbers,0);
	}
	
	public float measureWidthSpaced(int[] numbers, int pad){
		int xPos =0;
		for(int idx=0; idx<numbers.length;idx++){
			// Each digit adds its glyph width plus pad; with widths 10 and 12 and pad 2 the sum of
			// 26 loses the trailing pad, giving 24. An empty array gives -pad.
			xPos += getGlyphWidth(glyphs[numbers[idx]]) + pad;

		}  
		return xPos-pad;

	}
	
	public float maxWidth(int[] numbers){
		int maxWidth =0;
		
		for(int idx=0; idx<numbers.length;idx++){
			// This uses the rounded glyph size rather than its width, so the result is the largest
			// single glyph size among the digits.
			maxWidth = Math.max(maxWidth,  Math.round(getGlyphSize(glyphs[numbers[idx]])));
		}  
		return maxWidth;

	}
	
	public void drawDigits(GL10 gl, float x,float y, int[] digits){
		drawDigits(gl,x,y,digits,0);
		
	} 
	
	public void drawDigits(GL10 gl, float x,float y, int[] digits, int pad){
		for(int idx=0; idx<digits.length;idx++){
			// Each entry must be a digit from 0 to 9, since it indexes glyphs.
			super.drawNumber(gl, x, y, glyphs[digits[idx]]);
			x+= getGlyphWidth(glyphs[digits[idx]]) + pad;
		} 
	} 
	
	@Override
	public void drawNumber(GL10 gl, float x,float y, int number){
		// This overrides the parent drawNumber() with digit-by-digit drawing; the loop above still
		// calls the parent version once per glyph id.
		drawDigits(gl, x, y, splitDigits(number), 0);
	}
	
	public void drawNumber(GL10 gl, float x,float y, int number, int pad){
		drawDigits(gl, x, y, splitDigits(number), pad);
	}
	

	public void buildGlyphs(GL10 gl, Drawable background, Paint paint){
		// textHeight is 0 here, but a non-null paint means it is never read.
		buildGlyphs(gl,background,paint,0,0,paint.getColor());
	}
	
	public void buildGlyphs(GL10 gl, Drawable background, Paint paint, int color){
		buildGlyphs(gl,background,paint,0,0,color);
	}
	
	public void buildGlyphs(GL10 gl, Paint paint){
		buildGlyphs(gl,null,paint,paint.getColor());
	}
	
	public void buildGlyphs(GL10 gl, Paint paint, int color){
		buildGlyphs(gl,null,paint,color);
	}

	public void buildGlyphs(GL10 gl, Drawable background, int textHeight, int vertOffsetPct){
		// No paint is passed here, so the glyphs are drawn at the given text height.
		buildGlyphs(gl,background,null,textHeight,vertOffsetPct,0);
	}
	
	public void buildGlyphs(GL10 gl, Drawable background, int textHeight, int vertOffsetPct, int color){
		buildGlyphs(gl,background,null,textHeight,vertOffsetPct,color);
	}
	
	
	
	//============================================================================
	//  buildGlyphs()
	//
	//============================================================================
	public void buildGlyphs(GL10 gl, Drawable background, Paint paint, int textHeight, 
			int vertOffsetPct, int color){

		// The texture is initialised first, and every glyph addition sits between beginGlyphs()
		// and endGlyphs().
		super.initTexture(gl);
		if (paint == null) {
			// Without a paint, an anti-aliased one is made at textHeight; the given color is still
			// passed to each glyph.
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(textHeight);
		}
		glyphs = new int[10];
		beginGlyphs(gl);
		for(int idx=0; idx <=9; idx++){
			glyphs[idx] = addGlyph(gl,""+idx,paint,color);
		}
		endGlyphs(gl);
	}
	
	
	//============================================================================
	//  splitDigits()
	//  Pull apart a number and get the individual digits for display
	//
	public int[] splitDigits(int value){
		int digitFetch = value;
		int digits[];
		int power =0;
		// Zero and negative values land here as a single element.
		if(value <=9) {
			digits = new int[1];
			digits[0] = value;
		} else {
			int tmp = value;
			// This counts the digits: 305 divides down to 30, 3, then 0, so power becomes 3.
			while(tmp>0){
				power++;
				tmp = tmp / 10;
			}
			digits = new int[power];
			// Fills from the right: 305 gives 5, then 30 gives 0, then 3 gives 3, producing
			// [3,0,5]. Multiplying by .1 and truncating drops the last digit.
			for(int idx= power-1; idx>=0; idx--){
				int digit = digitFetch % 10;
				digits[idx] = digit;
				digitFetch = (int)(digitFetch*.1);
			}
		}
		return digits;
	}
	
}
