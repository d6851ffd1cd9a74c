/*
 * Server stand-in: the Yahoo gateway, with a stand-in of the Yahoo network behind it. The network
 * keeps its own ids (with password, contact groups, aliases of contacts, status text and mode),
 * apart from the program's accounts. A client logs one Yahoo id on beside its own account: its
 * contacts come as the Yahoo list (entries of kind 1), each change of an id's presence goes to the
 * clients of those who have it as contact (onBuddyStatusChanged, list 1), and a text to a contact
 * goes to the contact's client (onMessageReceived, contact type 1), or waits for its next logon.
 * An unknown id, a wrong password or the network down cannot connect (onFail 30); the network
 * going down drops every logon (onFail 29); a second logon of an id pushes the first one out
 * (onLoginByAnother 1).
 */
package olaserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Yahoo extends Feature {
	static final class Id {
		String id;
		String password;
		String statusText = "";
		/** 2 visible, 1 invisible; 0 while logged off. */
		short mode;
		/** Contact groups in order, each a list of ids. */
		final Map<String, List<String>> contacts = new LinkedHashMap<>();
		final Map<String, String> aliases = new HashMap<>();
		/** Texts kept while logged off: {from, text}. */
		final List<String[]> offline = new ArrayList<>();
	}

	final Map<String, Id> ids = new HashMap<>();
	private final Map<String, Session> online = new HashMap<>();
	private boolean down;

	Yahoo(OlaServer server) {
		super(server);
	}

	/**
	 * Puts in the ids the network starts with, given as "id:password:contact+contact,...", each
	 * with its contacts in one group.
	 */
	void add(String spec) {
		for (String entry : spec.split(",")) {
			String[] f = entry.split(":", 3);
			if (f.length < 2)
				continue;
			Id y = new Id();
			y.id = f[0];
			y.password = f[1];
			y.contacts.put("Friends", new ArrayList<>());
			if (f.length > 2 && !f[2].isEmpty())
				Collections.addAll(y.contacts.get("Friends"), f[2].split("\\+"));
			ids.put(y.id.toLowerCase(), y);
		}
	}

	Id id(String id) {
		return id == null ? null : ids.get(id.toLowerCase());
	}

	public void loginYahoo(Session s, String id, String password, short mode) {
		Id y = id(id);
		if (down || y == null || !y.password.equals(password)) {
			fail(s, 30, null, 0);
			return;
		}
		leave(s);
		Session old = online.get(y.id.toLowerCase());
		if (old != null) {
			old.yahoo = null;
			old.send("onLoginByAnother", 1);
		}
		s.yahoo = y;
		online.put(y.id.toLowerCase(), s);
		y.mode = mode;
		List<Out.Rec> sections = new ArrayList<>();
		for (Map.Entry<String, List<String>> g : y.contacts.entrySet()) {
			List<Out.Rec> items = new ArrayList<>();
			for (String c : g.getValue())
				items.add(contact(y, id(c)));
			sections.add(Records.section(g.getKey(), 0, items));
		}
		s.send("onYahooLogOn", sections);
		for (String[] m : y.offline)
			s.send("onMessageReceived", message(m[0], y.id, m[1]), 1);
		y.offline.clear();
		presence(y);
	}

	public void logoutYahoo(Session s) {
		leave(s);
	}

	/** Logs the client's Yahoo id off, as when its connection ends. */
	void leave(Session s) {
		Id y = s.yahoo;
		if (y == null)
			return;
		s.yahoo = null;
		online.remove(y.id.toLowerCase());
		y.mode = 0;
		presence(y);
	}

	public void setYahooStatus(Session s, String text, short mode) {
		if (s.yahoo == null)
			return;
		s.yahoo.statusText = text == null ? "" : text;
		s.yahoo.mode = mode;
		presence(s.yahoo);
	}

	public void requestYahooAliases(Session s) {
		List<Out.Rec> aliases = new ArrayList<>();
		if (s.yahoo != null)
			for (Map.Entry<String, String> a : s.yahoo.aliases.entrySet())
				aliases.add(Records.keyValue(id(a.getKey()).id, a.getValue(), null, 0, 0, 0, 0, 1));
		s.send("onYahooAlias", aliases);
	}

	/** A text to one of the logged-on Yahoo id's contacts; false when it is not one. */
	boolean sendText(Session s, String to, String text) {
		Id y = s.yahoo;
		Id peer = id(to);
		if (y == null || peer == null || text == null || !isContact(y, peer.id))
			return false;
		Session t = online.get(peer.id.toLowerCase());
		if (t != null)
			t.send("onMessageReceived", message(y.id, peer.id, text), 1);
		else
			peer.offline.add(new String[] { y.id, text });
		return true;
	}

	/** The network going down drops every logon, and refuses new ones until it is up again. */
	void setDown(boolean down) {
		this.down = down;
		if (down) {
			for (Session t : new ArrayList<>(online.values())) {
				t.yahoo.mode = 0;
				t.yahoo = null;
				fail(t, 29, null, 0);
			}
			online.clear();
		}
	}

	private static boolean isContact(Id of, String id) {
		for (List<String> group : of.contacts.values())
			for (String c : group)
				if (c.equalsIgnoreCase(id))
					return true;
		return false;
	}

	/** Tells the clients of those who have the id as contact its current status. */
	private void presence(Id y) {
		for (Session t : online.values())
			if (t.yahoo != y && isContact(t.yahoo, y.id))
				t.send("onBuddyStatusChanged", Collections.singletonList(contact(t.yahoo, y)), 1);
	}

	/** A contact as the viewer sees it: under the viewer's alias; while invisible, offline. */
	private static Out.Rec contact(Id viewer, Id c) {
		String alias = viewer.aliases.get(c.id.toLowerCase());
		boolean on = c.mode == 2;
		return Records.keyValue(c.id, alias != null ? alias : c.id, on ? c.statusText : "", on ? 2 : 0, on ? 2 : 0,
				0, 0, 1);
	}

	private Out.Rec message(String from, String to, String text) {
		World.Msg m = new World.Msg();
		m.id = world.nextId();
		m.from = from;
		m.to = to;
		m.text = text;
		return Records.message(m);
	}
}
