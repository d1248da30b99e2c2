/*
 * Shell whose direction is fixed by its launch velocity and whose speed grows by RANGE_STEP on
 * every update; a second rotated sprite, drawn with the paint taken from overridePaint, follows
 * the shell's rotation.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.util.LayoutUtil;

/**
 * Shell that keeps its launch heading and draws a rotated trail.
 */

public class Projectile2 extends Shell {
	public static final int RANGE_STEP = 1000;
	public static final int DEFAULT_RANGE = RANGE_STEP;

	int damage;
	public com.raltavel.RSL.BitmapSprite trail2;
	public Paint paint; //paint for trail2
    private int maxRange = DEFAULT_RANGE;

    public static int calcRadius(int shots) {
        // Example: 2 shots give 1 + 0.5 * 4 = 3; the float result is truncated.
        return (int)(1 + 0.5f * shots * shots);
    }
    
	@Override
	public void init(UnitType vt, Weapon parent) {
		super.init(vt, parent);
		//add trail
		paint = overridePaint;
		overridePaint = null;
		trail2 = rotatableGraphic.copy();
		trail2.setBitmaps(GameAssets.rankFrames);
	}
	
	@Override
	public void launch(int x, int y, int vx, int vy) {
		super.launch(x, y, vx, vy);
		// Despite its name, this field holds the launch heading from atan2, which every update
		// reuses.
		damage = LayoutUtil.atan2(velocityY, velocityX);
	}

	@Override
	public void updateRotation() {
		super.updateRotation();
		trail2.setRotation(rotatableGraphic.getRotation());
	}

	/**
	 * maxRange grows before it is used, so the first update sets a magnitude of 2000, then 3000,
	 * and so on.
	 */
	@Override
	public boolean update() {
		// re-aim along the launch heading with a growing magnitude
		setVelocity(damage,maxRange += Projectile2.RANGE_STEP);
		return super.update();
	}
	
	@Override
	public void draw(Canvas c, Paint g) {
		super.draw(c, g);

        // Skipped once exploded, with no paint, or when betterPerformance is on; the trail is
        // centred on the shell.
        if(!exploded && paint != null && !Preferences.betterPerformance) {
            int tx = posX - trail2.halfWidth;
            int ty = posY - trail2.halfHeight;

            trail2.drawAt(c, tx, ty, paint);
        }
	}
}
