/*
 * Actor view for vehicle type 10 that draws an animated leg layer under a hull and turret. attach
 * builds the sprites from the vehicle config and must run before update or drawAt use them. The
 * leg animation stays stopped until a frame change starts it. It plays forward or reversed
 * depending on the sign of the change, and onTick stops it on frame 8.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.GraphicsUtils;

public class PlayerIndicator extends ActorView
{
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final Rect FRAME_RECT;
    public static final int FRAME_WIDTH;
    public static final int FRAME_HEIGHT;
    public static final int LABEL_Y;
    public static final Rect BOUNDS;
    public static final Rect HIT_BOUNDS;

    static
    {
        FRAME_RECT = GraphicsUtils.makeRect(0, 0, 65, 56);

        FRAME_WIDTH = FRAME_RECT.width();
        FRAME_HEIGHT = FRAME_RECT.height();
        // With the 56-pixel frame height this puts the label at y 67, 11 pixels below the frame.
        LABEL_Y = FRAME_HEIGHT + 3 + 8;
        BOUNDS = FRAME_RECT;
        HIT_BOUNDS = FRAME_RECT;
    }

    public static final int[][] ARC_OFFSETS = new int[][]{
            {-33, -28}, {-33, -30}, {-32, -34}, {-30, -40}, {-27, -47}, {-22, -51}, {-16, -54},
            {-8, -56}, {-1, -57}, {7, -56}, {16, -54}, {22, -51}, {27, -48}, {30, -40}, {32, -35},
            {33, -30}, {33, -27}
    };
    com.raltavel.RSL.FrameAnimation legAnim;

    public PlayerIndicator()
    {
        super(VehicleType.VEHICLE_TYPES[10]);
    }

    @Override
    public void attach(Unit u)
    {
        unit = u;
        hullSprite = new com.raltavel.RSL.BitmapSprite(config.bodyBitmaps, null, 1, true);
        hullSprite.stop();
        // Only a present unit gets the mask overlay; the other sprites are built either way.
        if (unit != null) unit.overlayGraphic = new com.raltavel.RSL.FlippableSprite(config.maskBitmap, BOUNDS, 1, 1, true);
        turretSprite = config.shiftsAnimation.copy();
        legAnim = new com.raltavel.RSL.BitmapSprite(config.treadBitmaps, null, 1, true);
        legAnim.stop();
        super.attach(u);
    }

    @Override
    public void update()
    {
        legAnim.advance();
        super.update();
    }

    @Override
    public void drawAt(Canvas g, int screenX, int screenY, Paint c, Paint opaqueC)
    {
        int frameX;
        int frameY;
        int bodyX;
        int bodyY;
        // Both layers are centered horizontally on the screen point and rest their bottom edge on
        // it.
        frameX = screenX - legAnim.getWidth2() / 2;
        frameY = screenY - legAnim.getHeight2();
        bodyX = screenX - (hullSprite.getWidth2() / 2);
        bodyY = screenY - hullSprite.getHeight2();
        legAnim.drawAt(g, frameX, frameY, GameAssets.bitmapPaint);
        // A dead unit shows drawSprite in place of the hull and turret, while the legs are still
        // drawn.
        if (unit != null && unit.isDead())
        {
            drawSprite(g, c);
        }
        else
        {
            if (unit != null && unit.blinkFrames % 2 != 0)
            {
                // Every other blink count is half transparent.
                c.setAlpha(128);
                hullSprite.drawAt(g, bodyX, bodyY, c);
                // Alpha is restored because the same paint goes on to the shadow, debug and base
                // drawing.
                c.setAlpha(255);
            }
            else hullSprite.drawAt(g, bodyX, bodyY, GameAssets.bitmapPaint);
            turretSprite.drawAt(g, bodyX, bodyY, opaqueC);
        }
        if (GameSettings.showShadows) drawShadow(g, c);
        if (GameSettings.debugEnabled) drawDebug(g, c);
        super.drawAt(g, screenX, screenY, c, opaqueC);
    }

    @Override
    public void onFrameChange(int diff)
    {
        legAnim.start();
        if (diff > 0)
        {
            // A positive change plays frames 8 down to 0; zero or a negative change plays 0 up to
            // 8.
            legAnim.setFramesAndReset(new int[]{8, 7, 6, 5, 4, 3, 2, 1, 0});
        }
        else
        {
            legAnim.setFramesAndReset(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8});
        }
    }

    @Override
    public void onTick()
    {
        legAnim.stop();
        legAnim.setFramesAndReset(new int[]{8});
    }
}
