/*
 * Keeps the hull and turret animations on the frame that matches the attached unit's aim angle,
 * and draws the unit's overlay sprite, shadow and debug bounds. Subclasses supply onTick and
 * onFrameChange. attach creates the overlay animation, which reset restarts and update advances.
 * setFrame turns an angle into a frame index, and updateFrame or setFrameAndApply pass that index
 * to both sprites.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.GraphicsUtils;

/**
 * Draws a unit and keeps its hull and turret
 * animation frames in step with its aim angle.
 */
public abstract class ActorView  {
    com.raltavel.RSL.FrameAnimation hullSprite; //animation for hull drawing
    com.raltavel.RSL.FrameAnimation turretSprite; //animation for turret drawing
    com.raltavel.RSL.FrameAnimation sprite; //overlay animation
    protected Unit unit; //the unit this view is attached to
    VehicleType config; //the vehicle type this view describes.
    VehicleLoadout animation;
    public int frame = 0; //current animation Frame
    int animTime = 0;
    int animCount = 0;

    /**
     * Starts with a fresh loadout at level 0 of this type's id; setAnimation can replace it later.
     */
    public ActorView(VehicleType vst){
        config = vst;
        animation = new VehicleLoadout();
        animation.setLevel(0,config.typeId);
    }

    public void setAnimation(VehicleLoadout loadout){
        animation = loadout;
    }

    public void attach(Unit u){
        // The overlay sprite is created only here, so reset, update and drawSprite need attach to
        // have run first.
        sprite = new com.raltavel.RSL.BitmapSprite(GameAssets.shieldFrames, null, 1, true);
        if(unit != null){
            unit.graphic = hullSprite;
            unit.groundOffset = config.turretOffset;
            unit.setBounds(config.drawBounds);
        }
    }

    public void reset(){
        sprite.start();
    }

    public void update(){
        sprite.advance();
    }



    public void draw(Canvas c, Paint g, Paint pt){
        drawAt(c,unit.posX,unit.posY,g,pt);
    }

    public void drawAt(Canvas c, int x, int y, Paint g, Paint pt){

    }
    public abstract void onTick();
    public void drawSprite(Canvas c, Paint g){
        // The top-left corner comes from the unit position shifted by the type's turretFrame,
        // gunFrame and offset values; the debug rectangle uses the same corner plus the sprite's
        // size.
        sprite.drawAt(c, unit.posX - config.turretFrame / 2 + config.bodyOffsetY, unit.posY - config.gunFrame + config.shadowOffsetY, g);

        if(GameSettings.debugEnabled){

            g.setStyle(Paint.Style.STROKE);
	        g.setColor(Color.BLUE);
            c.drawRect(unit.posX - config.turretFrame / 2 + config.bodyOffsetY, unit.posY - config.gunFrame + config.shadowOffsetY, unit.posX - config.turretFrame / 2 + config.bodyOffsetY + sprite.getWidth2(), unit.posY - config.gunFrame + config.shadowOffsetY + sprite.getHeight2(), g);
        }
    }

    public void drawShadow(Canvas c, Paint g) {
        if (unit == null) return;
        // Centres the overlay graphic on the unit horizontally, with its bottom edge at the unit's
        // y, draws it at alpha 150 and then restores full opacity on the shared Paint.
        int x = unit.posX - this.unit.overlayGraphic.getWidth2() / 2;
        int y = unit.posY - this.unit.overlayGraphic.getHeight2();
        g.setAlpha(150);
        this.unit.overlayGraphic.drawAt(c, x, y, g);
        g.setAlpha(255);
    }

    public void drawDebug(Canvas c, Paint g){
        if (unit == null) return;
        // The stroke width is saved and put back so the 1-pixel outline does not change later
        // drawing with the same Paint.
        int w = (int) g.getStrokeWidth();

        g.setStrokeWidth(1);
        g.setColor(Color.GREEN);
        CanvasUtils.drawRect(c, g, unit.getBounds());

        g.setStrokeWidth(w);
    }

    public abstract void onFrameChange(int frame);

    public void updateFrame()
    {
        // Frames change only while the unit has a graphic; turretSprite gets the hull's frame
        // index, so it needs at least as many frames as the hull.
        if(unit.graphic != null) {
            setFrame(unit.aimAngle);

            hullSprite.setFrame(frame);
            turretSprite.setFrame(frame);
        }
    }

    /**
     * The result of interpolate is clamped to 0..frames.length-1, so angles outside the left/right
     * aim range still give a valid frame; each call also restarts animTime and animCount.
     */
    public void setFrame(int localAngle)
    {
        //map the aim angle onto the available frames
        frame = GraphicsUtils.clamp(0, GraphicsUtils.interpolate( localAngle, config.leftAimAngle, config.rightAimAngle, 0, hullSprite.frames.length - 1), hullSprite.frames.length - 1);
        animTime = 0;
        animCount = 0;
    }

    /**
     * Same as updateFrame, but it takes the angle directly and skips the graphic check.
     */
    public void setFrameAndApply(int angle) {
        setFrame(angle);

        hullSprite.setFrame(frame);
        turretSprite.setFrame(frame);
    }
}
