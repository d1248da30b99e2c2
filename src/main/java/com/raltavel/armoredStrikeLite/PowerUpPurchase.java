package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.ResourceLoader;

/**
 * A support item sold in the shop beside the weapons. The given checksum is kept with the cost, so
 * a cost that does not match it is caught when getCost reads it.
 */
public class PowerUpPurchase extends ItemData {
	public final String name;

	public PowerUpPurchase(int itemType, int titleId, int subtitleId, int iconId, String name, int cost, int checksum) {
		this.itemType = itemType;
		this.name = name;
		title = ResourceLoader.getString(titleId);
		subtitle = ResourceLoader.getString(subtitleId);
		icon = ResourceLoader.loadBitmap(iconId);
		setCost(cost);
		// This is assigned after setCost, so the checksum passed in is the value kept.
		this.checksum = checksum;
	}
}
