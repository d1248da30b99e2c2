/*
 * Tests how the match-up client frames what it reads, using a bare loopback ServerSocket as the
 * server. setUp sets up the game Activity, gives the device an id and points MatchUpSettings at
 * the socket's port. connect() adds a Google account and has the shared manager look it up, which
 * makes the client dial in, and then accepts that connection. Each test writes frames by hand,
 * each an int id then an int length that counts the 8 header bytes, and checks the manager's
 * connectionState.
 */
package com.raltavel.rslMatchUp;

import static com.raltavel.rslMatchUp.MatchUpManagerTest.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.provider.Settings;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.armoredStrikeLite.ArmoredStrike;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * How the connection frames what a server sends: pieces with pauses between them make one
 * message, and a frame it cannot read ends the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchUpConnectionTest
{
	private ServerSocket server;
	private MatchUpManager manager;

	@Before
	public void setUp() throws IOException
	{
		// Port 0 lets the system pick a free port, and the test reads it back through
		// getLocalPort; backlog 1 and loopback suit the single local client.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// The Activity is set up before RSLMainApp.app is used on the next line.
		Robolectric.buildActivity(ArmoredStrike.class).setup();
		Settings.Secure.putString(RSLMainApp.app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		MatchUpSettings.server = "localhost";
		MatchUpSettings.port = server.getLocalPort();
		manager = MatchUpManager.getInstance();
	}

	@After
	public void tearDown() throws IOException
	{
		// The shared manager's connection is closed before the server socket, so no test starts
		// with one left open.
		manager.closeConnection();
		server.close();
	}

	private Socket connect() throws Exception
	{
		shadowOf(AccountManager.get(RSLMainApp.app)).addAccount(new Account("carol@test", "com.google"));
		// With the account in place, the lookup makes the client connect, so accept below returns
		// its socket.
		manager.onAccountLookup(false);
		Socket socket = server.accept();
		// A read on the test side fails after 5 s instead of hanging if the client never closes.
		socket.setSoTimeout(5000);
		// Polls for up to 500 × 10 ms = 5 s and returns the socket either way; the tests' own
		// assertions catch a client that never connected.
		for (int i = 0; i < 500 && !manager.isConnected(); i++)
			Thread.sleep(10);
		return socket;
	}

	@Test
	public void readsAMessageThatArrivesInPiecesWithPauses() throws Exception
	{
		DataOutputStream out = new DataOutputStream(connect().getOutputStream());
		// The login reply (signed in, no user yet), longer apart than the socket's read timeout.
		out.writeInt(MatchUpConnection.MSG_1);
		out.flush();
		Thread.sleep(300);
		// The two shorts make the int length 10: 4 bytes of id, 4 of length and the two booleans.
		out.writeShort(0);
		out.flush();
		Thread.sleep(300);
		out.writeShort(10);
		out.writeBoolean(true);
		out.flush();
		Thread.sleep(300);
		out.writeBoolean(false);
		out.flush();

		// The whole reply read says signed in with no user, so the client asks for a name by
		// starting RSLSetUserDialog.
		startedActivity(RSLSetUserDialog.class);
		assertEquals(ConnectionState.CONNECTED, manager.connectionState);
	}

	@Test
	public void closesOnAnUnknownMessageOrALengthShorterThanItsHeader() throws Exception
	{
		// Two bad frames: an id the client does not know with a bare 8-byte header, and the login
		// reply id with a length of 4, under its own 8-byte header.
		for (int[] frame : new int[][] {{7777, 8}, {MatchUpConnection.MSG_1, 4}})
		{
			// Each round connects anew, because the bad frame ends the previous connection.
			Socket socket = connect();
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(frame[0]);
			out.writeInt(frame[1]);
			out.flush();
			// Whatever the client sent first (its login), then the end of the stream.
			InputStream in = socket.getInputStream();
			// Drains until end of stream, which comes once the client closes its side.
			while (in.read() >= 0)
				;
			// Gives the manager up to 5 s to notice before the state is checked.
			for (int i = 0; i < 500 && manager.isConnected(); i++)
				Thread.sleep(10);
			assertEquals(ConnectionState.NOT_CONNECTED, manager.connectionState);
		}
	}
}
