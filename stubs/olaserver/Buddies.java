/*
 * Server stand-in: buddy lists in named groups with a revision, aliases, blocking, and presence:
 * whoever has a user as buddy, or has a chat with the user open (subscribeChat), is told each
 * change of the user's status; typing notices go to the peer. A blocked nick (the chat's block,
 * undone by ignoreUser) reaches the user with no message.
 */
package olaserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Buddies extends Feature {
	Buddies(OlaServer server) {
		super(server);
	}

	/** Tells everyone who follows the account its current status. */
	void presence(World.Account a) {
		for (Session t : new ArrayList<>(server.online.values()))
			if (t.user != null && t.user != a && (isBuddy(t.user, a.nick) || t.watching.contains(a.nick.toLowerCase())))
				t.send("onBuddyStatusChanged", Collections.singletonList(Records.buddy(t.user, a)), 0);
	}

	static boolean isBuddy(World.Account of, String nick) {
		for (List<String> group : of.buddies.values())
			for (String b : group)
				if (b.equalsIgnoreCase(nick))
					return true;
		return false;
	}

	/** The whole list when the client's revision is not the current one, then who is online. */
	public void requestBuddyList(Session s, int revision) {
		World.Account me = s.user;
		if (revision != me.buddyRevision) {
			List<Out.Rec> sections = new ArrayList<>();
			for (Map.Entry<String, List<String>> g : me.buddies.entrySet()) {
				List<Out.Rec> items = new ArrayList<>();
				for (String nick : g.getValue())
					items.add(Records.buddy(me, world.account(nick)));
				sections.add(Records.section(g.getKey(), 0, items));
			}
			s.send("onBuddyListRevision", sections, me.buddyRevision, 0);
		}
		List<Out.Rec> online = new ArrayList<>();
		for (List<String> group : me.buddies.values())
			for (String nick : group) {
				World.Account b = world.account(nick);
				if (b.mode == 2)
					online.add(Records.buddy(me, b));
			}
		if (!online.isEmpty())
			s.send("onBuddyStatusChanged", online, 0);
	}

	public void sendCreateGroup(Session s, String name) {
		if (s.user.buddies.containsKey(name)) {
			fail(s, 0, "Nhóm đã tồn tại!", 0);
			return;
		}
		s.user.buddies.put(name, new ArrayList<>());
		s.user.buddyRevision++;
		s.send("onGroupAdded", name);
	}

	public void sendRenameGroup(Session s, String oldName, String newName) {
		List<String> items = s.user.buddies.get(oldName);
		if (items == null || s.user.buddies.containsKey(newName)) {
			fail(s, 0, "Không đổi được tên nhóm!", 0);
			return;
		}
		List<Map.Entry<String, List<String>>> all = new ArrayList<>(s.user.buddies.entrySet());
		s.user.buddies.clear();
		for (Map.Entry<String, List<String>> g : all)
			s.user.buddies.put(g.getKey().equals(oldName) ? newName : g.getKey(), g.getValue());
		s.user.buddyRevision++;
		s.send("onRenameGroupOk", oldName, newName);
	}

	/** The group's buddies go with it. */
	public void sendDeleteGroup(Session s, String name) {
		if (s.user.buddies.remove(name) != null)
			s.user.buddyRevision++;
		s.send("onDeleteGroupOk", name);
	}

	public void sendRenameNick(Session s, String nick, String alias) {
		s.user.aliases.put(nick.toLowerCase(), alias);
		s.user.buddyRevision++;
		World.Account b = world.account(nick);
		if (b != null)
			s.send("onAliasChanged", Collections.singletonList(Records.buddy(s.user, b)));
	}

	/**
	 * An alias for a buddy, or the new title of a chat group the user is in, which the other
	 * members are told (onGroupMemberRemoved: who, group, title).
	 */
	public void sendBuddyNote(Session s, String nick, String text, short mode) {
		World.Group g = world.groups.get(nick);
		if (g != null && g.members.contains(s.user.nick)) {
			g.title = text;
			for (String m : g.members)
				if (!m.equals(s.user.nick))
					push(m, "onGroupMemberRemoved", s.user.nick, g.id, text, mode);
			return;
		}
		s.user.aliases.put(nick.toLowerCase(), text);
		s.user.buddyRevision++;
	}

	public void removeBuddy(Session s, String nick, String group) {
		List<String> items = group == null ? null : s.user.buddies.get(group);
		if (items != null && items.removeIf(n -> n.equalsIgnoreCase(nick)))
			s.user.buddyRevision++;
	}

	/** Puts a known nick into the group (made when missing); an unknown nick fails with 8. */
	public void addBuddy(Session s, String nick, String group) {
		World.Account b = world.account(nick);
		if (b == null) {
			fail(s, 8, null, 0);
			return;
		}
		put(s.user, b.nick, group);
		s.send("onAddBuddyOk", Collections.singletonList(Records.buddy(s.user, b)), group);
	}

	/** Moves a buddy into another group, then sends the changed list. */
	public void moveBuddy(Session s, String nick, String group) {
		World.Account b = world.account(nick);
		if (b == null || !isBuddy(s.user, nick)) {
			fail(s, 8, null, 0);
			return;
		}
		put(s.user, b.nick, group);
		s.send("onNickChanged", b.nick, group);
		requestBuddyList(s, 0);
	}

	private static void put(World.Account of, String nick, String group) {
		for (List<String> items : of.buddies.values())
			items.removeIf(n -> n.equalsIgnoreCase(nick));
		of.buddies.computeIfAbsent(group, g -> new ArrayList<>()).add(nick);
		of.buddyRevision++;
	}

	public void deleteBuddy(Session s, String nick) {
		for (List<String> items : s.user.buddies.values())
			if (items.removeIf(n -> n.equalsIgnoreCase(nick)))
				s.user.buddyRevision++;
	}

	/**
	 * For a chat group the user is in: its members (the chat's "Thành viên"); for a nick: messages
	 * from it are not delivered.
	 */
	public void blockUser(Session s, String nick) {
		World.Group g = world.groups.get(nick);
		if (g == null) {
			s.user.blocked.add(nick.toLowerCase());
		} else if (g.members.contains(s.user.nick)) {
			List<Out.Rec> members = new ArrayList<>();
			for (String m : g.members)
				members.add(Records.buddy(s.user, world.account(m)));
			s.send("onChatGroupMembers", g.id, members);
		}
	}

	public void ignoreUser(Session s, String nick) {
		s.user.blocked.remove(nick.toLowerCase());
	}

	public void subscribeChat(Session s, String nick) {
		s.watching.add(nick.toLowerCase());
		World.Account b = world.account(nick);
		if (b != null)
			s.send("onBuddyStatusChanged", Collections.singletonList(Records.buddy(s.user, b)), 0);
	}

	/** The chat's "Chặn nick": no more status and no more messages from the nick. */
	public void unsubscribeChat(Session s, String nick) {
		s.watching.remove(nick.toLowerCase());
		s.user.blocked.add(nick.toLowerCase());
	}

	public void sendTypingStart(Session s, String nick) {
		push(nick, "onProfileField", s.user.nick);
	}

	public void sendTypingStop(Session s, String nick) {
		push(nick, "onProfileFieldAlt", s.user.nick);
	}
}
