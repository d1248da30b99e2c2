/*
 * Twenty-nine mutable static ints, each 0 by Java's default until assigned; ArmoredStrike.onCreate
 * calls ResourceMapper.bindResources before it loads any asset or builds any window.
 */
package com.raltavel.RSL.res;

/**
 * Drawable resource ids of the library's images; the app fills them at start
 * (ResourceMapper.bindResources).
 */
public class ImageIds {
	public static int splashOrb;
	public static int splashStatue;
	public static int splashStatueShadow;
	public static int splashText;
	public static int chatIconStrip;
	public static int thinkIconStrip;
	public static int yellIconStrip;
	public static int whisperIconStrip;
	public static int previousWindowIcon;
	public static int friendIcon;
	public static int muteIcon;
	public static int connectingIcon;
	public static int spectatingIcon;
	public static int playingIcon;
	public static int creditsStatue;
	public static int rslToastBorder;
	public static int promoArmoredStrike;
	public static int promoGemSlinger;
	public static int promoSlimeballSpeedway;
	public static int promoFastFoodMayhem;
	public static int promoBeatdownBoxing;
	public static int promoGemBuster;
	public static int promoSlingShark;
	public static int promoOnSale;
	public static int promoArmoredStrikeHalloween;
	public static int facebookIcon;
	/**
	 * GameAssets.load looks this image up again by the name fb_button_green, through reflection on
	 * R.drawable rather than through this field, so changing one route leaves the other untouched.
	 */
	public static int fbButtonGreen;
	public static int fbButtonRed;
	public static int rslLicensingImage;
}
