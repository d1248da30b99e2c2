/*
 * A Shell subclass that records its width and two offsets around its height.
 */
package com.raltavel.armoredStrikeLite;

public class InsetPanel extends Shell{

	private static final int BORDER = 2;
	private int padding = 10;
	private int lineSpacing = BORDER;
	private int offsetX2 = 0;
	private int width = 0;
	private int innerLeft = 0;
	private int innerRight = 0;
	
	public InsetPanel(){
		
	}
	
	public InsetPanel(Weapon w, int width, int height){
		super(w, width, height);
		this.width = width;
		// The offsets sit one eighth of the height on either side of it: a height of 80 gives 70
		// and 90.
		this.innerLeft = height - (height / 8);
		this.innerRight = (height / 8) + height;
	}
}
