/*
 * Shows the loadout's vehicle as an animated preview in a UI frame; the constructor builds the
 * sprite, onSizeChanged loads its bitmaps, and focus drives its frame from the clock.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.ui.ObjectFrame;
import com.raltavel.util.MathUtil;

public class ArmorPreview extends ObjectFrame {
    Paint paint;
    int spacing;
    ActorView sprite;

    public ArmorPreview(VehicleLoadout loadout) {
        paint = new Paint();

        spacing = 300;


        // The loadout's level at index 0 picks the vehicle type, so it must be a valid index into
        // VEHICLE_TYPES.
        sprite = VehicleType.createVehicle(VehicleType.VEHICLE_TYPES[loadout.getLevel(0)]);
        sprite.setAnimation(loadout);
    }
    
    @Override
    public void onSizeChanged(int width, int height) {
        sprite.config.loadBitmaps();
        sprite.attach(null);
        sprite.setFrame(-1);
    }

    @Override
    public void drawNumber(Canvas canvas, int width, int height, boolean dir, boolean selected, Paint paint) {
        // Centred horizontally, shifted down by half the hull's getHeight2 value; the given paint
        // fills both paint arguments.
        sprite.drawAt(
                canvas,
                width / 2,
                height / 2 + sprite.hullSprite.getHeight2() / 2,
                paint,
                paint);
    }
    
    @Override
    public void onActivate() {
        HangarScreen.commitLoadout();
    }

    @Override
    public void onDeactivate() {
    }

    @Override
    public void setFocused(boolean focused) {
            if (focused) {
                // Frame follows the clock over a 3-second cycle
                sprite.setFrameAndApply(MathUtil.interpolate((int)System.currentTimeMillis()%3000, -3000, 0, 90, 450));
                sprite.update();
            }
    }    
}
