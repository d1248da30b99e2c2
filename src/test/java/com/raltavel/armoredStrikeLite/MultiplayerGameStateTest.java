package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;

import com.raltavel.RSL.HttpPostTask;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.Res;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUpSettings;
import com.raltavel.rslMatchUp.MatchUpManagerTest.Peer;
import com.raltavel.rslMatchUp.MatchUpState;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.rslMatchUp.server.MatchUpStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * An online match through the match-up stand-in between this program's player and another
 * client: a turn fired here reaches the other as angle, power and shot, and the other's turn,
 * relayed as those plays, fires its unit here with its angle and power.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class MultiplayerGameStateTest
{
	private MatchUpStandIn server;
	private Peer peer;
	private ActivityController<ArmoredStrike> controller;
	private long matchId;

	@After
	public void stop() throws Exception
	{
		// Both clients close before the server stops, and the activity goes last.
		MatchUpManager.getInstance().closeConnection();
		peer.connection.close();
		server.stop();
		controller.pause().stop().destroy();
		// Same panel reset as LocalMatchTest.resetPanels.
		Field all = SubsystemRegistry.class.getDeclaredField("all");
		all.setAccessible(true);
		all.set(null, new SlidingWidget[0]);
	}

	/** A play of the other client, as Unit.sendAimState writes one. */
	private void play(int type, int index, int value) throws IOException
	{
		// Message 301: match id, play type, payload length 8 (two ints), index, value.
		peer.send(301, out -> { out.writeLong(matchId); out.writeInt(type); out.writeInt(8); out.writeInt(index); out.writeInt(value); });
	}

	/** The next play of this match that the other client receives, as {type, index, value}. */
	private int[] nextPlay() throws Exception
	{
		for (;;)
		{
			// After 15 s the poll returns null, and reading frame[1] then ends the test with a
			// NullPointerException.
			Object[] frame = peer.frames.poll(15, TimeUnit.SECONDS);
			DataInputStream message = new DataInputStream(new ByteArrayInputStream((byte[]) frame[1]));
			// Frames of other types or matches are skipped. The string the relay adds after the
			// match id is read only when the id matched, and then dropped.
			if ((Integer) frame[0] == 301 && message.readLong() == matchId && message.readUTF() != null)
			{
				int type = message.readInt(), length = message.readInt();
				// A payload other than 8 bytes yields index -1 and value 0, and its bytes are left
				// unread.
				return new int[] {type, length == 8 ? message.readInt() : -1, length == 8 ? message.readInt() : 0};
			}
		}
	}

	/** ann signs in and opens a match, bob joins from the other client and ann starts it. */
	private ArmoredStrike startMatch() throws Exception
	{
		server = new MatchUpStandIn(0, 0);
		server.start();
		controller = Robolectric.buildActivity(ArmoredStrike.class).setup();
		ArmoredStrike app = controller.get();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		MatchUpSettings.server = "localhost";
		// The server's ports are read back after start, since it was built with 0 and 0.
		MatchUpSettings.port = server.getPort();
		HttpPostTask.server = "http://localhost:" + server.getHttpPort();
		MatchUpManager manager = MatchUpManager.getInstance();
		shadowOf(AccountManager.get(app)).addAccount(new Account("ann@test", "com.google"));
		// Opening the lobby with no user starts RSLSetUserDialog. The test then names the user
		// itself through requestUserInfo.
		RSLMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
		assertTrue(LocalMatchTest.waitFor(() -> {
			Intent started = shadowOf(app).getNextStartedActivity();
			return started != null && started.getComponent().getClassName().endsWith("RSLSetUserDialog");
		}));
		manager.requestUserInfo("ann");
		assertTrue(LocalMatchTest.waitFor(() -> manager.isAuthenticated()));
		manager.createMatch("duel", "", 0, 2, false, new byte[] {0, 0, 0});
		assertTrue(LocalMatchTest.waitFor(() -> manager.lobbyState == MatchUpState.WAITING_FOR_START));
		matchId = manager.getCurrentMatch().matchId;
		peer = new Peer(server.getPort(), "bob");
		// 103 carries only the match id; the user count below confirms bob joined.
		peer.send(103, out -> out.writeLong(matchId));
		assertTrue(LocalMatchTest.waitFor(() -> manager.getCurrentMatch().getUserCount() == 2));
		// Sent once both users are in; the game window then opens with two players.
		manager.sendRoundState();
		assertTrue(LocalMatchTest.waitFor(() -> RSLMainApp.currentWindow == ArmoredStrike.mGameWindow && GameManager.players.size() == 2));
		return app;
	}

	@Test
	public void eachSidesTurnFiresAlikeOnTheOther() throws Exception
	{
		ArmoredStrike app = startMatch();
		final Unit ann = GameManager.players.get(0), bob = GameManager.players.get(1);

		// ann picks her vehicle on its panel and leaves the shop; bob's shop sends his choice
		assertTrue(LocalMatchTest.waitFor(() -> SubsystemRegistry.playerHud.state == 1));
		// Zero-size rects tap a single point on the vehicle panel and then in the shop. These
		// coordinates hold for the 480x320 qualifiers above.
		ArmoredStrikeTest.tap(app, new Rect(145, 241, 145, 241));
		assertTrue(LocalMatchTest.waitFor(() -> SubsystemRegistry.shopHud.state == 1));
		ArmoredStrikeTest.tap(app, new Rect(270, 271, 270, 271));
		// bob's purchases play: type 0, length 20 (five ints).
		peer.send(301, out -> { out.writeLong(matchId); out.writeInt(0); out.writeInt(20);
			out.writeInt(ActionEngine.PURCHASES); out.writeInt(GameManager.roundNumber); out.writeInt(-1); out.writeInt(bob.money); out.writeInt(0); });

		// Either may aim first; each fires one turn
		for (int turn = 0; turn < 2; turn++)
		{
			// actionsTaken == 0 keeps the loop from acting twice in the same turn. On ann's turn
			// the minimap panel must also reach state 1 before the tap.
			assertTrue(LocalMatchTest.waitFor(() -> GameManager.allPlayersReady && GameManager.currentPlayer.isFreeToAct()
					&& GameManager.currentPlayer.actionsTaken == 0 && (GameManager.currentPlayer == bob || SubsystemRegistry.minimapHud.state == 1)));
			if (GameManager.currentPlayer == ann)
			{
				// ann's Fire button sends her angle, power and weapon before her shot flies
				ArmoredStrikeTest.tap(app, TwoButtonDialog.secondButtonBounds);
				int[] angle, power, shot;
				while ((angle = nextPlay())[0] != 0 || angle[1] != ActionEngine.ANGLE);
				power = nextPlay();
				shot = nextPlay();
				assertTrue(LocalMatchTest.waitFor(() -> ann.wallet.shots == 1));
				// The expected values are read from ann's unit after the shot. The fire play has
				// type 6 and value 0.
				assertArrayEquals(new int[] {0, ActionEngine.ANGLE, ann.aimAngle, 0, ActionEngine.POWER, ann.aimPower, 6, ActionEngine.FIRE, 0},
						new int[] {angle[0], angle[1], angle[2], power[0], power[1], power[2], shot[0], shot[1], shot[2]});
			}
			else
			{
				// Sent in the order ann's client sends them: angle, power, then fire.
				play(0, ActionEngine.ANGLE, 250);
				play(0, ActionEngine.POWER, 8000);
				play(6, ActionEngine.FIRE, 0);
				assertTrue(LocalMatchTest.waitFor(() -> bob.wallet.shots == 1));
				assertArrayEquals(new int[] {250, 8000}, new int[] {bob.aimAngle, bob.aimPower});
			}
		}
	}

	@Test
	public void aTurnForAnnWhileSheChatsRemindsHerToReturn() throws Exception
	{
		startMatch();
		// ann goes to the chat; bob's client then hands the turn to her
		RSLMainApp.switchToWindow(RSLMatchUpMainApp.mChatWindow);
		peer.send(311, out -> { out.writeLong(matchId); out.writeInt(100); out.writeUTF("ann"); });
		assertTrue(LocalMatchTest.waitFor(() -> ShadowToast.showedCustomToast("It is your turn, please return to the game...", Res.Views.toast_text)));
	}
}
