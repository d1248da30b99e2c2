/*
 * Cuts a region of a bitmap into a centre slice and up to four border strips around it, each its
 * own TextureFrame. It records where each piece sits relative to the region's top-left corner. The
 * centre and the border are drawn by separate methods, at either a given position or the origin.
 * Textures are uploaded in the constructor only when a GL10 is passed; otherwise load() must be
 * called later.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

//============================================================================
//  class SlicedSprite
//
//============================================================================
public class SlicedSprite  {

	//============================================================================
	//  Constants
	//============================================================================
	public static final int PIECE_LEFT  = 0;
	/**
	 * Each PIECE_ value indexes both pieces and offsets and also sets the order in which the
	 * border strips are drawn.
	 */
	public static final int PIECE_RIGHT = 1;
	public static final int PIECE_TOP   = 2;
	public static final int PIECE_BOTTOM= 3;
	
	//============================================================================
	//  Member Variables
	//============================================================================
	Rect bounds;	
	/**
	 * Border positions are relative to the source's top-left corner and stay null where the
	 * matching piece is absent.
	 */
	Rect[] offsets;
	TextureFrame center;
	/**
	 * A slot stays null when the slice reaches that edge of the source.
	 */
	TextureFrame[] pieces;
	 
	//============================================================================
	//  Public Methods
	//============================================================================
	public SlicedSprite(Bitmap b, Rect slice) {
		this(null, b, new Rect(0,0,b.getWidth(),b.getHeight()), slice);
	} 

	public SlicedSprite(Bitmap b, Rect source, Rect slice) {
		this(null, b, source, slice);
	} 
	
	public SlicedSprite(GL10 gl, Bitmap b, Rect source, Rect slice) {
		
		// This gives the slice's place inside the source: source (0,0,100,80) with slice
		// (10,10,90,70) puts the centre at 10,10, sized 80 by 60.
		bounds = GraphicsUtils.makeRect(slice.left-source.left, slice.top-source.top, 
				  slice.width(), slice.height());

		center = new TextureFrame(gl,b,slice);

		offsets = new Rect[4];
		pieces = new TextureFrame[4];
			
		if(source.left < slice.left){
			// The piece ends at the slice edge and spans the full source height, so
			// it overlaps the top and bottom pieces at the corners.
			Rect pieceS = new Rect(source.left,source.top,slice.left,source.bottom);
			pieces[PIECE_LEFT] = new TextureFrame(gl, b, pieceS);
			offsets[PIECE_LEFT] = GraphicsUtils.makeRect(0, 0, pieces[PIECE_LEFT].getWidth(), pieces[PIECE_LEFT].getHeight());
		}
		if(source.right > slice.right){
			// With the example above, this strip is 10 wide and its offset x is 90.
			Rect pieceS = new Rect(slice.right, source.top, source.right, source.bottom);
			pieces[PIECE_RIGHT] = new TextureFrame(gl, b, pieceS);
			// Offset x is slice.right taken relative to source.left.
			offsets[PIECE_RIGHT] = GraphicsUtils.makeRect(slice.right-source.left, 0, 
														pieces[PIECE_RIGHT].getWidth(), pieces[PIECE_RIGHT].getHeight());
		}
		if(source.top < slice.top){
			// The top strip spans the full source width, so it overlaps the left and right strips
			// at the corners.
			Rect pieceS = new Rect(source.left, source.top, source.right, slice.top);
			pieces[PIECE_TOP] = new TextureFrame(gl, b, pieceS);
			offsets[PIECE_TOP] = GraphicsUtils.makeRect(0,0, 
			pieces[PIECE_TOP].getWidth(), pieces[PIECE_TOP].getHeight());
		}
		if(source.bottom > slice.bottom){
			// The bottom piece starts at slice.bottom and its offset is taken relative to source.top.
			Rect pieceS= new Rect(source.left, slice.bottom, source.right,source.bottom);
			// With the example above, the bottom strip is 10 high at offset y 70.
			pieces[PIECE_BOTTOM] = new TextureFrame(gl, b, pieceS);
			offsets[PIECE_BOTTOM] = GraphicsUtils.makeRect(0, slice.bottom-source.top,
			pieces[PIECE_BOTTOM].getWidth(), pieces[PIECE_BOTTOM].getHeight());
		}
		// With a null gl, as the two shorter constructors pass, nothing is uploaded yet.
		this.load(gl);
	}
	
	public void load(GL10 gl){
		// Skipping a null gl lets the constructor run without a GL context.
		if(gl!=null){
			center.upload(gl);
			for(int idx=0; idx<pieces.length; idx++){
				if(pieces[idx]!=null){
					pieces[idx].upload(gl);
				}
			}
		}
	}
	
	public void drawAt(GL10 gl, int x, int y){
		float centerX = x+bounds.left;
		float centerY = y+bounds.top;
		// Only the centre is drawn here; the border needs drawBorderAt().
		center.render(gl,centerX, centerY, 0f);
	}
	
	public void draw(GL10 gl){
		float centerX = bounds.left;
		float centerY = bounds.top; 
		center.render(gl,centerX, centerY, 0f);
	}
	
	public void drawBorderAt(GL10 gl, int x, int y){
		// Pieces are drawn in index order, so top and bottom come after the left and right strips
		// they overlap.
		for(int idx=0; idx< pieces.length; idx++){
			if(pieces[idx]!=null){
				Rect o = offsets[idx];
				pieces[idx].render(gl,o.left+x,o.top+y, 0f); 
			}
		}
	}
	
	public void drawBorder(GL10 gl){
		for(int idx=0; idx< pieces.length; idx++){
			if(pieces[idx]!=null){
				Rect o = offsets[idx];
				// Same as drawBorderAt() with the origin as the position.
				pieces[idx].render(gl,o.left,o.top, 0f);
				 
			}
		}
	}

}
