/*
 * Keeps the client's socket link to the match-up server. It opens the link on a background thread,
 * sends authentication once connected, and splits the incoming bytes into framed messages that are
 * handed to reader classes looked up by numeric id. A frame is a 4-byte id, then a 4-byte length
 * that counts those 8 header bytes (negative when the server flags an error), then the body; id 99
 * is a bare 4-byte frame used as a heartbeat. Two timers guard the link: one sends a ping 15 s
 * after the last send and drops the link after 60 s with nothing read, and the other drops it
 * after 10 minutes without a send. Most failures end in closeWithAlert, which returns the user to
 * the lobby with an alert.
 */
package com.raltavel.rslMatchUp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.net.MessageFactory;
import com.raltavel.RSL.net.MessageReader;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.RSL.net.SocketConnection;
import com.raltavel.RSL.net.ReadThread.ReadListener;
import com.raltavel.util.ByteStream;
import com.raltavel.util.InputBuffer;
import com.raltavel.util.Log;
import com.raltavel.util.Task;
import com.raltavel.util.Timer;
import com.raltavel.rslMatchUp.messages.AdminMessage;
import com.raltavel.rslMatchUp.messages.AuthMessage;
import com.raltavel.rslMatchUp.messages.BugReportHandler;
import com.raltavel.rslMatchUp.messages.ChatMessage;
import com.raltavel.rslMatchUp.messages.ChatRelayMessage;
import com.raltavel.rslMatchUp.messages.CreateMatchHandler;
import com.raltavel.rslMatchUp.messages.EndRoundHandler;
import com.raltavel.rslMatchUp.messages.FriendAddedHandler;
import com.raltavel.rslMatchUp.messages.GamePlayHandler;
import com.raltavel.rslMatchUp.messages.GameRequestStateHandler;
import com.raltavel.rslMatchUp.messages.GameStateHandler;
import com.raltavel.rslMatchUp.messages.IdleAlertHandler;
import com.raltavel.rslMatchUp.messages.IntSequenceHandler;
import com.raltavel.rslMatchUp.messages.LoginMessage;
import com.raltavel.rslMatchUp.messages.MatchCreateHandler;
import com.raltavel.rslMatchUp.messages.MatchDeleteHandler;
import com.raltavel.rslMatchUp.messages.MatchJoinHandler;
import com.raltavel.rslMatchUp.messages.MatchLeaveMessage;
import com.raltavel.rslMatchUp.messages.MatchListHandler;
import com.raltavel.rslMatchUp.messages.MatchListHandler2;
import com.raltavel.rslMatchUp.messages.MatchResumeHandler;
import com.raltavel.rslMatchUp.messages.MatchStartHandler;
import com.raltavel.rslMatchUp.messages.PlayerAddHandler;
import com.raltavel.rslMatchUp.messages.PlayerUpdateHandler;
import com.raltavel.rslMatchUp.messages.RoundTurnMessage;
import com.raltavel.rslMatchUp.messages.StartMatchHandler;
import com.raltavel.rslMatchUp.messages.TurnUpdateHandler;
import com.raltavel.rslMatchUp.messages.UserInfoMessage;

import java.io.DataInputStream;
import java.io.IOException;

public class MatchUpConnection implements ReadListener
{
    /**
     * Message ids; those passed to registerMessages map to reader classes, while 99 is the
     * heartbeat id handled inline in onMessage.
     */
    public static final int MSG_1 = 1;
    public static final int MSG_2 = 2;
    public static final int MSG_3 = 3;
    public static final int MSG_4 = 4;
    public static final int MSG_99 = 99;
    public static final int MSG_101 = 101;
    public static final int MSG_102 = 102;
    public static final int MSG_103 = 103;
    public static final int MSG_104 = 104;
    public static final int MSG_105 = 105;
    public static final int MSG_201 = 201;
    public static final int MSG_301 = 301;
    public static final int MSG_302 = 302;
    public static final int MSG_303 = 303;
    public static final int MSG_304 = 304;
    public static final int MSG_305 = 305;
    public static final int MSG_306 = 306;
    public static final int MSG_308 = 308;
    public static final int MSG_309 = 309;
    public static final int MSG_310 = 310;
    public static final int MSG_311 = 311;
    public static final int MSG_501 = 501;
    public static final int MSG_502 = 502;
    public static final int MSG_503 = 503;
    public static final int MSG_504 = 504;
    public static final int MSG_505 = 505;
    public static final int MSG_506 = 506;
    public static final int MSG_507 = 507;
    public static final int MSG_508 = 508;
    public static final int MSG_509 = 509;
    public static final int MSG_510 = 510;
    public static final int MSG_601 = 601;
    public static final int MSG_1003 = 1003;
    public static final int MSG_1004 = 1004;
    public static final int MSG_2000 = 2000;
    /**
     * connectState values: IDLE before any failure, ONE while a server lookup follows a first
     * failed connect, TWO after connectTo; onConnectFailed branches on them.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int FLAG_FOUR = 4;
    /**
     * Milliseconds: 15 s before pingTask sends a heartbeat, 60 s with nothing read before
     * heartbeatTask closes the link, 10 min without a send before inactivityTask closes it.
     */
    public static final int RESPONSE_TIMEOUT_MS = 15000;
    public static final int READ_TIMEOUT_MS = 60000;
    public static final int INACTIVITY_TIMEOUT_MS = 600000;
    private static final int PORT_19091 = 19091;
    private static final int PORT_19092 = 19092;
    private static final int PORT_19093 = 19093;

    SocketConnection connection;
    /**
     * Written by disconnect and read by the connect thread, so volatile makes the write visible
     * there; a socket that opens after disconnect is closed at once.
     */
    private volatile boolean cancelled = false;
    private int connectState = STATE_IDLE;
    /**
     * -1 means the next 4 bytes are a message id; otherwise this is the id of the frame being
     * read.
     */
    private int messageId = -1;
    /**
     * -1 means the length field is still due; otherwise this is the body length still to read,
     * already minus the 8 header bytes.
     */
    private int messageLength = -1;
    private boolean errorReceived = false;
    private InputBuffer inputBuffer;
    /**
     * Bytes taken from inputBuffer are moved here and decoded through dataIn, so ints and bodies
     * are read from a separate complete buffer rather than from the socket stream.
     */
    private ByteStream byteStream = new ByteStream();
    private DataInputStream dataIn = new DataInputStream(byteStream);
    private Timer readTimer;
    private Timer inactivityTimer;
    private Task heartbeatTask;
    private Task pingTask;
    private Task inactivityTask;
    /**
     * Heartbeat frame: only the 4-byte id 99 with no length or body, filled once in the
     * constructor and re-sent by sendHeartbeat.
     */
    private byte[] header = new byte[4];

    /**
     * Must run before messages arrive: onMessage rejects any id not registered here, and
     * MessageFactory.create builds the reader for a registered id.
     */
    public static void registerMessages(){
        MessageFactory.register(MSG_1, AuthMessage.class);
        MessageFactory.register(MSG_2, UserInfoMessage.class);
        MessageFactory.register(MSG_201, ChatMessage.class);

        MessageFactory.register(MSG_101, CreateMatchHandler.class);
        MessageFactory.register(MSG_103, MatchJoinHandler.class);
        MessageFactory.register(MSG_104, StartMatchHandler.class);
        MessageFactory.register(MSG_105, MatchLeaveMessage.class);

        MessageFactory.register(MSG_301, GamePlayHandler.class);
        MessageFactory.register(MSG_302, ChatRelayMessage.class);
        MessageFactory.register(MSG_304, GameRequestStateHandler.class);
        MessageFactory.register(MSG_305, GameStateHandler.class);
        MessageFactory.register(MSG_306, MatchResumeHandler.class);
        MessageFactory.register(MSG_308, IdleAlertHandler.class);
        MessageFactory.register(MSG_309, EndRoundHandler.class);
        MessageFactory.register(MSG_310, BugReportHandler.class);
        MessageFactory.register(MSG_311, RoundTurnMessage.class);

        MessageFactory.register(MSG_501, TurnUpdateHandler.class);
        MessageFactory.register(MSG_502, PlayerUpdateHandler.class);
        MessageFactory.register(MSG_503, MatchStartHandler.class);
        MessageFactory.register(MSG_505, MatchCreateHandler.class);
        MessageFactory.register(MSG_506, MatchDeleteHandler.class);
        MessageFactory.register(MSG_507, PlayerAddHandler.class);
        MessageFactory.register(MSG_508, FriendAddedHandler.class);
        MessageFactory.register(MSG_509, MatchListHandler2.class);
        MessageFactory.register(MSG_510, MatchListHandler.class);

        MessageFactory.register(MSG_601, AdminMessage.class);
        MessageFactory.register(MSG_1004, LoginMessage.class);
        MessageFactory.register(MSG_2000, IntSequenceHandler.class);
    }

    public MatchUpConnection()
    {
    	/**
    	 * This byte array remains the same
    	 */
    	GraphicsUtils.putInt(MSG_99, header, 0);
    	
        // Timers and tasks are built before connect() because the connect thread and later
        // callbacks cancel or schedule them.
        Log.log("New matchup connection");
        readTimer = new Timer(true);
        
        // Armed for READ_TIMEOUT_MS after each stage onMessage completes, and cancelled whenever
        // the next field is complete, so it fires only after 60 s with nothing read.
        heartbeatTask = new Task()
        {
            @Override
            public void run()
            {
                synchronized (RSLMainApp.lock)
                {
                    if (MatchUpManager.getInstance().isConnected())
                    {
                    	// The return value is unused here; the call only logs the current network
                    	// info before the close.
                    	isNetworkConnected();
                    	Log.log("Heartbeat failed");
                    	closeWithAlert("Slow Connection!", "Your network signal is extremely weak and you have been disconnected from the server!");
                    }
                }
            }
        };
        
        // Fires RESPONSE_TIMEOUT_MS after the last send or heartbeat; sendHeartbeat re-arms it, so
        // on an idle link a heartbeat goes out every 15 s.
        pingTask = new Task()
		{
        	@Override
        	public void run()
        	{
        		sendHeartbeat();
        	}
		};
        
        inactivityTimer = new Timer(true);
        // Re-armed by every send outside test mode, so it fires only after INACTIVITY_TIMEOUT_MS
        // (10 min) with no outgoing message.
        inactivityTask = new Task()
        {
            @Override
            public void run()
            {
            	Log.log("Not Playing Task");
            	
            	WaitingDialog.hide();
            	closeWithAlert("Not Playing!", "Closing the connection due to inactivity!");
            }
        };
        
        // The socket opens on its own thread, so the constructor returns before the link is up.
        connect();
    }
    
    /**
     * The connection field is set on the connect thread and nulled by disconnect; the
     * NullPointerException catch logs the case where it is cleared between the check and the
     * enqueue. An IOException closes through the manager without an alert.
     */
    private void sendHeartbeat()
    {
    	try
        {
        	if (connection != null)
        	{
	        	// Re-arms the ping before sending, so the next heartbeat follows 15 s after this
	        	// one.
	        	readTimer.schedule(pingTask, RESPONSE_TIMEOUT_MS);
	        	
        		connection.enqueue(header);
        	}
        }
        catch (IOException e)
        {
            Log.log(e);
            MatchUpManager.getInstance().closeConnection();
        }
    	catch (NullPointerException e)
		{
    		Log.log(e);
		}
    }

    @Override
    public void onConnected()
    {
        WaitingDialog.connected();
        Log.log("Connection!");
        MatchUpManager.getInstance().onConnected();
        // AuthMessage.sendAuth is given this connection as soon as the socket is started.
        AuthMessage.sendAuth(this);
    }

    /**
     * Each send re-arms both timers before writing, so any outgoing traffic postpones the
     * inactivity close and the next heartbeat. A write failure is handled here: the waiting dialog
     * is hidden and the alert text depends on whether the device still has an active network.
     */
    public void send(OutgoingMessage msg) throws IOException
    {
    	try
        {
	        if (!DeviceConfig.isTestMode())
	        	inactivityTimer.schedule(inactivityTask, MatchUpConnection.INACTIVITY_TIMEOUT_MS);
	        
	        readTimer.schedule(pingTask, RESPONSE_TIMEOUT_MS);
	        
	        msg.send(connection);
    	}
    	catch (IOException e)
		{
            Log.log(e);
            
            WaitingDialog.hide();
            
            if (!isNetworkConnected())
            {
            	closeWithAlert("Device Lost Internet Access!", "The device's signal to wifi or mobile network was interrupted.");
            }
            else
            {
            	closeWithAlert("No Connection!", "The Connection to the server was lost.");
            }
		}
    }

    /**
     * Resumable parser: each call completes at most one stage (id, length or body) and returns, so
     * a frame needs at least three calls and a heartbeat one. Any completed stage re-arms the 60 s
     * read timeout at the end.
     */
    @Override
    public void onMessage(DataInputStream in) throws IOException
    {
    	boolean canContinue = false;
    	
        if (messageId == -1)
        {
            // Unlike the later stages, the id stage fills before checking, so 4 waiting bytes
            // complete the id in the same call.
            inputBuffer.fill(in, 4);
            if (inputBuffer.available() >= 4)
            {
            	// A complete field counts as activity, so the read timeout is cancelled here and
            	// re-armed at the end of the call.
            	heartbeatTask.cancel();
            	
                inputBuffer.transferTo(byteStream, 4);
                messageId = dataIn.readInt();

                // Id 99 has no length or body: the handshake hook runs and the state goes straight
                // back to expecting an id.
                if (messageId == MSG_99)
                {
                    onHandshake();
                    resetMessageState();
                    
                    canContinue = true;
                }
                else if (!MessageFactory.isRegistered(messageId))
                {
                    // An unregistered id gives no way to skip its body, so the link is closed, the
                    // user is sent to the lobby and an IOException goes to the caller.
                    Log.log("Error received, invalid message " + messageId);
                    
                    // Return to the lobby
                    RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
                    
                    MatchUpManager.getInstance().closeConnection();
                    
                    messageLength = -1;
                    messageId = -1;
                    
                    throw new IOException("Error received, invalid message " + messageId);
                }
                else
                    canContinue = true;
            }
        }
        else
        {
            if (messageLength == -1)
            {
                if (inputBuffer.available() >= 4)
                {
                	heartbeatTask.cancel();
                	
                    inputBuffer.transferTo(byteStream, 4);
                    messageLength = dataIn.readInt();
                    // A negative length marks an error frame and its absolute value is the real
                    // length: -20 gives errorReceived true and length 20.
                    errorReceived = messageLength < 0;
                    if (errorReceived)
                    {
                        messageLength = -messageLength;

                        Log.log("Error received " + -messageLength);
                    }
                    // Lengths below 8 cannot cover the id and length fields, so the frame is
                    // rejected; the value is copied before resetMessageState clears it so the
                    // exception names it.
                    if (messageLength < 8)
                    {
                        Log.log("Error received, invalid message length " + messageLength);
                        
                        // Return to the lobby
                        RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
                        
                        MatchUpManager.getInstance().closeConnection();
                        
                        int invalidLength = messageLength;
                        resetMessageState();
                        
                        throw new IOException("Error received, invalid message length " + invalidLength);
                    }
                    // Example: a field of 20 leaves 12 body bytes; a field of exactly 8 leaves 0,
                    // so the body stage dispatches on the next call without waiting for more data.
                    messageLength -= 8; // Subtract 4 for each int in the header

                    canContinue = true;
                }
                else
                	inputBuffer.fill(in, 4); // read the message length
            }
            else
            {
                if (inputBuffer.available() >= messageLength)
                {
                	heartbeatTask.cancel();
                	
                	// When we have a full packet, stop the heartbeat task
                    MessageReader msg = MessageFactory.create(messageId);

                    // A registered id whose factory returns no reader has its body skipped, so the
                    // next frame still starts on an id.
                    if (msg == null)
                    {
                        Log.log("Error:  Unknown message");
                        inputBuffer.skip(messageLength);
                    }
                    else
                    {
                        inputBuffer.transferTo(byteStream, messageLength);

                        try
                        {
                            // Readers run under the app-wide lock shared with heartbeatTask; if
                            // the connection was nulled while this frame was buffered, the message
                            // is logged and dropped.
                            synchronized (RSLMainApp.lock)
                            {
                                if (connection != null)
                                {
                                	if (!msg.readMessage(dataIn))
                                		Log.log("Message " + msg.getClass().getSimpleName() + " + returned false!");
                                }
                                else
                                	Log.log("Server was closed, ignore the rest of the messages " + msg.getClass().getSimpleName());
                            }
                        }
                        catch (IOException e)
                        {
                            // A reader failure sends a bug report, sends a false match status for
                            // the current match if there is one, then rethrows a new IOException
                            // to the caller.
                            Log.log(e);

                            MatchUpManager manager = MatchUpManager.getInstance();
                            manager.sendBugReport(false, " DISCONNECT");

                            GameMatch match = manager.getCurrentMatch();
                            if (match != null)
                                MatchUpManager.getInstance().sendMatchStatus(match.matchId, false);

                            throw new IOException("Disconnecting from server after error");
                        }
                    }
                    // Dispatched or skipped, the frame is done and the next call reads a fresh id.
                    resetMessageState();

                    canContinue = true;
                }
                else
                	inputBuffer.fill(in, messageLength); // read the rest of the message
            }
        }
        
        // The read timeout is not re-armed while a stage still waits for data or once the
        // connection is null; an IllegalStateException from schedule is only logged.
        if (canContinue && connection != null)
        {
	        try
	        {
	        	readTimer.schedule(heartbeatTask, MatchUpConnection.READ_TIMEOUT_MS);
	        }
	        catch (IllegalStateException e)
			{
	        	Log.log(e);
			}
        }
    }

    /**
     * Sets STATE_TWO so that a failure of this attempt reports the server unreachable; connect
     * takes host and port from MatchUpSettings.
     */
    public void connectTo(String server, int port)
    {
        Log.log("Trying new server " + server + ":" + port);
        connectState = STATE_TWO;
        connect();
    }

    /**
     * Shared teardown for failures the user sees: both timers are cancelled before the close, the
     * lobby and alert are shown, and buffered input is cleared.
     */
    public void closeWithAlert(String title, String message)
    {
    	Log.log("fullClose " + title + " " + message);
    	
		inactivityTimer.cancel();
	    readTimer.cancel();
	    
    	MatchUpManager.getInstance().closeConnection();
    	
        // Return to the lobby
        RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
    	
    	OKAlert.show(title, message);
    	
    	inputBuffer.clear();
    }
    
    @Override
    public void onConnectFailed()
    {
        // The first failure from the idle state asks for the latest server address instead of
        // giving up. In STATE_TWO the failed server is reported unreachable; every failure outside
        // the idle state ends with the no-connection alert.
        if (connectState == STATE_IDLE)
        {
            connectState = STATE_ONE;
            WaitingDialog.gettingLatestServerAddress();
            MatchUpServerRequest.lookupServer();
        }
        else
        {
            if (connectState == STATE_TWO)
                MatchUpServerRequest.reportUnreachable();

            WaitingDialog.hide();
            closeWithAlert("No Connection!", "Connection to the server could not be established!");
        }
    }

    @Override
    public void onDisconnect()
    {
    	// Chooses the alert text by asking the system whether an active network is still
    	// connected.
    	WaitingDialog.hide();
    	
        if (!isNetworkConnected())
        {
        	closeWithAlert("Device Lost Internet Access!", "The device's signal to wifi or mobile network was interrupted.");
        }
        else
        {
        	closeWithAlert("No Connection!", "The Connection to the server was lost.");
        }
        
    }

    /**
     * Runs the blocking socket connect on a new thread; inputBuffer is replaced first so a
     * reconnect starts from an empty buffer.
     */
    public void connect()
    {
        Log.log("Connecting");

        inputBuffer = new InputBuffer();
        final MatchUpConnection self = this;
        new Thread()
        {
            @Override
            public void run()
            {
            	int port = MatchUpSettings.port;
            	
                connection = SocketConnection.connect(MatchUpSettings.server, port, true, 200, self);
                // disconnect may have run while the connect was blocked; the new socket is then
                // closed instead of started.
                if (connection != null && cancelled)
                {
                    connection.close();
                    connection = null;
                    
                    readTimer.cancel();
                	inactivityTimer.cancel();
                }
                else if (connection == null)
                {
                	// No socket was opened, so both timers are stopped.
                	readTimer.cancel();
                	inactivityTimer.cancel();
                }
                else
                {
                    // The connection is started before onConnected, which sends the auth message.
                    connection.start();
                    onConnected();
                }
            }
        }.start();
    }

    /**
     * Sets cancelled before closing so a connect thread still in progress discards its socket;
     * nulling the field makes onMessage and sendHeartbeat stop using it.
     */
    public void disconnect()
    {
    	inactivityTimer.cancel();
    	readTimer.cancel();
    	
        cancelled = true;
        if (connection != null)
        {
            connection.close();
            connection = null;
        }
    }

    /**
     * Hook run when id 99 arrives; it does nothing here and may be overridden.
     */
    protected void onHandshake()
    {
    }
    
    /**
     * Returns the parser to the id stage; called after each complete frame, after a heartbeat and
     * on a bad length.
     */
    public void resetMessageState()
    {
        messageId = -1;
        messageLength = -1;
        errorReceived = false;
    }
    
    /**
     * Asks the system ConnectivityManager; null active network info counts as not connected, and
     * the info is logged either way.
     */
    public boolean isNetworkConnected()
    {
    	ConnectivityManager cm = (ConnectivityManager) RSLMainApp.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        
        Log.log("NetworkInfo " + ((info != null)?info.toString():"null"));
        
        return (info != null && info.isConnected());
    }
}
