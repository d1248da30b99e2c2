/*
 * Runs the client side of a networked match lobby as a single shared instance. It tracks the
 * connection and lobby state, the matches the server has listed, the local user and the match that
 * user is in. Server replies arrive through the on... methods, which move lobbyState and
 * connectionState forward and update the waiting dialog, lobby window and chat window. Outgoing
 * requests go through message helper classes on the current connection. An idle timer guarded by
 * idleLock skips the local turn after IDLE_TIMEOUT_MS and leaves the match after repeated idles.
 * closeConnection tears most of this state down through resetConnection under RSLMainApp.lock.
 */
package com.raltavel.rslMatchUp;

import android.content.Intent;
import android.os.Build;

import com.raltavel.RSL.AccountUtils;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.BugReportTask;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.ResourceIds;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.util.Log;
import com.raltavel.util.Stopwatch;
import com.raltavel.util.NetRandom;
import com.raltavel.rslMatchUp.messages.AdminMessage;
import com.raltavel.rslMatchUp.messages.BugReportHandler;
import com.raltavel.rslMatchUp.messages.ByteMessage;
import com.raltavel.rslMatchUp.messages.CreateMatchHandler;
import com.raltavel.rslMatchUp.messages.EndRoundHandler;
import com.raltavel.rslMatchUp.messages.GamePlayHandler;
import com.raltavel.rslMatchUp.messages.MatchJoinHandler;
import com.raltavel.rslMatchUp.messages.MatchLeaveMessage;
import com.raltavel.rslMatchUp.messages.ReadyMessage;
import com.raltavel.rslMatchUp.messages.RoundTurnMessage;
import com.raltavel.rslMatchUp.messages.StartMatchHandler;
import com.raltavel.rslMatchUp.messages.UserInfoMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MatchUpManager
{
    // Class variables.
    public static final String VERSION = "1.44";
    public static final String PLATFORM = "Android";
    public static final int CLIENT_TYPE = 2;

    // Configuration vars.
    public final String 			clientName; 	// Config name of the client.
    public final int				appCode;		// Application code.
    public String 					gameName; 
    public Class					matchClass;
    public Class					userClass;

    // The current user's account.
    private String accountName;
    /**
     * Set by setLocalUser once the server accepts a user.
     */
    public MatchUser localUser;

    /**
     * Null when not in a match. createMatch and joinMatch set it before the server confirms.
     * Failed results, leaveMatch and resetConnection clear it.
     */
    private GameMatch currentMatch;
    public MatchUpConnection connection;

    // Lobby entry
    public MatchUpState lobbyState = MatchUpState.ACCOUNT_RETRIEVAL_FAILED;

    private MatchUpCallbacks sessionHelper;

    /**
     * Assigned once by the constructor and returned by getInstance.
     */
    private static MatchUpManager INSTANCE;

    // Timer for dropping a user due to inactivity.
    public Timer idleTimer; 
    public Stopwatch idleWait; 
    /**
     * Delay in milliseconds between starting the skip-turn timer and the idle event it sends.
     */
    public static int IDLE_TIMEOUT_MS = 10000;

    /**
     * Number of idle events sent in the current match. It is reset to 0 by a successful join, by
     * leaveMatch and by resetIdleCount.
     */
    private int idleCount = 0; 
    /**
     * Used only to choose the warning text in startSkipTurnTimer. With 3, the kick warning shows
     * once idleCount reaches 2.
     */
    protected int maxIdles = 3; 
    /**
     * Guards idleTimer and idleWait against the timer thread.
     */
    private final Object idleLock = new Object();

    /**
     * Keyed by matchId, so a second match with the same id replaces the first.
     */
    public HashMap<Long, GameMatch> matches = new HashMap<Long, GameMatch>();

    public ConnectionState connectionState = ConnectionState.NOT_CONNECTED;

    public MatchUpManager(String n, int appCode, String gn, int ct, MatchUpCallbacks sesHelper, Class matchClass, Class userClass)
    {
        // Non-market builds add the device provider after a space. For example, name "Foo" with
        // provider "P" becomes "Foo P".
        clientName = !RSLMainApp.app.isGoogleMarketVersion() ? 
                        n + " " + DeviceConfig.provider :
                        n;
        this.appCode 		= appCode;
        gameName 			= gn;
        sessionHelper 		= sesHelper;
        this.matchClass	= matchClass;
        this.userClass		= userClass;
        
        // The fields above are assigned before this check. A second construction still throws, and
        // INSTANCE keeps pointing at the first manager.
        if(INSTANCE != null)
        {
            throw new NullPointerException("Cannot create 2 RSLMatchUps");
        }

        INSTANCE = this;

        // Called only after INSTANCE is set, so message handlers can reach the manager through
        // getInstance.
        MatchUpConnection.registerMessages();
    }

    public static MatchUpManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return the idle stopwatch time, or 0 if no idle timer is running.
     */
    public int getMatchState()
    {
        // Returns the elapsed milliseconds of the running idle stopwatch, or 0 when no skip-turn
        // timer is pending.
        synchronized(idleLock)
        {
            return (idleWait == null ? 0 :
                    idleWait.getElapsedMillis());
        }
    }

    public UserState createUserInstance()
    {
        try
        {
            // userClass must have an accessible no-argument constructor. Otherwise the connection
            // is closed and null is returned.
            UserState us = (UserState)userClass.newInstance();
            return us;
        }
        catch (IllegalAccessException e)
        {
            Log.printException(e);
            closeConnection();
        }
        catch(InstantiationException e)
        {
            Log.printException(e);
            closeConnection();
        }
        return null;
    }

    public void ensureConnected()
    {
        if(isConnected())
        {
            //Do nothing!
        }
    }

    public int requestUserInfo(String name)
    {
        // The returned value is -1 in every case. A request is sent only while connected.
        int id = -1;
        if(isConnected())
        {
            UserInfoMessage.sendName(connection, name); //Requests user info from the lobby server by username.
        }
        return id;
    }

    public GameMatch createMatch(String name, String description, int gameCode, int numPlayers, boolean anon, byte[] extra)
    {
        try
        {
            // Replaces any current match. If reflection fails, nothing is sent, currentMatch
            // becomes null and null is returned.
            currentMatch = (GameMatch)matchClass.newInstance();
            currentMatch.initMatch(localUser, name, description, gameCode, numPlayers, anon, extra);
            WaitingDialog.showCreateDialog();

            Log.print("Creating game....");
            // The state is set before the request goes out, and onCreateGameResult moves it on.
            lobbyState = MatchUpState.REQUESTED_CREATE_GAME;

            CreateMatchHandler.sendCreateMatch(connection, currentMatch); //Sends create match request to the lobby server.
        }
        catch (IllegalAccessException e)
        {
            Log.printObject(e);
            currentMatch = null;
        }
        catch(InstantiationException e)
        {
            Log.printObject(e);
            currentMatch = null;
        }
        return currentMatch;
    }

    public void scheduleTurnTimer(int turnNumber)
    {
        // Turns older than the match's current turn are ignored. For example, at turn 5 a call
        // with 4 does nothing, while 5 or 6 updates the highest turn. currentMatch must be
        // non-null here.
        if(currentMatch.getTurnNumber() <= turnNumber)
        {
        	currentMatch.updateHighestTurn(turnNumber);
        	
        	
            // The idle timer only runs for the local player's own turn.
            if(currentMatch.isLocalTurn(turnNumber))
            {
                Log.print("Timer Started " + turnNumber);
                startSkipTurnTimer(turnNumber);
            }
            else
            {
                Log.print("Timer NOT Started " + turnNumber);
            }
        }
    }

    public void removeMatch(long matchId)
    {
        //Remove from the local list of hosted games.
        matches.remove(matchId);

        //Update the open games list.
        RSLMatchUpMainApp.mLobbyWindow.removeGameById(matchId);
    }

    public void updateMatch(long matchId, int status, MatchUser[] users, int numOpenSlots)
    {
        // Update the corresponding match record for this event.
        GameMatch game = matches.get(matchId); //Get the match record from the local list of hosted games.
        // Updates for a match id not in the map are ignored.
        if(game != null)
        {
            game.setPlayers(status, users, numOpenSlots);
            RSLMatchUpMainApp.mLobbyWindow.updateGame(game);
        }
    }

    public void sendMatchStatus(long reason, boolean success)
    {
        // A report is sent only while in a match; reason and success are forwarded unchanged.
        if(currentMatch != null)
        {
            BugReportHandler.sendBugReport(connection, reason, success);
        }
    }

    public void addMatch(GameMatch game)
    {
        //Add to the local list of hosted games.
        matches.put(game.matchId, game);

        //Update the open games list.
        RSLMatchUpMainApp.mLobbyWindow.addGame(game);
    }

    protected void setLocalUser(MatchUser u)
    {
        Log.print("The user on this device is " + u.username);
        localUser = u;
        localUser.teamIndex = RSLMainApp.app.getUserType();

        // During a live game the state stays SYNCING, and onAuthenticated is not called from here.
        if(!sessionHelper.isInGame()) //Not in an active game.
        {
            onAuthenticated();
        }
        else
        {
            connectionState = ConnectionState.SYNCING;
        }
    }

    public void handleMatchEvent(MatchEvent e)
    {
        // Events that arrive with no current match are dropped.
        if(currentMatch != null)
        {
            WaitingDialog.hide();

            // Notify the chat window about the start of the game.
            RSLMatchUpMainApp.mChatWindow.applyRoster(currentMatch);

            // Handle the game event
            currentMatch.finishGame(e);

            // Clear the current matches since there will be no refresh.
            clearMatches();
        }
    }

    public void sendAdminMessage(String nameToKick, int color, boolean muted)
    {
        AdminMessage.sendAdminMessage(connection, nameToKick, color, muted);
    }

    public void handlePlayFromUser(String username, int type, byte[] data)
    {
        MatchEvent se = new MatchEvent(type, data);

        Log.print("Play from " + username + " of type " + type);

        // See if the user sending the event exists.
        MatchUser localUser = currentMatch == null ? null : currentMatch.getUser(username);
        if(localUser == null)
        {
            Log.print("User is null " + username);
            // This should probably never happen..
        }
        else if(currentMatch != null && !currentMatch.isDisconnectPending()) 
        {
            Log.print("Adding event");
            // Add the play to the user's event queue.
            localUser.seat.addEvent(se);
        }
    }

    public void onAccountLookup(boolean quickMatch)
    {
        // The account name is looked up and kept in AppUtils.googleAccountName; an empty or null value
        // counts as no account.
        accountName = AppUtils.googleAccountName = AccountUtils.getGoogleAccountName();
        if(accountName != null && accountName.length() > 0)
        {
            Log.print("RSLMatchUp - You are : " + accountName);
            lobbyState = MatchUpState.ACCOUNT_RETRIEVED;
            // closeConnection drops any old connection. Through resetConnection it also sets
            // lobbyState to NONE and clears currentMatch, matches and the event queues before the
            // new connection is made.
            closeConnection();

            // Send login message to game server and retrieve list of games
            if(lobbyState != MatchUpState.ACCOUNT_RETRIEVAL_FAILED)
            {                        
                connection = new MatchUpConnection();

                // Records what to request once authenticated; onAuthenticated reads this value.
                lobbyState = (quickMatch ? MatchUpState.WANTS_QUICK_MATCH : MatchUpState.WANTS_LOBBY);
            }
            else
            {
                OKAlert.show("GMail Account...", "Cannot play games without the phone tied to a gmail account.");
            }
        }
        else
        {
            OKAlert.show("Google Account Needed...", "This device needs to be tied to a google account to play network games.");
            lobbyState = MatchUpState.ACCOUNT_RETRIEVAL_FAILED;
            WaitingDialog.hide();

            RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getParent());
        }
    }

    public void onCreateGameResult(boolean created, long matchId)
    {
        if(created)
        {
            lobbyState = MatchUpState.WAITING_FOR_START;
            // The creator of a match always takes seat 0.
            localUser.setSeat(0);

            Log.print("Create localUser joiner id " + getInstance().localUser.seat);

            // Update the match id of the localplayer.
            currentMatch.setMatchId(matchId);
            WaitingDialog.updateNumPlayers(isMatchFull()); //Update the number of players in the dialog.
        }
        else
        {
            // Clearing the match is what lets a later createMatch or joinMatch go ahead, because
            // joinMatch refuses while currentMatch is set.
            currentMatch = null;
            OKAlert.show("Error Creating Game...", "There was an error creating your game!");
            WaitingDialog.hide();
            lobbyState = MatchUpState.IN_LOBBY;
        }
    }

    public void onUserConnectResult(boolean success, MatchUser user)
    {
        // Replies that arrive after the connection has dropped are ignored.
        if(isConnected())
        {
            if(success)
            {
                this.setLocalUser(user);
            }
            else
            {
                // Need to set a new user.                    
                startSetUserDialog(true);
            }
        }
    }

    public void sendBugReport(boolean desync, String extraMessage)
    {
        long id = (currentMatch == null ? -1 : currentMatch.matchId);
        // For example, clientName "Game" on a lite build with appCode 7 gives "GameLite:7 v..., OS
        // v... Bug Report". No space is inserted before "Lite".
        String openingMsg = clientName + (RSLMainApp.app.isLiteVersion() ? "Lite" : "") + ":" + appCode + " v" + RSLMainApp.APP_VERSION_CODE + ", OS v" + Build.VERSION.RELEASE + " Bug Report";

        if (desync)
            openingMsg = openingMsg.replace("Bug Report", "DESYNC");

        if(extraMessage != null) //Add the separately passed in message.
            openingMsg += extraMessage; 
        final String data = openingMsg + " for match " + id + " from user " + (localUser == null ? "null" : localUser.username + ":" + localUser.nickname);
        // Plain reports pass a null callback, so upload errors are shown to the user only for
        // desync reports.
        BugReportTask.Callback cbk = desync ? //Only desync reports tell the user about a failed upload.
        new BugReportTask.Callback() 
        {
            @Override
            public void onError(int errCode, final String msg)
            {
                OKAlert.show("Error Sending Bug Report...", 
                        "Error sending the bug report.  Please report it " +
                        "manually by pressing the menu button and selecting 'Report A Bug'.");
            }
            @Override
            public void onData(DataInputStream din) throws IOException
            {
                //Do nothing!  We only care if there's an error...
            }
        } 
        : null;

        // The whole log buffer is sent with the summary line.
        BugReportTask.send(data, Log.buffer.toString(), true, cbk);
    }

    public void onJoinGameResult(boolean success, boolean matchFull)
    {
        // Join replies that arrive with no pending match are ignored.
        if(currentMatch != null)
        {
            if(success)
            {
                WaitingDialog.updateNumPlayers(isMatchFull());

                lobbyState = MatchUpState.WAITING_FOR_START;
                idleCount = 0;
            }
            else
            {
                // A full match stays in the lobby list. Any other failure removes it from the
                // lobby window as no longer valid.
                if(matchFull)
                {
                    OKAlert.show("Game Full...", "The match is full!");
                }
                else
                {
                    OKAlert.show("Game Deleted...", "The Match is no longer valid.");
                    RSLMatchUpMainApp.mLobbyWindow.removeGame(currentMatch);
                }
                lobbyState = MatchUpState.IN_LOBBY;
                currentMatch = null;
                WaitingDialog.hide();
            }
        }
    }

    public void sendGameData(byte[] data)
    {
        // Only AUTHENTICATED sends; data given while CONNECTED or SYNCING is dropped.
        if(isAuthenticated())
        {
            ByteMessage.sendBytes(connection, data);
        }
    }

    public void refreshLobby(GameMatch[] games, MatchUser[] connectedUsers)
    {
        // The list is rebuilt from scratch. If two games share a matchId, the later one replaces
        // the earlier in the map, though both are passed to addGame.
        clearMatches();

        //Add the lobby games from the lobby server response to the local games list.
        lobbyState = MatchUpState.IN_LOBBY;

        for(int i=0; i<games.length; i++)
        {
            matches.put(games[i].matchId, games[i]);
            RSLMatchUpMainApp.mLobbyWindow.addGame(games[i]);
        }

        RSLMatchUpMainApp.mLobbyWindow.sortLists();

        // Allow lobby selection
        RSLMatchUpMainApp.mLobbyWindow.updateJoinButton();
        RSLMatchUpMainApp.mChatWindow.refreshUserList(); //Clear out the user list.

        //Populate the user list with the user that the server knows about.
        for(int i=0; i<connectedUsers.length; i++)
        {
            RSLMatchUpMainApp.mChatWindow.addUser(connectedUsers[i]);
        }

        RSLMatchUpMainApp.mLobbyWindow.updatePlayerCount();
    }

    public void closeConnection()
    {
        Log.print("Close the connection");
        // resetConnection runs even when there is no connection to close.
        if(connection != null)
        {
            connection.disconnect();
            connection = null;
        }
        resetConnection();
    }

    /**
     * Starts the timer that skips the local player's turn when idle.
     */
    public void startSkipTurnTimer(final int startTurnNumber)
    {
        Log.print("RSLMatchUp.startSkipTurnTimer(): numTimesIdle = " + idleCount);
        // With maxIdles at 3, the kick warning replaces the skip warning once idleCount is 2 or
        // more.
        if(idleCount >= maxIdles-1)
        {
            GraphicsUtils.showToast("You've been idle too many times.  You are about to be kicked!", true);
        }
        else
        {
            GraphicsUtils.showToast("You've been idle for too long.  Your turn is about to be skipped!", true);
        }

        // Each call cancels any earlier Timer before making a new one.
        synchronized(idleLock)
        {
            if(idleTimer != null)
            {
                idleTimer.cancel();
                idleTimer.purge();
            }
            idleWait = new Stopwatch();
            idleTimer = new Timer();
            // The task runs once, IDLE_TIMEOUT_MS (10000 ms) later, on the Timer's own thread, and
            // takes RSLMainApp.lock before touching match state.
            idleTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    synchronized(RSLMainApp.lock)
                    {
                        Log.print("Im idle");
                        // Clearing both fields makes isIdleTimerActive false and getMatchState
                        // return 0 after the timeout fires.
                        idleTimer = null;
                        idleWait = null;
                        // No idle event is sent while the match is waiting for joiners.
                        if(currentMatch != null && !currentMatch.isWaitingForJoiners())
                        {
                            // Create an event to send.
                            MatchEvent event = sessionHelper.createIdleEvent(localUser, idleCount + 1);
                            if(event != null)
                            {
                                Log.print("Event created");
                                currentMatch.lastTurnSent = startTurnNumber;

                                // Tell the other players that you went idle.
                                sendPlayerIdle(event);
                                currentMatch.updateState();

                                idleCount++;

                                // Trace from idleCount 0: the first timeout sends count 1 and
                                // leaves idleCount at 1. The second sends count 2, reaches 2 and
                                // leaves the match; leaveMatch then resets idleCount to 0.
                                if(idleCount >= 2) //Too many idles, pop off the match.
                                {
                                    Log.print("Too many idles");
                                    leaveMatch(); //Leave the match.
                                    RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
                                    OKAlert.show("Too Many Idles...", "You went idle and have been kicked from the game.");
                                }
                            }
                        }
                    }
                }
            }, IDLE_TIMEOUT_MS);
            // The stopwatch starts only after the task is scheduled, and checkMatchIdle and
            // getMatchState read it.
            idleWait.start();
        }
    }

    public void closeMatchDialogs(long matchid)
    {
        Log.print("Closing dialogs now");
        lobbyState = MatchUpState.IN_LOBBY;

        // The chat notice is posted only when the closed match is the one the user is in;
        // lobbyState returns to IN_LOBBY either way.
        if(currentMatch != null && currentMatch.matchId == matchid)
        {
            RSLMatchUpMainApp.mChatWindow.refreshUserList(); //Clear the user list.

            MatchInfo chatMessage = new MatchInfo(4, "", 0, 
                                                  ResourceLoader.getString(ResourceIds.Messages.leftMatch));
            RSLMatchUpMainApp.mChatWindow.addMessageWithSound(chatMessage, 0);
        }
    }

    public void joinMatch(GameMatch game)
    {
        if(currentMatch != null)
        {
            OKAlert.show("Error...", "Error trying to join a match but you're already in one!");
            Log.printStackTrace();
        }
        else
        {
            // Kick off the join dialog
            currentMatch = game;
            WaitingDialog.showJoinDialog();

            // Send a join game message.
            MatchJoinHandler.sendJoin(connection, game);
        }
    }

    public void onPlayerAdded(MatchUser jg)
    {
        if(currentMatch != null)
        {
            // If the localplayer is in a game.
            if(currentMatch.isWaiting())
            {
                WaitingDialog.updateNumPlayers(isMatchFull());

                // A new player joined the game.
                ((RSLMatchUpMainApp) RSLMainApp.app).playAddPlayerWaitingDialogSound();
                // The lobby entry is looked up by id from matches, so the lobby window shows the
                // refreshed player list.
                GameMatch dg = matches.get(currentMatch.matchId);
                RSLMatchUpMainApp.mLobbyWindow.updateGame(dg);
            }
            else if(currentMatch.isPlaying() && 
                    !currentMatch.isWaitingForJoiners() && 
                    !currentMatch.isDisconnectPending() &&
                    !currentMatch.isPaused())
            {
                // A user is trying to join the game.  Request a pause.
                acknowledgePause(false);
                currentMatch.setPaused(true);
            }
        }
    }

    public void sendEvent(MatchEvent se)
    {
        // Sending a turn in time cancels the pending skip-turn task, so no idle event goes out.
        cancelIdleTimer(); //Cancel the local idle timer.

        GamePlayHandler.sendGamePlay(connection, se);
    }

    public void addChatMessage(String username)
    {
        // Removes the named user from the chat user list and refreshes the lobby player count.
        RSLMatchUpMainApp.mChatWindow.removeUser(username);
        RSLMatchUpMainApp.mLobbyWindow.updatePlayerCount();
    }

    public void sendToUser(String username, int type, byte[] data)
    {
        // Events whose type has a snapshot in the current match are not sent.
        if(currentMatch != null && !currentMatch.hasSnapshot(type)) //Send if the turn is not a snapshot turn.
        {
            EndRoundHandler.sendEndRound(connection, username, type, data);
        }
    }

    public void startSetUserDialog(boolean resetTempUser)
    {
        Intent intent = new Intent(RSLMainApp.app, RSLSetUserDialog.class);
        // An empty string is passed when there is no local user yet.
        intent.putExtra("oldRSLUser", getInstance().localUser == null ? "" : getInstance().localUser.username );

        // If the name was already taken by a user.
        intent.putExtra("nameAlreadyTaken", resetTempUser);
        RSLMainApp.app.startActivityOnUIThread(intent);
    }
    
    public void onUserSetResult(boolean success, MatchUser user)
    {
        if(isConnected())
        {
            if(success)
            {
                this.setLocalUser(user);
            }
            else
            {
                // Need to set a new user.                    
                startSetUserDialog(false);
            }
        }
    }
    
    public void resetConnection()
    {
        // Both states are reset before the lock is taken, so isConnected is false at once for
        // other threads.
        lobbyState = MatchUpState.NONE;
        connectionState = ConnectionState.NOT_CONNECTED;

        RSLMatchUpMainApp.stopWakeLock();

        synchronized(RSLMainApp.lock)
        {
            Log.print("On Close");
            currentMatch = null;
            RSLMatchUpMainApp.mChatWindow.refreshAll();
            RSLMatchUpMainApp.mLobbyWindow.reset();
            sessionHelper.onConnectionClosed();

            // The timer is cancelled under RSLMainApp.lock rather than idleLock, which keeps it
            // ordered with the timer task's own locking.
            if(idleTimer != null) //Cancel and purge the idle timer.
            {
                idleTimer.cancel();
                idleTimer.purge();
            }

            // Queued events are cleared before onReset, so the callback sees empty queues.
            EventQueue.clearAll();

            sessionHelper.onReset();

            matches.clear();
        }
    }

    public void onPlayerRemoved(MatchUser user)
    {
        // The local user's own removal skips this block and only updates the dialog and chat
        // below.
        if(currentMatch != null && !user.equals(localUser))
        {
            //Get the owner of the match.
            MatchUser owner = currentMatch.getFirstUser();

            //If the local user is the owner of the match, mark the match as started.
            if(owner != null && owner.equals(localUser))
            {
                currentMatch.setStarted(true);
            }

            // If the local user is left alone while a disconnect is pending, the match is
            // abandoned and the user leaves.
            if(currentMatch.getUserCount() == 1 && currentMatch.isDisconnectPending())
            {
                //Show a popup and return to the lobby view.
                GraphicsUtils.showToast("The match you were trying to join has been removed.", true);
                WaitingDialog.hide();
                leaveMatch();
            }
        }

        if(currentMatch != null)
        {
            if(WaitingDialog.isVisible())
            {
                WaitingDialog.updateNumPlayers(isMatchFull());
                ((RSLMatchUpMainApp) RSLMainApp.app).playRemovePlayerWaitingDialogSound();
            }	
            RSLMatchUpMainApp.mChatWindow.removeUser(user.username);
        }
    }

    public void sendPlayerIdle(MatchEvent skipTurnEvent)
    {
        Log.print("sendPlayerIdle");
        GamePlayHandler.sendGamePlay(connection, skipTurnEvent);
    }

    public void onGameStartResult(boolean success)
    {
        if(success && currentMatch != null)
        {
            WaitingDialog.hide();

            RSLMatchUpMainApp.mChatWindow.applyRoster(currentMatch);

            // Starting passes a null event to finishGame, unlike handleMatchEvent, which passes
            // the received event.
            currentMatch.finishGame((MatchEvent) null);

            // Clear matches since they dont get refreshed yet.
            clearMatches();
        }
        else if(!success)
        {
            OKAlert.show("Cannot Start Game...", "Sorry, everyone quit before the game could be started.");
        }
    }

    public void showPlayerJoined(MatchUser user)
    {
        RSLMatchUpMainApp.mChatWindow.addUser(user);
        RSLMatchUpMainApp.mLobbyWindow.updatePlayerCount();
    }

    public void acknowledgePause(boolean readyToPlay)
    {
        Log.print("Acknowledging pause game " + readyToPlay);
        ReadyMessage.sendReady(connection, readyToPlay);

        // Only a ready reply pauses the match locally for joiners.
        if(currentMatch != null && readyToPlay)
        {
            currentMatch.pauseForJoiners();
        }
    }

    public boolean isConnected()
    {
        // SYNCING counts as connected here but not as authenticated.
        return connectionState == ConnectionState.AUTHENTICATED ||
               connectionState == ConnectionState.CONNECTED ||
               connectionState == ConnectionState.SYNCING;
    }

    public void sendKickPlayer(MatchUser user)
    {
        if(user != null)
        {
            // The message carries the match's current turn number for the given user. A null user
            // sends nothing, and currentMatch must be non-null.
            RoundTurnMessage.sendStartTurn(connection, currentMatch.getTurnNumber(), user);
        }
    }

    public boolean isMatchReady()
    {
        // With no match this reports ready. Otherwise updateState runs and its result is returned.
        return currentMatch != null ?
               currentMatch.updateState() :
               true;
    }

    public String getAccountName()
    {
        return accountName;
    }
    
    public MatchUser getLocalUser()
    {
        return localUser;
    }
    
    public void onConnected()
    {
        connectionState = ConnectionState.CONNECTED;
        sessionHelper.onConnected();
    }
    
    public void clearMatches()
    {
        Log.print("Clear matches");
        matches.clear();
        RSLMatchUpMainApp.mLobbyWindow.clearLists(); //Reset the open games list.
    }
    
    public void onAuthenticated()
    {
        // One time syncing into a live game or lobby.
        if(connectionState != ConnectionState.AUTHENTICATED)
        {
            RSLMatchUpMainApp.mLobbyWindow.updateJoinButton();
            WaitingDialog.authenticated();

            sessionHelper.onAuthenticated();
        }

        //Set the connection state to authenticated.
        connectionState = ConnectionState.AUTHENTICATED;

        // A quick match runs sendQuickMatch, which now passes its authentication check. A lobby
        // wish only moves to REQUESTED_LOBBY.
        if(lobbyState == MatchUpState.WANTS_QUICK_MATCH)
        {
            sendQuickMatch();
        }
        else if(lobbyState == MatchUpState.WANTS_LOBBY)
        {
            lobbyState = MatchUpState.REQUESTED_LOBBY;
        }
    }

    public void sendQuickMatch()
    {
        if(isAuthenticated())
        {
            // Only the state changes here; no quick match message is sent.
            Log.print("TODO Send quick match message here");
            lobbyState = MatchUpState.REQUESTED_QUICK_MATCH;
        }
        else
        {
            OKAlert.show("Quick Match...", "Cannot play a quick match unless you're authenticated");
        }
    }

    public void logDeprecated()
    {
        Log.print("ERROR THIS FUNCTION IS DEPRECATED!");
    }
    
    public void sendRoundState()
    {
        if(currentMatch != null)
        {
            // The match's saved state is sent as an EVENT_TYPE_2 event with the start match
            // request.
            MatchEvent se = new MatchEvent(MatchEvent.EVENT_TYPE_2, currentMatch.getSavedState());
            StartMatchHandler.sendStartMatch(connection, currentMatch, se);
        }
    }

    public void sendGameState()
    {
        try
        {
            Log.print("Sending game state");

            // Layout: match id, true, then the length of a blob followed by the blob itself. The
            // blob holds the user count and usernames, the NetRandom state, all event queues and
            // the match's extra data, in that order, so the reader must use the same order.
            // currentMatch must be non-null.
            OutgoingMessage om = new OutgoingMessage(305);
            DataOutputStream dos = om.getOutput();
            dos.writeLong(currentMatch.matchId);
            dos.writeBoolean(true);

            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(bais);

            Collection<MatchUser> users = currentMatch.activeUsers;
            
            // A null list and an empty list are both written as a count of 0.
            if(users == null || users.size() == 0) //If the activeUsers list is not set.
            {
                daos.writeInt(0);
            }
            else
            {
                daos.writeInt(users.size());
                for(MatchUser jg : users)
                {
                    daos.writeUTF(jg.username); //Write out the username only.
                }
            }

            // Queued messages are flushed before the random state and event queues are captured.
            currentMatch.flushQueuedMessages();
            NetRandom.writeState(daos);
            EventQueue.writeAll(daos);
            currentMatch.writeExtraData(daos);

            // Set the data part of the message.
            byte[] data = bais.toByteArray();
            dos.writeInt(data.length);
            dos.write(data, 0, data.length);

            // With no connection the message is built but not sent.
            if(connection != null)
            {
                connection.send(om);
            }
        }
        catch(IOException e)
        {
            Log.print("Error sending state!");
            Log.printException(e);
            // Any write failure drops the whole connection rather than sending partial state.
            closeConnection();
        }
    }

    public void sendCannotSendGameState()
    {
        try
        {
            Log.print("sendCannotSendGameState");
            // Same message type as sendGameState, but with false and no data part.
            OutgoingMessage om = new OutgoingMessage(305);
            DataOutputStream dos = om.getOutput();
            dos.writeLong(currentMatch.matchId);
            dos.writeBoolean(false);

            if(connection != null)
            {
                connection.send(om);
            }
        }
        catch(IOException e)
        {
            Log.printObject(e);
            closeConnection();
        }
    }

    public void leaveMatch()
    {
        synchronized(RSLMainApp.lock)
        {
            // Called without a match, this still resets idleCount and tells the callbacks the user
            // left.
            if(currentMatch == null)
            {
                OKAlert.show("Error...", "Error trying to leave a match but you're not already in one!");
                Log.printStackTrace();
                idleCount = 0;

                sessionHelper.onLeaveMatch();
            }
            else
            {
                Log.print("Leaving game");
                idleCount = 0;
    
                // currentMatch is cleared before the leave is sent, so code running under the lock
                // sees no match; localMatch keeps the reference for the message and reset.
                GameMatch localMatch = currentMatch;
                currentMatch = null;
    
                MatchLeaveMessage.sendLeave(connection, localMatch);
    
                RSLMatchUpMainApp.mChatWindow.refreshUserList();
    
                // Notify the user that they disconnected.
                MatchInfo chatMessage = new MatchInfo(4, "", 0, 
                                                      ResourceLoader.getString(ResourceIds.Messages.leftMatch));
                RSLMatchUpMainApp.mChatWindow.addMessageWithSound(chatMessage, 0);
    
                sessionHelper.onLeaveMatch();
    
                // Reset an existing game.
                localMatch.reset();
                // After leaving, the lobby is marked as requested again.
                lobbyState = MatchUpState.REQUESTED_LOBBY;
            }
            Log.print("END Leaving game");
        }
    }
    
    public void resetIdleCount()
    {
        idleCount = 0;
    }

    public void cancelIdleTimer()
    {
        synchronized(idleLock)
        {
            // Does nothing if no timer is pending; otherwise the stopwatch is dropped with the
            // timer.
            if(idleTimer != null)
            {
                idleTimer.cancel();
                idleTimer.purge();
                idleTimer = null;
                idleWait = null;
            }
        }
    }

    public boolean isIdleTimerActive()
    {
        synchronized(idleLock)
        {
            return idleTimer != null;
        }
    }
    
    public void checkMatchIdle()
    {
        GameMatch oldGame = currentMatch;
        // An idle skip is sent only while the stopwatch runs and the match has no snapshot for its
        // maximum player count. sendEvent then cancels the pending timer.
        if(idleWait != null &&
           idleWait.isRunning() && 
           oldGame != null && 
           !oldGame.hasSnapshot(oldGame.getMaxPlayers()))
        {
            // Send a function to the server to skip the turn.
            sendEvent(new MatchEvent(MatchEvent.EVENT_TYPE_5, null));
        }
    }
    
    public boolean isAuthenticated()
    {
        return connectionState == ConnectionState.AUTHENTICATED;
    }

    public boolean isMatchFull()
    {
        // Reports the match's started flag, which onPlayerRemoved sets for the owner.
        return currentMatch != null && currentMatch.isStarted();
    }

    public boolean inMatch()
    {
        return currentMatch != null;
    }

    public GameMatch getCurrentMatch()
    {
        return currentMatch;
    }

    public boolean isMatchStarted()
    {
        // True only while in a match that is waiting for joiners.
        return currentMatch != null && currentMatch.isWaitingForJoiners();
    }

    public void returnToLobby()
    {
        WaitingDialog.hide();
        // Closing the connection also resets lobby and match state before switching to the lobby's
        // parent window.
        closeConnection();
        RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getParent());
        sessionHelper.onReturnToLobby();
    }
}
