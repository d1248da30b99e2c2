package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Holds the sprites of one effect. Entries may be null, and most loops skip them.
 */
public class ScreenEffectController
{
	ScreenSprite[] sprites;		

	ScreenEffectController(ScreenSprite[] sprites)
	{
		this.sprites=sprites;
	}
	
	/** Gets the number of non empty spaces in the text array.
	 * 
	 * @param text The text array ( a space is considered empty).
	 * @return The number of non empty (no spaces) characters in the array.
	 * **/
	private static int countVisibleChars(String[] text)
	{
		int charCount = 0;
		for(int i=0; i<text.length; i++)
		{
			for(int j=0; j<text[i].length(); j++)
			{
				// Only the space character counts as empty. The layout loops use the same test
				// when filling the array sized from this count, so both must agree.
				if(!(""+text[i].charAt(j)).equals(" "))
				{
					charCount++;
				}
			}
		}
		return charCount;			
	}		
	
	public static ScreenEffectController fromBitmapTiles(int x, int y, int tileWidth, int tileHeight, Bitmap id, int angle)
	{
		// -1 means the whole bitmap width or height. Passing -1 for both yields a single sprite.
		if(tileWidth==-1)
			tileWidth=id.getWidth();
		if(tileHeight==-1)
			tileHeight=id.getHeight();
		
		// Rows times columns, each rounded up. For example, a 100x50 bitmap in 30x20 tiles gives 3
		// rows and 4 columns, so 12 sprites.
		int spriteCount=id.getHeight()/tileHeight;
		if(id.getHeight()%tileHeight!=0)
			spriteCount++;	//One more for the leftover bit...				
		if(id.getWidth()%tileWidth!=0)
			spriteCount*=((id.getWidth()/tileWidth)+1);
		else
			spriteCount*=id.getWidth()/tileWidth;
		
		ScreenSprite[] sprites=new ScreenSprite[spriteCount];
		int spriteIndex=0;
		for(int i=0; i<id.getHeight(); i+=tileHeight)
		{
			for(int j=0; j<id.getWidth(); j+=tileWidth)
			{
				ScreenSprite newSprite=new ScreenSprite(j,i,id,
							new Rect(j,i,Math.min(id.getWidth(),j+tileWidth),
								Math.min(id.getHeight(), i+tileHeight)), angle);				
				sprites[spriteIndex++]=newSprite;

				
				switch(angle)
				{
					case 0:
						// Centres the whole bitmap on (x,y). Each tile's centre is its offset in
						// the bitmap plus half its size, moved back by half the bitmap.
						newSprite.setPosition(
								x-(id.getWidth()/2)+newSprite.getX()+newSprite.getWidth()/2,
								y-(id.getHeight()/2)+newSprite.getY()+newSprite.getHeight()/2);						
					break;
					
					case 90:
						System.err.println("ROTATING BY 90 NOT IMPLEMENTED IN RSLSECONTROLLER!");
					break;
					
					case 180:
						// Mirrors the layout about (x,y), so the top-left tile lands at the bottom
						// right.
						newSprite.setPosition(
								id.getWidth()/2+x-newSprite.getX()-newSprite.getWidth()/2,
								id.getHeight()/2+y-newSprite.getY()-newSprite.getHeight()/2);
					break;
					
					case 270:
						System.err.println("ROTATING BY 270 NOT IMPLEMENTED IN RSLSECONTROLLER!");
					break;
					
					default:					
						System.err.println("RSLScreenEffectController: ERROR - Invalid angle!!!");
					break;
				}				
			}
		}
		
		return new ScreenEffectController(sprites);
	}
	
	
	/** Creates effect controller object with default character sizes.
	 * 
	 * @param x The x location to create the effect.
	 * @param y The y location to create the effect.
	 * @param tileWidth The width of the tiles to split the image into (defaults to 
	 * image width if TileWidth is -1).
	 * @param tileHeight The height of the tiles to split the image into (defaults to
	 * image height if TileHeight is -1).
	 * @param text The text to rasterize into a single bitmap and split into tiles.
	 * @param styles The styles to draw the strings with when 
	 * rasterizing to a bitmap.
	 * @param colour The colour to draw the text with (one per line).
	 * @param angle The angle the text will be drawn at (0,90,180,270 for the standard
	 * rotations).
	 * @param rslOldTextOffsetY Not used.
	 * @param portraitScreen Not used.
	 * @return The ScreenEffectControler object with correct number of sprites 
	 * prepared to be created into an effect. 
	 * **/
	public static ScreenEffectController fromText(int x, int y, 
			int tileWidth, int tileHeight, String[] text,
			TextStyle[] styles, int[] colour, int angle, int rslOldTextOffsetY,
			boolean portraitScreen)
	{
		// Supplies one default size per line.
		return fromTextSized(x, y, tileWidth, tileHeight, text, styles, colour,
					ScreenSprite.defaultSizes(text.length), angle, rslOldTextOffsetY, portraitScreen);
	}
	
	
	/** Creates an effect controller object from the passed text
	 * @param x The x location to create the effect.
	 * @param y The y location to create the effect.
	 * @param tileWidth The width of the tiles to split the image into (defaults to 
	 * image width if TileWidth is -1).
	 * @param tileHeight The height of the tiles to split the image into (defaults to
	 * image height if TileHeight is -1).
	 * @param text The text to rasterize into a single bitmap and split into tiles.
	 * @param styles The styles to draw the strings with when 
	 * rasterizing to a bitmap.
	 * @param colour The colour to draw the text with (one per line).
	 * @param textSize The size of the text (one per line).
	 * @param angle The angle the text will be drawn at (0,90,180,270 for the standard
	 * rotations).
	 * @param rslOldTextOffsetY Not used.
	 * @param portraitScreen Not used.
	 * @return The ScreenEffectControler object with correct number of sprites 
	 * prepared to be created into an effect. **/
	public static ScreenEffectController fromTextSized(int x, int y, 
			int tileWidth, int tileHeight, String[] text,
			TextStyle[] styles, int[] colour, int[] textSize, int angle, int rslOldTextOffsetY,
			boolean portraitScreen)
	{
		Bitmap textBitmap=null;	

		// The text is rendered into one bitmap and then tiled exactly as fromBitmapTiles does.
		textBitmap=GraphicsUtils.renderLines(text, styles, 
				colour, textSize, angle, new Paint());
		
		return fromBitmapTiles(x, y, tileWidth, tileHeight, textBitmap, angle);
	}

	
	
	public static ScreenEffectController fromTextLayout(int x, int y, 
			String[] text, TextStyle[] styles, int[] textSize, int angle, int rslTextOffset,
			boolean portraitScreen)
	{
		return fromTextLayoutSpaced(x, y, text, styles, 
				textSize, ScreenSprite.defaultSizes(text.length), angle, rslTextOffset, portraitScreen);
	}
	

	/** Creates an effect controller object by the positions flashed out by the 
	 * drawtext command.
	 * @param x The x location to create the effect
	 * @param y The y location to create the effect
	 * @param text The text to represent the effect
	 * @param styles The styles of text for all the text lines.
	 * @param textColor The colour of the text for each line.
	 * @param textSize The size of the text for each line.
	 * @param angle The angle the text will be drawn at.
	 * @param rslTextOffsetY Not used.
	 * @param portraitScreen Not used.
	 * @return The controller object with the properly spaced strings of text
	 * set up to create the passed effect(one sprite per character).**/
	public static ScreenEffectController fromTextLayoutSpaced(int x, int y, 
			String[] text, TextStyle[] styles, int[] textColor, int[] textSize, int angle, int rslTextOffsetY,
			boolean portraitScreen)
	{
		int textX=0,textY=0; //Only one of these is set up front, depending on the angle
		int spriteIndex=0;		
		ScreenSprite newSprite=null;
		
		// Sized by visible characters only. A space moves the position along but takes no slot.
		ScreenSprite[] sprites=new ScreenSprite[countVisibleChars(text)];
		
		switch(angle)
		{	
			case 0:
				// For 0 and 180 the block of lines is centred vertically on y. For 90 and 270 the
				// lines stack along x, so the block is centred on x instead.
				textY=y-GraphicsUtils.totalHeight(text, styles)/2;
			break;		
			
			case 90:
				
				textX=x+(GraphicsUtils.totalHeight(text, styles)/2);
			break;
	
			case 180:
				textY=y+(GraphicsUtils.totalHeight(text, styles)/2);
			break;
			
			case 270:				
				textX=x-(GraphicsUtils.totalHeight(text, styles)/2);
			break;
			
			default:					
				System.err.println("RSLScreenEffectController: ERROR - Invalid angle!!!");
			break;
		}
		
		
		for(int charCounter=0; charCounter<text.length; charCounter++)
		{

			switch(angle)
			{	
				case 0:
					// Centres each line on x, shifted a further one pixel left per character.
					textX=x-(styles[charCounter].measure((CharSequence)text[charCounter])/2)-(text[charCounter].length()*1);				
				break;
				
				case 90:	
					textX-=(styles[charCounter].getAscent()+styles[charCounter].getDescent());
					textY=(y-(styles[charCounter].measure((CharSequence)text[charCounter])/2)-(text[charCounter].length()*1));
				break;
				
				case 180:					
					textX=x+(styles[charCounter].measure((CharSequence)text[charCounter])/2)+(text[charCounter].length()*1);
				break;
				
				case 270:
					textX=textX+styles[charCounter].getAscent()+styles[charCounter].getDescent();
					textY=y+(styles[charCounter].measure((CharSequence)text[charCounter])/2)+(text[charCounter].length()*1);
				break;
				
				default:					
					System.err.println("RSLScreenEffectController: ERROR - Invalid angle!!!");
				break;
			}
							
			// An empty line gets a blank sprite only so the line advance below has a height. The
			// sprite is never stored.
			if(text[charCounter].length()==0)
				newSprite=new ScreenSprite( textX,textY," ", 
						styles[charCounter], textColor[charCounter], textSize[charCounter], angle );
			for(int i=0; i<text[charCounter].length(); i++)
			{
				newSprite=new ScreenSprite( textX,textY,""+text[charCounter].charAt(i), 
						styles[charCounter], textColor[charCounter], textSize[charCounter], angle );
				
				switch(angle)
				{
					case 0:
						// Sprites are created at their top-left corner. Moving by half the size
						// makes the position the sprite's centre.
						newSprite.setPosition(					
								newSprite.getX()+newSprite.getWidth()/2,
								newSprite.getY()+newSprite.getHeight()/2);
						
						textX=textX+newSprite.getWidth();
						
					break;
					
					case 90:
						newSprite.setPosition(
								newSprite.getX()+newSprite.getWidth()/2,
								newSprite.getY()+newSprite.getHeight()/2);
						
						textY=textY+newSprite.getHeight();
					break;
					
					case 180:
						newSprite.setPosition(
								newSprite.getX()-(newSprite.getWidth()/2),
								newSprite.getY()-(newSprite.getHeight()/2));						
						textX=textX-newSprite.getWidth();
						break;
					case 270:
						newSprite.setPosition(
								newSprite.getX()-(newSprite.getWidth()/2),
								newSprite.getY()-(newSprite.getHeight()/2));		
						
						textY=textY-newSprite.getHeight();
					break;
					
					default:					
						System.err.println("RSLScreenEffectController: ERROR - Invalid angle!!!");
					break;
				}
				
				//Spaces move the position along but get no sprite
				if(!(""+text[charCounter].charAt(i)).equals(" "))
				{
					sprites[spriteIndex]=newSprite;
					spriteIndex++;				
				}
			}		
			
			// Lines advance by the height of their last sprite. For 90 and 270 the step to the
			// next line happens on x at the top of the loop.
			switch(angle)
			{
				case 0:
					textY+=newSprite.getHeight();
				break;
				
				case 90:	
				break;
				
				case 180:					
					textY-=newSprite.getHeight();
				break;
				
				case 270:
				break;
				
				default:					
					System.err.println("RSLScreenEffectController: ERROR - Invalid angle!!!");
				break;
			}
		}
		
		return new ScreenEffectController(sprites);		
	}

	/** Creates an effect sprite controller object from multiple sets of text and
	 * images that must be horizontally centered. After creation you can simply specify the effect and 
	 * the movement of one line and it will look like they all moved along with it.
	 * @param x The x center to place the text/images on
	 * @param y The y center (based on total size) to place the text/images at
	 * @param text1 The first array of lines of text
	 * @param textStyles1 The array of styles for the first array of text
	 * @param colors1 The colours for the first array of text
	 * @param sourceRects The source rectangle to use with the array of images
	 * @param images The array of images
	 * @param text2 The second array of lines of text
	 * @param textStyles2 The array of styles for the second array of text
	 * @param colors2 The colours for the second array of text
	 * @param angle The angle the sprites are created with
	 * @param rslOldTextOffsetY Not used.
	 * @param portraitScreen Not used.
	 * @return The controller with the images and text sprites 
	 * **/
	public static ScreenEffectController fromTextAndImages(int x, int y, 
			String[] text1, TextStyle[] textStyles1, int[] colors1,
			Rect[] sourceRects, Bitmap[] images, 
			String[] text2, TextStyle[] textStyles2, int[] colors2,			
			int angle, int rslOldTextOffsetY,
			boolean portraitScreen)						
	{
			// One slot per visible character of both text blocks, plus one per image.
			ScreenSprite[] sprites=new ScreenSprite[	countVisibleChars(text1) +sourceRects.length+
															countVisibleChars(text2) ];
			ScreenSprite newSprite=null;
			int spriteIndex=0;		
			// The whole stack (text1, the image row at its tallest image, then text2) is centred
			// vertically on y.
			int textY=y-(
					(GraphicsUtils.totalHeight(text1, textStyles1)+
							GraphicsUtils.maxHeight(sourceRects)+
							GraphicsUtils.totalHeight(text2, textStyles2))/2);
			
			int textX;
			
			for(int charCounter=0; charCounter<text1.length; charCounter++)
			{

				textX=x-(textStyles1[charCounter].measure((CharSequence)text1[charCounter])/2)-(text1[charCounter].length()*1);
				if(text1[charCounter].length()==0)
					newSprite=new ScreenSprite( textX,textY," ", 
							textStyles1[charCounter], colors1[charCounter], angle);
				for(int i=0; i<text1[charCounter].length(); i++)
				{
					newSprite=new ScreenSprite( textX,textY,""+text1[charCounter].charAt(i), 
							textStyles1[charCounter], colors1[charCounter], angle);					
					newSprite.setPosition(
							newSprite.getX()+(newSprite.getWidth()/2),
							newSprite.getY()+(newSprite.getHeight()/2));				
					textX+=newSprite.getWidth();
					if(!(""+text1[charCounter].charAt(i)).equals(" "))
					{
						sprites[spriteIndex]=newSprite;
						spriteIndex++;				
					}
				}
				
				// An empty line still advances, using the blank sprite's height.
				textY=textY+newSprite.getHeight();
			}

		// The image row is centred on x, and each image is placed at its centre. For example,
		// widths 40 and 60 at x 100 start at 50 and give centres 70 and 120.
		int imageX=x-(GraphicsUtils.totalWidth(sourceRects)/2);
							
		// Images are centred vertically within a row as tall as the tallest image.
		int imageY=textY+(GraphicsUtils.maxHeight(sourceRects)/2);
		for(int imageCounter=0; imageCounter<sourceRects.length; imageCounter++)
		{
			imageX+=(sourceRects[imageCounter].width()/2);
			newSprite=new ScreenSprite(imageX, imageY,
					images[imageCounter],sourceRects[imageCounter], angle);
			sprites[spriteIndex]=newSprite;
			imageX+=(sourceRects[imageCounter].width()/2);
			spriteIndex++;
		}
		// text2 starts just below the image row.
		textY=imageY+(GraphicsUtils.maxHeight(sourceRects)/2);
		for(int charCounter=0; charCounter<text2.length; charCounter++)
		{

			textX=x-(textStyles2[charCounter].measure((CharSequence)text2[charCounter])/2)-(text2[charCounter].length()*1);
			if(text2[charCounter].length()==0)
				newSprite=new ScreenSprite( textX,textY," ", 
						textStyles2[charCounter], colors2[charCounter], angle);
			for(int i=0; i<text2[charCounter].length(); i++)
			{
				newSprite=new ScreenSprite( textX,textY,""+text2[charCounter].charAt(i), 
						textStyles2[charCounter], colors2[charCounter], angle);					
				newSprite.setPosition(
						newSprite.getX()+(newSprite.getWidth()/2),
						newSprite.getY()+(newSprite.getHeight()/2));				
				textX+=newSprite.getWidth();
				if(!(""+text2[charCounter].charAt(i)).equals(" "))
				{
					sprites[spriteIndex]=newSprite;
					spriteIndex++;				
				}
			}
			textY=textY+newSprite.getHeight();
		}		
		return new ScreenEffectController(sprites);					
	}
	
	/** Gets the number of sprites in the controller.
	 *  @return The number of sprites in the controller.**/
	public int getSpriteCount()
	{
		return sprites.length;
	}
	
	/** Sets the effects for one sprite in the controller.
	 * @param index The index of the sprite to set the effects to
	 * @param effectArray An array of effects that this sprite will use.
	 * **/
	public void setSpriteEffects(int index, SpriteEffect[] effectArray)
	{	
		// index must be in range and its entry non-null, or this throws.
		sprites[index].setEffects(effectArray);
	}	
		
	/** Draws all the sprites on the given canvas.
	 * @param canvas The canvas the sprites will be drawn onto.
	 * @param paint Not used.
	 * **/
	public void drawAll(Canvas canvas, Paint paint)
	{
		for(int i=0; i<sprites.length; i++)
		{	
			if(sprites[i]!=null)sprites[i].draw(canvas);
		}
	}
		
	/** Clips all the sprites within a given clipping rectangle.
	 * @param r The destination of this clip.***/
	public void clipAll(Rect r)
	{
		for(int i=0; i<sprites.length; i++)
		{
			if(sprites[i]!=null)sprites[i].clip(r);
		}
	}
	
	/** Fits all the ScreenSprites into the given rectangle.
	 * @param r The rectangle the sprites must fit into.**/
	public void fitAll(Rect r)
	{
		for(int i=0; i<sprites.length; i++)
		{	
			if(sprites[i]!=null)sprites[i].fit(r);
		}
	}
	
	/** Checks whether any sprite in the controller is still animating.
	 * @return True when at least one sprite is animating.**/
	public boolean anyAnimating()
	{
		// The flag starts true and is cleared by the first animating sprite. The negated result is
		// true when any sprite animates, and false for an empty array.
		boolean anyAnimating=true;
		for(int i=0; i<sprites.length; i++)
		{
			if(sprites[i].isAnimating())
				anyAnimating=false;
		}
		return !anyAnimating;
	}
	
	/** Check to see whether all sprites in the controller are finished so a particular
	 * event can be triggered.
	 * @return True when all sprites in the controller are finished (all effects on all
	 * sprites completed.**/
	public boolean allFinished()
	{
		// An empty array, or one holding only nulls, counts as finished.
		boolean allFinished=true;
		for(int i=0; i<sprites.length; i++)
		{
			if(sprites[i]!=null)
			{
				if(!sprites[i].isFinished())
					allFinished=false;
			}
		}
		return allFinished;
	}
	
	/** Call all sprites in the controller to update themselves by the animation speeds
	 * that are set to them.***/
	public void updateAll()
	{
		for(int i=0; i<sprites.length; i++)
		{
			if(sprites[i]!=null)sprites[i].update();
		}
	}	
	
	/** Call all sprites in the controller to revert back to their start locations.***/
	public void resetAll()
	{
		for(int i=0; i<sprites.length; i++)
		{
			if(sprites[i]!=null)sprites[i].reset();
		}		
	}		
}
