/*
 * Server stand-in for the chat client's server, which can't be had: a plain Java SE program that
 * listens on a port of this machine and speaks the client's wire format (unnamed.NetworkClient,
 * unnamed.Packet, Protocol). Each request is decoded by the parameter types in Protocol.REQUESTS
 * and handed to the public method of the same name and parameters (after the Session) in one of
 * the feature classes (Accounts, Buddies, Chats, Rooms, MePages, MediaStore, Letters, Money,
 * EggGame, News, SmsCenter, Yahoo); a new feature is one more class in FEATURES. State is kept in
 * World, in memory (the Yahoo network's in Yahoo).
 *
 * Start: java [-Dola.yahoo=id:password:contact+contact,...] -cp target/classes olaserver.OlaServer
 * [port [latestVersion updateUrl [force]]] (the Yahoo network's ids, each with its contacts; a client
 * whose version is below latestVersion is offered updateUrl; with force it must update)
 */
package olaserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class OlaServer {
	final World world = new World();
	/** Draws captchas and game prizes. */
	final Random random;
	final Map<String, Session> online = new HashMap<>();
	final List<Session> sessions = new ArrayList<>();
	private final Method[] methods = new Method[Protocol.REQUESTS.length + 1];
	private final Object[] targets = new Object[Protocol.REQUESTS.length + 1];
	private final String[][] types = new String[Protocol.REQUESTS.length + 1][];
	private ServerSocket listener;
	final Buddies buddies = new Buddies(this);
	final MediaStore media = new MediaStore(this);
	final Letters letters = new Letters(this);
	final Yahoo yahoo = new Yahoo(this);
	private final Rooms rooms = new Rooms(this);
	final EggGame eggGame = new EggGame(this);
	/** The requests answered before logon. */
	private static final Set<String> OPEN = new HashSet<>(Arrays.asList("hello", "checkVersion", "requestVipIcons",
			"requestRegistration", "register", "login", "deliverSms"));

	public static void main(String[] args) throws IOException {
		OlaServer server = new OlaServer(new Random());
		if (args.length > 2) {
			server.world.latestVersion = Integer.parseInt(args[1]);
			server.world.updateUrl = args[2];
			server.world.forceUpdate = args.length > 3 && args[3].equals("force");
		}
		server.yahoo.add(System.getProperty("ola.yahoo", ""));
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 5050);
		System.out.println("Ola server stand-in listening on port " + server.port());
	}

	public OlaServer(Random random) {
		this.random = random;
		Object[] features = { new Accounts(this), buddies, new Chats(this), rooms,
				new MePages(this), media, letters, new Money(this),
				eggGame, new News(this), new SmsCenter(this), yahoo };
		for (int code = 1; code <= Protocol.REQUESTS.length; code++) {
			String request = Protocol.REQUESTS[code - 1];
			String name = request.substring(0, request.indexOf('('));
			String params = request.substring(name.length() + 1, request.length() - 1);
			types[code] = params.isEmpty() ? new String[0] : params.split(",");
			for (Object feature : features)
				for (Method m : feature.getClass().getMethods())
					if (m.getName().equals(name) && matches(m.getParameterTypes(), types[code])) {
						methods[code] = m;
						targets[code] = feature;
					}
			if (methods[code] == null)
				throw new IllegalStateException("no handler for " + request);
		}
	}

	private static boolean matches(Class<?>[] params, String[] wire) {
		if (params.length != wire.length + 1 || params[0] != Session.class)
			return false;
		for (int i = 0; i < wire.length; i++)
			if (!params[i + 1].getSimpleName().equals(wire[i]))
				return false;
		return true;
	}

	/** Listens on the port (0: any free one) and serves each connection on its own thread. */
	public void start(int port) throws IOException {
		listener = new ServerSocket(port);
		Thread accept = new Thread(() -> {
			try {
				for (;;) {
					Socket socket = listener.accept();
					if (down) {
						socket.close();
						continue;
					}
					Session s = new Session(this, socket);
					synchronized (this) {
						sessions.add(s);
					}
					new Thread(s, "session " + socket.getPort()).start();
				}
			} catch (IOException e) {
				// listener closed
			}
		}, "accept");
		accept.start();
	}

	public int port() {
		return listener.getLocalPort();
	}

	public void stop() throws IOException {
		listener.close();
		List<Session> all;
		synchronized (this) {
			all = new ArrayList<>(sessions);
		}
		for (Session s : all)
			s.close();
	}

	/** While set, the network is down: connections are refused (see dropConnections). */
	volatile boolean down;

	/** Drops every open connection, as a broken network would. */
	public void dropConnections() {
		List<Session> all;
		synchronized (this) {
			all = new ArrayList<>(sessions);
		}
		for (Session s : all)
			s.close();
	}

	/** Decodes one request and runs its handler; called by the session's thread. */
	synchronized void handle(Session s, byte[] message) throws IOException {
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(message));
		int code = in.readShort();
		if (code < 1 || code >= methods.length)
			return;
		Object[] args = new Object[types[code].length + 1];
		args[0] = s;
		for (int i = 0; i < types[code].length; i++)
			args[i + 1] = read(in, types[code][i]);
		if (s.user == null && !OPEN.contains(methods[code].getName()))
			return;
		try {
			methods[code].invoke(targets[code], args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
		}
	}

	private static Object read(DataInputStream in, String type) throws IOException {
		switch (type) {
		case "String":
			return in.readBoolean() ? in.readUTF() : null;
		case "short":
			return in.readShort();
		case "int":
			return in.readInt();
		case "long":
			return in.readLong();
		case "boolean":
			return in.readBoolean();
		case "byte":
			return in.readByte();
		case "Long":
			return in.readBoolean() ? in.readLong() : null;
		case "byte[]": {
			int n = in.readInt();
			if (n < 0)
				return null;
			byte[] b = new byte[n];
			in.readFully(b);
			return b;
		}
		case "String[]": {
			int n = in.readInt();
			if (n < 0)
				return null;
			String[] a = new String[n];
			for (int i = 0; i < n; i++)
				a[i] = (String) read(in, "String");
			return a;
		}
		}
		throw new IllegalArgumentException(type);
	}

	/** Called when a connection ends, however it ends. */
	synchronized void closed(Session s) {
		sessions.remove(s);
		if (s.user != null && online.get(s.user.nick.toLowerCase()) == s) {
			online.remove(s.user.nick.toLowerCase());
			s.user.mode = 0;
			buddies.presence(s.user);
			rooms.leave(s);
			eggGame.leave(s);
		}
		yahoo.leave(s);
	}

	Session online(String nick) {
		return nick == null ? null : online.get(nick.toLowerCase());
	}
}
