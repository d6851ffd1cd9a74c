package olaserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: puts state straight into the server stand-in's World, as an operator would, so job
 * tests start from known accounts, buddies and balances. Crediting KEN happens here, among the
 * tests alone; the stand-in's billing itself never pays.
 */
public class Seed {
	/**
	 * The server stand-in, noting besides the requests each user's connections send it, by their
	 * names, in the order it handles them.
	 */
	public static class Server extends OlaServer {
		final Map<String, java.util.List<String>> asked = new HashMap<>();

		public Server(java.util.Random random) {
			super(random);
		}

		@Override
		synchronized void handle(Session s, byte[] message) throws java.io.IOException {
			super.handle(s, message);
			java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(message));
			int code = in.readShort();
			if (s.user == null || code < 1 || code > Protocol.REQUESTS.length)
				return;
			String name = Protocol.REQUESTS[code - 1];
			name = name.substring(0, name.indexOf('('));
			if (name.equals("sendTypingStop") && in.readBoolean())
				name += " " + in.readUTF();
			asked.computeIfAbsent(s.user.nick.toLowerCase(), k -> new ArrayList<>()).add(name);
		}
	}

	/** The names of the requests the user's connections have sent (a Server's), oldest first. */
	public static java.util.List<String> requests(OlaServer server, String nick) {
		synchronized (server) {
			java.util.List<String> l = ((Server) server).asked.get(nick.toLowerCase());
			return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
		}
	}

	public static void account(OlaServer server, String nick, String password) {
		synchronized (server) {
			World.Account a = new World.Account();
			a.id = server.world.nextId();
			a.nick = nick;
			a.password = password;
			a.fullName = nick;
			a.buddies.put("Bạn bè", new ArrayList<>());
			server.world.accounts.put(nick.toLowerCase(), a);
		}
	}

	/** Makes the two accounts each other's buddies, in their first group. */
	public static void buddies(OlaServer server, String a, String b) {
		synchronized (server) {
			server.world.account(a).buddies.values().iterator().next().add(b);
			server.world.account(b).buddies.values().iterator().next().add(a);
		}
	}

	public static void ken(OlaServer server, String nick, long amount) {
		synchronized (server) {
			server.world.account(nick).ken += amount;
		}
	}

	public static void birthday(OlaServer server, String nick, long time) {
		synchronized (server) {
			server.world.account(nick).birthday = time;
		}
	}

	/** A system bot account, online. */
	public static void bot(OlaServer server, String nick) {
		account(server, nick, nick);
		synchronized (server) {
			server.world.account(nick).bot = true;
			server.world.account(nick).mode = 2;
		}
	}

	/** An id of the Yahoo network stand-in. */
	public static void yahoo(OlaServer server, String id, String password) {
		synchronized (server) {
			server.yahoo.add(id + ":" + password);
		}
	}

	/** Makes the two Yahoo ids each other's contacts, in their first group. */
	public static void yahooContacts(OlaServer server, String a, String b) {
		synchronized (server) {
			server.yahoo.id(a).contacts.values().iterator().next().add(b);
			server.yahoo.id(b).contacts.values().iterator().next().add(a);
		}
	}

	/** The alias the Yahoo id gives one of its contacts. */
	public static void yahooAlias(OlaServer server, String id, String contact, String alias) {
		synchronized (server) {
			server.yahoo.id(id).aliases.put(contact.toLowerCase(), alias);
		}
	}

	/** Takes the Yahoo network down (every Yahoo logon is dropped) or up again. */
	public static void yahooDown(OlaServer server, boolean down) {
		synchronized (server) {
			server.yahoo.setDown(down);
		}
	}

	/** The version the stand-in offers: clients below latest get url, and must take it when forced. */
	public static void version(OlaServer server, int latest, String url, boolean force) {
		synchronized (server) {
			server.world.latestVersion = latest;
			server.world.updateUrl = url;
			server.world.forceUpdate = force;
		}
	}

	/** Takes the network down (open connections drop, new ones are refused) or up again. */
	public static void networkDown(OlaServer server, boolean down) {
		server.down = down;
		if (down)
			server.dropConnections();
	}

	/** The captcha the stand-in last drew for a connection, as the user reads it off the image. */
	public static String captcha(OlaServer server) {
		synchronized (server) {
			for (Session s : server.sessions)
				if (s.captcha != null)
					return s.captcha;
			return null;
		}
	}

	/** Puts a new game in the "Kho Game" store, which the stand-in announces to everyone online. */
	public static void newGame(OlaServer server, String title) {
		synchronized (server) {
			server.eggGame.announce(title);
		}
	}

	/** The egg that holds the prize of the game running in the egg room. */
	public static int eggPrize(OlaServer server, String room) {
		synchronized (server) {
			return server.world.eggRooms.get(room).prize;
		}
	}

	/** What the server keeps of the user's money: {KEN, VIP days, VIPs in the vault}. */
	public static long[] money(OlaServer server, String nick) {
		synchronized (server) {
			World.Account a = server.world.account(nick);
			return new long[] { a.ken, a.vipDays, a.vips.size() };
		}
	}

	/** What the user's notifications are about, oldest first ("comment", "like", "proposal"...). */
	public static java.util.List<String> notices(OlaServer server, String nick) {
		synchronized (server) {
			java.util.List<String> kinds = new ArrayList<>();
			for (World.Notice n : server.world.account(nick).notices)
				kinds.add(n.kind);
			return kinds;
		}
	}

	/** Whether b is in one of a's buddy groups on the server. */
	public static boolean buddyOf(OlaServer server, String a, String b) {
		synchronized (server) {
			return Buddies.isBuddy(server.world.account(a), b);
		}
	}

	/** Runs an advert: in a menu (place 0 or 1) under the entry title, or in lists (place 2). */
	public static void ad(OlaServer server, int place, String title, String label, String type, String value,
			String target) {
		synchronized (server) {
			World.Ad a = new World.Ad();
			a.place = place;
			a.title = title;
			a.label = label;
			a.type = type;
			a.value = value;
			a.target = target;
			server.world.ads.add(a);
		}
	}

	/** A ME post of the user's; returns its id. */
	public static long post(OlaServer server, String nick, String text) {
		synchronized (server) {
			World.Post p = new World.Post();
			p.id = server.world.nextTime();
			p.author = nick;
			p.text = text;
			server.world.posts.add(p);
			return p.id;
		}
	}

	/** Where a phone cell is, as the cell location service behind the server knows it. */
	public static void cell(OlaServer server, String mcc, String mnc, String lac, String cellId, String latitude,
			String longitude) {
		synchronized (server) {
			server.world.cells.put(mcc + "," + mnc + "," + lac + "," + cellId, new String[] { latitude, longitude });
		}
	}

	/** The position the user's phone last sent: "latitude,longitude" ("-1,-1" while unknown). */
	public static String position(OlaServer server, String nick) {
		synchronized (server) {
			World.Account a = server.world.account(nick);
			return a.latitude + "," + a.longitude;
		}
	}

	/** Marries the two accounts, as an accepted proposal does. */
	public static void marry(OlaServer server, String a, String b) {
		synchronized (server) {
			server.world.account(a).spouse = b;
			server.world.account(b).spouse = a;
		}
	}

	public static World.Account get(OlaServer server, String nick) {
		return server.world.account(nick);
	}

	private static final Map<String, World.Media> gone = new HashMap<>();

	/** Takes the media at url out of the store (a download of it fails) or puts it back. */
	public static void mediaGone(OlaServer server, String url, boolean out) {
		synchronized (server) {
			if (out)
				gone.put(url, server.world.media.remove(url));
			else
				server.world.media.put(url, gone.remove(url));
		}
	}
}
