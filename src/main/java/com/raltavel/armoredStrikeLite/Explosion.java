/*
 * Models one explosion of a numbered type at a point. The constructor carves terrain, damages
 * entities in range, plays a sound and sets screen shake; isAnimating then advances the sprite and
 * draw renders it. When the current player is firing, the same constructor runs as a shot
 * projection: it passes the impact to the player's aiController (except for TYPE_8), skips
 * carving, sound and logging, and sends aim-shot damage to Units only, and isAnimating returns
 * false at once. The type indexes the damage table, the bitmap list, frameRects and UiLayout's
 * per-type arrays, so it must lie between TYPE_0 and TYPE_16.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.FlippableSprite;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.Sprite;
import com.raltavel.util.Log;

public class Explosion
{
	public static final int TYPE_NONE = -1;
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_8 = 8;
	public static final int TYPE_9 = 9;
	public static final int TYPE_10 = 10;
	public static final int TYPE_11 = 11;
	public static final int TYPE_12 = 12;
	public static final int TYPE_13 = 13;
	public static final int TYPE_14 = 14;
	public static final int TYPE_15 = 15;
	public static final int TYPE_16 = 16;

	public static int instanceCount;
	/**
	 * Base damage indexed by type, where types 8, 9 and 10 deal none; damageNearby scales it by
	 * the current vehicle's reloadScale before applying it.
	 */
	public static final int[] damageTable = {
		175, 350, 500, 700, 200, 600, 750, 2000, 0, 0, 0, 300,
		100, 200, 300, 250, 80 };
	/**
	 * Frame count given to the TYPE_7 sprite; every other type is built with a single frame.
	 */
	public static int maxFrames = 3;
	Bitmap[] bitmaps =
		{ GameAssets.closeIcon, GameAssets.scrollThumb,
		  GameAssets.buttonUp, GameAssets.largeBlast,
		  GameAssets.checkMark, GameAssets.buttonDown,
		  GameAssets.bannerImage, GameAssets.panelBackground,
		  GameAssets.scrollThumb, GameAssets.scrollThumb, GameAssets.scrollThumb,
		  GameAssets.largeBlast, GameAssets.scrollThumb, GameAssets.scrollThumb,
		  GameAssets.scrollThumb,
		  GameAssets.infoIcon, GameAssets.infoIcon };
	/**
	 * Source rectangles indexed by type, which must be filled before any Explosion is constructed
	 * because the constructor reads them.
	 */
	public static Rect[] frameRects;
	public int type;
	public int x;
	public int y;
	public Sprite sprite;

	public Explosion(final int type, final int x, final int y)
	{
		this.x = x;
		this.y = y;
		
		this.type = type;

		if (!GameManager.currentPlayer.firing)
		{
			Log.debug("Explosion at (" + this.x + ", " + this.y + ") of type " + this.type + " terrain type " + GameManager.level.getCell(this.x, this.y));
		}

		// TYPE_8 is kept out of the AI impact evaluation, though it still goes through
		// damageNearby.
		if (GameManager.currentPlayer.firing && this.type != TYPE_8)
		{
			GameManager.currentPlayer.aiController.evaluateImpact(this.type, this.x, this.y);
		}

		if (type == TYPE_7)
		{
			sprite = new FlippableSprite(this.bitmaps[this.type], frameRects[type],
					UiLayout.explosionFrames[type], maxFrames, false);
		}
		else
		{
			sprite = new FlippableSprite(this.bitmaps[this.type], frameRects[type],
					UiLayout.explosionFrames[type], 1, false);
		}
		
		// Terrain is carved only for real explosions and never for TYPE_8.
		if (this.type != TYPE_8 && !GameManager.currentPlayer.firing)
		{
			GameManager.level.carve(this.x, this.y, UiLayout.explosionRadius[this.type]);
		}

		// Runs in both modes, because damageNearby branches on firing itself.
		damageNearby();
		
		if (!GameManager.currentPlayer.firing)
		{
			switch (this.type)
			{
			case TYPE_NONE:
				break;
			case TYPE_0:
			case TYPE_1:
			case TYPE_4:
			case TYPE_8:
			case TYPE_12:
			case TYPE_13:
			case TYPE_14:
				Analytics.play(0, 250);
				GameManager.setShake(5);
				break;
			case TYPE_2:
			case TYPE_5:
			case TYPE_11:
				Analytics.play(1, 400);
				GameManager.setShake(7);
				break;
			case TYPE_3:
			case TYPE_6:
				Analytics.play(2, 600);
				GameManager.setShake(10);
				break;
			case TYPE_7:
				Analytics.play(3, 1500);
				GameManager.setShake(20);
				break;
			case TYPE_9:
				Analytics.play(8, 20);
				break;
			case TYPE_10:
				Analytics.play(37, 0);
				break;
			case TYPE_15:
			case TYPE_16:
				Analytics.play(-1, 20);
				break;
			default:
				Log.debug("UNHANDLED SOUND!!!");
				break;
			}
		}
	}

	/**
	 * During a projection this returns false straight away, so a simulated explosion is never
	 * animated; otherwise the sprite's advance result decides.
	 */
	boolean isAnimating()
	{
		if (GameManager.currentPlayer.firing)
		{
			return false;
		}
		return this.sprite.advance();
	}

	void draw(final Canvas canvas, final Paint paint)
	{
		// Centres the sprite horizontally on x and puts its bottom edge explosionRadius below y.
		int renderX = this.x - this.sprite.getWidth2() / 2;
		int renderY = this.y - this.sprite.getHeight2() + UiLayout.explosionRadius[type];

		// Within one radius of the HUD's top edge, the sprite is lifted by the radius so that its
		// bottom sits at y.
		if (this.y >= Terrain.bounds.bottom - Terrain.HUD_HEIGHT - UiLayout.explosionRadius[this.type])
		{
			renderY -= UiLayout.explosionRadius[this.type];
		}
		else if (this.type == TYPE_7 && !Terrain.deformable)
		{
			// TYPE_7 on non-deformable terrain gets the same lift.
			renderY -= UiLayout.explosionRadius[this.type];
		}

		this.sprite.drawAt(canvas, renderX, renderY, paint);
	}

	void damageNearby()
	{
		// Each entity's bounding box, grown by the radius on every side, is tested against the
		// point; with half width 10 and radius 20, a centre up to 30 away horizontally is hit.
		for (final Actor actor : GameManager.entities)
		{
			// During a projection only Units are considered, since the cast below relies on it.
			if (!GameManager.currentPlayer.firing || (actor instanceof Unit))
			{
				final int halfWidth = actor.getWidth3() / 2;
				final int halfHeight = actor.getHeight3() / 2;
				int centerX = actor.getCenterX();
				int centerY = actor.getCenterY();

				final int xDistance = Math.abs(this.x - centerX);
				final int yDistance = Math.abs(this.y - centerY);

				if (xDistance <= halfWidth + UiLayout.explosionRadius[this.type]
						&& yDistance <= halfHeight + UiLayout.explosionRadius[this.type])
				{
					if (GameManager.currentPlayer.firing)
					{
						// Sending the damage event for shot projection.
						Unit unit = (Unit) actor;
						unit.sendAimShot(damageTable[this.type], this.x, this.y);
					}
					else
					{
						final int centerDistanceX = Math.abs(centerX - this.x);
						final int centerDistanceY = Math.abs(centerY - this.y);

						// If the unit is completely contained inside the
						// explosion,
						// the damage is big no matter how far away from
						// explosion center.
						if ((centerDistanceX <= halfWidth) && (centerDistanceY <= halfHeight))
						{
							// Taken when the explosion point lies inside the actor's box: the full
							// table damage times reloadScale, with no falloff.
							final int damageAssigned = Math.round(
									damageTable[this.type]
									* GameManager.currentPlayer.vehicle.config.reloadScale);

							Log.debug("***FULL DAMAGE*** "
									+ damageAssigned + " on "
									+ actor);

							actor.applyDamage(damageAssigned,
									GameManager.currentPlayer,
									true,
									GameManager.currentPlayer.selectedWeapon.index,
									0);
						}
						else
						{
							// If the unit is intersecting the explosion circle
							// edge, figure out which corner it is and use the
							// distance to that corner as the effective distance
							// from center.

							if (Math.abs(centerX + halfWidth - this.x) < centerDistanceX)
							{
								// X was positive corner is right edge.
								centerX += halfWidth;
							}
							else if (Math.abs(centerX - halfWidth - this.x) < centerDistanceX)
							{
								// X was negative, corner is left edge.
								centerX -= halfWidth;
							}

							if (Math.abs(centerY + halfHeight - this.y) < centerDistanceY)
							{
								// Y was positive corner is bottom edge.
								centerY += halfHeight;
							}
							else if (Math.abs(centerY - halfHeight - this.y) < centerDistanceY)
							{
								// Y was negative corner is top edge.
								centerY -= halfHeight;
							}

							// Damage at 0 distance is full whatever the damage
							// entry for this type is.
							// Damage at diameterRadius distance is 0.
							final int diameterRadius = UiLayout.explosionRadius[this.type]
									+ Math.max(halfWidth, halfHeight);
							// Falloff is linear from the nearest edge or corner chosen above. With
							// radius 20 and half sizes 10 and 8, diameterRadius is 30, so a corner
							// 12 away from a TYPE_0 blast gives (18 * 175) / 30 = 105 before
							// reloadScale, since the integer division comes first.
							final int damageAssigned = Math.round(
									((diameterRadius - GraphicsUtils.distance(this.x - centerX, this.y - centerY))
											* damageTable[this.type])
											/ diameterRadius
											* GameManager.currentPlayer.vehicle.config.reloadScale);

							Log.debug("damageAssigned = "
									+ damageAssigned + " on "
									+ actor);

							actor.applyDamage(damageAssigned,
									GameManager.currentPlayer,
									true,
									GameManager.currentPlayer.selectedWeapon.index,
									0);
						}
					}
				}
			}
		}
	}
}
