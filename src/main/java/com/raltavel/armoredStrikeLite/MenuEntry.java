/*
 * Holds a menu entry's label and numeric id, set by the constructor, beside ten package-visible
 * TargetInfo image fields that the constructor leaves null.
 */
package com.raltavel.armoredStrikeLite;

public class MenuEntry
{
	TargetInfo normalImage;
	TargetInfo pressedImage;
	TargetInfo disabledImage;
	TargetInfo focusedImage;
	TargetInfo hoverImage;
	TargetInfo selectedImage;
	TargetInfo activeImage;
	TargetInfo lockedImage;
	TargetInfo badgeImage;
	TargetInfo overlayImage;
	String label;
	int id;
	
	public MenuEntry(final String label, final int id)
	{
		this.label = label;
		this.id = id;
	}
	
	public void setStateImage(final int state, final TargetInfo image)
	{
	}
}
