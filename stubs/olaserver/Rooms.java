/*
 * Server stand-in: public chat rooms with their members; a member who has the room's chat open
 * (joinPublicRoom) gets the room's messages; joining and leaving are told to the other members.
 */
package olaserver;

import java.util.ArrayList;
import java.util.List;

public class Rooms extends Feature {
	static final int CAPACITY = 50;

	Rooms(OlaServer server) {
		super(server);
	}

	public void requestRoomList(Session s, short purpose) {
		List<Long> ids = new ArrayList<>();
		List<String> names = new ArrayList<>();
		List<String> countries = new ArrayList<>();
		for (World.Room r : world.rooms.values()) {
			ids.add(r.id);
			names.add(r.name);
			countries.add(r.country);
		}
		s.send("onPublicRoomList", ids, names, countries);
	}

	/** Joins the fullest room that still has space. */
	public void requestFindRoom(Session s, short purpose) {
		World.Room best = null;
		for (World.Room r : world.rooms.values())
			if (r.members.size() < CAPACITY && (best == null || r.members.size() > best.members.size()))
				best = r;
		if (best == null)
			fail(s, 14, null, purpose);
		else
			enter(s, best);
	}

	public void requestJoinRoom(Session s, long room, String versionA, String versionB, short purpose) {
		World.Room r = world.rooms.get(room);
		if (r == null)
			fail(s, 26, null, purpose);
		else if (r.members.size() >= CAPACITY && !r.members.contains(s.user.nick))
			fail(s, 14, null, purpose);
		else
			enter(s, r);
	}

	private void enter(Session s, World.Room r) {
		for (World.Room other : world.rooms.values())
			if (other != r && other.members.contains(s.user.nick))
				quitPublicRoom(s, other.id);
		if (r.members.add(s.user.nick))
			for (String m : r.members)
				if (!m.equals(s.user.nick))
					push(m, "onRoomMemberStatus", r.id, Records.buddy(null, s.user));
		List<Out.Rec> members = new ArrayList<>();
		for (String m : r.members)
			members.add(Records.buddy(null, world.account(m)));
		s.send("onMemberList", r.id, r.name, members);
	}

	public void joinPublicRoom(Session s, long room) {
		World.Room r = world.rooms.get(room);
		if (r != null && r.members.contains(s.user.nick))
			r.listeners.add(s.user.nick);
	}

	public void sendRoomMessage(Session s, long room, String text, short emoticon) {
		World.Room r = world.rooms.get(room);
		if (r == null || !r.members.contains(s.user.nick))
			return;
		World.Msg m = new World.Msg();
		m.id = world.nextId();
		m.from = s.user.nick;
		m.text = text;
		m.emoticon = emoticon;
		m.vip = s.user.vipType;
		for (String l : r.listeners)
			if (!l.equals(s.user.nick))
				push(l, "onPublicRoomMessage", r.id, Records.message(m));
	}

	public void endRoomChat(Session s, long room) {
		World.Room r = world.rooms.get(room);
		if (r != null)
			r.listeners.remove(s.user.nick);
	}

	public void quitPublicRoom(Session s, long room) {
		World.Room r = world.rooms.get(room);
		if (r == null || !r.members.remove(s.user.nick))
			return;
		r.listeners.remove(s.user.nick);
		for (String m : r.members)
			push(m, "onUserQuitsPublicRoom", r.id, s.user.nick);
	}

	/** Leaves every room, as when the connection ends. */
	void leave(Session s) {
		for (World.Room r : new ArrayList<>(world.rooms.values()))
			quitPublicRoom(s, r.id);
	}
}
