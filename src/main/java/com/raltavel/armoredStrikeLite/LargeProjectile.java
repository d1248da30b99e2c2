/*
 * Projectile whose graphics and base height follow the gun type. With altGraphics it uses map
 * frames, no shadow and height 35; otherwise it uses beacon frames, radar shadows and the default
 * height.
 */
package com.raltavel.armoredStrikeLite;

public class LargeProjectile extends Projectile
{
    public LargeProjectile(ExplosionSprite game, int x, int y, int shotCount, int shotInterval)
    {
        super(game, x, y,
                game.gunType.altGraphics ? GameAssets.mapFrames : GameAssets.beaconFrames,
                game.gunType.altGraphics ? null : GameAssets.radarFrames);
        setLaunchParams(shotCount, shotInterval);
    }

    @Override
    public int getBaseHeight()
    {
        return game.gunType.altGraphics ? 35 : super.getBaseHeight();
    }
}
