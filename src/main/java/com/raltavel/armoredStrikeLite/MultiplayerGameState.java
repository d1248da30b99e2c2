/*
 * Runs a networked match on top of GameMatch. It decodes match settings, rebuilds the shared
 * GameManager world on each peer, and turns queued network events into GameEvents for units.
 * getSavedState writes a start time that handleMessage reads back, and both paths then run
 * initGameFromSetup, which uses that time as the random seed. writeExtraData and readNewPlayer are
 * a matched pair that carry the terrain, turn counters and every entity to a player joining
 * mid-game. Methods that rebuild or scan the player and entity lists hold RSLMainApp.lock.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.util.ArrayUtil;
import com.raltavel.util.Log;
import com.raltavel.util.StreamUtil;
import com.raltavel.rslMatchUp.EventQueue;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchEvent;
import com.raltavel.rslMatchUp.MatchRound;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUser;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.rslMatchUp.WaitingDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public class MultiplayerGameState extends GameMatch {
	private static final byte PHASE_WAITING = 0;
	private static final byte PHASE_PLAYING = 1;
	private static final byte PHASE_ENDED = 2;
	
	public static String[] mapNames = ResourceLoader.getStringArray(R.array.map_names);
	
	/**
	 * These four fields are set only by readNewPlayer, and each read replaces gameObjects with a
	 * fresh list.
	 */
	int currentTurn;
	int currentPlayerIndex;
	int turnCounter;
	ArrayList<Actor> gameObjects;

	// game settings
	int matchType;
	int difficulty;
	boolean ranked;

	/**
	 * startTime is the seed shared by peers. updateTick holds the last turn passed to notifyTurn.
	 */
	long startTime;
	int updateTick;

	/**
	 * Reads the settings as a byte, a byte and a boolean, then returns a description built from
	 * them. It throws IOException for an out-of-range value.
	 */
	@Override
	public String readExtraData(DataInputStream in) throws IOException {
		// game settings
		matchType = in.readByte();
		difficulty = in.readByte();
		ranked = in.readBoolean();
		
		// Each setting indexes a name array, so range checks run before any lookup. For example,
		// with four biome names, matchType 4 is rejected.
		String[] biomeNames = Biome.getMapNames();
		if(matchType < 0 || matchType >= biomeNames.length) {
			throw new IOException("Invalid match type " + matchType);
		}
		if(difficulty < 0 || difficulty >= mapNames.length) {
			throw new IOException("Invalid difficulty " + difficulty);
		}
		
		String result = ResourceLoader.getString(R.string.game_description, 
			biomeNames[matchType],
			mapNames[difficulty],
			ranked ? "Yes" : "No",
			isRanked ? "Yes" : "No");
		
		return result;
	}

	/**
	 * Stamps startTime with the current clock and returns it as eight bytes. On an IOException it
	 * logs the error and returns null.
	 */
	@Override
	public byte[] getSavedState() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		DataOutputStream os = new DataOutputStream(bos); 
		
		try {
			startTime = System.currentTimeMillis();
			os.writeLong(startTime);
		}
		catch(IOException e) {
			Log.error(e);
			return null;
		}
		
		return bos.toByteArray();
	}

	/**
	 * Starts the local side directly from the stored settings and startTime, then shows the
	 * loading window with a new-game state.
	 */
	@Override
	public void startGame() {
		initGameFromSetup();
		ArmoredStrike.mLoadingWindow.setState(GameStartState.newGame);
		ArmoredStrike.switchToWindow(ArmoredStrike.mLoadingWindow);
	}

	/**
	 * Takes the sender's start time so this peer seeds the same way. If the read fails, the
	 * previous startTime is kept and setup still runs.
	 */
	@Override
	public void handleMessage(MatchEvent event) {
		ByteArrayInputStream bis = new ByteArrayInputStream(event.data); 
		DataInputStream s = new DataInputStream(bis);
		
		try {
			startTime = s.readLong();
		}
		catch(IOException e) {
			Log.error(e);
		}
		
		initGameFromSetup();
		ArmoredStrike.mLoadingWindow.setState(GameStartState.newGame);
		ArmoredStrike.switchToWindow(ArmoredStrike.mLoadingWindow);
	}
	
	/**
	 * Polls at most one queued event per call for this unit. The fields are decoded under the
	 * lock, and a GameEvent is added to the unit.
	 */
	public void handleQueuedPlay(Unit player) {
		try {
			MatchEvent event = player.netStats.pollEvent();
			
			if(event != null) {
				Log.info("Dequeued play from " + player.name);
				
				DataInputStream s = event.openDataStream();
								
				synchronized(RSLMainApp.lock) {
					GameEvent actionEvent = null;
					
					// Each event type has its own payload. Type 3 carries two longs. Types 0 and 6
					// both become type 0 with two ints, plus the stream for the remaining data.
					// Type 4 carries a long and an int. Type 1 carries one long, with 0 as the
					// second value. Any other type is only logged.
					if(event.type == 3) {
						actionEvent = new GameEvent(event.type, s.readLong(), s.readLong());
					}
					else if(event.type == 0 || event.type == 6) {
						actionEvent = new GameEvent(0, s.readInt(), s.readInt(), s);
					}
					else if(event.type == 4) {
						actionEvent = new GameEvent(event.type, s.readLong(), s.readInt());
					}
					else if(event.type == 1) {
						actionEvent = new GameEvent(event.type, s.readLong(), 0L);
					}
					else {
						Log.info("Not creating an actionEvent for type " + event.type + " from user " + player.netStats);
					}
					
					if(actionEvent != null) {
						player.addActionEvent(actionEvent);
					}
				}
			}
		}
		catch(IOException e) {
			Log.logException(e);
			Log.error(e);
			// A payload that cannot be read drops the whole match connection, not just this event.
			MatchUpManager.getInstance().closeConnection();
		}
	}

	@Override
	public void onUserAdded(MatchUser user) {}

	/**
	 * Only acts while playing. It detaches the departing user's unit so the unit stays in the game
	 * without a network player.
	 */
	@Override
	public void onUserRemoved(MatchUser user) {
		if(isPlaying()) {
			synchronized(RSLMainApp.lock) {
				Unit p = findPlayerByQueue(user.seat);				

				if(p != null) {
					p.clearNetPlayer();
						
					// With one user counted, the message says everyone has left; otherwise it
					// names the user who left.
					if(getUserCount() == 1) {
						GraphicsUtils.showToast("All players have left the game...", true);
					} 
					else {
						GraphicsUtils.showToast(user.username + " has left the game...", true);
					}
				}
				else {
					Log.info("No associated player for " + user.username);
				}
			}
		}
	}
	
	/**
	 * Scans GameManager.players in order and returns the first unit whose netStats equals the
	 * queue. Units with null netStats are skipped, and null means no match.
	 */
	public Unit findPlayerByQueue(EventQueue queue) {
		synchronized(RSLMainApp.lock) {
			//find it
			for(Unit p : GameManager.players) {
				if(p.netStats != null && p.netStats.equals(queue)) {
					return p;
				}
			}
			
			return null;
		}
	}

	@Override
	public void resumeGame() {
		if(GameManager.currentPlayer != null) {
			GameManager.currentPlayer.onUnpauseWaitingForJoiners();
		}
	}

	/**
	 * Writes, in order: level index, forced terrain, the deformable flag, the heights, CP1, six
	 * turn and state values, CP2, the entity count with one tagged record per entity, and the
	 * snapshots. readNewPlayer must read in exactly this order.
	 */
	@Override
	public void writeExtraData(DataOutputStream out) throws IOException {
		synchronized(RSLMainApp.lock) {
	
			out.writeByte(GameManager.level.index);		
			out.writeByte(Terrain.forcedTerrain);
			out.writeBoolean(Terrain.deformable);
			
			GameManager.level.writeHeights(out);


			// The named checkpoints let readCheckpoint check that both sides are still aligned
			// between sections.
			StreamUtil.writeCheckpoint(out, "CP1");
			
			out.writeInt(GameManager.wind);
			out.writeByte(Terrain.terrainMode);
			Unit player = GameManager.currentPlayer;
			// -1 is written when there is no current player.
			out.writeByte(player == null ? -1 : player.position);		
			out.writeInt(GameManager.roundNumber);
			out.writeInt(GameManager.state);
			out.writeInt(turnNumber);
			
			Log.info("Writing current player " + GameManager.currentPlayer);
			for(int i = 0; i < GameManager.players.size(); ++i) {
				Log.info("write " + GameManager.players.get(i));
			}
			
			
			
			StreamUtil.writeCheckpoint(out, "CP2");
			out.writeInt(GameManager.entities.size());
			Iterator<Actor> it = GameManager.entities.iterator();
			Actor b;
			while(it.hasNext()) {
				b = it.next();
				
				if(b instanceof TreeActor) {
					TreeActor gObj = (TreeActor)b;	
					
					// Tag byte 0 for TreeActor, 1 for Paratrooper and 2 for Unit. readNewPlayer
					// switches on the same values, so the two must change together. An entity of
					// any other type aborts the write.
					out.writeByte(0);
					gObj.writeState(out);
				}
				else if(b instanceof Paratrooper) {
					Paratrooper toon = (Paratrooper)b;
					
					out.writeByte(1);
					toon.writeState(out);
				}
				else if(b instanceof Unit) {
					Unit gObj = (Unit)b;
					out.writeByte(2);
					gObj.writeState(out);				
				}
				else {
					throw new IOException("Don't have a type for " + b);
				}
			}
		
			writeSnapshots(out);
			Log.info("end writeGameState"); 
		}		
	}
	
	/**
	 * Rebuilds the world for a joining peer. It ends the current game, recreates the lists, reads
	 * every entity, and hands a new Terrain to the loading window as a pending start.
	 */
	@Override
	public void readNewPlayer(DataInputStream in) throws IOException {
		synchronized(RSLMainApp.lock) {
			Log.info("readGameState");
			
			byte levelIndex = in.readByte();
			Terrain.forcedTerrain = in.readByte();
			boolean deform = in.readBoolean();
			
			short[] heights = Terrain.readHeights(in);

			StreamUtil.readCheckpoint(in, "CP1");
			
			// These six reads match the six values written after CP1, in the same order and
			// widths: int, byte, byte, int, int, int.
			GameManager.wind = currentTurn = in.readInt();
			Terrain.terrainMode = in.readByte();
			currentPlayerIndex = in.readByte();		
			pendingCount = in.readInt();
			turnCounter = in.readInt();
			turnNumber = in.readInt();
			
			gameObjects = new ArrayList<Actor>();

			// The old game is ended before any entity is read, so units read below are added to
			// GameManager.players after that teardown.
			GameManager.endGame();
			GameManager.createLists();
			
			StreamUtil.readCheckpoint(in, "CP2");

			int objectCount = in.readInt();
			for(int i = 0; i < objectCount; ++i) {
				byte type = in.readByte();
				switch(type) {
					case 0: {
						TreeActor gObj = new TreeActor();
						gObj.readState(in);
						gameObjects.add(gObj);
						break;
					}
					case 1: {
						Paratrooper toon = new Paratrooper();
						toon.readState(in);
						gameObjects.add(toon);
						break;
					}
					case 2: {
						Unit gObj = new Unit();
						gObj.readState(in);
						gameObjects.add(gObj);
						GameManager.players.add(gObj);
						break;
					}
				}
			}
		
			// pendingCount, read above, tells readSnapshots how many snapshots follow.
			readSnapshots(pendingCount, in);
			
			//ensure that the players are sorted in the right order!
			ArrayUtil.sort(GameManager.players, new Comparator() {
				@Override
				public int compare(Object a, Object b) {
					return GraphicsUtils.compare(((Unit)a).position, ((Unit)b).position);
				}
			});			
					
			Log.info("Read " + gameObjects.size() + " objects");
			Log.info("reading current player " + (currentPlayerIndex >= 0 && currentPlayerIndex < GameManager.players.size()
				? GameManager.players.get(currentPlayerIndex) : null));
			for(int i = 0; i < GameManager.players.size(); ++i) {
				Unit p = GameManager.players.get(i);
				Log.info("read " + p);
				
				//remove people not in the user list
				if(p.netPlayer != null && !usersByName.containsKey(p.netPlayer.username)) {
					Log.info("Removing player not in user list " + p.name);
					
					p.addActionEvent(new GameEvent(1, 0, 0));
				}
			}

			// The terrain is built last, from the level index, deform flag and heights read at the
			// start.
			Terrain level = new Terrain(levelIndex, deform, heights);
			ArmoredStrike.mLoadingWindow.setPendingStart(level);
		}
	}

	/**
	 * Hides the waiting dialog and returns to the loading window.
	 */
	@Override
	protected void restartGame() {
		WaitingDialog.hide();
		ArmoredStrike.switchToWindow(ArmoredStrike.mLoadingWindow);
	}

	/**
	 * Shared by startGame and handleMessage. It clears the previous game, seeds from startTime,
	 * copies the three settings into Terrain, and adds one Unit per match user.
	 */
	private void initGameFromSetup() {
		synchronized(RSLMainApp.lock) {
			GameManager.endGame();

			//set the rand seed to be the start time
			setSeed(startTime);
			
			Terrain.forcedTerrain = matchType;
			Terrain.terrainMode = difficulty;
			Terrain.deformable = ranked;
			
			GameManager.totalRounds = -1;

			// index follows the iteration order of users. It is passed twice to each Unit, so
			// peers that iterate users alike build matching units.
			int index = 0;
			for(MatchUser user : users) {
				// 1 for the local user, 2 for a remote one
				int seat = user.compareTo(MatchUpManager.getInstance().getLocalUser()) == 0 ? 1 : 2;
					
				GameManager.players.add(new Unit(index, seat, 0, user.username, null, index, user));							
				Log.log("Added player " + user.username);
				index++;
			}
		}
	}

	/**
	 * True when there is no current player, or when the current player cannot end its turn.
	 */
	@Override
	protected boolean hasEnoughPlayers() {
		return GameManager.currentPlayer == null || !GameManager.currentPlayer.canEndTurn();
	}

	/**
	 * When the match app reports being in game, trySendGameState is not evaluated.
	 */
	@Override
	public boolean canSendGameState() {
		return RSLMatchUpMainApp.matchUpApp.isInGame() || trySendGameState();
	}
	
	/**
	 * All of these must hold. The game state is idle, round result, round start or move, or not
	 * every player is idle. A level exists. The loading window is not showing. A current player
	 * exists that cannot end its turn, is not moving and has no forced turn.
	 */
	@Override
	protected boolean trySendGameState() {
		if((GameManager.state == GameManager.STATE_IDLE ||
			GameManager.state == GameManager.STATE_ROUND_RESULT ||
			GameManager.state == GameManager.STATE_ROUND_START ||
			GameManager.state == GameManager.STATE_MOVE ||
			(!GameManager.allPlayersIdle)) && 
			(GameManager.level != null) && 
			(ArmoredStrike.currentWindow != ArmoredStrike.mLoadingWindow) &&
			(GameManager.currentPlayer != null) &&
			(!GameManager.currentPlayer.canEndTurn()) &&
			(!GameManager.currentPlayer.isMoving()) &&
			(!GameManager.currentPlayer.isTurnForced())) {
			
			return true;
		}

		return false;
	}

	/**
	 * True unless the current player exists and is moving.
	 */
	@Override
	protected boolean canStart() {
		return GameManager.currentPlayer == null || !GameManager.currentPlayer.isMoving();
	}

	/**
	 * Passes the snapshot's round number to LoadingThread.wake.
	 */
	@Override
	protected void applySnapshot(MatchRound turnState) {
		LoadingThread.wake(turnState.round);
	}

	@Override
	public void onGameOver() {}

	/**
	 * Turns already sent, or older than the local turn, return false. For example, with
	 * lastTurnSent 5, turn 5 returns false; with a local turn of 7, turn 6 also returns false. An
	 * AI turn also switches on the double update rate.
	 */
	@Override
	public boolean isLocalTurn(int turnNumber) {
		Log.info("shouldStartTimer " + lastTurnSent + " " + turnNumber + " " + this.turnNumber);
		if(lastTurnSent >= turnNumber || turnNumber < this.turnNumber) {
				return false;
		}
			
		if(GameManager.currentPlayer != null && GameManager.currentPlayer.isAiTurn()) {
			GameManager.doubleUpdateRate = true;
		}
		
		// This branch runs only in game with both the shop and player HUDs absent or hidden.
		if(RSLMatchUpMainApp.matchUpApp.isInGame() 
			&& ((SubsystemRegistry.shopHud == null) || SubsystemRegistry.shopHud.isHidden())
			&& ((SubsystemRegistry.playerHud == null) || SubsystemRegistry.playerHud.isHidden())
			) {
			Log.info("we are in app");

			return (GameManager.currentPlayer == null || 
				(GameManager.currentPlayer.vehicle == null || GameManager.currentPlayer.isFreeToAct()) &&
					  		(((GameManager.state == GameManager.STATE_ROUND_RESULT && ArmoredStrike.currentWindow != ArmoredStrike.mLoadingWindow) ||
					  		(!GameManager.currentPlayer.canEndTurn() && GameManager.state != GameManager.STATE_WAIT)) ||
					  		
					  		//if we have a snapshot for the last turn
					  		hasSnapshot(GameManager.roundNumber))
					  		);
		}

		// outside the game only the current turn in state 3 is held back
		return turnNumber != this.turnNumber || GameManager.state != GameManager.STATE_WAIT;
	}

	/**
	 * Reports true and starts the skip-turn timer for highestTurn in two cases. One is an earlier
	 * turn not yet sent, e.g. highest 10, turn 8, last sent 7. The other is the highest turn
	 * itself, outside the wait state, when it has not been sent.
	 */
	@Override
	public boolean isGameOver() {
		if((turnNumber < highestTurn && lastTurnSent < turnNumber) || 
			(turnNumber == highestTurn && GameManager.state != GameManager.STATE_WAIT && lastTurnSent != turnNumber)) {
			Log.info("Starting skip turn timer bc you're leaving the app");
			
			MatchUpManager.getInstance().startSkipTurnTimer(highestTurn);				
			return true;
		}

		return false;
	}

	@Override
	public int getMaxPlayers() {
		return GameManager.roundNumber;
	}

	/**
	 * Speeds up updates when this peer is more than one turn behind. For example, local turn 5
	 * against turn 7 qualifies, since 6 < 7, but turn 6 does not. It also needs an AI turn, the
	 * local user spectating, or a snapshot for the current round.
	 */
	@Override
	public void notifyTurn(MatchUser user, int turn) {
		super.notifyTurn(user, turn);
		updateTick = turn;

		if(turnNumber + 1 < turn && (
			(GameManager.currentPlayer != null && GameManager.currentPlayer.isAiTurn()) ||
			(spectators != null && spectators.contains(MatchUpManager.getInstance().localUser)) ||
			hasSnapshot(GameManager.roundNumber))) {
			Log.info("Doubling update rate");
			GameManager.doubleUpdateRate = true;
		}
	}
}
