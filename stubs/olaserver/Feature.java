/*
 * Server stand-in: base of the feature classes, whose public methods are the request handlers
 * (see OlaServer), with the helpers they share.
 */
package olaserver;

abstract class Feature {
	final OlaServer server;
	final World world;

	Feature(OlaServer server) {
		this.server = server;
		this.world = server.world;
	}

	/** Sends to the user's open connection, if any. */
	void push(String nick, String callback, Object... args) {
		Session s = server.online(nick);
		if (s != null)
			s.send(callback, args);
	}

	/** Sends to the user now, or keeps it until the user's next logon. */
	void deliver(World.Account to, String callback, Object... args) {
		Session s = server.online(to.nick);
		if (s != null)
			s.send(callback, args);
		else
			to.pending.add(new Object[] { callback, args });
	}

	/** Tells the user something through onFail, with the action the client waits on. */
	static void fail(Session s, int reason, String text, int action) {
		s.send("onFail", reason, text, null, action);
	}
}
