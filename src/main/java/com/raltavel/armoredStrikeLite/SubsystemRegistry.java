package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The HUD panels of a match, made once per game by initAll and run together.
 */
public class SubsystemRegistry
{
	public static VehicleSelectPanel playerHud;
	public static InfoHud scoreboardHud;
	public static TwoButtonDialog minimapHud;
	public static WeaponHud radarHud;
	public static ShopHUD shopHud;
	public static ZoomHud zoomHud;
	public static ChatButton rslMatchHud;

	private static SlidingWidget[] all = new SlidingWidget[0];

	public static void initAll()
	{
		playerHud = new VehicleSelectPanel();
		// InfoHud places itself beside the minimap panel, so that one is made first.
		minimapHud = new TwoButtonDialog();
		scoreboardHud = new InfoHud();
		radarHud = new WeaponHud();
		shopHud = new ShopHUD();
		zoomHud = new ZoomHud();
		rslMatchHud = new ChatButton();
		all = new SlidingWidget[] { playerHud, scoreboardHud, minimapHud, radarHud, shopHud, zoomHud, rslMatchHud };
	}

	/**
	 * Lays the panels out again after a change of screen.
	 */
	public static void updateAll()
	{
		for (int i = 0; i < all.length; i++)
		{
			all[i].update();
		}
	}

	/**
	 * Moves the panels on by one frame.
	 */
	public static void tickAll()
	{
		for (int i = 0; i < all.length; i++)
		{
			all[i].updateSlide();
		}
	}

	public static void drawAll(Canvas canvas, Paint paint)
	{
		for (int i = 0; i < all.length; i++)
		{
			all[i].draw(canvas, paint);
		}
	}

	/**
	 * The same as setAllFlags: hides every panel, at once (false) when a round starts or the game
	 * ends, sliding out (true) before the rounds are resolved on their own.
	 */
	public static void setAllEnabled(boolean slide)
	{
		setAllFlags(slide);
	}

	/**
	 * Hides every panel, sliding it out when slide is set (when a player has gone idle).
	 */
	public static void setAllFlags(boolean slide)
	{
		for (int i = 0; i < all.length; i++)
		{
			all[i].hide(slide);
		}
	}
}
