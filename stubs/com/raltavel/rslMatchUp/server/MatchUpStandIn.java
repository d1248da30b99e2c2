/*
 * Stand-in for the match-up server: the online game server that MatchUpConnection (framing of
 * SocketConnection/OutgoingMessage) and the rslMatchUp/messages classes talk to, and the HTTP
 * service that HttpPostTask posts to (server lookup, bug reports, online scores). The real server is
 * not part of this program; this plain Java program plays its part on this machine.
 *
 * Start: java com.raltavel.rslMatchUp.server.MatchUpStandIn PORT [HTTP_PORT]
 * (HTTP_PORT defaults to PORT + 1; 0 picks a free port.)
 */
package com.raltavel.rslMatchUp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MatchUpStandIn
{
	/** The client version this server speaks with; other versions are refused at login. */
	public static final String VERSION = "1.44";
	public static final int MAX_PLAYERS = 4;
	public static final int WAITING = 0, PLAYING = 1;
	/** Reasons sent with a player's removal (MatchUser.ROLE_*). */
	public static final int ROLE_PLAYER = 0, ROLE_ACTIVE = 1, ROLE_SPECTATOR = 2;
	public static final int HEARTBEAT = 99;
	public static final int SEQUENCE_LENGTH = 1024;

	/** How long a player may hold a turn before being told it is idle. */
	public long idleMillis = 60000;

	/** Bug reports and unreachable-server reports received, newest last. */
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	private final ServerSocket listener;
	private final HttpServer http;
	private final Timer idleTimer = new Timer(true);
	private final Random random = new Random();

	private final List<Client> clients = new ArrayList<Client>();
	private final Map<String, User> usersByAccount = new HashMap<String, User>();
	private final Map<Long, Match> matches = new LinkedHashMap<Long, Match>();
	private final Map<String, Map<String, String>> scoresByUser = new LinkedHashMap<String, Map<String, String>>();
	private long nextMatchId = 1;

	public static void main(String[] args) throws IOException
	{
		int port = Integer.parseInt(args[0]);
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : (port == 0 ? 0 : port + 1);
		MatchUpStandIn server = new MatchUpStandIn(port, httpPort);
		server.start();
		System.out.println("Match-up stand-in on localhost:" + server.getPort() + ", HTTP on localhost:" + server.getHttpPort());
	}

	public MatchUpStandIn(int port, int httpPort) throws IOException
	{
		InetAddress local = InetAddress.getLoopbackAddress();
		listener = new ServerSocket(port, 50, local);
		http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
		http.createContext("/", this::handleHttp);
	}

	public int getPort()
	{
		return listener.getLocalPort();
	}

	public int getHttpPort()
	{
		return http.getAddress().getPort();
	}

	public void start()
	{
		http.start();
		Thread accept = new Thread(this::acceptLoop, "match-up accept");
		accept.setDaemon(true);
		accept.start();
		idleTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				checkIdle();
			}
		}, 1000, 1000);
	}

	public void stop()
	{
		idleTimer.cancel();
		http.stop(0);
		try
		{
			listener.close();
		}
		catch (IOException e)
		{
		}
		List<Client> all;
		synchronized (this)
		{
			all = new ArrayList<Client>(clients);
		}
		for (Client c : all)
			c.close();
	}

	private void acceptLoop()
	{
		while (!listener.isClosed())
		{
			try
			{
				Socket socket = listener.accept();
				Client client = new Client(socket);
				synchronized (this)
				{
					clients.add(client);
				}
				Thread t = new Thread(client, "match-up client");
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
				// closed
			}
		}
	}

	// ------------------------------------------------------------------------------------------
	// Records

	static class User
	{
		String account;
		String username;
		String nickname;
		int teamIndex;
		byte[] state = new byte[0];
		String loginCode;
	}

	static class Match
	{
		long id;
		int phase = WAITING;
		String passwordHash;
		String name;
		int gameType;
		int limit;
		boolean joinInProgress;
		byte[] extra;
		final List<Client> members = new ArrayList<Client>();
		final Map<Client, Integer> seats = new HashMap<Client, Integer>();
		/** Joined during play, waiting for the game state. */
		final List<Client> pending = new ArrayList<Client>();
		/** Joined during play with the state loaded, playing from the next round. */
		final List<Client> spectators = new ArrayList<Client>();
		final Set<Client> ready = new HashSet<Client>();
		final Set<Client> askedForState = new HashSet<Client>();
		int lastRound = -1;
		int turn = -1;
		String turnUser;
		long turnStart;
		boolean idleAlerted;

		boolean isListed()
		{
			return phase == WAITING || joinInProgress;
		}
	}

	interface Body
	{
		void write(DataOutputStream out) throws IOException;
	}

	static byte[] build(Body body) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		body.write(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	/** Reads a byte array as StreamUtil writes it: length (-1 for null), then the bytes. */
	static byte[] readBytes(DataInputStream in) throws IOException
	{
		int length = in.readInt();
		if (length < 0)
			return null;
		byte[] data = new byte[length];
		in.readFully(data);
		return data;
	}

	static void writeBytes(DataOutputStream out, byte[] data) throws IOException
	{
		if (data == null)
		{
			out.writeInt(-1);
			return;
		}
		out.writeInt(data.length);
		out.write(data);
	}

	/** A user as MatchUser.readFrom reads it. */
	static void writeUser(DataOutputStream out, User user, int seat) throws IOException
	{
		out.writeUTF(user.username);
		out.writeUTF(user.nickname);
		out.writeInt(seat);
		out.writeInt(user.teamIndex);
		out.writeInt(user.state.length);
		out.write(user.state);
	}

	static void writeMembers(DataOutputStream out, Match m) throws IOException
	{
		out.writeInt(m.members.size());
		for (Client c : m.members)
			writeUser(out, c.user, m.seats.get(c));
	}

	/** A match as MatchState.readState reads it. */
	static void writeMatch(DataOutputStream out, Match m) throws IOException
	{
		out.writeLong(m.id);
		out.writeInt(m.phase);
		out.writeUTF(m.passwordHash);
		out.writeUTF(m.name);
		writeMembers(out, m);
		out.writeInt(m.gameType);
		out.writeInt(m.limit);
		out.writeBoolean(m.joinInProgress);
		out.writeInt(m.extra.length);
		out.write(m.extra);
	}

	/** The player order as MatchState.readPlayerOrder reads it. */
	static void writeOrder(DataOutputStream out, Match m) throws IOException
	{
		out.writeInt(m.members.size());
		for (Client c : m.members)
		{
			out.writeUTF(c.user.username);
			out.writeUTF(c.user.nickname);
		}
	}

	// ------------------------------------------------------------------------------------------
	// Connections

	class Client implements Runnable
	{
		final Socket socket;
		final DataOutputStream out;
		boolean authenticated;
		String account;
		int appCode;
		int userType;
		User user;
		Match match;

		Client(Socket socket) throws IOException
		{
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		/** A frame: id, length of the whole frame (8 + body), body. */
		synchronized void send(int id, byte[] body)
		{
			try
			{
				out.writeInt(id);
				out.writeInt(8 + body.length);
				out.write(body);
				out.flush();
			}
			catch (IOException e)
			{
				close();
			}
		}

		void close()
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}

		@Override
		public void run()
		{
			try
			{
				DataInputStream in = new DataInputStream(socket.getInputStream());
				for (;;)
				{
					int id = in.readInt();
					if (id == HEARTBEAT)
					{
						// A heartbeat is the bare id both ways.
						synchronized (this)
						{
							out.writeInt(HEARTBEAT);
							out.flush();
						}
						continue;
					}
					int length = in.readInt();
					if (length < 8)
						throw new IOException("Bad frame length " + length);
					byte[] body = new byte[length - 8];
					in.readFully(body);
					synchronized (MatchUpStandIn.this)
					{
						handle(this, id, new DataInputStream(new ByteArrayInputStream(body)));
					}
				}
			}
			catch (IOException e)
			{
				// disconnected
			}
			finally
			{
				close();
				synchronized (MatchUpStandIn.this)
				{
					disconnected(this);
				}
			}
		}
	}

	private List<Client> loggedIn()
	{
		List<Client> list = new ArrayList<Client>();
		for (Client c : clients)
			if (c.user != null)
				list.add(c);
		return list;
	}

	private List<Client> inLobby()
	{
		List<Client> list = new ArrayList<Client>();
		for (Client c : clients)
			if (c.user != null && c.match == null)
				list.add(c);
		return list;
	}

	private void sendAll(List<Client> to, Client except, int id, byte[] body)
	{
		for (Client c : to)
			if (c != except)
				c.send(id, body);
	}

	// ------------------------------------------------------------------------------------------
	// Messages

	void handle(Client c, int id, DataInputStream in) throws IOException
	{
		switch (id)
		{
			case 1: auth(c, in); break;
			case 2: setName(c, in); break;
			case 4: gameData(c, in); break;
			case 101: createMatch(c, in); break;
			case 103: joinMatch(c, in); break;
			case 104: startMatch(c, in); break;
			case 105: leaveMatch(c, in); break;
			case 201: chat(c, in, 201); break;
			case 301: play(c, in); break;
			case 302: chat(c, in, 302); break;
			case 303: ready(c, in); break;
			case 305: gameState(c, in); break;
			case 308: idleConfirm(c, in); break;
			case 309: endRound(c, in); break;
			case 310: bugReportRequest(c, in); break;
			case 311: startTurn(c, in); break;
			case 1003: admin(c, in); break;
			case 1004: loginCode(c, in); break;
			case 2000: sequence(c); break;
			default:
				throw new IOException("Unknown message " + id);
		}
	}

	private void auth(final Client c, DataInputStream in) throws IOException
	{
		in.readLong();
		in.readUTF(); // time hash
		in.readUTF(); // client name
		c.appCode = in.readInt();
		in.readUTF(); // platform
		String version = in.readUTF();
		c.account = in.readUTF();
		in.readUTF(); // device hash
		c.userType = in.readInt();

		if (!VERSION.equals(version))
		{
			c.send(1, build(out -> out.writeBoolean(false)));
			return;
		}
		c.authenticated = true;
		final User user = usersByAccount.get(c.account);
		c.send(1, build(out ->
		{
			out.writeBoolean(true);
			out.writeBoolean(user != null);
			if (user != null)
				writeUser(out, user, 0);
		}));
		if (user != null)
			login(c, user);
	}

	private void setName(Client c, DataInputStream in) throws IOException
	{
		String name = in.readUTF().trim();
		boolean ok = c.authenticated && name.length() > 0;
		for (User u : usersByAccount.values())
			if (u.username.equalsIgnoreCase(name) && !u.account.equals(c.account))
				ok = false;
		if (!ok)
		{
			c.send(2, build(out -> out.writeBoolean(false)));
			return;
		}
		User user = usersByAccount.get(c.account);
		if (user == null)
		{
			user = new User();
			user.account = c.account;
			usersByAccount.put(c.account, user);
		}
		user.username = name;
		user.nickname = name;
		user.teamIndex = c.userType;
		final User set = user;
		c.send(2, build(out ->
		{
			out.writeBoolean(true);
			writeUser(out, set, 0);
		}));
		if (c.user == null)
			login(c, user);
	}

	/** Puts a signed-in user in the lobby: the lobby list to them, their arrival to the others. */
	private void login(Client c, final User user) throws IOException
	{
		for (Client other : new ArrayList<Client>(clients))
		{
			if (other != c && other.user == user)
			{
				// The same account signed in again: the old connection goes.
				other.close();
				disconnected(other);
			}
		}
		c.user = user;
		sendLobby(c);
		sendAll(loggedIn(), c, 507, build(out -> writeUser(out, user, 0)));
	}

	private void sendLobby(Client c) throws IOException
	{
		final List<Match> listed = new ArrayList<Match>();
		for (Match m : matches.values())
			if (m.isListed())
				listed.add(m);
		final List<Client> users = loggedIn();
		c.send(510, build(out ->
		{
			out.writeInt(0);
			out.writeInt(listed.size());
			for (Match m : listed)
				writeMatch(out, m);
			out.writeInt(users.size());
			for (Client u : users)
				writeUser(out, u.user, 0);
		}));
	}

	private void gameData(Client c, DataInputStream in) throws IOException
	{
		byte[] data = readBytes(in);
		if (c.user != null && data != null)
			c.user.state = data;
	}

	private void createMatch(Client c, DataInputStream in) throws IOException
	{
		final int serial = in.readInt();
		String passwordHash = in.readUTF();
		String name = in.readUTF();
		int gameType = in.readInt();
		int limit = in.readInt();
		boolean joinInProgress = in.readBoolean();
		byte[] extra = new byte[in.readInt()];
		in.readFully(extra);

		if (c.user == null || c.match != null)
		{
			c.send(101, build(out ->
			{
				out.writeBoolean(false);
				out.writeLong(-1);
				out.writeInt(serial);
			}));
			return;
		}
		final Match m = new Match();
		m.id = nextMatchId++;
		m.passwordHash = passwordHash;
		m.name = name;
		m.gameType = gameType;
		m.limit = limit > 0 ? Math.min(limit, MAX_PLAYERS) : MAX_PLAYERS;
		m.joinInProgress = joinInProgress;
		m.extra = extra;
		m.members.add(c);
		m.seats.put(c, 0);
		matches.put(m.id, m);
		c.match = m;

		c.send(101, build(out ->
		{
			out.writeBoolean(true);
			out.writeLong(m.id);
			out.writeInt(serial);
		}));
		// The lobby and the creator, who keeps the match's lobby record as well
		List<Client> to = inLobby();
		to.add(c);
		sendAll(to, null, 505, build(out -> writeMatch(out, m)));
	}

	private void joinMatch(final Client c, DataInputStream in) throws IOException
	{
		final long id = in.readLong();
		final Match m = matches.get(id);
		final boolean full = m != null && m.members.size() >= m.limit;
		if (c.user == null || c.match != null || m == null || full || !m.isListed())
		{
			c.send(103, build(out ->
			{
				out.writeLong(id);
				out.writeBoolean(false);
				out.writeBoolean(full);
			}));
			return;
		}
		int seat = 0;
		while (m.seats.containsValue(seat))
			seat++;
		final int joinerSeat = seat;
		final int mode = m.phase == PLAYING ? 1 : 0;
		m.members.add(c);
		m.seats.put(c, seat);
		c.match = m;
		if (mode == 1)
		{
			// The players pause and acknowledge before one of them sends the state.
			m.pending.add(c);
			m.ready.clear();
			m.askedForState.clear();
		}

		c.send(103, build(out ->
		{
			out.writeLong(id);
			out.writeBoolean(true);
			out.writeInt(mode);
			out.writeInt(joinerSeat);
			writeMembers(out, m);
		}));
		sendAll(m.members, c, 501, build(out -> writeUser(out, c.user, joinerSeat)));
		sendMatchStatus(m);
	}

	/** Tells the lobby about a listed match's players (509). */
	private void sendMatchStatus(final Match m) throws IOException
	{
		if (!m.isListed())
			return;
		sendAll(inLobby(), null, 509, build(out ->
		{
			out.writeLong(m.id);
			out.writeInt(m.phase);
			writeMembers(out, m);
			out.writeInt(m.limit);
		}));
	}

	private void startMatch(Client c, DataInputStream in) throws IOException
	{
		final long id = in.readLong();
		final int type = in.readInt();
		final byte[] data = readBytes(in);
		final Match m = c.match;
		boolean ok = m != null && m.id == id && m.phase == WAITING && m.members.get(0) == c && m.members.size() >= 2;
		if (!ok)
		{
			c.send(104, build(out ->
			{
				out.writeLong(id);
				out.writeBoolean(false);
			}));
			return;
		}
		m.phase = PLAYING;
		c.send(104, build(out ->
		{
			out.writeLong(id);
			out.writeBoolean(true);
			writeOrder(out, m);
		}));
		sendAll(m.members, c, 503, build(out ->
		{
			out.writeLong(id);
			writeOrder(out, m);
			out.writeInt(type);
			writeBytes(out, data);
		}));
		if (m.isListed())
			sendMatchStatus(m);
		else
			sendAll(inLobby(), null, 506, build(out -> out.writeLong(id)));
	}

	private void leaveMatch(Client c, DataInputStream in) throws IOException
	{
		final long id = in.readLong();
		if (c.match == null || c.match.id != id)
			return;
		removeFromMatch(c);
		c.send(105, build(out -> out.writeLong(id)));
		sendLobby(c);
	}

	private void removeFromMatch(final Client c) throws IOException
	{
		final Match m = c.match;
		final int seat = m.seats.remove(c);
		final int reason = m.phase == WAITING ? ROLE_ACTIVE
				: (m.pending.contains(c) || m.spectators.contains(c)) ? ROLE_SPECTATOR : ROLE_PLAYER;
		m.members.remove(c);
		m.pending.remove(c);
		m.spectators.remove(c);
		m.ready.remove(c);
		c.match = null;
		if (c.user.username.equals(m.turnUser))
			m.turnUser = null;

		sendAll(m.members, null, 502, build(out ->
		{
			out.writeUTF(c.user.username);
			out.writeInt(seat);
			out.writeByte(reason);
			out.writeLong(System.currentTimeMillis());
		}));
		if (m.members.isEmpty())
		{
			matches.remove(m.id);
			sendAll(inLobby(), c, 506, build(out -> out.writeLong(m.id)));
		}
		else
		{
			sendMatchStatus(m);
			resumeIfReady(m);
		}
	}

	private void disconnected(final Client c)
	{
		if (!clients.remove(c))
			return;
		try
		{
			if (c.match != null)
				removeFromMatch(c);
			if (c.user != null)
				sendAll(loggedIn(), c, 508, build(out ->
				{
					out.writeUTF(c.user.username);
					out.writeUTF(c.user.username + " has left");
				}));
		}
		catch (IOException e)
		{
		}
	}

	private void chat(Client c, DataInputStream in, int id) throws IOException
	{
		final int type = in.readInt();
		final int color = in.readInt();
		final String text = in.readUTF();
		if (c.user == null)
			return;
		final String sender = c.user.username;
		byte[] body = build(out ->
		{
			out.writeInt(type);
			out.writeUTF(sender);
			out.writeInt(color);
			out.writeUTF(text);
		});
		if (id == 302)
		{
			if (c.match != null)
				sendAll(c.match.members, c, 302, body);
		}
		else
		{
			sendAll(inLobby(), c, 201, body);
		}
	}

	private void play(Client c, DataInputStream in) throws IOException
	{
		final long id = in.readLong();
		final int type = in.readInt();
		final byte[] data = readBytes(in);
		Match m = c.match;
		if (m == null || m.id != id)
			return;
		final String sender = c.user.username;
		if (sender.equals(m.turnUser))
			m.idleAlerted = true; // acted this turn
		sendAll(m.members, c, 301, build(out ->
		{
			out.writeLong(id);
			out.writeUTF(sender);
			out.writeInt(type);
			writeBytes(out, data);
		}));
	}

	private void startTurn(Client c, DataInputStream in) throws IOException
	{
		final long id = in.readLong();
		final int turn = in.readInt();
		final String username = in.readUTF();
		Match m = c.match;
		if (m == null || m.id != id)
			return;
		if (turn > m.turn)
		{
			m.turn = turn;
			m.turnUser = username;
			m.turnStart = System.currentTimeMillis();
			m.idleAlerted = false;
		}
		sendAll(m.members, c, 311, build(out ->
		{
			out.writeLong(id);
			out.writeInt(turn);
			out.writeUTF(username);
		}));
	}

	/** Tells the holder of a turn that has gone on too long without a play that it is idle. */
	private synchronized void checkIdle()
	{
		long now = System.currentTimeMillis();
		for (final Match m : matches.values())
		{
			if (m.phase != PLAYING || m.turnUser == null || m.idleAlerted || now - m.turnStart < idleMillis)
				continue;
			m.idleAlerted = true;
			for (Client c : m.members)
			{
				if (c.user.username.equals(m.turnUser))
				{
					try
					{
						c.send(308, idleAlert(m.id, m.turn, false));
					}
					catch (IOException e)
					{
					}
				}
			}
		}
	}

	private static byte[] idleAlert(final long id, final int turn, final boolean confirmed) throws IOException
	{
		return build(out ->
		{
			out.writeLong(id);
			out.writeInt(turn);
			out.writeBoolean(confirmed);
		});
	}

	private void idleConfirm(Client c, DataInputStream in) throws IOException
	{
		long id = in.readLong();
		int turn = in.readInt();
		boolean confirmed = in.readBoolean();
		Match m = c.match;
		// Confirmed only while that turn is still the one going on.
		if (confirmed && m != null && m.id == id && m.turn == turn)
			c.send(308, idleAlert(id, turn, true));
	}

	private void ready(Client c, DataInputStream in) throws IOException
	{
		boolean ready = in.readBoolean();
		Match m = c.match;
		if (m == null)
			return;
		if (ready)
			m.ready.add(c);
		else
			m.ready.remove(c);
		resumeIfReady(m);
	}

	/** Once every player has paused for the joiners, one of them is asked for the game state. */
	private void resumeIfReady(Match m) throws IOException
	{
		if (m.pending.isEmpty() || m.phase != PLAYING)
			return;
		for (Client p : m.members)
		{
			if (!m.pending.contains(p) && !m.ready.contains(p))
				return;
		}
		for (Client p : m.members)
		{
			if (!m.pending.contains(p) && !m.askedForState.contains(p))
			{
				m.askedForState.add(p);
				final long id = m.id;
				p.send(304, build(out -> out.writeLong(id)));
				return;
			}
		}
		// Nobody could send the state: the joiners are let go and the others resume.
		List<Client> joiners = new ArrayList<Client>(m.pending);
		m.pending.clear();
		for (Client j : joiners)
		{
			m.pending.add(j);
			removeFromMatch(j);
			sendLobby(j);
		}
		final long id = m.id;
		m.ready.clear();
		m.askedForState.clear();
		sendAll(m.members, null, 306, build(out ->
		{
			out.writeLong(id);
			out.writeInt(0);
		}));
	}

	private void gameState(Client c, DataInputStream in) throws IOException
	{
		final long id = in.readLong();
		boolean ok = in.readBoolean();
		final Match m = c.match;
		if (m == null || m.id != id || m.pending.isEmpty())
			return;
		if (!ok)
		{
			// Ask the next player.
			resumeIfReady(m);
			return;
		}
		final byte[] state = new byte[in.readInt()];
		in.readFully(state);
		sendAll(m.pending, null, 305, build(out ->
		{
			out.writeLong(id);
			out.writeInt(state.length);
			out.write(state);
		}));
		final List<Client> joined = new ArrayList<Client>(m.pending);
		m.spectators.addAll(joined);
		m.pending.clear();
		m.ready.clear();
		m.askedForState.clear();
		sendAll(m.members, null, 306, build(out ->
		{
			out.writeLong(id);
			out.writeInt(joined.size());
			for (Client j : joined)
				out.writeUTF(j.user.username);
		}));
	}

	/** The first end of a round builds its record for everyone; the joiners play from it on. */
	private void endRound(Client c, DataInputStream in) throws IOException
	{
		final long id = in.readLong();
		final int round = in.readInt();
		in.readLong(); // sender's time
		in.readUTF(); // user who loaded the round
		final byte[] snapshot = readBytes(in);
		final Match m = c.match;
		if (m == null || m.id != id || round <= m.lastRound)
			return;
		m.lastRound = round;
		final long seed = random.nextLong();
		final List<Client> players = new ArrayList<Client>();
		for (Client p : m.members)
			if (!m.spectators.contains(p) && !m.pending.contains(p))
				players.add(p);
		final List<Client> joining = new ArrayList<Client>(m.spectators);
		m.spectators.clear();
		sendAll(m.members, null, 309, build(out ->
		{
			out.writeLong(id);
			out.writeInt(round);
			out.writeLong(seed);
			out.writeInt(players.size());
			for (Client p : players)
			{
				out.writeUTF(p.user.username);
				out.writeInt(m.seats.get(p));
			}
			out.writeInt(joining.size());
			for (Client p : joining)
			{
				out.writeUTF(p.user.username);
				out.writeInt(m.seats.get(p));
			}
			writeBytes(out, snapshot);
		}));
	}

	private void bugReportRequest(Client c, DataInputStream in) throws IOException
	{
		final long id = in.readLong();
		final boolean wantSave = in.readBoolean();
		reports.add("Report requested for match " + id + " by " + (c.user == null ? c.account : c.user.username));
		if (c.match != null && c.match.id == id)
			sendAll(c.match.members, c, 310, build(out ->
			{
				out.writeLong(id);
				out.writeBoolean(wantSave);
			}));
	}

	/** An administrator's message goes to everyone; category 3 only to one application. */
	private void admin(Client c, DataInputStream in) throws IOException
	{
		in.readLong();
		in.readUTF(); // time hash
		final int category = in.readInt();
		String msg = in.readUTF();
		String name = in.readUTF();
		int appCode = category == 3 ? in.readInt() : 0;
		if (!c.authenticated)
			return;
		final String text = name.length() == 0 ? msg : msg + " (" + name + ")";
		byte[] body = build(out ->
		{
			out.writeInt(category);
			out.writeUTF(text);
		});
		for (Client to : new ArrayList<Client>(clients))
			if (to.authenticated && (category != 3 || to.appCode == appCode))
				to.send(601, body);
	}

	private void loginCode(Client c, DataInputStream in) throws IOException
	{
		in.readLong();
		in.readUTF(); // time hash
		String code = in.readUTF();
		in.readInt(); // state
		int bar = code.indexOf('|');
		final boolean ok = c.user != null && bar >= 0 && bar < code.length() - 1;
		if (ok)
			c.user.loginCode = code.substring(bar + 1);
		c.send(1004, build(out -> out.writeBoolean(ok)));
	}

	private void sequence(Client c) throws IOException
	{
		c.send(2000, build(out ->
		{
			out.writeInt(SEQUENCE_LENGTH);
			for (int i = 0; i < SEQUENCE_LENGTH; i++)
				out.writeInt(i);
		}));
	}

	// ------------------------------------------------------------------------------------------
	// HTTP: server lookup, bug reports, online scores

	private void handleHttp(HttpExchange exchange) throws IOException
	{
		try
		{
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			final Map<String, String> params = new HashMap<String, String>();
			for (String pair : body.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			String path = exchange.getRequestURI().getPath();
			byte[] reply;
			if (path.endsWith("/matchup"))
				reply = lookup(exchange, params);
			else if (path.endsWith("/bugreport"))
			{
				reports.add(params.get("subject") + "\n" + params.get("text"));
				reply = build(out -> out.writeUTF("ok"));
			}
			else if (path.endsWith("/stats"))
				reply = stats(params);
			else if (path.endsWith("/scores"))
				reply = scores(params);
			else
			{
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		}
		finally
		{
			exchange.close();
		}
	}

	/** Type 0 asks where the match-up server is ("host+port"); type 2 reports it unreachable. */
	private byte[] lookup(HttpExchange exchange, Map<String, String> params) throws IOException
	{
		if ("2".equals(params.get("type")))
		{
			reports.add("Unreachable: " + params.get("address") + ":" + params.get("port") + " from " + params.get("title"));
			return build(out ->
			{
				out.writeUTF("ok");
				out.writeUTF("");
			});
		}
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "localhost" : host.replaceFirst(":\\d+$", "");
		final String address = host + "+" + getPort();
		return build(out ->
		{
			out.writeUTF(address);
			out.writeUTF("");
		});
	}

	/** Type 0 stores a user's stats, type 1 returns the stored record. */
	private synchronized byte[] stats(Map<String, String> params) throws IOException
	{
		String user = params.get("user");
		if ("0".equals(params.get("type")))
		{
			scoresByUser.put(user, params);
			return build(out -> out.writeBoolean(true));
		}
		final Map<String, String> stored = scoresByUser.get(user);
		return build(out ->
		{
			out.writeBoolean(stored != null && stored.get("stats") != null);
			if (stored != null && stored.get("stats") != null)
				out.writeUTF(stored.get("stats"));
		});
	}

	/** For each of the slots the client shows, the best count records (maybe none), then the asking user's own values. */
	private synchronized byte[] scores(Map<String, String> params) throws IOException
	{
		final String user = params.get("user");
		final int count = Integer.parseInt(params.get("count"));
		final int slotCount = Integer.parseInt(params.get("slots"));
		return build(out ->
		{
			out.writeInt(slotCount);
			for (int slot = 0; slot < slotCount; slot++)
			{
				final String key = "stat" + slot;
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>(scoresByUser.values());
				rows.removeIf(r -> r.get(key) == null);
				rows.sort((a, b) -> Integer.compare(Integer.parseInt(b.get(key)), Integer.parseInt(a.get(key))));
				int n = Math.min(count, rows.size());
				out.writeInt(slot);
				out.writeInt(n);
				for (int i = 0; i < n; i++)
				{
					Map<String, String> r = rows.get(i);
					out.writeUTF(r.get("user"));
					out.writeUTF(r.get("nickname"));
					out.writeInt(Integer.parseInt(r.get("experience")));
					out.writeInt(Integer.parseInt(r.get(key)));
				}
			}
			Map<String, String> mine = scoresByUser.get(user);
			out.writeBoolean(mine != null);
			if (mine != null)
				for (int slot = 0; slot < slotCount; slot++)
				{
					String v = mine.get("stat" + slot);
					out.writeInt(v == null ? 0 : Integer.parseInt(v));
				}
		});
	}
}
