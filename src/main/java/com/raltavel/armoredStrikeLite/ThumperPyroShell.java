/*
 * Thumper shell variant that, on every hit, runs the parent's hit logic and then spawns a fan of
 * shooter units at its own position, with fewer and narrower fans as the phase rises. It draws
 * through a color-shifted paint instead of the paint it is given.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.raltavel.util.Log;

public class ThumperPyroShell
extends ThumperShell {
	public static final int SPAWN_INTERVAL = 7000;
    private static Paint filterPaint = new Paint();
	static {
		// Adds 140 to red and 20 to green and subtracts 180 from blue on every pixel, leaving
		// alpha unchanged; one static paint serves all instances.
		filterPaint.setColorFilter(new ColorMatrixColorFilter(
	    	new float[] {
	    		1, 0, 0, 0, 140,
	    		0, 1, 0, 0, 20,
	    		0, 0, 1, 0, -180,
	    		0, 0, 0, 1, 0,
	    	}));
	}
	int sparkCount = 0, sparkSpread = 0;
	
	@Override
	public void refreshPhase() {
		super.refreshPhase();
		
		switch (phase) {
		case 0:
			sparkCount = 6;
			sparkSpread = 45;
			break;
		case 1:
			sparkCount = 5;
			sparkSpread = 40;
			break;
		case 2:
			sparkCount = 4;
			sparkSpread = 35;
			break;
		case 3:
			sparkCount = 3;
			sparkSpread = 30;
			break;
		default:
			Log.debug("THUMPER PYRO - SHOULDN'T BE HERE!");
			break;
		}
	}
	
	@Override
	public boolean attemptHit(int hitX, int hitY) {
		// The parent call can advance phase and rerun refreshPhase first, so the sparks use the
		// new phase: successive hits give 5, 4, 3, then 3 sparks.
		boolean ret = super.attemptHit(hitX, hitY);
		spawnSparks();
		return ret;
	}
	
	public void spawnSparks() {
		// Relies on refreshPhase having set a nonzero sparkCount. At phase 3, aStep is 30/3 = 10,
		// giving angles 270, 265 and 280 with delays 6, 4 and 2.
		int aStep = sparkSpread / sparkCount;
		
		for (int i = 0; i < sparkCount; i++) {
			// Alternate sparks to either side of straight up (270 degrees)
			int angle = ((i % 2) == 0) ?
					270 + (aStep*i/2) :
						270 - (aStep*i/2);
			ShooterEntity s = (ShooterEntity)gunType.spawnAt(UnitType.shooter, posX, posY,
					angle, SPAWN_INTERVAL);
			s.setDelay((sparkCount - i)*2);
		}
	}
	
    @Override
    public void draw(Canvas drawc, Paint p) {
    	super.draw(drawc, filterPaint);
    }
}
