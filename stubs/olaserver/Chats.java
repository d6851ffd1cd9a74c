/*
 * Server stand-in: private messages, media links and voice, delivered to the online peer or kept
 * until the peer's next logon (not from a nick the peer blocks); chat groups with an owner,
 * invitations, group messages and leaving.
 */
package olaserver;

import java.util.ArrayList;
import java.util.List;

public class Chats extends Feature {
	Chats(OlaServer server) {
		super(server);
	}

	private World.Account peer(Session s, String nick) {
		World.Account to = world.account(nick);
		if (to == null)
			fail(s, 8, null, 0);
		return to == null || to.blocked.contains(s.user.nick.toLowerCase()) ? null : to;
	}

	public void sendChatMessage(Session s, String to, String text, String sentTime, short emoticon) {
		World.Account peer = peer(s, to);
		if (peer == null)
			return;
		World.Msg m = new World.Msg();
		m.id = world.nextId();
		m.from = s.user.nick;
		m.to = peer.nick;
		m.text = text;
		m.emoticon = emoticon;
		m.vip = s.user.vipType;
		Session t = server.online(peer.nick);
		if (t != null)
			t.send("onMessageReceived", Records.message(m), 0);
		else
			peer.offline.add(m);
	}

	/** A text, a media link, or both; a text to a Yahoo contact goes through the Yahoo gateway. */
	public void sendTo(Session s, String to, String text, String mediaUrl) {
		if (mediaUrl == null && server.yahoo.sendText(s, to, text))
			return;
		if (text != null)
			sendChatMessage(s, to, text, null, (short) 0);
		World.Account peer = mediaUrl == null ? null : peer(s, to);
		if (peer != null)
			deliver(peer, "onMediaReceived", s.user.nick, 0, Records.media(server.media.find(mediaUrl)));
	}

	public void sendVoice(Session s, String to, byte[] wav, byte mode) {
		World.Account peer = peer(s, to);
		if (peer != null)
			deliver(peer, "onPushToTalk", s.user.nick, 0, wav, seconds(wav), mode);
	}

	/** Length of a WAV recording from its header; other formats at AMR's 1600 bytes a second. */
	private static int seconds(byte[] sound) {
		if (sound.length > 44 && sound[0] == 'R' && sound[1] == 'I' && sound[2] == 'F' && sound[3] == 'F') {
			int rate = (sound[28] & 0xff) | (sound[29] & 0xff) << 8 | (sound[30] & 0xff) << 16 | (sound[31] & 0xff) << 24;
			return rate > 0 ? (sound.length - 44) / rate : 0;
		}
		return sound.length / 1600;
	}

	private List<Out.Rec> groupsOf(World.Account a) {
		List<Out.Rec> list = new ArrayList<>();
		for (World.Group g : world.groups.values())
			if (g.members.contains(a.nick))
				list.add(Records.group(g));
		return list;
	}

	public void requestChatGroups(Session s, int revision) {
		s.send("onChatGroupList", revision, "ola", groupsOf(s.user));
	}

	public void sendCreateChatGroup(Session s, String title, String[] nicks, short purpose) {
		World.Group g = new World.Group();
		g.id = "g" + world.nextId();
		g.owner = s.user.nick;
		g.title = title;
		g.members.add(s.user.nick);
		world.groups.put(g.id, g);
		s.send("onJoinChatGroup", "ola", g.id, g.owner, g.title, s.user.nick, 0);
		inviteMembers(s, g.id, nicks);
	}

	/** Each invitee gets an invitation line from the inviter, now or at logon. */
	public void inviteMembers(Session s, String group, String[] nicks) {
		World.Group g = world.groups.get(group);
		if (g == null || !g.members.contains(s.user.nick) || nicks == null)
			return;
		for (String nick : nicks) {
			World.Account to = world.account(nick);
			if (to != null && !g.members.contains(to.nick)) {
				g.invited.add(to.nick);
				deliver(to, "onChatGroupMessage", g.id, s.user.nick, 0);
			}
		}
	}

	public void acceptGroupInvite(Session s, String group) {
		World.Group g = world.groups.get(group);
		if (g == null || !g.invited.remove(s.user.nick)) {
			fail(s, 26, null, 0);
			return;
		}
		for (String m : g.members)
			push(m, "onAcceptJoin", s.user.nick, g.id);
		g.members.add(s.user.nick);
		s.send("onJoinChatGroupByInvitation", g.owner, "ola", g.id, g.owner, g.title, s.user.nick);
		List<Out.Rec> members = new ArrayList<>();
		for (String m : g.members)
			members.add(Records.buddy(s.user, world.account(m)));
		s.send("onChatGroupMembers", g.id, members);
	}

	public void rejectGroupInvite(Session s, String group) {
		World.Group g = world.groups.get(group);
		if (g != null && g.invited.remove(s.user.nick))
			push(g.owner, "onDenyJoin", s.user.nick, g.id);
	}

	public void sendGroupMessage(Session s, String group, String text, String sentTime, short emoticon) {
		World.Group g = world.groups.get(group);
		if (g == null || !g.members.contains(s.user.nick))
			return;
		World.Msg m = new World.Msg();
		m.id = world.nextId();
		m.from = s.user.nick;
		m.to = g.id;
		m.text = text;
		m.emoticon = emoticon;
		m.vip = s.user.vipType;
		for (String member : g.members)
			if (!member.equals(s.user.nick))
				deliver(world.account(member), "onChatGroupMessageFrom", g.id, Records.message(m));
	}

	public void sendGroup(Session s, String group, String text, String mediaUrl) {
		World.Group g = world.groups.get(group);
		if (g == null || !g.members.contains(s.user.nick))
			return;
		if (text != null)
			sendGroupMessage(s, group, text, null, (short) 0);
		if (mediaUrl != null)
			for (String member : g.members)
				if (!member.equals(s.user.nick))
					deliver(world.account(member), "onGroupText", g.id, s.user.nick, 0, mediaUrl);
	}

	/**
	 * The group's message (its status line), which the other members are told
	 * (onGroupMemberChanged: who, group, new message, old message).
	 */
	public void renameGroup(Session s, String group, String text, String title, short mode) {
		World.Group g = world.groups.get(group);
		if (g == null || !g.members.contains(s.user.nick))
			return;
		String old = g.message;
		g.message = text;
		for (String m : g.members)
			if (!m.equals(s.user.nick))
				push(m, "onGroupMemberChanged", s.user.nick, g.id, text, old, mode);
	}

	public void quitChatRoom(Session s, String group) {
		World.Group g = world.groups.get(group);
		if (g == null || !g.members.remove(s.user.nick))
			return;
		if (g.members.isEmpty()) {
			world.groups.remove(g.id);
			return;
		}
		if (g.owner.equals(s.user.nick))
			g.owner = g.members.iterator().next();
		for (String member : g.members)
			push(member, "onQuitChatGroup", g.id, s.user.nick);
	}
}
