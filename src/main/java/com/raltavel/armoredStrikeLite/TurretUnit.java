/*
 * A Shell that, while it has not exploded, counts down a cooldown taken from its Emitter effect.
 * Once the cooldown is used up and the turret is inside the terrain's horizontal bounds, impact
 * runs on every update and sweeps a LineSweep from its position. On landing, attemptHit switches
 * the turret to its faster sweep settings.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.armoredStrikeLite.a.Emitter;
import com.raltavel.armoredStrikeLite.a.LineSweep;

public class TurretUnit extends Shell {

	Emitter turretConfig;
	
	boolean fastFire = false;
	private int fireCooldown;

	TurretUnit() {
	}
	@Override
	public void init(UnitType type, Weapon weapon){
		super.init(type, weapon);
		turretConfig = (Emitter)effect;
		fireCooldown = turretConfig.value;
		penetrates = false;
	}
	@Override
	public boolean update(){
		if(!exploded){
			// The counter is decremented before the comparison and on every update. For a start
			// value of 3, it compares 3, 2, 1 and then 0, so the first shot comes on the fourth
			// update and one follows each update after that.
			if(fireCooldown-- <= 0 && (posX >= Terrain.bounds.left && posX < Terrain.bounds.right)){
				impact(posX,posY);
			}
		}
		return super.update();
	}

	@Override
	public void draw(Canvas canvas,Paint param) {
		if(!exploded){
			int x = posX-graphic.getWidth2()/2;
			int y = posY;
			graphic.drawAt(canvas,x, y, param);
		}
		if(explosion != null){
			explosion.draw(canvas,param);
		}
	}

	@Override
	public void impact(int posX,int posY) {
		super.impact(posX,posY);
		new LineSweep(effectFlags,0,270,fastFire ? 25 : 360,
				fastFire ? 8000 : 5000,fastFire ? 15000 : 8000,turretConfig.radius,
				turretConfig.unitType).apply(gunType, this,effectFlags);
	}
	@Override
	public boolean attemptHit(int x,int y){
		int angles = 0,velocity=0;

		// Any cell other than 2 sends the shell back to its last position with a new angle and a
		// third of its speed. A cell of 2 settles it on the column top with zero velocity. The
		// sound plays only on the first landing, because fastFire is set right after.
		if(GameManager.level.getCell(x,y) != 2){
			setPosition(lastX, lastY);
			angles = this.computeAimAngle(x,y);
			velocity = GraphicsUtils.distance(velocityX,velocityY)/3;
		}else{
			// landed: settle on the ground surface
			posY = GameManager.level.getColumnTop(posX);
			subPosY = posY * 1000;
			velocityX = 0;
			if(!fastFire){
				Analytics.play(-1, 75);
			}
			fastFire = true;
			explosionType = turretConfig.power;
			rotatableGraphic.setRotation(0);
			rotatableGraphic.refresh();
		}
		setVelocity(angles, velocity);
		return true;
	}

}
