/*
 * Holds an item's icon, title, subtitle, type and cost. A checksum of the cost is stored beside
 * it, so getCost can tell when the cost changed without going through setCost.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Bitmap;

import com.raltavel.RSL.AppUtils;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

public class ItemData {
	public Bitmap icon;
	public String title, subtitle;
	public int itemType;
	public void recycleIcon() {
		if ( icon != null ) {
			icon.recycle();
			icon = null;
		}
	}
	private int cost;
	public int checksum;
	public int getCost() {
		// On a mismatch it sends a bug report, switches to the title window and closes the match
		// connection, but it still returns the stored cost.
		if ( checksum != ItemData.computeChecksum(cost) ) {
			AppUtils.sendBugReport( "ItemType "+itemType+" cost was "+cost );
			MatchUpManager.getInstance().ensureConnected();
			RSLMatchUpMainApp.switchToWindow( ArmoredStrike.mTitleWindow );
			MatchUpManager.getInstance().closeConnection();
		}
		return cost;
	}
	public void setCost( int value ) {
		checksum = ItemData.computeChecksum(value);
		cost = value;
	}
	public static int computeChecksum(int value) {
		return ~(value*2343-4235345)*77; 
	}
}
