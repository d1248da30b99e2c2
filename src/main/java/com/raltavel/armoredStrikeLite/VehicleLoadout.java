package com.raltavel.armoredStrikeLite;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 *
 * The vehicle loadout stores a level for each loadout slot and keeps a paint
 * whose colour filter follows the colour slot.
 *
 */
public class VehicleLoadout
{

	/**
	 * Slot index for the vehicle.
	 */
	public static final int SLOT_VEHICLE = 0;
	/**
	 * Slot index for the color like red, green, blue, etc.
	 */
	public static final int SLOT_COLOR = 1;
	/**
	 * Slot index for the effect.
	 */
	public static final int SLOT_EFFECT = 2;
	/**
	 * Slot index for B52 powerup.
	 */
	public static final int SLOT_B52 = 3;
	/**
	 * Slot index for A10 powerup.
	 */
	public static final int SLOT_A10 = 4;
	/**
	 * Slot index after the named slots.
	 */
	public static final int SLOT_EXTRA = 5;

	/**
	 * Names of the slots.
	 */
	public static String SLOT_NAMES[] = {
		"VEHICLE",
		"COLOR",
		"EFFECT",
		"B52",
		"A10",
	};

	/**
	 * RGB offsets applied by the colour filter for each colour slot value.
	 */
	public static final float COLOR_TINTS[][] = {
		{
			0, 0, 0
		}, {
			50, 0, 0
		}, {
			0, 50, 0
		}, {
			0, 0, 50
		}, {
			50, 50, 0
		}, {
			50, 0, 50
		}, {
			0, 50, 50
		} };

	/**
	 * The max 'level' for each slot.
	 */
	public static final int SLOT_LIMITS[] = {
		20,
		20,
		20,
		20,
		20,
	};

	/**
	 * Image resource ids for the B52 icon.
	 */
	public static final int B52_IMAGE_IDS[] = {
		R.drawable.b52,
	};

	/**
	 * Image resource ids for the A10 icon.
	 */
	public static final int A10_IMAGE_IDS[] = {
		R.drawable.a10,
	};


	/**
	 * The level stored in each slot.
	 */
	public int levels[] = new int[5];

	// Used to hold a ColorMatrixColorFilter to be passed down to a GameSprite
	Paint paint = new Paint();


	/**
	 * Constructor.
	 */
	public VehicleLoadout()
	{
		// Ensure the current colorfilter is built.
		for(int i = 0; i < levels.length; i++)
		{
			// This passes each default level back through setLevel, so the paint starts with the
			// filter for colour 0.
			setLevel(i, levels[i]);
		}
	}


	/**
	 * Constructor.
	 */
	public VehicleLoadout(int level0, int level1, int level2, int level3, int level4)
	{
		setLevel(0, level0);
		setLevel(1, level1);
		setLevel(2, level2);
		setLevel(3, level3);
		setLevel(4, level4);
	}


	/**
	 * Grab the level of the field at the given slotIndex
	 * 
	 * @param slotIndex The index of the powerup slot you wish to read.
	 * 
	 * @return The level value in the slot requested.
	 */
	public int getLevel(int slotIndex)
	{
		// Throws ArrayIndexOutOfBoundsException for a slot outside 0 to 4.
		return(levels[slotIndex]);
	}


	/**
	 * Set the level of the slot you give. Setting the colour slot rebuilds
	 * the colour filter of the paint.
	 * 
	 * @param slotIndex Integer index of the slot you want to set.
	 * Cannot exceed the number of slots.
	 * 
	 * @param newLevel Level to store in the slot.
	 */
	public void setLevel(int slotIndex, int newLevel)
	{
		levels[slotIndex] = newLevel;

		// Only the colour slot changes the filter; other slots are stored without touching the
		// paint.
		if(slotIndex == 1) // colorfilter only depends on player's color, which
							// is slot 1
		{
			// The colour level must be from 0 to 6, the rows of COLOR_TINTS, or building the
			// filter throws.
			paint.setColorFilter(buildColorFilter());
		}
	}


	/**
	 * This function builds a color filter based on the value so that
	 * player colour is reflected.
	 * 
	 * @return ColorMatrixColorFilter offsetting the RGB channels by the tint
	 * of the colour slot.
	 */
	public ColorMatrixColorFilter buildColorFilter()
	{
		/*
		 * Identity matrix with the tint of the colour slot added to the red,
		 * green and blue channels; alpha is kept as is.
		 */

		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
			new float[] {
				1,
				0,
				0,
				0,
				COLOR_TINTS[levels[1]][0],
				0,
				1,
				0,
				0,
				COLOR_TINTS[levels[1]][1],
				0,
				0,
				1,
				0,
				COLOR_TINTS[levels[1]][2],
				0,
				0,
				0,
				1,
				0
			});
		return(colorFilter);
	}
}// end VehicleLoadout class.
