/*
 * Runs the client against MatchUpStandIn, a server started fresh for each test, with HttpPostTask
 * aimed at its HTTP port for reports. The tests drive the real dialogs as Robolectric Activities,
 * while a Peer plays the other user over its own SocketConnection, sending and awaiting raw
 * message ids. Because the client answers on its own threads and posts work to the main looper,
 * each check goes through waitFor, which idles the looper and polls. startedActivity pulls the
 * intents the app started to find the dialog to build next.
 */
package com.raltavel.rslMatchUp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.raltavel.RSL.HttpPostTask;
import com.raltavel.RSL.R;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ReportBugDialog;
import com.raltavel.RSL.net.OutgoingMessage;
import com.raltavel.RSL.net.ReadThread;
import com.raltavel.RSL.net.SocketConnection;
import com.raltavel.armoredStrikeLite.ArmoredStrike;
import com.raltavel.armoredStrikeLite.MultiplayerGameState;
import com.raltavel.rslMatchUp.messages.ChatRelayMessage;
import com.raltavel.rslMatchUp.messages.StartMatchHandler;
import com.raltavel.rslMatchUp.server.MatchUpStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Online play against the match-up stand-in: this program's client signs in, joins the other
 * player's private match with its password, and chat and plays go both ways; a bug report from the
 * menu reaches the server; a user picked in the chat list is reported and befriended; a lost connection alerts
 * in the lobby without reconnecting; an admin's broadcast shows to users.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchUpManagerTest
{
	private MatchUpStandIn server;
	private MatchUpManager manager;

	@Before
	public void setUp() throws IOException
	{
		// Both arguments are 0; the ports actually used are read back through getPort and
		// getHttpPort.
		server = new MatchUpStandIn(0, 0);
		server.start();
		Robolectric.buildActivity(ArmoredStrike.class).setup();
		Settings.Secure.putString(RSLMainApp.app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		MatchUpSettings.server = "localhost";
		MatchUpSettings.port = server.getPort();
		// Bug and abuse reports go over HTTP, so they land in server.reports.
		HttpPostTask.server = "http://localhost:" + server.getHttpPort();
		manager = MatchUpManager.getInstance();
	}

	@After
	public void tearDown()
	{
		// The singleton manager closes its connection before the server stops, so the next test
		// starts from a closed connection.
		manager.closeConnection();
		server.stop();
	}

	@Test
	public void joinsPrivateMatchWithItsPasswordAndRelaysChatAndPlays() throws Exception
	{
		shadowOf(AccountManager.get(RSLMainApp.app)).addAccount(new Account("alice@test", "com.google"));
		// Entering the lobby with an account present starts sign-in, which asks for a user name
		// through RSLSetUserDialog.
		RSLMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
		Intent setUser = startedActivity(RSLSetUserDialog.class);
		RSLSetUserDialog nameDialog = Robolectric.buildActivity(RSLSetUserDialog.class, setUser).setup().get();
		((EditText) nameDialog.findViewById(R.id.user_name_field)).setText("alice");
		nameDialog.findViewById(R.id.set_user_ok_button).performClick();
		waitFor(() -> manager.isAuthenticated());
		assertEquals("alice", manager.localUser.username);

		// Bob signs in as a second client; his constructor returns only after the name reply.
		Peer bob = new Peer(server.getPort(), "bob");
		MultiplayerGameState created = new MultiplayerGameState();
		created.initMatch(new MatchUser("bob", "bob"), "duel", "secret", 0, 2, false, new byte[] {0, 0, 0});
		bob.send(101, out -> created.writeState(out));
		assertTrue(bob.await(101).readBoolean());
		waitFor(() -> manager.matches.size() == 1);
		GameMatch listed = manager.matches.values().iterator().next();

		// The password dialog finds its match in weakHashMap under the hash code passed as its
		// "match" extra, so the match is put there first.
		RSLMainApp.weakHashMap.put(Integer.valueOf(listed.hashCode()), listed);
		PrivateGamePasswordDialog dialog = Robolectric.buildActivity(PrivateGamePasswordDialog.class,
				new Intent().putExtra("match", listed.hashCode())).setup().get();
		((EditText) dialog.findViewById(R.id.password_field)).setText("wrong");
		dialog.findViewById(R.id.password_ok_button).performClick();
		// A wrong password leaves alice in no match.
		assertNull(manager.getCurrentMatch());
		((EditText) dialog.findViewById(R.id.password_field)).setText("secret");
		dialog.findViewById(R.id.password_ok_button).performClick();
		waitFor(() -> manager.lobbyState == MatchUpState.WAITING_FOR_START && manager.getCurrentMatch().getUserCount() == 2);
		// Bob is told of the join by a 501 whose body reads as a MatchUser named alice.
		assertEquals("alice", new MatchUser(bob.await(501)).username);
		long matchId = manager.getCurrentMatch().matchId;

		ChatRelayMessage.sendChatRelay(manager.connection, new MatchInfo(0, "alice", 0, "hello bob"));
		// A 302 frame reads as an int, the sender, an int, then the text; the two ints are skipped
		// here.
		DataInputStream chat = bob.await(302);
		chat.readInt();
		assertEquals("alice", chat.readUTF());
		chat.readInt();
		assertEquals("hello bob", chat.readUTF());
		// Bob's frame carries no name, yet the message reaches alice's chat window with sender
		// bob.
		bob.send(302, out -> { out.writeInt(0); out.writeInt(0); out.writeUTF("hi alice"); });
		waitFor(() -> RSLMatchUpMainApp.mChatWindow.pendingMessages.size() > 0);
		MatchInfo received = RSLMatchUpMainApp.mChatWindow.pendingMessages.get(0);
		assertEquals("bob", received.sender);
		assertEquals("hi alice", received.text);

		manager.sendEvent(new MatchEvent(MatchEvent.EVENT_TYPE_0, new byte[] {1, 2}));
		// A 301 frame reads as match id, sender, event type, then the data length: 2 for the two
		// bytes sent.
		DataInputStream play = bob.await(301);
		assertEquals(matchId, play.readLong());
		assertEquals("alice", play.readUTF());
		assertEquals(MatchEvent.EVENT_TYPE_0, play.readInt());
		assertEquals(2, play.readInt());
		// Bob's event for the same match id ends up in the queue of bob's seat in alice's current
		// match.
		bob.send(301, out -> { out.writeLong(matchId); new MatchEvent(MatchEvent.EVENT_TYPE_0, new byte[] {7}).writeTo(out); });
		EventQueue bobsSeat = manager.getCurrentMatch().getUser("bob").seat;
		waitFor(() -> bobsSeat.peekEvent() != null);
		assertArrayEquals(new byte[] {7}, bobsSeat.pollEvent().data);
	}

	@Test
	public void bugReportReachesTheServerWithItsSubjectAndText() throws Exception
	{
		RoboMenu menu = new RoboMenu(RSLMainApp.app);
		RSLMainApp.app.onCreateOptionsMenu(menu);
		// The menu item is found by its title, so the options menu is built first.
		RSLMainApp.app.onOptionsItemSelected(menu.findMenuItem("Report A Bug"));
		Intent report = startedActivity(ReportBugDialog.class);
		ReportBugDialog dialog = Robolectric.buildActivity(ReportBugDialog.class, report).setup().get();
		((EditText) dialog.findViewById(R.id.report_bug_text)).setText("tank fell through");
		dialog.findViewById(R.id.report_bug_send_button).performClick();
		waitFor(() -> server.reports.size() == 1);
		// The report text begins with the intent's subject extra, a newline, then what was typed.
		assertTrue(server.reports.get(0).startsWith(report.getStringExtra("subject") + "\ntank fell through"));
	}

	@Test
	public void anotherUserPickedInTheChatListIsReportedAndMadeAFriend() throws Exception
	{
		signIn("alice");
		// Carol only needs to be signed in to appear in alice's chat list.
		new Peer(server.getPort(), "carol");
		ChatWindow chat = RSLMatchUpMainApp.mChatWindow;
		waitFor(() -> chat.indexOfUser("carol") >= 0);
		// Selecting carol starts UserSettingsDialog, whose intent startedActivity picks up.
		chat.userList.selectIndex(chat.indexOfUser("carol"), false);
		UserSettingsDialog settings = Robolectric.buildActivity(UserSettingsDialog.class, startedActivity(UserSettingsDialog.class)).setup().get();
		settings.findViewById(R.id.report_abuse_button).performClick();
		waitFor(() -> server.reports.size() == 1);
		assertTrue(server.reports.get(0).startsWith("Abuse Report on: carol|carol, by alice|alice"));
		((CheckBox) settings.findViewById(R.id.friends_checkbox)).setChecked(true);
		settings.findViewById(R.id.user_settings_ok_button).performClick();
		assertTrue(RSLMatchUpMainApp.rslMatchUpSettings.isFriend("carol"));
	}

	@Test
	public void lostConnectionShowsItsAlertInTheLobbyWithoutReconnecting() throws Exception
	{
		signIn("alice");
		// getNextStartedActivity removes each intent it returns, so this drains the ones sign-in
		// started; the check at the end then sees only what came after the loss.
		waitFor(() -> shadowOf(RSLMainApp.app).getNextStartedActivity() == null);
		server.stop();
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals("The Connection to the server was lost.", ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		assertSame(RSLMatchUpMainApp.mLobbyWindow, RSLMainApp.currentWindow);
		// Nothing was started after the loss, so no new sign-in dialog was opened.
		assertNull(shadowOf(RSLMainApp.app).getNextStartedActivity());
	}

	@Test
	public void adminBroadcastShowsToSignedInUsers() throws Exception
	{
		signIn("alice");
		// as AdminMessage.sendAdminMessage writes it (it sends only from a test-mode build)
		new Peer(server.getPort(), "admin").send(1003, out -> { out.writeLong(0); out.writeUTF(""); out.writeInt(BroadcastMessageDialog.BROADCAST_TYPE_PUSH_TO_CURRENT_USERS); out.writeUTF("Restart soon"); out.writeUTF(""); });
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals("Message from the Administrator: Restart soon", ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void startWhosePlayerOrderDoesNotMatchLeavesForTheLobby() throws Exception
	{
		signIn("alice");
		// An empty password makes a match anyone may join; the test waits for it to be waiting to
		// start.
		manager.createMatch("duel", "", 0, 2, false, new byte[] {0, 0, 0});
		waitFor(() -> manager.lobbyState == MatchUpState.WAITING_FOR_START);
		// the start reply (104) as the server sends it, its order naming a player not in the match
		ByteArrayOutputStream start = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(start);
		// Match id, true, an order of 1 player, then "bob" twice; bob is not in alice's match.
		out.writeLong(manager.getCurrentMatch().matchId); out.writeBoolean(true); out.writeInt(1); out.writeUTF("bob"); out.writeUTF("bob");
		// The handler is called straight from the test thread, inside RSLMainApp.lock, the
		// program's shared lock.
		synchronized (RSLMainApp.lock)
		{
			new StartMatchHandler().readMessage(new DataInputStream(new ByteArrayInputStream(start.toByteArray())));
		}
		// The match is dropped at once, while the move back to the lobby is waited for.
		assertNull(manager.getCurrentMatch());
		waitFor(() -> manager.lobbyState == MatchUpState.IN_LOBBY);
	}

	/**
	 * Signs in by the same steps as the first test and returns once the manager is authenticated.
	 */
	private void signIn(String name) throws Exception
	{
		shadowOf(AccountManager.get(RSLMainApp.app)).addAccount(new Account(name + "@test", "com.google"));
		RSLMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
		RSLSetUserDialog nameDialog = Robolectric.buildActivity(RSLSetUserDialog.class, startedActivity(RSLSetUserDialog.class)).setup().get();
		((EditText) nameDialog.findViewById(R.id.user_name_field)).setText(name);
		nameDialog.findViewById(R.id.set_user_ok_button).performClick();
		waitFor(() -> manager.isAuthenticated());
	}

	/**
	 * Waits for the program to start an activity of this class and returns its intent.
	 */
	static Intent startedActivity(Class<?> activity) throws Exception
	{
		// A one-element array lets the lambda store the intent it finds.
		Intent[] started = new Intent[1];
		waitFor(() -> {
			// Intents of other classes are taken off the queue and dropped while the loop looks
			// for the one asked for.
			for (Intent i = shadowOf(RSLMainApp.app).getNextStartedActivity(); i != null && started[0] == null; i = shadowOf(RSLMainApp.app).getNextStartedActivity())
				if (i.getComponent().getClassName().equals(activity.getName()))
					started[0] = i;
			return started[0] != null;
		});
		return started[0];
	}

	static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// Polls up to 1500 times, about 15 s, and ends with the condition asserted so a timeout
		// fails the test.
		for (int i = 0; i < 1500 && !condition.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	/**
	 * A message body writer whose lambdas may throw IOException, which the standard functional
	 * interfaces do not allow.
	 */
	public interface Body
	{
		void write(DataOutputStream out) throws IOException;
	}

	/**
	 * The other player, signed in through SocketConnection and OutgoingMessage (MultiplayerGameStateTest
	 * plays against one too).
	 */
	public static class Peer implements ReadThread.ReadListener
	{
		/**
		 * Each entry is the message id and its body without the header, in arrival order.
		 */
		public final LinkedBlockingQueue<Object[]> frames = new LinkedBlockingQueue<Object[]>();
		public final SocketConnection connection;

		public Peer(int port, String name) throws Exception
		{
			connection = SocketConnection.connect("localhost", port, true, 0, this);
			connection.start();
			// Login, id 1, with its fields in this order; the account is the name followed by
			// "@test".
			send(1, out -> {
				out.writeLong(0);
				out.writeUTF("");
				out.writeUTF("peer");
				out.writeInt(ArmoredStrike.APP_CODE);
				out.writeUTF("Android");
				out.writeUTF(MatchUpManager.VERSION);
				out.writeUTF(name + "@test");
				out.writeUTF("");
				out.writeInt(RSLMainApp.USER_TYPE_LITE);
			});
			// Sets the user name with id 2, then waits for the id 2 reply so the constructor
			// returns signed in.
			send(2, out -> out.writeUTF(name));
			await(2);
		}

		public void send(int id, Body body) throws IOException
		{
			OutgoingMessage message = new OutgoingMessage(id);
			body.write(message.getOutput());
			message.send(connection);
		}

		DataInputStream await(int id) throws InterruptedException
		{
			for (;;)
			{
				// Waits up to 5 s per frame; frames with other ids are dropped on the way, so a
				// later await cannot see them.
				Object[] frame = frames.poll(5, TimeUnit.SECONDS);
				assertTrue("no message " + id, frame != null);
				if ((Integer) frame[0] == id)
					return new DataInputStream(new ByteArrayInputStream((byte[]) frame[1]));
			}
		}

		@Override
		public void onMessage(DataInputStream in) throws IOException
		{
			int id = in.readInt();
			// The length counts the 8 header bytes, so a length of 10 leaves a 2-byte body.
			byte[] body = new byte[in.readInt() - 8];
			in.readFully(body);
			frames.add(new Object[] {id, body});
		}

		@Override
		public void onDisconnect()
		{
		}

		@Override
		public void onConnectFailed()
		{
		}

		@Override
		public void onConnected()
		{
		}
	}
}
