package olaserver;

import java.util.ArrayList;

/**
 * Test helper: puts state straight into the server stand-in's World, as an operator would, so job
 * tests start from known accounts, buddies and balances. Crediting KEN happens here, among the
 * tests alone; the stand-in's billing itself never pays.
 */
public class Seed {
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
			Yahoo.Id y = new Yahoo.Id();
			y.id = id;
			y.password = password;
			y.contacts.put("Friends", new ArrayList<>());
			server.yahoo.ids.put(id.toLowerCase(), y);
		}
	}

	/** Makes the two Yahoo ids each other's contacts, in their first group. */
	public static void yahooContacts(OlaServer server, String a, String b) {
		synchronized (server) {
			server.yahoo.id(a).contacts.values().iterator().next().add(b);
			server.yahoo.id(b).contacts.values().iterator().next().add(a);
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

	public static World.Account get(OlaServer server, String nick) {
		return server.world.account(nick);
	}
}
