/*
 * Holds the game's static bitmaps, colour tables and small lookup tables. The colour matrices and
 * medal tables are built by static initializers when the class is first used, while the bitmaps
 * stay null until load runs, which each ArmoredStrike.onCreate does after the settings load. load
 * resolves each image by field name on R.drawable and lets several arrays share one loaded set. It
 * ends by sizing Explosion.frameRects from the explosion images and the UiLayout frame counts.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;

import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.RuleSet;

/**
 * The game's shared images, colours and tables. load() fills the images from the drawables: a
 * frame set reads name_01, name_02 ... and a single image reads name.
 */
public class GameAssets {
	public static final int START_MONEY = 200;

	/**
	 * Player colours, one per colour index; COLOR_MATRICES tints a player's sprites the same way.
	 */
	public static final int[] PALETTE = {0xFFD02020, 0xFF2050E0, 0xFF20B030, 0xFFE0C020,
		0xFFA040D0, 0xFFE07020, 0xFF20C0C0, 0xFFE0E0E0};
	/**
	 * One row per palette entry, eight in all, filled by the static block below before any code
	 * can read it.
	 */
	public static final float[][] COLOR_MATRICES = new float[PALETTE.length][];
	static {
		// Each matrix keeps the grey level of a pixel and shifts it toward the palette colour.
		for (int i = 0; i < PALETTE.length; i++) {
			// The channels are scaled to 0..1 so they act as multipliers in the matrix rows.
			float r = Color.red(PALETTE[i]) / 255f, g = Color.green(PALETTE[i]) / 255f, b = Color.blue(PALETTE[i]) / 255f;
			// Read as a 4x5 colour matrix, the weights 0.3, 0.59 and 0.11 sum to 1, so a grey
			// pixel of level 128 keeps 128 as its grey. Under the first palette entry (r about
			// 0.82, g and b about 0.13), red becomes about 0.82*128 + 40*0.82, near 137, and green
			// and blue about 21, while alpha passes through.
			COLOR_MATRICES[i] = new float[] {
				0.3f * r, 0.59f * r, 0.11f * r, 0, 40 * r,
				0.3f * g, 0.59f * g, 0.11f * g, 0, 40 * g,
				0.3f * b, 0.59f * b, 0.11f * b, 0, 40 * b,
				0, 0, 0, 1, 0};
		}
	}

	public static final int[] KILL_MILESTONES = {10, 50, 100, 250, 500, 1000};
	public static final int[] WIN_MILESTONES = {5, 10, 25, 50, 100};
	/**
	 * Milestones 0 to 2 are the achievement tiers, 3 to 13 the vehicle unlocks, 14 the kill and 15
	 * the win milestones; ^0 is the player and ^1 the value.
	 */
	public static final String[] MEDAL_MESSAGES = new String[16];
	public static final String[] MEDAL_ICON_FILES = new String[16];
	static {
		for (int i = 0; i < MEDAL_MESSAGES.length; i++) {
			MEDAL_ICON_FILES[i] = "medal_" + i + ".png";
			// Only indexes 14 and 15 carry a count in ^1; the other fourteen share the generic
			// text.
			MEDAL_MESSAGES[i] = i == 14 ? "^0 destroyed ^1 enemies!" : i == 15 ? "^0 won ^1 rounds!" : "^0 earned a new medal!";
		}
	}

	public static final int titleColor = 0xFFFFD040;
	public static final int hintColor = 0xFFC0C0C0;
	/** Frames a round banner and a round result banner stay up. */
	public static final int roundBannerTime = 60;
	public static final int resultBannerTime = 150;
	/**
	 * PorterDuff CLEAR zeroes the destination colour and alpha wherever it draws, so a paint that
	 * uses it erases pixels.
	 */
	public static final Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	public static final Paint bitmapPaint = new Paint();
	public static final Paint spriteOverlay = new Paint();
	public static RuleSet cachedRenderer;

	// single images
	public static Bitmap closeIcon, scrollThumb, buttonUp, largeBlast, checkMark, buttonDown,
		bannerImage, panelBackground, infoIcon, logoImage, menuImage, titleImage, flashImage,
		smokeImage, emptyCell, overlayFrame;
	// frame sets
	public static Bitmap[] chipFrames, mechFrames, parachuteFrames, crateFrames, gemFrames,
		tokenFrames, droidFrames, infantryFrames, terrainFrames, tileFrames, weaponFrames,
		medalFrames, signalFrames, turretFrames, treadFrames, armorFrames, buttonFrames,
		badgeFrames, lampFrames, alertFrames, gaugeFrames, starFrames, emblemFrames, engineFrames,
		rankIcons, hullFrames, explosionFrames, fireFrames, labelFrames, trophyFrames, medalIcons,
		cellIcons, tierIcons, repairFrames, iconFrames, tankFrames, pilotFrames, rankFrames,
		sirenFrames, lightFrames, sideFrames, beaconFrames, radarFrames, mapFrames, shieldFrames,
		pulseFrames, glowFrames, barFrames, ringFrames, boxFrames, labelIcons, tickFrames,
		sideIcons, arrowFrames, dotFrames, stripeFrames;

	/**
	 * Must run before any code draws these bitmaps, because until then every bitmap field here is
	 * null.
	 */
	public static void load() {
		closeIcon = image("explosion_small_ground");
		scrollThumb = image("explosion_very_small_air");
		buttonUp = image("explosion_medium_ground");
		largeBlast = image("explosion_large_ground");
		checkMark = image("explosion_small_air");
		buttonDown = image("explosion_medium_air");
		bannerImage = image("explosion_large_air");
		panelBackground = image("explosion_nuke");
		infoIcon = image("explosion_strafe");
		logoImage = image("cloud");
		menuImage = image("radio");
		titleImage = image("radio_static");
		flashImage = image("thought_bubble");
		smokeImage = image("shopping_icon");
		emptyCell = image("think_icon_strip");
		overlayFrame = image("scroll_icon");
		chipFrames = new Bitmap[] {image("fb_button_green"), image("fb_button_red")};
		// Copies the logoImage reference as it was loaded just above, so this line must stay after
		// that load.
		mechFrames = new Bitmap[] {logoImage};

		parachuteFrames = frames("paratrooper_falling");
		crateFrames = frames("paratrooper_transmitting");
		gemFrames = new Bitmap[] {image("paratrooper_mask")};
		tokenFrames = frames("paratrooper_dying");
		// These four aliases share the arrays loaded above rather than copying them, so a change
		// to an element shows through both names.
		droidFrames = tokenFrames;
		infantryFrames = parachuteFrames;
		terrainFrames = crateFrames;
		tileFrames = gemFrames;

		weaponFrames = frames("munition_small_directional_bullet");
		medalFrames = frames("munition_medium_directional_bullet");
		signalFrames = frames("munition_large_directional_bullet");
		turretFrames = frames("munition_very_small_bomblet");
		treadFrames = frames("munition_split_bomblet");
		armorFrames = frames("munition_shower_mortar");
		buttonFrames = frames("munition_medium_bomblet");
		badgeFrames = frames("munition_firework_mortar");
		lampFrames = frames("munition_bomb");
		alertFrames = frames("munition_large_bomblet");
		gaugeFrames = frames("munition_grenade");
		starFrames = frames("munition_flare_canister");
		emblemFrames = frames("munition_missile_body");
		rankFrames = frames("munition_missile_shift");
		engineFrames = frames("munition_spider");
		rankIcons = frames("munition_cannonball_small");
		explosionFrames = frames("munition_cannonball_medium");
		hullFrames = frames("munition_cannonball_large");
		fireFrames = frames("munition_napalm_canister");
		labelFrames = frames("munition_eruption_mortar");
		trophyFrames = frames("munition_nuke");
		medalIcons = frames("munition_a10_bomb");
		cellIcons = frames("munition_a10_rocket");
		tierIcons = frames("munition_cluster_bomblet");
		repairFrames = frames("munition_drip_body");
		iconFrames = frames("munition_toxic_barrel_live");
		tankFrames = frames("munition_toxic_barrel_dead");
		pilotFrames = frames("munition_drip_dead");

		sirenFrames = new Bitmap[] {image("a10")};
		lightFrames = new Bitmap[] {image("a10_shifts")};
		sideFrames = new Bitmap[] {image("b52")};
		beaconFrames = sirenFrames;
		radarFrames = lightFrames;
		mapFrames = sideFrames;

		shieldFrames = frames("shield_frames");
		pulseFrames = frames("pulse_frames");
		glowFrames = frames("glow_frames");
		barFrames = frames("bar_frames");
		ringFrames = frames("ring_frames");
		boxFrames = frames("box_frames");
		labelIcons = frames("label_icons");
		tickFrames = frames("tick_frames");
		sideIcons = frames("side_icons");
		arrowFrames = frames("arrow_frames");
		dotFrames = frames("dot_frames");
		stripeFrames = frames("stripe_frames");

		cachedRenderer = new RuleSet(image("player_type_icon"));

		// One frame cell per explosion type, in the type order of Explosion's bitmaps.
		Bitmap[] blasts = {closeIcon, scrollThumb, buttonUp, largeBlast, checkMark, buttonDown,
			bannerImage, panelBackground, scrollThumb, scrollThumb, scrollThumb, largeBlast,
			scrollThumb, scrollThumb, scrollThumb, infoIcon, infoIcon};
		// Seventeen rects, one per entry of blasts, so UiLayout.explosionFrames must have at least
		// that many entries, none of them zero.
		Explosion.frameRects = new Rect[blasts.length];
		for (int i = 0; i < blasts.length; i++) {
			// Each rect covers the first frame of a horizontal strip. For example, a
			// 512-pixel-wide image with 8 frames gives a 64-pixel-wide rect at the origin, and any
			// remainder of the integer division is dropped. A null image from a failed load would
			// throw here.
			Explosion.frameRects[i] = new Rect(0, 0, blasts[i].getWidth() / UiLayout.explosionFrames[i], blasts[i].getHeight());
		}
	}

	public static int getStartMoney() {
		return START_MONEY;
	}

	/**
	 * Scales a wind or range value by the game's base scale. It must not depend on the device,
	 * because the wind drawn from it is part of the shared random sequence.
	 */
	public static int scaleWidth(int value) {
		// Math.round rounds to the nearest int with halves going up, so a product of 12.5 gives 13
		// and -12.5 gives -12.
		return Math.round(value * Unit.BASE_SCALE);
	}

	/**
	 * The facebook post slot of a milestone: 0 achievement tiers, 1 vehicles, 2 kills, 3 wins.
	 */
	public static int tierForTitle(int milestone) {
		// Worked through, milestones 0 to 2 give 0, 3 to 13 give 1, 14 gives 2 and 15 gives 3.
		return milestone < 3 ? 0 : milestone < 14 ? 1 : milestone - 12;
	}

	private static Bitmap[] frames(String name) {
		return ResourceLoader.loadBitmapSequence(R.drawable.class, name);
	}

	private static Bitmap image(String name) {
		try {
			// Looks the name up as a public static field of R.drawable; getInt(null) works because
			// the field is static.
			return ResourceLoader.loadBitmap(R.drawable.class.getField(name).getInt(null));
		} catch (Exception e) {
			// A missing image therefore leaves its field null instead of stopping load; the frame
			// sets go through ResourceLoader and are not covered by this catch.
			return null;
		}
	}
}
