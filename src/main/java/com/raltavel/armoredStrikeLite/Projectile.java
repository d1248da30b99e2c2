/*
 * Base class for a projectile that crosses above the terrain's top edge and releases a timed salvo
 * of shells. The constructor spawns it 500 units to one side of the target x, heading toward it.
 * setLaunchParams works out how near it must come before the first shell. update then releases
 * shells through game.createChild until shotCount is reached, keeping the actor alive while shots
 * remain, it is on screen or velocityY is positive.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.Camera;

public abstract class Projectile extends Actor
{
    public int reach = 250;
    public int shotCount;
    //how many shots are fired at a time
    public int shotInterval;
    //how many updates pass between shots
    protected int spawnOffset = 500;
    public boolean launched = false;
    public int cooldown = 0;
    public int shotsFired = 0;
    boolean showTrail = true;
    public int spawnX;
    public int spawnY;
    protected ExplosionSprite game;
    protected Bitmap[] bodyFrames;
    protected Bitmap[] shadowFrames;
    public int halfWidth;
    public int halfHeight;
    protected boolean facingLeft;

    public Projectile(ExplosionSprite game, int x, int y, Bitmap[] bodyFrames, Bitmap[] shadowFrames)
    {
        super(0, 0);
        hitPoints = 100;
        this.game = game;

        spawnX = x;
        spawnY = y;
        velocityY = 0;
        affectedByGravity = false;

        this.bodyFrames = bodyFrames;
        this.shadowFrames = shadowFrames;

        halfWidth = this.bodyFrames[0].getWidth() / 2;
        halfHeight = this.bodyFrames[0].getHeight() / 2;

        // A target in the left half gets a projectile starting to its right and flying left; a
        // target in the right half gets the reverse.
        if (x < Terrain.bounds.width() / 2)
        {
            posX = spawnX + spawnOffset;
            velocityX = -8000;
            facingLeft = true;
        }
        else
        {
            posX = spawnX - spawnOffset;
            velocityX = 8000;
            facingLeft = false;
        }

        setPosition(posX, Terrain.bounds.top - 120);

        // getBaseHeight is dispatched to the subclass here, so a LargeProjectile passes 35 or 15.
        if (!GameManager.currentPlayer.firing) Analytics.play(getBaseHeight(), 0);
    }

    public int getBaseHeight()
    {
        return 15;
    }

    @Override
    public boolean update()
    {
        if (facingLeft)
        {
            // Returns false, ending the actor, once the sprite has fully passed the far edge in
            // its direction of travel.
            if (posX + halfWidth - 1 < Terrain.bounds.left)
            {
                return false;
            }
        }
        else
        {
            if (posX - halfWidth + 1 > Terrain.bounds.right)
            {
                return false;
            }
        }

        super.update();

        if (!launched)
        {
            if (!GameManager.currentPlayer.firing && showTrail)
            {
                Camera.moveTo(posX, posY + 34);
                Camera.step();
            }

            if (isInRange())
            {
                launched = true;
            }
        }
        if (launched && shotsFired < shotCount)
        {
            // Cooldown starts at 0, so the first shell comes on the first launched update. After
            // that a shell comes every shotInterval + 1 updates; for example, interval 2 fires on
            // updates 1, 4 and 7.
            if (cooldown-- <= 0)
            {
                shotsFired++;
                Shell currentShell = game.createChild(posX, posY, velocityX, velocityY);

                if (currentShell != null && shotsFired == 1)
                {
                    game.gunType.firstShell = currentShell;
                }

                cooldown = shotInterval;
            }
        }

        //kill this actor only when it has nothing left to do
        return shotsFired < shotCount || Camera.isOnScreen(posX, posY, getSpriteWidth(), getSpriteHeight()) || velocityY > 0;
    }

    public boolean isInRange()
    {
        return Math.abs(posX - spawnX) <= reach;
    }

    @Override
    public void draw(Canvas g, Paint paint)
    {
        g.save();
        int drawX = posX;
        if (facingLeft)
        {
            g.scale(-1, 1);
            drawX = -posX;
        }
        // Under the mirror, drawing at -posX puts the flipped bitmap back at the same screen x.
        g.drawBitmap(bodyFrames[0], drawX - halfWidth, posY - halfHeight, paint);

        if (shadowFrames != null)
        {
            g.drawBitmap(shadowFrames[0], drawX - halfWidth, posY - halfHeight,
                    GameManager.currentPlayer.filterPaint);
        }

        g.restore();
    }

    public void setLaunchParams(int shotCount, int shotInterval)
    {
        this.shotCount = shotCount;
        this.shotInterval = shotInterval;

        // Relies on the posY set by the constructor, so this must be called after construction, as
        // LargeProjectile does.
        int fall = computeFlightTime(spawnY, posY, velocityY, GameManager.level.config.gravity);

        //then compute how much the missile has moved horizontally (as velocityX remains the same
        //throughout the toss, this is easy):

        int xPos = fall * velocityX / 1000;

        // For example, velocityX 8000 with 4 shots at interval 5 gives 8000*4/2*5/1000 = 80, which
        // is added to the fall distance so launching begins earlier.
        int airShift = Math.abs(velocityX * shotCount / 2 * shotInterval / 1000);

        //finally, compute the total reach

        reach = Math.abs(xPos) + airShift;
    }

    public static int computeFlightTime(int startY, int endY, int startSpeed, int gravity)
    {
        //solves the fall from startY to endY for the time it takes
        float b = startSpeed / 1000f;
        float a = gravity / 1000f;

        // Takes the '+' root of the quadratic for the time to cover endY - startY, with speed and
        // gravity divided by 1000 and the result rounded.
        return (int) Math.round((-b + Math.sqrt(b * b / 1000f - (endY - startY) * (2f * a))) / a);
    }
}
