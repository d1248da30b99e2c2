/*
 * Holds one match's shared state: its users keyed by username, the subsets that are active or
 * spectating, stored round snapshots, queued outgoing messages, and pause and resume flags.
 * Subclasses supply game-specific behavior through the abstract hooks. Requests to pause, to get
 * the game state or to resume set a flag and then call updateState, which acts on the first set
 * flag in that order and reports to MatchUpManager. User creation and the count reads are guarded
 * by a private lock, while the snapshot methods synchronize on the instance.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.util.Log;
import com.raltavel.util.NetRandom;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public abstract class MatchState {
	/**
	 * Shared by all matches. writeState takes the next value on every call, so each write carries
	 * a new serialId.
	 */
	private static int nextSerial;
	public final static int STATE_WAITING = 0;
	public final static int STATE_PLAYING = 1;
	private LinkedHashMap<Integer, MatchRound> snapshots;
	public long matchId;
	public String name;
	public String customData = "";
	public String passwordHash;
	public int gameType;
	public int serialId;
	public int playerLimit;
	public int phase = STATE_WAITING;
	public boolean isRanked;
	public int pendingCount;
	/**
	 * An insertion-ordered map. users is its live values view, so changes here show through users,
	 * and clearing users empties this map.
	 */
	public LinkedHashMap<String,MatchUser> usersByName;
	public Collection<MatchUser> users;
	public Collection<MatchUser> activeUsers;
	/**
	 * Holds the users' seat queues rather than the users themselves; removeUser and addSpectator
	 * add and remove by seat.
	 */
	public Collection<EventQueue> spectators;
	public ArrayList<OutgoingMessage> queuedMessages;
	protected int turnNumber;
	private byte[] savedState;
	private boolean paused = false;
	private boolean waitingForJoiners = false;
	private boolean disconnectPending = false;
	private boolean resumeRequested = false;
	private boolean gameStateRequested = false;
	public volatile boolean stopping = false;
	private boolean started = false;
	protected int lastTurnSent = -1;
	protected int highestTurn = -1;
	/**
	 * Guards creation of the user map and the count reads; the snapshot methods lock the instance
	 * instead.
	 */
	private final Object lock = new Object();

	/**
	 * Creates the map and its users view on first use. Returns the added user. When the username
	 * is already present it returns null, keeps the stored user and runs no hooks.
	 */
	public MatchUser addUser(MatchUser user) {
		MatchUser result = null;
		if (usersByName == null) {
			usersByName = new LinkedHashMap<String, MatchUser>();
			users = usersByName.values();
		}
		
		MatchUser currentUser = usersByName.get(user.username); 
		
		if (currentUser == null) {
			usersByName.put(user.username, user);
			// Passes the user that was just put.
			onUserAdded(user);
			// After the hook runs, the lobby window is told to redraw this match's entry.
			RSLMatchUpMainApp.mLobbyWindow.refreshMatch(this);
			result = user;
		}
		
		return result;
	}

	public MatchUser getUser(String userName) {
		return usersByName != null ? usersByName.get(userName) : null;
	}

	public boolean hasMutedUser() {
		for (MatchUser user : users) {
			if (user.isMuted) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the removed user, or null when the map does not exist yet or the name is unknown.
	 */
	public MatchUser removeUser(String userName, int timeMode, int reason, long matchTime) {
		MatchUser result = null;
		if (usersByName != null) {
			Log.print("Removing user = " + userName);
			MatchUser user = usersByName.get(userName);
			if (user != null) {
				if (spectators != null)
					spectators.remove(user.seat);
				// A departing spectator only triggers a toast. For any other role except
				// ROLE_ACTIVE, an event of kind 1 with the match time is put on the user's seat
				// queue, unless a disconnect is already pending.
				if (reason == MatchUser.ROLE_SPECTATOR) {
					GraphicsUtils.showToast(user.username + " has stopped spectating the game.", true);
				} else if (reason != MatchUser.ROLE_ACTIVE && !isDisconnectPending()) {
					Log.print("Added disconnect for " + user.seat);
					user.seat.addEvent(new MatchEvent(1, matchTime));
				}

				// The user leaves the map before onUserRemoved runs, so the hook sees the match
				// without them.
				usersByName.remove(userName);
				if (activeUsers != null)
					activeUsers.remove(user);
				onUserRemoved(user);
				RSLMatchUpMainApp.mLobbyWindow.refreshMatch(this);
				result = user;
			} else {
				Log.print("Error: " + userName + " not already in match!");
			}
		}
		return result;
	}

	public synchronized MatchRound removeSnapshot(int round) {
		MatchRound result = null;
		if (snapshots != null) {
			Log.print("Removing snapshot for " + round);
			result = snapshots.remove(round);
		}
		return result;
	}

	/**
	 * Each MatchRound is built from the stream even when it is dropped, which keeps the reader at
	 * the next record. Only rounds at or after gameTurn that are not already stored get added, and
	 * adding applies them. For example, with gameTurn 5 and rounds 3, 5 and 6 in the stream,
	 * rounds 5 and 6 are added unless already present.
	 */
	public void readSnapshots(int gameTurn, DataInputStream inData) throws IOException {
		int count = inData.readInt();
		MatchRound snapshot;
		for (int j = 0; j < count; ++j) {
			snapshot = new MatchRound(inData);
			if (snapshot.round >= gameTurn) {
				if (!hasSnapshot(snapshot.round))
					addSnapshot(snapshot);
			} 
		}
	}

	public void setPlayers(int state, MatchUser[] players, int playerCount) {
		// Clearing the users view empties usersByName, so users must already exist. Each player
		// then goes through addUser, which fires onUserAdded and skips repeated usernames.
		users.clear();
		
		for (int i = 0; i < players.length; i++) {
			addUser(players[i]);
		}

		phase = state;
		playerLimit = playerCount;
	}

	public void setMatchId(long matchId) {
		this.matchId = matchId;
	}

	public void queueMessage(OutgoingMessage msg) {
		if (queuedMessages == null)
			queuedMessages = new ArrayList<OutgoingMessage>();
		queuedMessages.add(msg);
	}
	
	public void notifyTurn(MatchUser turnPlayer, int gameTurn) {
		Log.print("Its " + turnPlayer + "'s turn");
		// Alerts only when it is the local user's turn and the app is not showing the game.
		if(!(RSLMatchUpMainApp.matchUpApp.isInGame()) && turnPlayer.equals(MatchUpManager.getInstance().localUser)) {
			GraphicsUtils.showToast("It is your turn, please return to the game...", true);
			RSLMatchUpMainApp.matchUpApp.playYourTurnSound();
		}
	}
	
	public void initMatch(MatchUser creator, String name, String hash, int gameType, int playerLimit, boolean isRanked, byte[] savedState) {
		started = true;
		
		// The creator is put into the map directly, so onUserAdded and the lobby refresh do not
		// run for them, and any earlier users are dropped along with the old map.
		synchronized (lock) {
			usersByName = new LinkedHashMap<String, MatchUser>();
			users = usersByName.values();
			usersByName.put(creator.username, creator);
		}
		
		this.name = name;
		// A non-empty password is stored as the hash of the password plus the match name, so the
		// same password gives different hashes in matches with different names. A null or empty
		// password is stored as "".
		this.passwordHash = (hash != null && hash.length() != 0) ? GraphicsUtils.hashString(hash + this.name) : "";
		this.gameType = gameType;
		this.isRanked = isRanked;
		this.savedState = savedState;
		try {
			// The saved-state bytes are read for the match's custom data. A read failure is logged
			// and customData keeps its previous value.
			ByteArrayInputStream in = new ByteArrayInputStream(savedState);
			DataInputStream data = new DataInputStream(in);
			customData = this.readExtraData(data);
		} catch (IOException e) {
			Log.print(e);
		}
		
	}
	
	public abstract byte[] getSavedState();
	public abstract void startGame();
	public abstract void resumeGame();
	protected abstract void restartGame();
	protected abstract boolean hasEnoughPlayers();
	public abstract boolean canSendGameState();
	protected abstract boolean trySendGameState();
	protected abstract boolean canStart();
	public abstract void cleanUp();
	
	
	/**
	 * Stores the snapshot by its round, replacing any snapshot with the same round, and applies it
	 * right away.
	 */
	public synchronized void addSnapshot(MatchRound snapshot) {
		if (snapshots == null)
			snapshots = new LinkedHashMap<Integer, MatchRound>();
		snapshots.put(snapshot.round, snapshot);
		applySnapshot(snapshot);
	}

	protected abstract void applySnapshot(MatchRound snapshot);

	/**
	 * Every current user becomes active and the phase switches to playing. A started match then
	 * starts its game; otherwise the event goes to handleMessage.
	 */
	public void finishGame(MatchEvent event) {
		for (MatchUser user : users) {
			addActiveUser(user);
		}
		
		phase = STATE_PLAYING;
		if (isStarted()) {
			startGame();
		} 
		else {
			handleMessage(event);
		}
	}
	
	public abstract void handleMessage(MatchEvent event);

	/**
	 * Reads fields in a fixed order: match id, phase, password hash, name, a counted list of users
	 * added through addUser, game type, player limit and ranked flag. A final count decides only
	 * whether custom data follows.
	 */
	public void readState(DataInputStream data) throws IOException {
		int count;
		matchId = data.readLong();
		phase = data.readInt();
		passwordHash = data.readUTF();
		name = data.readUTF();
		count = data.readInt();
		for (int x = 0; x < count; x++) {
			MatchUser user = new MatchUser(data);
			addUser(user);
		}
		gameType = data.readInt();
		playerLimit = data.readInt();
		isRanked = data.readBoolean();

		count = data.readInt();
		if (count > 0) {
			customData = readExtraData(data);
		}
	}
	
	/**
	 * Matches the incoming list against current users by username and updates nicknames along the
	 * way. Reading stops at the first name that is not in the match.
	 */
	public void readPlayerOrder(DataInputStream data) throws IOException {
		int playerCount = data.readInt();
		LinkedHashMap<String, MatchUser> sortedSet = new LinkedHashMap<String, MatchUser>(); 
		for (int i = 0; i < playerCount; i++) {
			String username = data.readUTF();
			String nickname = data.readUTF();
			MatchUser user = usersByName.get(username);
			if (user == null) {
				break;
			}
			user.nickname = nickname;
			sortedSet.put(username, user);
		}

		// LinkedHashMap equality compares entries, not their order, so this checks that the
		// received names cover exactly the current users. Any missing or extra name makes the
		// local user leave the match.
		if (!sortedSet.equals(usersByName)) {
			Log.print("Error:  Starting a game and the players don't match up");
			MatchUpManager.getInstance().leaveMatch();
		}
	}

	public synchronized void writeSnapshots(DataOutputStream data) throws IOException {
		// A missing map is written as a count of 0, and readSnapshots then reads no records.
		data.writeInt(snapshots == null ? 0 : snapshots.size());
		if (snapshots != null) {
			for (MatchRound snapshot : snapshots.values()) {
				snapshot.writeTo(data);
			}
		}
	}

	/**
	 * Writes the serial id, the password hash (empty if null), the name, the game type, a zero int
	 * and the ranked flag, then the saved state as a length followed by its bytes.
	 */
	public void writeState(DataOutputStream data) throws IOException {
		serialId = nextSerial++;
		data.writeInt(serialId);
		data.writeUTF(passwordHash == null ? "" : passwordHash);
		data.writeUTF(name);
		data.writeInt(gameType);
		data.writeInt(0);
		data.writeBoolean(isRanked);

		// write the extra data
		data.writeInt(savedState.length);
		if (savedState.length > 0) 
			data.write(savedState, 0, savedState.length);
	}

	public void addSpectator(String username) {
		Log.print("Adding spectator " + username);
		// The user must already be in the match; otherwise the call only logs the error with a
		// stack trace.
		MatchUser user = usersByName.get(username);
		if (user == null) {
			Log.print("Error trying to add a spectator that isn't in the match!");
			Log.printStackTrace();
		} else {
			if (spectators == null) {
				spectators = new ArrayList<EventQueue>();
			}
			
			GraphicsUtils.showToast(user.username + " has joined the game as a spectator, will be added next round...", true);
			// Every spectator except the local user is added to the chat window.
			if (!user.equals(MatchUpManager.getInstance().localUser))
				RSLMatchUpMainApp.mChatWindow.addUser(user);
			spectators.add(user.seat);
			onSpectatorAdded(user);
		}
	}

	public void onSpectatorAdded(MatchUser user) {
		// no-op in the base class
	}

	/**
	 * Only pausing calls updateState; unpausing just clears the flag.
	 */
	public void setPaused(boolean pauseMatch) {
		paused = pauseMatch;
		if (paused) {
			Log.print("pause requested");
			updateState();
		} 
	}

	public abstract void readNewPlayer(DataInputStream data) throws IOException;
	public abstract boolean isLocalTurn(int turnNo);

	public synchronized boolean hasSnapshot(int gameTurn) {
		return snapshots != null && snapshots.containsKey(gameTurn);
	}

	public int getActiveCount() {
		synchronized (lock) {
			return activeUsers == null ? 0 : activeUsers.size();
		}
	}
	
	public int getUserCount() {
		synchronized (lock) { 
			return usersByName == null ? 0 : usersByName.size(); 
		}
	}
	
	public int getSpectatorCount() {
		synchronized (lock) {
			return spectators == null ? 0 : spectators.size();
		}
	}
	
	public abstract String readExtraData(DataInputStream data) throws IOException;
	/**
	 * Keeps the largest turn seen so far; lower or equal values are ignored.
	 */
	public void updateHighestTurn(int gameTurn) { if (gameTurn > highestTurn) highestTurn = gameTurn; }
	public abstract void writeExtraData(DataOutputStream data) throws IOException;

	public void setSeed(long seed) {
		Log.print("New Seed = " + seed);
		NetRandom.setSeed(seed);
	}

	public void addActiveUserByName(String username) {
		Log.print("Adding active user " + username);
		MatchUser user = usersByName.get(username);
		if (user == null) {
			Log.print("Error trying to add an active that isn't in the match!");
			Log.printStackTrace();
		} else {
			addActiveUser(user);
		}
	}

	/**
	 * Backed by a LinkedHashSet, so adding the same user twice keeps one entry in first-added
	 * order.
	 */
	public void addActiveUser(MatchUser user) {
		if (activeUsers == null)
			activeUsers = new LinkedHashSet<MatchUser>();
		activeUsers.add(user);
	}

	public boolean isActiveUser(MatchUser user) {
		if (user == null)
			return false;
		
		String key = user.username;
		// A user counts as active only while still in the match map and also in the active set.
		return usersByName.containsKey(key) && activeUsers != null && activeUsers.contains(user);
	}

	/**
	 * Clears the collections in place under the lock, so the users view stays tied to usersByName.
	 * The pause, resume and game-state request flags are left unchanged.
	 */
	public void reset () {
		synchronized (lock) {
			started = false;
			if (users != null) {
				users.clear();
			}
			if (activeUsers != null) {
				activeUsers.clear();
			}
			if (spectators != null) {
				spectators.clear();	
			}
			if (snapshots != null) {
				snapshots.clear();
			}
			EventQueue.clearAll();
			queuedMessages = null;
			disconnectPending = false;
		}	
	}

	public abstract void onUserAdded(MatchUser user);
	public abstract void onUserRemoved(MatchUser user);

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}
	
	public MatchUser getFirstUser() {
		// Users keep insertion order, so this returns the earliest-added user still present.
		return users.size() > 0 ? users.iterator().next() : null;	
	}
	
	public abstract boolean isGameOver();

	public boolean isWaiting() {	
		return phase == STATE_WAITING;
	}
	
	public boolean isPlaying() {
		return phase == STATE_PLAYING;
	}
	
	public boolean isPaused() {
		return paused;
	}

	public abstract int getMaxPlayers();

	/**
	 * Clearing paused and gameStateRequested before calling updateState makes it take the resume
	 * branch.
	 */
	public void requestResume() {
		Log.print("resumeRequested");
		resumeRequested = true;
		paused = false;
		gameStateRequested = false;
		updateState();
	}

	public boolean isResumeRequested() {
		return resumeRequested;
	}

	public void stopGame() {
		Log.print("Stop game");
		phase = STATE_WAITING;
	}
	
	public void beginDisconnect() {
		disconnectPending = true;
	}
	
	public void endDisconnect() {
		disconnectPending = false;
	}

	public boolean isDisconnectPending() {
		return disconnectPending;
	}

	/**
	 * setPaused(false) does not call updateState, so this only sets the joiner flag and clears the
	 * pause.
	 */
	public void pauseForJoiners() {
		waitingForJoiners = true;
		setPaused(false);
	}

	/**
	 * Queued messages are sent before the flag drops and the game resumes, so they go out ahead of
	 * new play.
	 */
	public void unpauseForJoiners() {
		Log.print("unPauseWaitingForJoiners");

		flushQueuedMessages();
		waitingForJoiners = false;

		resumeGame();
	}
	
	protected void flushQueuedMessages() {
		if (queuedMessages != null) {
			MatchUpConnection connection = MatchUpManager.getInstance().connection;
			// The count is fixed before the loop and each pass removes the head, so messages leave
			// in queue order. With no connection, the loop removes nothing and the messages stay
			// queued.
			int size = queuedMessages.size();
			Log.print("Sending " + size + " messages");
			for (int i = 0; i < size; i++) {
				try {
					if (connection != null)
						connection.send(queuedMessages.remove(0));
				} catch (IOException e) {
					Log.print("Error sending queued messages in unpauseWaitingForJoiners");
					Log.print(e);
					connection.disconnect();
				}
			}
		}		
	}

	public boolean isWaitingForJoiners() {
		return waitingForJoiners;
	}
	
	@Override
	public String toString() {
		String result = "MatchId = " + matchId + " state = " + phase + "\nplayers = ";
		for (MatchUser user : users) {
			result += "\n" + user;
		}
		return result;
	}

	public void requestGameState() {
		Log.print("gameStateRequested");
		gameStateRequested = true;
		updateState();
	}

	public boolean isGameStateRequested() {
		return gameStateRequested;
	}
	
	/**
	 * Acts on at most one request per call, checked in this order: paused, then game state
	 * requested, then resume requested. Returns whether the match is still waiting for joiners.
	 */
	public boolean updateState() {
		if (isPaused()) {
			synchronized (RSLMainApp.lock) {
				// While paused, a pause acknowledgement is sent only once canStart allows it.
				if (canStart())
					MatchUpManager.getInstance().acknowledgePause(true);
			}
		} 
		else if (isGameStateRequested()) {

			synchronized (RSLMainApp.lock) {
				// The request flag is cleared when the state cannot be sent or once
				// trySendGameState succeeds. If the attempt fails, the flag stays set for a later
				// call.
				if (!canSendGameState()) {
					Log.print("We should not send the game state");
					gameStateRequested = false;
					MatchUpManager.getInstance().sendCannotSendGameState();
				} else {
					if (trySendGameState()) {
						Log.print("We are sending the game state");
						gameStateRequested = false;
						MatchUpManager.getInstance().sendGameState();
					}
				}
			}
		} 
		else {

			if (isResumeRequested()) {

				synchronized (RSLMainApp.lock) {
					Log.print("Resuming match");
					resumeRequested = false;
					setPaused(false);
					// Resuming after a disconnect restarts the game and clears the manager's match
					// list instead of flushing queued messages.
					if (isDisconnectPending()) {
						endDisconnect();
						restartGame();
						MatchUpManager.getInstance().clearMatches();
					} else {
						unpauseForJoiners();
					}
				}
			}
		}
		return isWaitingForJoiners();
	}

	public void nextTurn() {
		turnNumber++;
		Log.print("Turn is now " + turnNumber);
	}

	public int getTurnNumber() {
		return turnNumber;
	}

	public boolean isPasswordEmpty() {
		return (passwordHash == null || passwordHash.length() == 0);
	}
}
