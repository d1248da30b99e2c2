package com.raltavel.RSL;

//============================================================================
//  interface SpriteEffect
//
//  A change applied to a ScreenSprite frame by frame (a move, a fade...).
//============================================================================
public interface SpriteEffect {

	/**
	 * Applies one frame of the effect to the sprite; false once the effect has ended.
	 */
	boolean apply(ScreenSprite sprite);

	/** Starts the effect again from its first frame. */
	void reset();
}
