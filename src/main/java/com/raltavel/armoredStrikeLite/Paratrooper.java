/*
 * A one-hit-point actor that drops from the top of the terrain, deploys near the ground, then
 * lands under gravity, stepping through the STATE_ constants in update. spawnAt sets the drop
 * column and the height at which deployment starts. update swaps graphics and states as each
 * animation ends, and returns false once a dead trooper's death animation has finished.
 * applyDamage moves the trooper to the dead state, and writeState and readState carry its
 * position, hit points and parachute flag over a stream.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Rect;

import com.raltavel.RSL.BitmapSprite;
import com.raltavel.RSL.Camera;
import com.raltavel.util.InputListener;
import com.raltavel.util.Log;
import com.raltavel.util.NetRandom;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Paratrooper extends Actor implements InputListener
{
   public static final int STATE_FALLING = 1;

   public static final int STATE_WAITING = 0;
   public static final int STATE_OPENING = 1;
   public static final int STATE_LANDING = 2;
   public static final int STATE_DEAD = 3;
   public static final int STATE_REMOVED = 4;
   boolean parachuteOpen = false;
   BitmapSprite openedAnimation;
   public int deployTime;
   public int state;
   private static Rect chuteBounds;

   public Paratrooper()
   {
      super(0,0);
      maxHitPoints = 1;
      hitPoints = 1;
      graphic = new BitmapSprite(GameAssets.parachuteFrames, UiLayout.coinFrames, 3, true);
      openedAnimation = new BitmapSprite(GameAssets.crateFrames,null,3,true);
      overlayGraphic = new BitmapSprite(GameAssets.gemFrames,null,1,false);
      setBounds(UiLayout.offsetRect);
      state = STATE_WAITING;
      hitPoints = 1;
   }
   
   
   public int computeDamage(int damage)
   {
      return 0;
   }

   @Override
   public int getKillBonus()
   {
      return 20;
   }

   /**
    * Draws random columns inside the terrain, inset by half a tank width, until one lies at least
    * 20 pixels outside every player's sprite. For a player centred at 300 with a 40-pixel sprite,
    * columns 261 to 339 are rejected.
    */
   public static int pickSpawnX()
   {
      int x = 0;
      boolean ok = false;

      // Keep picking until the position is clear of every player
      while (!ok)
      {
         Log.print("NetRand call 34");
         x = NetRandom.nextInt(Terrain.bounds.left + TankSprite.WIDTH / 2, Terrain.bounds.right - TankSprite.WIDTH / 2);
         ok = true;
         Log.print("Trying " + x);
         for (int i = 0; i < GameManager.players.size(); i++)
         {
            Unit player = GameManager.players.get(i);
            Log.print(player.name + " collRect is " + player.bounds);
            if (x > player.getCenterX() - player.getSpriteWidth() / 2-20 && x < player.getCenterX() + player.getSpriteWidth() / 2+20)
            {
               ok = false;
            }
         }
         
      }

      
      
      return x;
      
   }

   public void spawnAt(int column)
   {
      setPosition(column, Terrain.bounds.top);
      // deployTime is the column's ground top plus groundOffset; update compares posY against it
      // to end the fall.
      deployTime = GameManager.level.getColumnTop(posX) + groundOffset;
      velocityY = 5000;
      affectedByGravity = false;
      if (parachuteOpen)
      {
         openParachute();
      }
   }

   public boolean update()
   {
      boolean alive;

      // Reaching the deploy height stops the fall, snaps the trooper to the ground and starts a
      // non-looping opening animation.
      if (state == STATE_WAITING && posY >= deployTime)
      {
         velocityY = 0;
         snapToGround(false);
         state = STATE_OPENING;
         graphic = new BitmapSprite(GameAssets.crateFrames, null, 3, false);
         graphic.setFrameDuration(3);
         graphic.setLooping(false);
      }

      // Once the opening animation has played out, the trooper takes its landed graphic and turns
      // gravity on. It then takes 100 damage from each burning tree it overlaps, stopping at the
      // first tree that kills it.
      if (state == STATE_OPENING && graphic.isAtLastFrame() && !isDead())
      {
         graphic = openedAnimation;
         state = STATE_LANDING;
         affectedByGravity = true;

         for (TreeActor tree : GameManager.trees)
         {
            if (tree.isBurning() && intersects(tree))
               hit(100, tree.igniter, false, -1, 2);
            if (isDead())
               break;
         }
      }

      // A dead trooper still reports itself alive while its death animation runs, falling under
      // gravity, and is marked removed once the animation stops.
      if (isDead())
      {
         if (!isAnimating())
         {
            state = STATE_REMOVED;
            Log.print("Paratrooper removed");
            alive = false;
         }
         else
         {
            alive = true;
            applyGravity();
         }
      }
      else
      {
         alive = super.update();

         if (this == GameManager.projectile)
         {
            Camera.moveTo(posX, posY);
            Camera.step();
         }
      }
      return alive;
   }


   public int applyDamage(int damage, Unit attacker, boolean critical, int special, int source)
   {
      // Hits on a trooper that is already dead return 0, so the attacker's kill is recorded only
      // once.
      if (!isDead())
      {
         damage = super.applyDamage(hitPoints, attacker, critical, special, source);
         if (isDead())
         {
            Log.print("Trooper dying");
            state = STATE_DEAD;
            graphic = new BitmapSprite(GameAssets.tokenFrames, null, 2, false);
            if (parachuteOpen)
               ((BitmapSprite)graphic).setBitmaps(GameAssets.droidFrames);
            attacker.wallet.recordKill();
         }
      }
      else
         damage = 0;
      return damage;
   }

   @Override
   public void writeState(DataOutputStream out) throws IOException
   {
      // Positions are saved in sub-units; readState divides by 1000 to get pixels.
      out.writeInt(subPosX);
      out.writeInt(subPosY);
      out.writeInt(hitPoints);
      out.writeBoolean(parachuteOpen);
   }

   @Override
   public void readState(DataInputStream in) throws IOException
   {
      // Fields must be read in the same order writeState writes them.
      subPosX = in.readInt();
      subPosY = in.readInt();
      hitPoints = in.readInt();
      parachuteOpen = in.readBoolean();

      // A stored subPosX of 123456, for example, gives a posX of 123.
      posX = subPosX / 1000;
      posY = subPosY / 1000;

      // A restored trooper always resumes in the landing state with gravity on, whatever state it
      // was in when written.
      graphic = openedAnimation;
      state = STATE_LANDING;
      affectedByGravity = true;

      if (parachuteOpen)
      {
         openParachute();
      }
   }

   private void openParachute()
   {
      parachuteOpen = true;
      ((BitmapSprite)graphic).setBitmaps(GameAssets.infantryFrames);
      openedAnimation.setBitmaps(GameAssets.terrainFrames);
      ((BitmapSprite)overlayGraphic).setBitmaps(GameAssets.tileFrames);
      // chuteBounds is static and built once from the first opened animation's size. It spans half
      // that width on each side of the anchor and the full height above it, and every trooper
      // shares it.
      if (chuteBounds == null)
      {
         chuteBounds = new Rect(-openedAnimation.halfWidth,
                                 -openedAnimation.height,
                                 openedAnimation.halfWidth,
                                 0);
      }
      setBounds(chuteBounds);

   }

}
