/*
 * Runs one artillery match on static shared state: it builds each round (player slots, trees,
 * wind, bombers), drives a per-frame state machine that sequences turns, paratrooper drops,
 * banners and round results, and draws the world, actors and overlays. The entry point startGame
 * fills the lists, then startRound or setupSkirmish places units and sets state. After that,
 * update and draw are called each frame and endTurn, checkRoundOver and endRound move play
 * forward. endRound and endGame release bitmaps and pools and then switch windows. In a match,
 * restoreGame, applyMatchRound and computeChecksum rebuild shared state and summarise it for
 * comparison.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import com.raltavel.RSL.AppFlags;
import com.raltavel.RSL.Camera;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.FadeOverlay;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.ScreenSprite;
import com.raltavel.RSL.TextStyle;
import com.raltavel.rslMatchUp.EventQueue;
import com.raltavel.rslMatchUp.MatchRound;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUser;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.util.ArrayUtil;
import com.raltavel.util.Log;
import com.raltavel.util.NetRandom;
import com.raltavel.util.ObjectPool;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Owns the whole match as static fields, so only one game exists at a time. Only startGame,
 * update, draw and the draw helpers need an instance.
 */
public class GameManager {

	public static final int STATE_IDLE=0;
	public static final int STATE_AIM=1;
	public static final int STATE_MOVE=2;
	public static final int STATE_WAIT=3;
	public static final int STATE_TURN_START=4;
	public static final int STATE_TURN_ACTIVE=5;
	public static final int STATE_TURN_PAUSE=6;
	public static final int STATE_HIT_CHECK = 8;
	public static final int STATE_ROUND_OVER = 11;
	public static final int STATE_ROUND_RESULT = 12;
	public static final int STATE_ROUND_SUMMARY = 13;
	public static final int STATE_ROUND_START = 14;
	public static final int STATE_SHOW_ROUND = 15;
	public static final int STATE_PAN = 16;
	public static final int STATE_SETTLE = 17;
	public static final int STATE_PARA_CHECK = 18;
	public static final int STATE_ACHIEVEMENT = 19;
	public static final int STATE_END = 20;

	/**
	 * One of the STATE_ constants. update reads it each frame to pick a branch, and endGame sets
	 * STATE_END, which makes update and draw return at once.
	 */
	public static int state;
	public static int backgroundX[];
	public static int backgroundY[];
	public static Bitmap backgroundBitmaps[];
	public static int backgroundWidth;
	public static int backgroundHeight;
	/**
	 * Turn order follows list order. Unit.position is used as a separate slot index by
	 * getPlayersBySlot and the camera start loop in startRound.
	 */
	public static ArrayList<Unit> players = new ArrayList<Unit>(4);
	public static ArrayList<Actor> entities;
	public static ArrayList<Paratrooper> paratroopers;
	public static ArrayList<TreeActor> trees;
	public static ArrayList<Explosion> explosions;

	/**
	 * Pooled falling sprites. compact runs each frame while spawnAllowed is true, and
	 * allEntitiesIdle asks the pool whether it is idle.
	 */
	public static ObjectPool<FallingSprite> effectPool;
	public static ArrayList<Bomber> clouds;
	public static boolean spawnAllowed = true;
	static RadioOverlay particles;
	public static FadeOverlay overlay;
	/**
	 * Magnitude of screen shake. update flips its sign each frame and shrinks it by one on each
	 * positive frame, so the camera is pushed back and forth.
	 */
	public static int shakeAmount;
	// Tweaking values for turn times
	private static int [] turnTimes = {10,20,50};
	/**
	 * Counts down one per update call. While it is above zero the state switch is skipped and
	 * players are not updated.
	 */
	private static int turnDelay = turnTimes[0];
	public static int difficultyIndex = 0;
	public static int totalRounds = 3;
	public static TutorialScreen transition;

	public static int roundNumber = 0;
	public static Unit lastAlivePlayer = null;
	public static int currentPlayerIndex = 0;
	/**
	 * Counts dead players skipped in a row by advanceToNextPlayer, which stops that recursion once
	 * every player has been tried.
	 */
	private static int aliveSkipCount = 0;
	public static Unit currentPlayer;
	public static Paratrooper projectile;
	/**
	 * Holds PriceItem entries, which drawActors updates, draws and removes as they expire.
	 */
	public static Vector floatingTexts = new Vector();
	/**
	 * Holds StackCountItem dialogs. Only the head item is updated and drawn, so they play one
	 * after another.
	 */
	public static Vector pendingDialogs = new Vector();
	/**
	 * Holds FloatingEffect entries such as achievement banners. They are shown one at a time, and
	 * STATE_ACHIEVEMENT waits until this is empty.
	 */
	public static Vector pendingEvents = new Vector();
	public static ScreenSprite messageBox = null;
	public static Rect powerBarRect;
	public static MatchUpManager matchUp;
	public static boolean finalRound = false;
	public static TextPaint textPaint = new TextPaint();
	public static Bitmap playerBitmaps[][] = new Bitmap[TreeType.TYPES.length][];
	public static Bitmap playerMasks[][] = new Bitmap[TreeType.TYPES.length][];
	static int wind;
	/**
	 * Ground x for a paratrooper drop scheduled by endTurn. -1 means none is scheduled, and
	 * spawnParatrooper resets it after use.
	 */
	public static int paratrooperPos = -1;
	public static boolean paratrooperFromLeft = false;
	/**
	 * Set when the view size or layout changes. The next draw recomputes the camera view for the
	 * current zoom and then clears it.
	 */
	public static boolean needsRedraw = false;
	public static Terrain level;

	public static boolean allPlayersReady = false;
	public static boolean allPlayersIdle = false;
	
	/**
	 * Cleared by startTurn once the match's updateTick is at or below its turn number.
	 */
	public static boolean doubleUpdateRate = false;
	/**
	 * newGame builds fresh lists, and newRound only starts another round on the existing lists.
	 * Any other type reuses the current lists and runs the full setup. roundNumber is reset to 0
	 * here and raised to 1 by startRound or setupSkirmish.
	 */
	public boolean startGame(GameStartState nextType)
	{
		Log.debug("New Game");
		// newRound returns straight away, so players are not added to entities a second time and
		// HUDs are not recreated.
		if (nextType==GameStartState.newGame) createLists();
		else if (nextType == GameStartState.newRound) return startRound(nextType);
		paratrooperPos = -1;
		paratrooperFromLeft = false;
		
		// Create complex objects
		initGameServices();
		
		roundNumber = 0;
		Unit p;
		// Every player becomes an entity so the falling and idle checks over entities include
		// units.
		for (int i=0;i<players.size();i++) {
			p = getPlayer(i);
			entities.add(p);
			p.createHud();
		}
		
		boolean f = true;
		
		// A non-null transition means the tutorial flow, which uses the fixed skirmish layout
		// instead of a random round.
		if (transition!=null)
		{
			setupSkirmish();
			doubleUpdateRate = false;
		}
		else
		{
			f = startRound(nextType);
		}
		return f;
	}
	
	/**
	 * Needs level to be set already, because the zoom HUD takes its minimum zoom from level.width.
	 */
	public static void initGameServices()
	{
		matchUp = MatchUpManager.getInstance();
		
		particles = new RadioOverlay();
		SubsystemRegistry.initAll();
		SubsystemRegistry.zoomHud.setMinZoom(level.width);

		effectPool = new ObjectPool<FallingSprite>(new FallingSprite(),25);
		
		Unit.computeSpawnLayout();
	}
	
	/**
	 * Must run before restoreGame or startRound, both of which add to these lists.
	 */
	public static void createLists()
	{
		entities = new ArrayList<Actor>(10);
		paratroopers = new ArrayList<Paratrooper>(10);
		trees = new ArrayList<TreeActor>();
		explosions = new ArrayList<Explosion>(10);
		clouds = new ArrayList<Bomber>(10);
	}
	
	/**
	 * Rebuilds play from the saved match. The saved actor list becomes entities, and trees and
	 * paratroopers are split back out of it. Current player, state and round come from the match
	 * record. trees must already exist and be empty, so createLists has to run first.
	 */
	public static void restoreGame()
	{
		MultiplayerGameState game = (MultiplayerGameState)matchUp.getCurrentMatch();
		entities = game.gameObjects;
		// The saved list is taken over rather than copied, so the match record's reference is
		// cleared to stop both sides holding the same list.
		game.gameObjects = null;
		for (Actor actor: entities)
		{
			if (actor instanceof TreeActor)
			{
				TreeActor tree = (TreeActor)actor;
				trees.add(tree);
				tree.restoreState();
			}
			if (actor instanceof Paratrooper)
			{
				Paratrooper para = (Paratrooper)actor;
				// Restored paratroopers are settled with false, while freezeEntities passes true
				// for the same call.
				para.snapToGround(false);
				paratroopers.add(para);
			}
		}
		// Sorted with the same comparator as startRound and setupSkirmish, so a restored game
		// keeps the tree order a fresh one has.
		ArrayUtil.sort(trees,TreeActor.comparator);
		
		for (Unit p: players)
		{
			p.updateBurningTrees();
		}
		// Wind is stored in the match record's currentTurn field and read back from there.
		wind = game.currentTurn;
		currentPlayerIndex = game.currentPlayerIndex;
		currentPlayer = getPlayer(game.currentPlayerIndex);
		currentPlayer.waitingForAction = true;
		state = game.turnCounter;
		// A saved idle state is resumed as STATE_MOVE.
		if (state==STATE_IDLE) state = STATE_MOVE;
		roundNumber = game.pendingCount;
		Camera.jumpTo(currentPlayer.posX, currentPlayer.posY + currentPlayer.getVehicleRange());
		Camera.step();

		Log.debug("Current Player = " + currentPlayer);
		
		// The ready and idle flags must be fresh before checkRoundOver, which does nothing unless
		// allPlayersIdle is set.
		updateReadyFlags();
		checkRoundOver();

		SubsystemRegistry.rslMatchHud.hide(false);
		SubsystemRegistry.zoomHud.hide(false);
		SubsystemRegistry.zoomHud.setZoom(1.0f);

		needsRedraw = false;
	}
	
	/**
	 * Tears down the whole match under the app lock. It first waits for any AI search on the
	 * current player, then drops the lists and pools, saves local network players, submits wallets
	 * and clears bitmaps. After that it releases terrain and background through recycleAll.
	 */
	public static void endGame()
	{
		synchronized (RSLMainApp.lock)
		{
			Log.debug("end game");
			// Cancels and waits out the AI search before any shared state is torn down.
			waitForCurrentPlayer();
			state = STATE_END;
			entities = null;
			paratroopers = null;
			trees = null;
			explosions = null;

			FallingSprite.resetSpawn();
			if (effectPool!=null)
			{
				for (int i=0;i<effectPool.size();i++)
				{
					effectPool.get(i).releaseBitmap();
				}
				effectPool.clear();
			}
			effectPool = null;
			ParticleTrail.releasePool();
			
			clouds = null;
			for (Unit player: players)
			{
				ExperienceTracker net = player.getNetPlayer();
				// Only the local player's data is sent and saved, and only while a match is
				// running.
				if (MatchUpManager.getInstance().inMatch() && player.isLocalTurn() && net!=null)
				{
					player.sendUserData(true);
					net.save();
				}
				// Wallets are submitted here with a null check, while endRound and the summary
				// branch of update submit without one.
				if (player.wallet!=null)
					player.wallet.submit(player,player.isLocalTurn() && matchUp.inMatch());
				player.clearBitmaps();
			}
			// players is emptied last among the game objects because the loop above still needs
			// each unit.
			players.clear();
			Camera.reset();
			projectile = null;
			messageBox = null;
			spawnAllowed = true;
			currentPlayer = null;
			SubsystemRegistry.setAllEnabled(false);
			if (particles!=null)
			{
				particles.hide();
			}
			setShake(0);
			overlay = null;
			
			recycleAll();
			
			transition = null;
			paratrooperPos = -1;
			paratrooperFromLeft = false;
			doubleUpdateRate = false;
		}
	}

	/**
	 * Recycles each background bitmap and nulls its slot, so calling it twice is harmless. The
	 * array itself is kept.
	 */
	public static void recycleBackground()
	{
		if (backgroundBitmaps!=null)
		{
			for (int i=0;i<backgroundBitmaps.length;i++)
			{
				if (backgroundBitmaps[i]!=null)
				{
					backgroundBitmaps[i].recycle();
					backgroundBitmaps[i] = null;
				}
			}
		}
	}
	
	/**
	 * Cancels the current player's AI search and spins with Thread.yield until isSearching turns
	 * false. It returns at once when there is no current player or no AI controller.
	 */
	public static void waitForCurrentPlayer()
	{
		if (currentPlayer!=null)
		if (currentPlayer.aiController!=null)
		{
			currentPlayer.aiController.cancelSearch();
			while (currentPlayer.aiController.isSearching())
				Thread.yield();
		}
	}

	/**
	 * Lays out a new round. It rolls wind, picks distinct start slots, picks the first player,
	 * places trees and bombers, and rebuilds the terrain mask. With fewer than two players it ends
	 * the round and returns false. joiningInProgress keeps the current layout and goes straight to
	 * STATE_MOVE.
	 */
	static boolean startRound(GameStartState nextType)
	{
		Log.debug("New Round " + nextType);
		
		// A joiner keeps the existing trees and wind. totalRounds becomes -1 so the round count
		// check in endRound cannot end the game for them.
		if (nextType!=GameStartState.joiningInProgress)
		{
			trees.clear();
			rollWind();
		}
		else
		{
			totalRounds = -1;
		}
		Camera.setBounds(Terrain.bounds.left,-1000,Terrain.bounds.right,Terrain.bounds.bottom);
		needsRedraw = true;
		roundNumber++;
		SubsystemRegistry.setAllEnabled(false);
		SubsystemRegistry.zoomHud.setZoom(1.0f);
		allPlayersReady = false;
		allPlayersIdle = false;
		turnDelay = 0;
		aliveSkipCount = 0;
		floatingTexts.removeAllElements();
		pendingDialogs.removeAllElements();
		
		loadBitmaps();
		
		boolean ok = true;
		// Check players
		if (players.size() < 2)
		{
			Log.debug("Not enough players");
			endRound();
			ok = false;
		}
		else
		{
			// Move the players to their starting positions
			if (nextType!=GameStartState.joiningInProgress)
			{
				// Start slots come from 0 to 3. Two players get the outer slots 0 and 3, three
				// players get 0, 3 and one of 1 or 2, and four players take all four.
				Vector allowedSlots = new Vector(players.size());
				switch (players.size()) {
				case 2:
					allowedSlots.addElement(0);
					allowedSlots.addElement(3);
					break;
				case 3:
					allowedSlots.addElement(0);
					// Each NetRandom draw is logged with a numbered tag, so the order of draws in
					// this method can be traced in the log.
					Log.debug("NetRand call 5");
					allowedSlots.addElement(NetRandom.between(1,2));
					allowedSlots.addElement(3);
					break;
				case 4:
					allowedSlots.addElement(0);
					allowedSlots.addElement(1);
					allowedSlots.addElement(2);
					allowedSlots.addElement(3);
					break;
				}
				Log.debug("NetRand call 6");
				currentPlayerIndex = NetRandom.between(0,players.size()-1);
				currentPlayer = getPlayer(currentPlayerIndex);
				state = STATE_ROUND_START;
				
				Unit player;
				int vi;
				int slot;
				for (int i=0;i<players.size();i++)
				{
					Log.debug("NetRand call 7");
					// Each player draws an index into the remaining slots and that slot is
					// removed, so no two players share a slot. For example, with slots [0,3], a
					// draw of 1 gives slot 3 and leaves [0] for the next player.
					vi = NetRandom.between(0,allowedSlots.size()-1);
					slot = (Integer)allowedSlots.elementAt(vi);
					player = getPlayer(i);
					allowedSlots.removeElementAt(vi);
					player.restoreOrLeave();
					player.randomizeStart(slot);
					// Placing a player can end the game, for example through restoreOrLeave. This
					// check stops the layout at that point.
					if (state==STATE_END) return false;
				}
				
				// Place the trees
				int numTrees = level.config.themes.length-1;
				Log.debug("NetRand call 8");
				int treeCount = NetRandom.between(level.config.minDepth, level.config.maxDepth);
				TreeActor tree;
				// Level index 7 places trees evenly spaced from the right edge. All other levels
				// use random x positions.
				boolean leftFirst = level.index != 7;
				int spaceTree=0;
				// Gap between evenly spaced trees. It is guarded so that zero trees does not
				// divide by zero.
				if (treeCount==0) spaceTree = 0; else spaceTree = Terrain.bounds.width() / treeCount;
				int cTree = 1;
				while (cTree <= treeCount)
				{
					Log.debug("NetRand call 9");
					// Evenly spaced form: with a width of 1000 and 4 trees, spaceTree is 250. Tree
					// 1 then goes at right-999 and tree 4 at right-249.
					int x=leftFirst?NetRandom.between(Terrain.bounds.left,Terrain.bounds.right-1):(Terrain.bounds.right-(((spaceTree*(treeCount-cTree+1))-1)));
					Log.debug("NetRand call 10");
					tree = new TreeActor(level.config.themes[NetRandom.between(0,numTrees)],x,0);
					// A candidate that trees.contains already matches is dropped and cCount is not
					// advanced, so the loop keeps drawing until treeCount trees are added.
					if (!trees.contains(tree))
					{
						entities.add(tree);
						trees.add(tree);
						cTree++;
					}
				}
				// Trees are kept sorted by TreeActor.comparator. restoreGame and setupSkirmish sort
				// the same way.
				ArrayUtil.sort(trees,TreeActor.comparator);
				
				// Message board stuff
				
				messageBox = new ScreenSprite(UiLayout.screenRect.width()/2,UiLayout.screenRect.height()/2,new String[] {ResourceLoader.getString(R.string.round_start,roundNumber+"")},new TextStyle[] {UiLayout.titleStyle},new int[] {GameAssets.titleColor},null,0,textPaint);
				messageBox.setTimeout(GameAssets.roundBannerTime);
    		
				// Start the camera at the first living local player
				Unit p = currentPlayer;
				// Walks from the starting player to the next slot by position until it finds a
				// living local player. After every player has been passed, the local test is
				// dropped and any living player will do.
				int counter=0;
				while (true)
				{
					if (p.isDead() || (!p.isLocalTurn() && counter < players.size())) {
					p = players.get((p.position+1)%players.size());counter++; }
					else break;
					
				}
				Camera.jumpTo(p.posX, p.posY + p.getVehicleRange());
			}
			else
			{
				state = STATE_MOVE;
				messageBox=null;
			}
			int bomberCount=10;
			// modeFlag 1 levels get no bombers, and other levels get ten.
			if (level.config.modeFlag==1) bomberCount = 0;
			for (int i=0;i<bomberCount;i++)
			{
				clouds.add(new Bomber(false));
			}
			
			finalRound = false;
			Log.debug("Wind " + wind + " TerrainType " + level.index);
			for (int i=0;i<entities.size();i++) Log.debug(entities.get(i));
			
			// Rebuilt after trees and players are placed, as the last step of the layout.
			level.rebuildMask();
		}
		return ok;
	}

	/**
	 * Queues camera waypoints over every player from left to right, then ends on the current
	 * player, or on the local player in a match if that player is alive. initial chooses whether
	 * the pan leads to the round banner (STATE_SHOW_ROUND) or back to play (STATE_PAN).
	 */
	static void resetCamera(boolean initial)
	{
		MatchUpManager.getInstance().cancelIdleTimer();
		// Pan across all players from left to right
			int nextP = -1;
			int lastP = -9999999;
			int minX = 9999999;
			// Selection by x: each pass picks the smallest posX greater than the last one visited.
			// For players at x 300, 100 and 200, the waypoints are 100, 200, 300.
			for (int i=0;i<players.size();i++)
			{
				Unit p;
				for (int j=0;j<players.size();j++)
				{
					p = getPlayer(j);
					if (p.posX > lastP && p.posX < minX)
					{
						minX = p.posX;
						nextP = j;
					}
				}
				p = getPlayer(nextP);
				Camera.addWaypoint(p.posX, p.posY + p.getVehicleRange(), false);
				lastP = p.posX;
				minX = 999999;
			}

		// Then end at the current player, or the local player in a match
		Unit p = currentPlayer;
		if (matchUp.inMatch())
		{
			p = findReadyPlayer();
			if (p==null || p.isDead())
			{
				p = currentPlayer;
			}
		}
		Camera.addWaypoint(p.posX,p.posY+p.getVehicleRange(),true);
		if (initial)
		state = STATE_SHOW_ROUND;
		else 
			state = STATE_PAN;
	}
	
	
	/**
	 * Tutorial layout: fixed wind, players 0 and 1 at x 157 and 700, and seven trees of the first
	 * theme at fixed x positions. It needs at least two players and goes straight to
	 * STATE_SHOW_ROUND with no banner yet.
	 */
	static void setupSkirmish()
	{
		
		wind = GameAssets.scaleWidth(175);
		
		SubsystemRegistry.scoreboardHud.updateWindArrow();
		
		Camera.setBounds(Terrain.bounds.left,-1000,Terrain.bounds.right,Terrain.bounds.bottom);
		needsRedraw = true;
		roundNumber++;
		SubsystemRegistry.setAllEnabled(false);
		SubsystemRegistry.zoomHud.setZoom(1.0f);
		allPlayersReady = false;
		allPlayersIdle = false;
	    
		turnDelay = 0;
		aliveSkipCount = 0;
		currentPlayerIndex = 0;
		currentPlayer = getPlayer(currentPlayerIndex);
			
		
		Unit player;
		
		player = getPlayer(0);
		player.restoreOrLeave();
		player.setPosition(157,0);
		player.resetAndRelease();
		
		player = getPlayer(1);
		player.restoreOrLeave();
		player.setPosition(700,0);
		player.resetAndRelease();
			
		// Jumps to the current player, then queues a pan over each player and back to the current
		// player. The y offset uses the last player set above.
		Camera.jumpTo(currentPlayer.posX, currentPlayer.posY + player.getVehicleRange());
		Camera.step();
		
		for (int i=0;i<players.size();i++)
		{
			player = getPlayer(i);
			Camera.addWaypoint(player.posX, player.posY + player.getVehicleRange(), false);
		}
		
		Camera.addWaypoint(currentPlayer.posX,currentPlayer.posY+player.getVehicleRange(),true);
		floatingTexts.removeAllElements();
		pendingDialogs.removeAllElements();
		pendingEvents.removeAllElements();
		
		loadBitmaps();
		
		// Fixed tree layout
		TreeActor tree;
		int[] treeLocations = {523,10,566,364,448,839,330};
		for (int i=0;i<treeLocations.length;i++)
		{
			tree = new TreeActor(level.config.themes[0],treeLocations[i],0);
			entities.add(tree);
			trees.add(tree);
		}
		ArrayUtil.sort(trees,TreeActor.comparator);
		
		int bomberCount=10;
		if (level.config.modeFlag==1) bomberCount = 0;
		for (int i=0;i<bomberCount;i++)
		{
			clouds.add(new Bomber(false));
		}
		
		state = STATE_SHOW_ROUND;
		messageBox=null;
		finalRound = false;
		Log.debug("Wind " + wind + " TerrainType " + level.index);
		
		VehicleType.releaseAllBitmaps();
		level.rebuildMask();
	}
	
	
	/**
	 * Finishes a round. Local match data is saved and every wallet is submitted. The round's
	 * actors, effects and camera waypoints are cleared, and only the players are re-added to
	 * entities. Terrain and bitmaps are released. Then it switches either to the stats window
	 * (last round, or any match) or to the loading window for the next round.
	 */
	static void endRound()
	{
		Log.log("end round start");
		
		ExperienceTracker net;
		if (matchUp.inMatch())
		{
			for (Unit player: players)
			{
				net = player.getNetPlayer();
				if (player.isLocalTurn() && net!=null)
				{
					player.sendUserData(true);
					net.save();
				}
			}
		}
		
		for (Unit player: players)
		{
			// Unlike endGame, this assumes every player has a wallet.
			player.wallet.submit(player,player.isLocalTurn() && matchUp.inMatch());
			player.vehicle = null;
		}
		allPlayersReady = false;
		allPlayersIdle = false;
		entities.clear();
		paratroopers.clear();
		trees.clear();
		explosions.clear();
		FallingSprite.resetSpawn();
		spawnAllowed = true;
		for (int i=0;i<effectPool.size();i++)
		{
			effectPool.get(i).releaseBitmap();
		}
		
		effectPool.clear();
		clouds.clear();
		Camera.waypoints.clear();
		projectile = null;
		ParticleTrail.releasePool();
		// Players are put back as the only entities, ready for the next startRound.
		for (int i=0;i<players.size();i++)
		{
			entities.add(getPlayer(i));
		}
		setShake(0);
		
		overlay = null;
		
		
		
		recycleAll();
		
		// In a match, every round goes to the stats window and the winner's name is sent. An empty
		// name is sent when nobody survived.
		if (roundNumber==totalRounds || matchUp.inMatch())
		{
			ArmoredStrike.switchToWindow(ArmoredStrike.mPlayerStatsWindow);
			String name;
			if (matchUp.inMatch())
			{
				name = lastAlivePlayer==null?"":lastAlivePlayer.name;
				matchUp.sendToUser(name,roundNumber,null);
			}

		}
		else
		{
			ArmoredStrike.mLoadingWindow.setState(GameStartState.newRound);
			ArmoredStrike.switchToWindow(ArmoredStrike.mLoadingWindow);
		}
		
		paratrooperPos = -1;
		paratrooperFromLeft = false;
		Log.log("end round end");
	}
	
	/**
	 * Releases the background, vehicle and tree bitmaps and the terrain. When a level is loaded,
	 * the loading window's marker path is built before level.onIdle runs and level is cleared.
	 */
	static void recycleAll()
	{
		Log.debug("recycleAll");
		recycleBackground();
		VehicleType.releaseAllBitmaps();
		if (level!=null)
		{
			ArmoredStrike.mLoadingWindow.createMarkerPath();
			if (level!=null)
			{
				level.onIdle();
				level = null;
			}
		}
		unloadBitmaps();
	}

	/**
	 * Closes the current turn. It advances the match turn, refreshes the ready flags, sets the
	 * between-turn delay and STATE_TURN_START, and marks the winner's wallet. It then queues
	 * achievement banners, may schedule a paratrooper drop, and finally either ends the round or
	 * moves to the next living player.
	 */
	static void endTurn()
	{
		Log.debug("End turn");
		if (matchUp.inMatch())
		{
			matchUp.getCurrentMatch().nextTurn();
		}
		
		updateReadyFlags();
		FallingSprite.resetSpawn();
		spawnAllowed = true;
		
		// update waits this many frames before handling STATE_TURN_START.
		turnDelay = turnTimes[difficultyIndex];
		state = STATE_TURN_START;
		currentPlayer.endTurnCleanup();
		// Tell each wallet whether its owner is the only one left alive
		if (hasSingleAlivePlayer())
		{
			Unit lastAlive = findLoneAlivePlayer();
			for (Unit p: players)
			{
				p.wallet.setWinner(lastAlive==p);
			}
		}
		
		Unit leader = findReadyPlayer();
		// Achievements are only checked in a match, for the first local player. Each new unlock
		// refreshes the achievements window, queues a banner and sends the current player an
		// aim-state message carrying the stage level's ordinal.
		if (ArmoredStrike.achievementManager!=null && matchUp.inMatch() && leader!=null)
		{
			ArmoredStrike.achievementManager.setGameSession(leader.wallet);
			ArrayList unlocked = ArmoredStrike.achievementManager.collectNewlyUnlocked(1);
			if (unlocked!=null && unlocked.size()>0)
			{
				Log.debug("Achieved " + unlocked.size());
				for (int i=0;i<unlocked.size();i++)
				{
					StageRecord stageRecord = (StageRecord)unlocked.get(i);
					Log.debug("Achieved " + stageRecord);
					((AchievementsWindow)ArmoredStrike.mAchievementsWindow).refreshAchievement(stageRecord);
					pendingEvents.add(new AchievementBanner(leader,currentPlayer.colorIndex,stageRecord));
					
					currentPlayer.sendAimState(9, stageRecord.level.ordinal());
				}
				leader.sendUserData(true);
			}
		}
		paratrooperPos = -1;
		paratrooperFromLeft = false;
		// A drop is only considered when every living player is free to act. r is drawn from 0 to
		// 100, and 33 or less schedules one at Paratrooper.pickSpawnX.
		if (allPlayersIdle)
		{
			Log.debug("NetRand call 11");
			int r = NetRandom.between(0,100);
			Log.debug("Paratrooper rand = " + r);
			if (r <= 33)
			{
				paratrooperPos = Paratrooper.pickSpawnX();
				Log.debug("NetRand call 12");
				paratrooperFromLeft = false;
				Log.debug("Paratrooper pos = " + paratrooperPos + " " + paratrooperFromLeft);
			}
		}
		
		// Show pending achievement announcements first
		if (pendingEvents.size()>0 && currentPlayer.isLocalTurn())
		{
			state = STATE_ACHIEVEMENT;
			Camera.addWaypoint(currentPlayer.posX,currentPlayer.posY+currentPlayer.getVehicleRange(), true);
		}
		// The turn passes only if the round goes on and this is not the tutorial. In the tutorial,
		// the current player keeps the turn.
		if (!checkRoundOver() && transition==null)
		{
			advanceToNextPlayer();
		}
		
	}
	
	/**
	 * Dead players are ignored. allPlayersReady needs every living player to have a vehicle, and
	 * allPlayersIdle needs every living player to report isFreeToAct. With nobody alive both stay
	 * true.
	 */
	public static void updateReadyFlags()
	{
		allPlayersReady = true;
		allPlayersIdle = true;
		for (Unit player: players)
		{
			Log.debug(player.name + " has " + player.hitPoints + " + hit points");
			if (!player.isDead())
			{
				if (player.vehicle==null) allPlayersReady = false;
				if (!player.isFreeToAct())
				{
					allPlayersIdle = false;
				}
			}
		}
	}

	/**
	 * Only answers while allPlayersIdle is set and returns false otherwise. It stops counting at
	 * the second living player, and zero living players also returns true.
	 */
	public static boolean hasSingleAlivePlayer()
	{
		if (allPlayersIdle)
		{
			int count = 0;
			for (int i=0;i<players.size();i++)
			{
				if (!getPlayer(i).isDead())
				{
					count++;
					if (count>1) return false;
				}
			}
			return true;
		}
		else return false;
	}
	/**
	 * Returns the single living player, or null when none or several are alive, or when not every
	 * living player is idle.
	 */
	public static Unit findLoneAlivePlayer()
	{
		if (allPlayersIdle)
		{
			Unit result = null;
			Unit p;
			int count = 0;
			for (int i=0;i<players.size();i++)
			{
				p = getPlayer(i);
				if (!p.isDead())
				{
					count++;
					result = p;
				}
			}
			if (count==1) return result;
		}
		return null;
	}
	/**
	 * Does nothing unless allPlayersIdle is set. With one survivor it goes to STATE_ROUND_OVER and
	 * pans to that player. With none it shows a draw banner, adding an auto-resolve note when
	 * finalRound is set, and goes to STATE_ROUND_RESULT.
	 */
	public static boolean checkRoundOver()
	{
		boolean over = false;
		if (allPlayersIdle)
		{
			lastAlivePlayer = null;
			Unit p;
			// See if there's more than one player left
			int count = 0;
			for (int i=0;i<players.size();i++)
			{
				p = getPlayer(i);
				if (!p.isDead())
				{
					lastAlivePlayer = p;
					count++;
				}
			}
			// At most one player left
			if (count<=1)
			{
				if (lastAlivePlayer != null)
				{
					state = STATE_ROUND_OVER;
					// Assumes the survivor still has a vehicle, since the y offset comes from its
					// gun frame.
					Camera.addWaypoint(lastAlivePlayer.posX,lastAlivePlayer.posY+lastAlivePlayer.vehicle.config.gunFrame, true);
				}
				else // tie game!
				{
					if (!finalRound)
					messageBox = new ScreenSprite(UiLayout.screenRect.width()/2,UiLayout.screenRect.height()/2,new String[] {ResourceLoader.getString(R.string.round_draw),ResourceLoader.getString(R.string.continue_hint)},new TextStyle[] {UiLayout.titleStyle, UiLayout.hintStyle},new int[] {GameAssets.titleColor, GameAssets.hintColor},null,0,textPaint);
					else
						messageBox = new ScreenSprite(UiLayout.screenRect.width()/2,UiLayout.screenRect.height()/2,new String[] {ResourceLoader.getString(R.string.round_draw),ResourceLoader.getString(R.string.auto_resolve_note),ResourceLoader.getString(R.string.continue_hint)},new TextStyle[] {UiLayout.titleStyle, UiLayout.hintStyle,UiLayout.hintStyle},new int[] {GameAssets.titleColor, GameAssets.hintColor, GameAssets.hintColor},null,0,textPaint);
					messageBox.setTimeout(GameAssets.resultBannerTime);
					state = STATE_ROUND_RESULT;
				}
				over = true;
			}
		}
		return over;
	}
	
	/**
	 * Stores only the magnitude. A negative argument is flipped, so setShake(-4) and setShake(4)
	 * both give 4. Nothing changes when Preferences.shakeScreen is off.
	 */
	public static void setShake(int newShakeAmount)
	{
		if (Preferences.shakeScreen)
		if (newShakeAmount>0) shakeAmount = newShakeAmount;
		else shakeAmount = -newShakeAmount;
	}

	/**
	 * Per-frame step. It applies shake and advances the camera, then either counts down turnDelay
	 * or runs the branch for the current state, which sets whether players may act this frame.
	 * After that it updates units, the current weapon, paratroopers, trees, explosions, effects,
	 * bombers, the tutorial and the head dialog. It stops early if any step sets STATE_END.
	 */
	public void update() {
		if (state==STATE_END) return;
		if (shakeAmount!=0)
		{
			// From 3 the applied offsets run -2, 2, -1, 1, 0, and then shaking stops.
			if (shakeAmount>0) shakeAmount--;
			shakeAmount = -shakeAmount;
			Camera.shake(shakeAmount);
		}
		boolean stepFree;
		if (level!=null)
			stepFree = !Camera.step();
		else stepFree = true;
		
		matchUp.isMatchReady();
		// Players are frozen while the shop or player HUD is open.
		boolean updatePlayers = stepFree && !SubsystemRegistry.shopHud.isShown() && !SubsystemRegistry.playerHud.isShown();
		boolean turnStart = false;

		if (turnDelay > 0)
		{
			turnDelay--;
			updatePlayers = false;
		}
		else
		switch (state) {
		case STATE_WAIT:
		case STATE_TURN_PAUSE:
			updatePlayers = true;
			break;
		case STATE_TURN_START:
			// A scheduled paratrooper is dropped first, and STATE_HIT_CHECK waits for it. Without
			// one, the camera returns to the current player and the turn becomes active.
			projectile = spawnParatrooper();
			if (projectile!=null)
			state = STATE_HIT_CHECK;
			else
			{
				Camera.addWaypoint(currentPlayer.posX,currentPlayer.posY+currentPlayer.getVehicleRange(),true);
				state = STATE_TURN_ACTIVE;
			}
			updatePlayers = false;
			break;
		case STATE_AIM:
			// During AI aiming, players are held only while the AI controller's state is 2.
			updatePlayers = currentPlayer.aiController.state!=2;
			break;
		case STATE_TURN_ACTIVE:
			if (stepFree)
			{
				turnStart = startTurn(currentPlayer);
				// When only AI units are left alive, the round is settled at once by resolveWinner
				// instead of being played out.
				if (shouldAutoResolve())
				{
					resolveWinner();
					endTurn();
					updatePlayers = false;
				}
				else
				{
					updatePlayers = true;
				}
			}
			else
			{
				updatePlayers = false;
			}
			break;
		case STATE_HIT_CHECK:
			// The drop counts as settled once the paratrooper's state is 4 or 2 and the camera has
			// stopped. Then control returns to the current player.
			if (stepFree && (projectile.state == 4 || projectile.state == 2))
			{
				Camera.addWaypoint(currentPlayer.posX,currentPlayer.posY+currentPlayer.vehicle.config.gunFrame, true);
				state = STATE_TURN_ACTIVE;
				projectile=null;
			}
			updatePlayers = false;
			break;

		case STATE_ROUND_START:
			if (messageBox!=null)
			{
				
				if (messageBox.isActive())
				{
					updatePlayers = false;
					break;
				}
			}
			// In a match, the local active user gets the vehicle HUD when its next action is not
			// idle, and the shop otherwise.
			if (ArmoredStrike.rslMatchUp.inMatch())
			{
				Unit p = findReadyPlayer();
				Log.debug("HUMAN PLAYER IS " + p);
				if (p!=null && ArmoredStrike.rslMatchUp.getCurrentMatch().isActiveUser(p.netPlayer))
					{
						if (!p.controller.isNextActionIdle())
						{
							SubsystemRegistry.playerHud.bindVehicle(p);
							SubsystemRegistry.scoreboardHud.showFor(p);
						}
						else 
						{
							SubsystemRegistry.shopHud.openFor(p,-1);
						}
					}
			}
			startTurn(currentPlayer);
			if (shouldAutoResolve())
			{
				resolveWinner();
				endTurn();
			}
			// The round banner has timed out, so it is removed and play starts.
			messageBox=null;
			updatePlayers = false;
			break;
		case STATE_SHOW_ROUND:
			if (stepFree)
			{
				state = STATE_ROUND_START;
				messageBox = new ScreenSprite(UiLayout.screenRect.width()/2,UiLayout.screenRect.height()/2,new String[] {ResourceLoader.getString(R.string.round_start,roundNumber+"")},new TextStyle[] {UiLayout.titleStyle},new int[] {GameAssets.titleColor},null,0,textPaint);
				messageBox.setTimeout(GameAssets.roundBannerTime);
			}
			updatePlayers = false;
			break;
		case STATE_ROUND_OVER:
			if (stepFree)
			{
				// The winner's name is cut to fit the screen width left after the winner text, so
				// a long name ends in an ellipsis.
				String name = TextUtils.ellipsize(lastAlivePlayer.getName(),textPaint,UiLayout.screenRect.width()-UiLayout.titleStyle.measure((CharSequence)ResourceLoader.getString(R.string.round_winner)),TextUtils.TruncateAt.END).toString();
				if (!finalRound)
					messageBox = new ScreenSprite(UiLayout.screenRect.width()/2,UiLayout.screenRect.height()/2,new String[] {ResourceLoader.getString(R.string.round_winner,name),ResourceLoader.getString(R.string.continue_hint)},new TextStyle[] {UiLayout.titleStyle, UiLayout.hintStyle},new int[] {GameAssets.titleColor, GameAssets.hintColor},null,0,textPaint);
				else
					messageBox = new ScreenSprite(UiLayout.screenRect.width()/2,UiLayout.screenRect.height()/2,new String[] {ResourceLoader.getString(R.string.round_winner,name),ResourceLoader.getString(R.string.auto_resolve_note),ResourceLoader.getString(R.string.continue_hint)},new TextStyle[] {UiLayout.titleStyle, UiLayout.hintStyle,UiLayout.hintStyle},new int[] {GameAssets.titleColor, GameAssets.hintColor, GameAssets.hintColor},null,0,textPaint);
	
				messageBox.setTimeout(GameAssets.resultBannerTime);
				state = STATE_ROUND_RESULT;
			}
			updatePlayers = false;
			break;
		case STATE_ROUND_RESULT:
		case STATE_ROUND_SUMMARY:
			// Each banner waits out its timeout. After the last round's result, a summary banner
			// names the player with the most money. When that summary banner or any other round's
			// result banner ends, endRound runs.
			if (messageBox!=null)
			{
				if (!messageBox.isActive())
				{
					int nameWidth = UiLayout.screenRect.width()-UiLayout.titleStyle.measure((CharSequence)ResourceLoader.getString(R.string.game_winner));
					if (state==STATE_ROUND_RESULT && roundNumber==totalRounds)
					{
						// End game summary screen
						Unit winner;
						for (Unit player: players)
						{
							player.wallet.submit(player,player.isLocalTurn() && matchUp.inMatch());
							player.vehicle = null;
						}
						winner = findLeader();
						String name = TextUtils.ellipsize(winner.getName(),textPaint,nameWidth,TextUtils.TruncateAt.END).toString();
						messageBox = new ScreenSprite(UiLayout.screenRect.width()/2,UiLayout.screenRect.height()/2,new String[] {ResourceLoader.getString(R.string.game_winner,name),ResourceLoader.getString(R.string.winner_money,winner.wallet.getBalance()+""),ResourceLoader.getString(R.string.continue_hint)},new TextStyle[] {UiLayout.titleStyle, UiLayout.bodyStyle, UiLayout.hintStyle},new int[] {GameAssets.titleColor, 0xffffffff, GameAssets.hintColor},null,0,textPaint);
						messageBox.setTimeout(GameAssets.resultBannerTime);
						state = STATE_ROUND_SUMMARY;
					}
					else
						endRound();	
				}
			}
			updatePlayers = false;
			break;
		case STATE_PAN:
			MatchUpManager.getInstance().cancelIdleTimer();
			if (stepFree)
			{
				Log.debug("TERRAIN_PAN_AGAIN");
				// After a pan, the state returns to the current player's action type. The local or
				// current player then gets either the vehicle HUD or the shop at
				// shopHud.pendingSlot, where -1 selects the vehicle HUD.
				state = mapActionType(currentPlayer.type);
				if (ArmoredStrike.rslMatchUp.inMatch())
				{
					Unit p = findReadyPlayer();
					if (p!=null)
					{
						if (ArmoredStrike.rslMatchUp.getCurrentMatch().isActiveUser(p.netPlayer))
						{
							if (p.vehicle==null && !p.controller.isNextActionIdle())
							{
								SubsystemRegistry.playerHud.bindVehicle(p);
								SubsystemRegistry.scoreboardHud.showFor(p);
							}
							else 
							{
								SubsystemRegistry.shopHud.openFor(p,SubsystemRegistry.shopHud.pendingSlot);
							}
						}
					}
				}
				else if (SubsystemRegistry.shopHud.pendingSlot == -1)
				{
					SubsystemRegistry.playerHud.bindVehicle(currentPlayer);
					SubsystemRegistry.scoreboardHud.showFor(currentPlayer);
				}
				else
				{
					SubsystemRegistry.shopHud.openFor(currentPlayer,SubsystemRegistry.shopHud.pendingSlot);
				}
			}
			updatePlayers = false;
			break;
		case STATE_SETTLE:
			updatePlayers = false;
			break;
		case STATE_ACHIEVEMENT:
			if (pendingEvents.size()==0)
			{
				// Once every queued banner has been shown, the turn restarts with a fresh delay
				// and milestones are synced for the local player.
				turnDelay = turnTimes[difficultyIndex];
				state = STATE_TURN_START;
				AchievementManager.syncMilestones(findReadyPlayer());
			}
			updatePlayers = false;
			break;
		case STATE_PARA_CHECK:
			// Waits until the current player has no active event, spawning is blocked, shaking has
			// stopped and no entity is falling. Then it resumes the player's action state.
			if (!currentPlayer.hasActiveEvent() && FallingSprite.isSpawnBlocked() && shakeAmount==0 && allEntitiesIdle())
			{
				FallingSprite.resetSpawn();
				state = mapActionType(currentPlayer.type);
				if (currentPlayer.type == 4)
				{
					level.rebuildMask();
				}
				// A dead unit of type 1 is taken out of waiting for input, and its minimap,
				// scoreboard and match HUD are hidden.
				if (currentPlayer.type==1 && currentPlayer.isDead())
				{
					currentPlayer.waitingForAction = false;
					if (SubsystemRegistry.minimapHud.isShown()) SubsystemRegistry.minimapHud.hide(true);
					if (SubsystemRegistry.scoreboardHud.isShown()) SubsystemRegistry.scoreboardHud.hide(true);
					if (ArmoredStrike.rslMatchUp.inMatch())
						SubsystemRegistry.rslMatchHud.hide(false);
				}
				updatePlayers = true;
			}
			else
			{
				updatePlayers = false;
			}
			break;
		default:
			break;
		}
		
		
		// Update Players
		if (players!=null)
		if (paratroopers!=null)
		{
			for (int i=0;i<players.size();i++)
			{
				getPlayer(i).update();
				if (state==STATE_END) return;
			}
			// The current player's shot flies on, as it is drawn, unless the AI is trying a shot.
			if (currentPlayer!=null && !currentPlayer.firing) currentPlayer.selectedWeapon.update();

			if (updatePlayers)
			{
				if (currentPlayer!=null)
					if (!currentPlayer.canEndTurn())
					{
						// The turn ends only when spawning is blocked, this is not the frame that
						// started the turn, the screen is still and every entity has landed.
						if (FallingSprite.isSpawnBlocked() && state!=STATE_TURN_START)
						if (!turnStart)
						{
							if (shakeAmount==0 && allEntitiesIdle()) endTurn();
						}
					}
			}
			
			if (state==STATE_END) return;
	
			// Update paratroopers
			for (int i=0;i<paratroopers.size();i++)
			{
				Paratrooper para = paratroopers.get(i);
				if (!para.update())
				{
					// The index steps back after removal so the next paratrooper, which shifts
					// into slot i, is not skipped.
					paratroopers.remove(i);
					entities.remove(para);
					i--;
				}
			}
	
			// Update trees
			for (int i=0;i<trees.size();i++)
			{
				TreeActor t = trees.get(i);
				// On the frame a turn starts, each tree also gets onInit before its usual update.
				if (turnStart) t.onInit();
				t.update();
			}
	
			
			// Kill dead explosions
			for (int i=0;i<explosions.size();i++)
			{
				Explosion exp = explosions.get(i);
				if (exp!=null)
				if (!exp.isAnimating())
				{
					explosions.remove(i);
					i--;
				}
			}
	
			if (spawnAllowed)
			{
				effectPool.compact();
			}
			Bomber b;
			for (int i=0;i<clouds.size();i++)
			{
				b = clouds.get(i);
				if (!b.update())
				{
					clouds.remove(b);
					// A bomber that finishes is replaced with a new one built with true, so the
					// count stays the same.
					clouds.add(new Bomber(true));
				}
			}
			
			if (transition!=null)
				transition.update();
			
			// Delete obsolete dialogs
	
			if (pendingDialogs.size() > 0)
			{
				// Only the first dialog is advanced. When it ends, the next one starts and the
				// current player's turn dialogs are shown again.
				StackCountItem item = (StackCountItem)pendingDialogs.elementAt(0);
				if (!item.update())
				{
					pendingDialogs.removeElement(item);
					// Finishing the support item at index 5 sets off an explosion on the current
					// player and moves to STATE_PARA_CHECK, returning before the turn dialogs are
					// shown.
					if (item.icon == WeaponType.supportItems[5] && currentPlayer!=null)
					{
						currentPlayer.activeEvent = new Explosion(11,currentPlayer.getCenterX(),currentPlayer.getCenterY());
						state = STATE_PARA_CHECK;
						return;
					}
					if (currentPlayer!=null) currentPlayer.showTurnDialogs();
				}
			}
		
		}
	}

	/**
	 * damage is used as an index into the bonus_names array, so it must be a valid index there.
	 * The money reported and the amount shown both come from
	 * AchievementManager.verifyIntegrity(damage).
	 */
	public static void applyDamageStat(Unit p,int damage)
	{
		p.reportMoneyChange(AchievementManager.verifyIntegrity(damage));
		if (!AppFlags.quiet)
			OKAlert.show(R.string.bonus_title, ResourceLoader.getString(R.string.bonus_message,"25",ResourceLoader.getStringArray(R.array.bonus_names)[damage]+"",AchievementManager.verifyIntegrity(damage)+""));
	}

	/**
	 * The background and the overlays are drawn at screen scale. Only the world between save and
	 * restore is scaled by the zoom.
	 */
	public void draw(Canvas canvas,Paint paint)
	{
		if (state==STATE_END) return;
		
			drawBackground(canvas, paint);
			canvas.save();
			float scale = ZoomHud.zoom;
			if (scale != 1.0)
			{
				canvas.scale(scale, scale);
			}
			// The view covers the screen divided by the zoom. For example, zoom 0.5 on an 800x480
			// screen gives a 1600x960 world view.
			float zoom = (1/scale);
			
			if (needsRedraw)
			{
				Camera.setViewSize(0,0,Math.round(RSLMainApp.SCREEN_WIDTH*zoom),Math.round(RSLMainApp.SCREEN_HEIGHT*zoom));
				Camera.step();
				needsRedraw = false;
				currentPlayer.updateTrail();
			}
			drawWorld(canvas, paint);
	
			canvas.restore();
			drawOverlays(canvas, paint);
			
			drawEffects(canvas, paint);
			if (transition!=null)
				transition.draw(canvas, paint);
			
	}

	public void drawBackground(Canvas canvas,Paint paint)
	{
		for (int i=0;i<backgroundBitmaps.length;i++)
		{
			canvas.drawBitmap(backgroundBitmaps[i],backgroundX[i],backgroundY[i],paint);
		}
	}
	
	/**
	 * Shifts by the camera viewport and then paints back to front: bombers, terrain, pooled
	 * effects, then actors.
	 */
	public void drawWorld(Canvas canvas,Paint paint)
	{
		canvas.save();
		canvas.translate(-Camera.viewport.left, -Camera.viewport.top);
		
		int size = clouds.size();
		for (int i=0;i<size;i++)
		{
			clouds.get(i).draw(canvas, paint);
		}
		if (level!=null)
		level.draw(canvas, paint);
				
		size = effectPool.size();
		for (int i=0;i<size;i++)
		{
			effectPool.get(i).draw(canvas);
		}
		
		drawActors(canvas,paint);
		
		canvas.restore();
	}

	/**
	 * Paints units, paratroopers, trees, names, the current weapon and explosions, the current
	 * player's event, the head dialog, floating texts and the head pending event. Several of these
	 * lists are also pruned here as their items finish.
	 */
	public void drawActors(Canvas canvas,Paint paint)
	{
			
		int size = players.size();
		Unit p;
		for (int i=0;i<size;i++)
		{
			p = getPlayer(i);
			if (p!=null) p.draw(canvas, paint);
		}
		
		int size1 = paratroopers.size();
		for (int i=0;i<size1;i++)
		{
			paratroopers.get(i).draw(canvas, paint);
		}
		
		int size2 = trees.size();
		for (int i=0;i<size2;i++)
		{
			trees.get(i).draw(canvas, paint);
		}

		// Draw player names
		if (Preferences.showNames)
		{
	        for (int i=0;i<size;i++)
	        {
	            p = getPlayer(i);
	            if (p!=null) p.drawName(canvas);
	        }
		}
        
        if (currentPlayer!=null)
		{
			if (!currentPlayer.firing)
			{
				currentPlayer.selectedWeapon.draw(canvas, paint);

				int size3 = explosions.size();
				for (int i=0;i<size3;i++)
				{
					Explosion explosion = explosions.get(i);
					if (explosion!=null) explosion.draw(canvas, paint);
				}
			}
        
			if (currentPlayer.activeEvent!=null)
					currentPlayer.activeEvent.draw(canvas, paint);
		}
        
	    if (pendingDialogs.size() > 0)
	    	((StackCountItem)pendingDialogs.elementAt(0)).draw(canvas,paint);
		// Draw floating texts newest first; an exclusive one hides the older ones
		boolean showHidden = true;
	    for (int f=floatingTexts.size()-1;f>=0;f--)
		{
	    	PriceItem i = (PriceItem)floatingTexts.elementAt(f);
	    	if (showHidden || !i.firstFrame)
	    	{
	    		if (i.firstFrame) showHidden = false;
				if (i.update()) 
				{
					i.draw(canvas,paint);
					if (i.riseY!=0) showHidden = false;
				}
				else floatingTexts.removeElement(i);
	    	}
		}
	    // Pending events are only advanced while the camera is still, and only in the achievement,
	    // move or round result states.
	    if (!Camera.isPanning())
	    if ((state==STATE_ACHIEVEMENT || state==STATE_MOVE || state==STATE_ROUND_RESULT) && pendingEvents.size()>0)
	    {
	    	FloatingEffect effect = (FloatingEffect)pendingEvents.elementAt(0);
	    	if (effect.update()) 
	    		effect.draw(canvas, paint);
	    	else 
	    	{
	    		// When an achievement banner finishes, its experience goes to the target player.
	    		// This only happens when that player has a network record and the device reports a
	    		// license.
	    		if (effect instanceof AchievementBanner)
	    		{
	    			AchievementBanner banner = (AchievementBanner)effect;
	    			if (banner.achievement!=null)
	    			{
	    				Unit player = (Unit)effect.target;
	    				if (player.getNetPlayer()!=null)
	    					if (DeviceConfig.isLicensed())
	    				player.reportMoneyChange(banner.achievement.getExpEarned());	
	    			}
	    		}
	    			
	    		pendingEvents.removeElement(effect);
	    	}
	    }
	}
	
	
	/**
	 * While the particle overlay is showing it replaces the HUD subsystems, which are neither
	 * ticked nor drawn that frame.
	 */
	public void drawEffects(Canvas canvas,Paint paint)
	{
		if (particles.isShowing())
		{
			particles.update();
			particles.draw(canvas, paint);
		}
		else
		{
			SubsystemRegistry.tickAll();
			SubsystemRegistry.drawAll(canvas, paint);
		}
		
		int size = players.size();
		for (int i=0;i<size;i++)
		{
			Unit p = getPlayer(i);
			if (p!=null)
			p.drawOffscreenIndicator(canvas);
		}
	}
	
	/**
	 * The fade overlay is dropped as soon as tick reports it has finished. The idle-timer bar is
	 * drawn only in a match whose idle timer exists.
	 */
	public void drawOverlays(Canvas canvas,Paint paint)
	{
		if (messageBox!=null)
		{
			messageBox.draw(canvas);
		}
		if (overlay!=null)
		{
			if (!overlay.tick()) overlay=null;
			else
			overlay.draw(canvas);
		}
		if (matchUp.inMatch() && matchUp.idleTimer !=null)
		{
			drawPowerBar(canvas,paint);
		}
	}
	
	/**
	 * Draws a black bar with a red fill mapped from the match state's range 0 to IDLE_TIMEOUT_MS
	 * onto the bar's width, then a white frame. The stroke width is put back afterwards, but
	 * anti-aliasing is always left on.
	 */
	public static void drawPowerBar(Canvas canvas,Paint paint)
	{
		int r = (int)paint.getStrokeWidth();
		paint.setAntiAlias(false);
		paint.setStrokeWidth(1f);
		paint.setColor(Color.BLACK);
		CanvasUtils.fillRect(canvas,paint,powerBarRect);
		MatchUpManager m = MatchUpManager.getInstance();
		int powerLevel = m.getMatchState();
		int maxPower;
		maxPower = MatchUpManager.IDLE_TIMEOUT_MS;
		paint.setColor(Color.RED);
		CanvasUtils.fillRect(canvas,paint,powerBarRect.left,powerBarRect.top,powerBarRect.left+GraphicsUtils.interpolate(powerLevel,0,maxPower,0,powerBarRect.width()),powerBarRect.bottom);
		paint.setColor(Color.WHITE);
		CanvasUtils.drawRect(canvas,paint,powerBarRect);
		paint.setStrokeWidth(r);
		paint.setAntiAlias(true);
	}
	
	/**
	 * Moves to the next index round the ring and recurses past dead players. aliveSkipCount stops
	 * the search once every player has been skipped. For example, with three players, current 0
	 * and player 1 dead, it skips 1 and settles on 2.
	 */
	public static void advanceToNextPlayer()
	{
		if (aliveSkipCount <= players.size()-1)
		{
			currentPlayerIndex = (currentPlayerIndex+1)%players.size();
			
			if (!getPlayer(currentPlayerIndex).isDead()) aliveSkipCount = 0;
			else
			{
				aliveSkipCount++;
				advanceToNextPlayer();
			}
	
			// Runs after the recursive call too, so it always reflects the final
			// currentPlayerIndex.
			currentPlayer = getPlayer(currentPlayerIndex);
		}
	}

	/**
	 * Checks the other players in ring order after start and never returns start itself. Returns
	 * -1 when no one else is alive.
	 */
	public static int findNextAlivePlayer(int start)
	{
		for (int i=1;i<players.size();i++)
		{
        	int idx = (start + i) % players.size();
			if (!players.get(idx).isDead())
        	return idx;
		}
		return -1;
	}

	/**
	 * First player in list order whose turn is local, or null when none is.
	 */
	public static Unit findReadyPlayer()
	{
		Unit result;
        for (int i=0;i<players.size();i++)
        {
        	result = players.get(i);
        	if (result.isLocalTurn()) return result;
        }
		return null;
	}
	
	/**
	 * Starts a unit's turn. A dead unit is given its immediate event and a delay. In a match, a
	 * living unit that is remote or has a pending action is passed to sendKickPlayer. Unless play
	 * is paused, the state then follows the unit's type. Always returns true.
	 */
	public static boolean startTurn(Unit p)
	{
		MultiplayerGameState game = (MultiplayerGameState)matchUp.getCurrentMatch();
		
		if (doubleUpdateRate && game!=null && game.updateTick <= game.getTurnNumber())
		{
			Log.debug("Turing off double update rate");
			doubleUpdateRate = false;
		}
		
		p.startTurn();
		if (p.isDead())
		{
			if (p.controller.handleImmediateEvent()) Log.debug("Removed Player " + p.name + " in startTurn");
			turnDelay = turnTimes[difficultyIndex];
		}
		else
		{
			if (matchUp.inMatch() && (!p.isLocalTurn() || !p.controller.isNextActionIdle()))
			{
					matchUp.sendKickPlayer(p.netPlayer);
			}
		}
		if (state!=STATE_TURN_PAUSE)
		{
			state = mapActionType(p.type);
			// An AI aiming turn waits the difficulty delay before the AI is updated.
			if (state==STATE_AIM) turnDelay = turnTimes[difficultyIndex];
			if (transition!=null)
				transition.onTurnStart();
		}
		return true;
	}

	/**
	 * Types 1, 2 and 4 map to idle, move and aim. Any other value is logged and treated as idle.
	 */
	public static int mapActionType(int localType)
	{
		switch (localType) {
		case 1:
			return STATE_IDLE;
		case 2:
			return STATE_MOVE;
		case 4:
			return STATE_AIM;
		default:
			Log.debug("ERROR:  Unknown player actionType!");
			return STATE_IDLE; // Don't know what to do
		}
	}

	/**
	 * The wind magnitude is drawn from the band chosen by level.spawnMode, with bands scaled to
	 * the screen width from 0-350 up to 2200-2800. A second draw then flips its sign half the
	 * time. An unknown mode gives zero wind.
	 */
	public static void rollWind()
	{
		switch (level.spawnMode) {
		case 0:
			Log.debug("NetRand call 13");
			wind = NetRandom.between(0,GameAssets.scaleWidth(350));
			break;
		case 1:
			Log.debug("NetRand call 14");
			wind = NetRandom.between(GameAssets.scaleWidth(350),GameAssets.scaleWidth(1000));
			break;
		case 2:
			Log.debug("NetRand call 15");
			wind = NetRandom.between(GameAssets.scaleWidth(1000),GameAssets.scaleWidth(1600));
			break;
		case 3:
			Log.debug("NetRand call 16");
			wind = NetRandom.between(GameAssets.scaleWidth(1600),GameAssets.scaleWidth(2200));
			break;
		case 4:
			Log.debug("NetRand call 17");
			wind = NetRandom.between(GameAssets.scaleWidth(2200),GameAssets.scaleWidth(2800));
			break;
		default:
			Log.log("ERROR:  Invalid wind type " + level.spawnMode);
			wind = 0;
			break;
		}
		Log.debug("NetRand call 18");
		int r = NetRandom.between(0,1);
		if (r==1) wind = -wind;
		SubsystemRegistry.scoreboardHud.updateWindArrow();
	}
	
	public static Unit getPlayer(int index)
	{
		return players.get(index);
	}
	
	public static int getPlayerCount()
	{
		return players.size();
	}
	
	public static Actor getEntity(int index)
	{
		return entities.get(index);
	}

	/**
	 * True only when the effect pool is idle, or spawning is off, and no entity is falling.
	 */
	public static boolean allEntitiesIdle()
	{
		if (!spawnAllowed || effectPool.isIdle())
		{
			for (int i=0;i<entities.size();i++)
			{
				if (getEntity(i).isFalling())
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	public static void freezeEntities()
	{
		for (int i=0;i<entities.size();i++)
		{
			getEntity(i).snapToGround(true);
		}
	}
	
	/**
	 * In the tutorial, a paratrooper falls from the top bound, offset from the current player by
	 * its fuel, at the aim-and-fire step. Otherwise it uses the drop scheduled by endTurn and
	 * clears it, so each schedule gives one paratrooper. Returns null when nothing drops.
	 */
	public static Paratrooper spawnParatrooper()
	{
		Paratrooper p;
		
		if (transition!=null)
		{
			if (transition.isAimFireStep())
			{
				p = new Paratrooper();
				p.setPosition(currentPlayer.posX+currentPlayer.fuel,Terrain.bounds.top);
				entities.add(p);
				paratroopers.add(p);
				return p;
			}
		}
		else
		{
			if (paratrooperPos>=0)
			{
				p = new Paratrooper();
				p.parachuteOpen = paratrooperFromLeft;
				p.spawnAt(paratrooperPos);
				Log.debug("Generated Paratrooper at " + paratrooperPos);
				entities.add(p);
				paratroopers.add(p);
				paratrooperPos = -1;
				paratrooperFromLeft = false;
				return p;
			}
		}
		return null;
	}

	/**
	 * Player with the largest wallet balance. Ties go to the lower index because only a strictly
	 * larger balance replaces the leader.
	 */
	public static Unit findLeader()
	{
		Unit leadPlayer = getPlayer(0);
		for (int i=1;i<players.size();i++)
		{
			if (getPlayer(i).wallet.getBalance() > leadPlayer.wallet.getBalance())
			{
				leadPlayer = getPlayer(i);
			}
		}
		return leadPlayer;
	}

	/**
	 * Indexes players by their position field into an array sized by the match settings. Slots
	 * with no player stay null.
	 */
	public static Unit[] getPlayersBySlot()
	{
		Unit[] players = new Unit[RSLMatchUpMainApp.rslMatchUpSettings.getPlayerCount()];
		Unit player;
		for (int i=0;i<GameManager.players.size();i++)
		{
			player = GameManager.players.get(i);
			players[player.position] = player;
		}
		return players;
	}

	/**
	 * Auto-resolve needs the preference on, no match, at least two living players, and every
	 * living player of type 4.
	 */
	public static boolean shouldAutoResolve()
	{
		if (!Preferences.autoResolve || matchUp.inMatch()) return false;
		int count = 0;
		Unit player;
		for (int i=0;i<players.size();i++)
		{
			player = players.get(i);
			if (!player.isDead())
			{
				count++;
				if (player.type!=4) return false;
			}
		}
		return count>1;
	}

	/**
	 * Settles the round without play. Starting from the current player, each living unit hits the
	 * next living unit with its highest non-empty weapon group. The damage is a fraction of the
	 * target's max health: group 0 gives a tenth and group 5 three times. It keeps going round
	 * until findNextAlivePlayer finds no other living player.
	 */
	public static void resolveWinner()
	{
		Log.debug("Determining Winner!");
		SubsystemRegistry.setAllEnabled(true);
		int p = players.indexOf(currentPlayer);
		int next;
		Unit shooter;
		Unit target = null;
		int b;
		finalRound = true;
		// Each living player shoots the next living one with its strongest weapon group
		while (p!=-1)
		{
			shooter = players.get(p);
			Log.debug("Shooting player is " + shooter);
			next = findNextAlivePlayer(p);
			if (next==p || next<0) break;
			target = players.get(next);
			Vector[] weaponList = shooter.getWeaponsByType();
			b=weaponList.length-1;
			while (b>=0)
	        {
	        	if (weaponList[b].size()>0)
	        	{
	        			
	        		int hp=100;
	        		switch (b) {
	        		case 0:
	        			hp = target.vehicle.config.maxHealth/10;
	        			break;
	        		case 1:
	        			hp = target.vehicle.config.maxHealth/5;
	        			break;
	        		case 2:
	        			// For example, a target with maxHealth 200 hit from group 2 takes 100.
	        			hp = target.vehicle.config.maxHealth/2;
	        			break;
	        		case 3:
	        			hp = target.vehicle.config.maxHealth * 3 / 4;
	        			break;
	        		case 4:
	        			hp = target.vehicle.config.maxHealth;
	        			break;
	        		case 5:
	        			hp = target.vehicle.config.maxHealth * 3;
	        			break;
	        		}
	        		shooter.wallet.onHit(shooter.getWeaponState(0),0,0);
	        		target.applyDamage(hp, shooter, true,((Weapon)weaponList[b].elementAt(0)).index,0);
	        		Log.debug("target damage " + hp + " " + target.name + " " + target.hitPoints);
	        		break;
	        	}
	        	b--;
	        		
	        }
			p = findNextAlivePlayer(p);
		}
	}
	
	public static void clearFrameFlags()
    {
    }
	
	public static void resetFrameFlags()
    {
    }
	
	/**
	 * Loads each theme's sprite and mask sequences into slots keyed by typeIndex.
	 * TreeActor.treeCount ends up as the collision width of the last theme.
	 */
	public static void loadBitmaps()
	{
		unloadBitmaps();
		TreeType treeType;
        for (int i=0;i<level.config.themes.length;i++)
        {
        	treeType = level.config.themes[i];
        	playerBitmaps[treeType.typeIndex] = ResourceLoader.loadBitmapSequence(R.drawable.class, treeType.spriteName);
        	playerMasks[treeType.typeIndex] = ResourceLoader.loadBitmapSequence(R.drawable.class, treeType.spriteName + "_mask");
        	TreeActor.treeCount = treeType.collisionBounds.width();
        }
	}
	
	/**
	 * Recycles and clears every loaded sprite and mask frame, so a second call finds only nulls.
	 */
	public static void unloadBitmaps()
	{
        	for (int i=0;i<playerBitmaps.length;i++)
    		{
    			if (playerBitmaps[i]!=null)
    			{
    				for (int j=0;j<playerBitmaps[i].length;j++)
    				{
    					playerBitmaps[i][j].recycle();
    					playerBitmaps[i][j] = null;
    				}
    				playerBitmaps[i] = null;
    			}
    			if (playerMasks[i]!=null)
    			{
    				for (int j=0;j<playerMasks[i].length;j++)
    				{
    					playerMasks[i][j].recycle();
    					playerMasks[i][j] = null;
    				}
    				playerMasks[i] = null;
    			}
        	}
	}
	
	/**
	 * Rebuilds screen-size state: the screen rect, camera and bounds, HUD layouts, and the idle
	 * bar, which is inset 5 pixels and spans rows height-8 to height-5. The background is refit if
	 * a level is loaded.
	 */
	public static void onScreenChanged()
	{
		UiLayout.screenRect = new Rect(0,0,RSLMainApp.SCREEN_WIDTH,RSLMainApp.SCREEN_HEIGHT);
		Camera.init();
		if (Terrain.bounds!=null)
			Camera.setBounds(Terrain.bounds.left,-1000,Terrain.bounds.right,Terrain.bounds.bottom);
		needsRedraw = true;
		SubsystemRegistry.updateAll();
		powerBarRect = new Rect(5,RSLMainApp.SCREEN_HEIGHT-8,RSLMainApp.SCREEN_WIDTH-5,RSLMainApp.SCREEN_HEIGHT-5);
	
		if (level!=null) loadBackground(level.config);
	}

	public static int countHumanPlayers()
	{
		synchronized (RSLMainApp.lock) {
			int num = 0;
			for (Unit player: players)
			{
				// Counts type 1 units and type 2 units with a lobby record.
				if (player.type == 1 || (player.type==2 && player.netPlayer!=null))
					num++;
			}
			return num;
		}
	}

	public static Unit findPlayerByName(String name)
	{
		for (Unit u: players)
		{
			if (u.name.equals(name)) return u;
		}
		return null;
	}

	public static Unit findUnitByUser(EventQueue pendingUser)
	{
		for (Unit unit: players)
		{
			if (unit.netStats!=null)
			if (unit.netStats.equals(pendingUser)) return unit;
		}
		return null;
	}

	/**
	 * Rebuilds the player list from a match round. Old units leave entities, the match is reseeded
	 * and its queued messages are cleared. Current users are placed first and joiners after them,
	 * with positions numbered in that order. The new list replaces players only at the end, so
	 * resolveUnit can still find existing units in the old list.
	 */
	public static void applyMatchRound(MatchRound round)
	{
		
		ArrayList<Unit> newPlayers = new ArrayList<Unit>();
		
		Unit unit;
		int position = 0;
		for (Unit player: players)
		{
			entities.remove(player);
		}
		
		MultiplayerGameState game = (MultiplayerGameState)MatchUpManager.getInstance().getCurrentMatch();
		game.setSeed(round.seed);
		if (game.queuedMessages!=null) game.queuedMessages.clear();
		for (EventQueue user: round.users)
		{
			unit = GameManager.resolveUnit(user,position);
			newPlayers.add(unit);
			entities.add(unit);
			position++;
		}
		
		for (EventQueue pendingUser: round.pendingUsers)
		{
			unit = GameManager.resolveUnit(pendingUser,position);
			newPlayers.add(unit);
			entities.add(unit);
			position++;
			GraphicsUtils.showToast(pendingUser.name + " has joined the game...",true);
			// Once a joiner has a unit, it is dropped from the game's spectators list.
			if (unit.netStats!=null && game.spectators!=null) game.spectators.remove(unit.netStats);
		}
		
		GameManager.players = newPlayers;
	}

	/**
	 * Reuses the unit already bound to this user, or builds one. The type is 1 for the local user
	 * and 2 otherwise. A new unit keeps the lobby record only when its seat equals the user, while
	 * a reused unit takes whatever record the name lookup found.
	 */
	private static Unit resolveUnit(EventQueue user,int index)
	{
		Unit unit;
		int userType;
		MultiplayerGameState game = (MultiplayerGameState)matchUp.getCurrentMatch();
		MatchUser lobbyUser = game.usersByName.get(user.name);
		unit = GameManager.findUnitByUser(user);
		if (user.matches(MatchUpManager.getInstance().getLocalUser()))
			userType = 1;
		else
			userType = 2;
		
		if (unit==null)
		{
			if (lobbyUser == null || !lobbyUser.seat.equals(user)) lobbyUser = null;
			Log.debug("Adding name " + user + " of type " + userType + " " + lobbyUser);
			unit = new Unit(index,userType,0,user.name,null,index,lobbyUser);
			
			unit.netStats = user;
			unit.createHud();
		}
		else
		{
			Log.debug("Reusing name " + user + " of type " + userType);
			unit.type = userType;
			unit.netPlayer = lobbyUser;
			unit.position = index;
		}
		if (unit.netPlayer!=null)
		{
			game.addActiveUser(unit.netPlayer);
		}
		return unit;
	}
	
	/**
	 * Sums weighted positions and health. A player at index i adds posX*(i+1) + posY*(i+5) +
	 * hitPoints. For players at (10,20) with 100 hit points and (30,40) with 50, that is 210 + 350
	 * = 560. Paratrooper x, tree x and hit points, level index, wind and round are added on top.
	 */
	public static long computeChecksum()
	{
		long result = 0;
		Unit p;
		Log.debug("Checksum for turn " + matchUp.getCurrentMatch().getTurnNumber());
		// Sum of player, paratrooper and tree state plus terrain, wind and round
		for (int i=0;i<players.size();i++)
		{
			p = players.get(i);
			result = result + p.posX*(i+1) + p.posY*(i+5) + p.hitPoints;
			Log.debug("Checksum player " + p.netStats + " at (" + p.posX + "," + p.posY + ") with hit points " + p.hitPoints);
		}
		int subTotal = 0;
		for (int i=0;i<paratroopers.size();i++)
		{
			subTotal += paratroopers.get(i).posX * (i+1);
		}
		result += subTotal;
		Log.debug("Checksum paratrooper " + paratroopers.size() + " is " + subTotal);
		int treeCount = 0;
		subTotal = 0;
		for (TreeActor t: trees)
		{
			subTotal += t.posX * (treeCount+1)+t.hitPoints;
			treeCount++;
		}
		result += subTotal;
		Log.debug("Checksum tree " + trees.size() + " is " + subTotal);
		result = result + level.index + wind + roundNumber;
		Log.debug("Checksum extra  " + level.index+" "+wind+" "+roundNumber);
		return result;
	}
	
	/**
	 * Acts only when the first background bitmap is smaller than the screen in either dimension.
	 * If its size also differs from backgroundWidth and backgroundHeight, the array is reloaded as
	 * one bitmap from the biome resource. Every bitmap is then stretched to exactly the screen
	 * size and the old one recycled.
	 */
	public static void loadBackground(Biome config)
	{
			if (backgroundBitmaps[0].getWidth() < RSLMainApp.SCREEN_WIDTH  ||
					backgroundBitmaps[0].getHeight() < RSLMainApp.SCREEN_HEIGHT)
			{
				Log.debug("createBackgroundArray");
				if (backgroundBitmaps[0].getWidth()!=backgroundWidth || backgroundBitmaps[0].getHeight()!=backgroundHeight)
				{
					Log.debug("Recycling for rescaling");
					recycleBackground();
					System.gc();
					backgroundBitmaps = new Bitmap[]{ResourceLoader.loadBitmap(config.backgroundResId)};
				}
				for (int i=0;i<backgroundBitmaps.length;i++)
				{
						if (backgroundBitmaps[i]!=null)
						{
							Log.debug("Scaling BG from " + backgroundBitmaps[i].getWidth() + " to " + RSLMainApp.SCREEN_WIDTH);
							int newWidth = RSLMainApp.SCREEN_WIDTH;
							Bitmap scaledBg = Bitmap.createScaledBitmap(backgroundBitmaps[i],newWidth,RSLMainApp.SCREEN_HEIGHT,false);
							backgroundBitmaps[i].recycle();
							backgroundBitmaps[i] = scaledBg;
							
						}
				}
			}
	}
}
