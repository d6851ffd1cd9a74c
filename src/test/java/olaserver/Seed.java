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

	public static World.Account get(OlaServer server, String nick) {
		return server.world.account(nick);
	}
}
