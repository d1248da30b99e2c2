package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.util.LayoutUtil;

/**
 * While the attack is alive, it pulls its own velocity toward every player within RANGE.
 */
public class Magnet extends TargetedAttack
{
	public static final int RANGE = 170;
	public static final int HALF_RANGE = RANGE / 2;
	public static final int MAX_FORCE = 1360;
	private static final int UPDATE_INTERVAL = 5;
	
	private int tickCount;
	
	@Override
	public boolean update()
	{
		boolean result;
		
		if (super.update())
		{
			// tickCount is never reset, so after the first five updates the force is applied on
			// every update.
			if (this.tickCount++ >= UPDATE_INTERVAL)
			{
				final int n = GameManager.players.size();
				int xForce = 0;
				int yForce = 0;
				
				for (int i = 0; i < n; i++)
				{
					final Unit other = GameManager.players.get(i);
					
					final int distance = GraphicsUtils.distance(
							this.posX - other.posX, this.posY - other.posY);
					// Players at RANGE or farther add nothing; the loop covers every entry in
					// GameManager.players.
					if (distance < RANGE)
					{
						final int angle = LayoutUtil.atan2(other.posY - this.posY,
								other.posX - this.posX);
						
						// Force falls from MAX_FORCE at distance 0 to 0 at RANGE.
						final int force = GraphicsUtils.interpolate(distance, 0,
								RANGE, MAX_FORCE, 0);
						// The angle points from this magnet toward the player, so the force is
						// added toward the player. Dividing by 1000 rescales the LayoutUtil
						// product.
						xForce += LayoutUtil.cos(angle) * force / 1000;
						yForce += LayoutUtil.sin(angle) * force / 1000;
					}
				}
				this.velocityX += xForce;
				this.velocityY += yForce;
			}
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}
}
