/*
 * Shows a vehicle built from a hangar loadout as a selectable UI frame. The constructor creates
 * the view and applies the loadout's animation. Bitmaps are loaded and the view is attached when
 * the frame gets a size. Focus animates the view, drawing centers it, and activation commits the
 * hangar loadout.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.ui.ObjectFrame;
import com.raltavel.util.MathUtil;

public class PreviewPanel extends ObjectFrame {
    VehicleLoadout launchData;
    Paint paint = new Paint();
    int animDuration = 300;
    ActorView view;

    public PreviewPanel(VehicleLoadout vehicleLoadout) {
        // The vehicle type is the loadout's level at index 0, used directly as an index into
        // VEHICLE_TYPES, so it must be in range.
        view = VehicleType.createVehicle(VehicleType.VEHICLE_TYPES[vehicleLoadout.getLevel(0)]);
        view.setAnimation(vehicleLoadout);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        view.config.loadBitmaps();
        // Attaching with null binds no Unit to the view; it is only drawn, not played.
        view.attach(null);
        view.onFrameChange(-1);
    }

    @Override
    public void setFocused(boolean focused) {
        if (focused) {
            // The cast happens before %, so the input lies in -2999..2999 and repeats every three
            // seconds while the frame is focused.
            view.setFrameAndApply(MathUtil.interpolate((int) System.currentTimeMillis() % 3000, -3000, 0, 90, 450));
            view.update();
        }
    }

    @Override
    public void drawNumber(Canvas canvas, int width, int height, boolean highlighted, boolean enabled, Paint paint) {
        ActorView actorView = view;
        int centerX = width / 2;
        int centerY = height / 2;
        // Draws at the frame's horizontal center. The y passed is half the hull height below the
        // center, so a drawAt that treats y as the sprite's bottom edge, as TankSprite does,
        // centers the hull vertically.
        actorView.drawAt(canvas, centerX, view.hullSprite.getHeight2() / 2 + centerY, paint, this.paint);
    }

    @Override
    public void onActivate() {
        HangarScreen.commitLoadout();
    }

    @Override
    public void onDeactivate() {
    }
}
