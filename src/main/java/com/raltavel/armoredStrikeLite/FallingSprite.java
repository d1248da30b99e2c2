package com.raltavel.armoredStrikeLite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.util.Copyable;

/**
 * A bitmap that falls until it reaches the ground and is then drawn into the level
 */
public class FallingSprite extends Actor implements Copyable
{
    private static boolean canSpawn = true;
	private static boolean spawnPaused = false;
	
	Bitmap bitmap;
	Paint paint = new Paint();
	
	public void init(int aX, int aY, Bitmap bmp, int aGroundY) {
	    posX = aX;
	    posY = aY;
	    // Positions are kept in thousandths, so posY is subPosY / 1000.
	    subPosX = posX * 1000;
	    subPosY = posY * 1000;
	    blinkFrames = 0;
	    bitmap = bmp;
	    groundY = aGroundY;
	}
	
	public void releaseBitmap()
	{
		if(bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	public static void resetSpawn()
	{
	    canSpawn = true;
	    spawnPaused = false;
	}
	
	public static boolean isSpawnBlocked()
	{
		boolean result = true;
		
		// Spawning opens only once until resetSpawn: no shells in flight, all entities idle, and
		// canSpawn still set.
		if(GameManager.currentPlayer.selectedWeapon.shells.isEmpty() && GameManager.allEntitiesIdle() && canSpawn)
		{
			refreshTiles();
			GameManager.freezeEntities();
			canSpawn = false;
			GameManager.spawnAllowed = true;
			result =  false;
		}

		return result;
	}
	
	public static void refreshTiles() {
		GameManager.level.settleTerrain();
		
		for(int i = 0; i < GameManager.effectPool.size(); i++)
		{
			FallingSprite ent = GameManager.effectPool.get(i);
	
			GameManager.level.stampBitmap(ent.bitmap, ent.posX, ent.groundY);
		}
	}
	/**
	 * Moves the sprite; once it falls past the ground it is drawn into the level, released and false is returned
	 */
	@Override
	public boolean update()
	{
		subPosY += velocityY;
		posY = subPosY / 1000;
		
		if(affectedByGravity)
		{
			// Gravity adds config.gravity to the velocity each update.
			velocityY += GameManager.level.config.gravity;
			
			// On landing the bitmap is drawn into the level and recycled, so draw must not be
			// called afterwards.
			if(posY > groundY)
			{
				posY = groundY;
				velocityY = 0;
				GameManager.level.drawSprite(bitmap, posX, posY);
				releaseBitmap();
				return false;
			}
		}
		
		return true;
	}

	@Override
	public Copyable copy()
	{
		return new FallingSprite();
	}
	
    public void draw(Canvas g)
    {
        g.drawBitmap(bitmap, posX, posY, paint);
    }
}
