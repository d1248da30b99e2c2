package com.raltavel.RSL;

import android.graphics.Bitmap;

/**
 * The player choices a setup form offers: picker value i stands for PLAYER_TYPES[i] with
 * CPU_LEVELS[i]. Value 0 leaves the slot empty, 1 is a local human, 2 to 4 are computer players
 * from easy to hard. The icons are cut from one strip of equal-width cells, one per value.
 */
public class RuleSet {
	/**
	 * Both arrays are indexed by picker value and must keep the same length. The constructor cuts
	 * that many icons.
	 */
	public static final int[] PLAYER_TYPES = {0, 1, 4, 4, 4};
	public static final int[] CPU_LEVELS = {0, 0, 0, 1, 2};

	private Bitmap[] icons;

	public RuleSet(Bitmap strip) {
		int count = PLAYER_TYPES.length;
		// Integer division: a strip 252 px wide gives five 50 px cells, and the last 2 px are not
		// used.
		int w = strip.getWidth() / count;
		icons = new Bitmap[count];
		for (int i = 0; i < count; i++) {
			icons[i] = Bitmap.createBitmap(strip, i * w, 0, w, strip.getHeight());
		}
	}

	public void fillPicker(RSLIconPicker picker) {
		for (int i = 0; i < icons.length; i++) {
			picker.addIcon(icons[i]);
		}
	}

	public int getPlayerType(int value) {
		// A value outside 0..4 throws ArrayIndexOutOfBoundsException.
		return PLAYER_TYPES[value];
	}

	public int getCpuLevel(int value) {
		return CPU_LEVELS[value];
	}
}
