/*
 * Server stand-in for the egg-smashing game's server: a single game with hidden prizes, and
 * multiplayer rooms by category with an owner, a fee, a capacity, ready marks, room chat, kicks
 * and turns; a game starts when every player (two or more) is ready.
 */
package olaserver;

import java.util.ArrayList;
import java.util.List;

public class EggGame extends Feature {
	static final int EGGS = 12;
	static final long PRICE = 1000;
	/** How long a player has for a turn, in milliseconds. */
	static final long TURN = 20000;
	private static final String[] CATEGORIES = { "Miễn phí", "Có phí" };

	EggGame(OlaServer server) {
		super(server);
	}

	public void requestEggSession(Session s) {
		s.send("onSingleEggPrice", PRICE);
	}

	/**
	 * Breaks the egg the player chose: one in four holds a prize, named with its worth and the code
	 * it is claimed under; the others hold nothing.
	 */
	public void requestEggTicket(Session s, long duration) {
		if (server.random.nextInt(4) == 0)
			s.send("onStartSingleEggGame", "EGG" + world.nextId(), "Trứng vàng", PRICE);
		else
			s.send("onStartSingleEggGame", s.user.nick, null, 0L);
	}

	/** The room categories, each its own code and name. */
	public void getRoomCategories(Session s, short game, short purpose) {
		s.send("onEggGameStart", 0, CATEGORIES, CATEGORIES, purpose);
	}

	/** Player counts and fees a new room may have. */
	public void getRoomAllowance(Session s, short game, short purpose) {
		s.send("onEggCreate", 0, new String[] { "2", "3", "4" }, new String[] { "0", "1000", "5000" }, purpose);
	}

	public void getRoom(Session s, short game, String category, long fee, short purpose) {
		List<Out.Rec> rooms = new ArrayList<>();
		for (World.EggRoom r : world.eggRooms.values())
			if (r.category.equals(category) && (fee == 0 || r.fee == fee))
				rooms.add(Records.eggRoom(r));
		s.send("onMultiEggRoomList", 0, category, category, rooms, purpose);
	}

	public void createRoom(Session s, short game, String name, String players, String fee, String password,
			short purpose) {
		if (Accounts.empty(name) || world.eggRooms.containsKey(name) || !players.matches("[0-9]+")
				|| !fee.matches("[0-9]+")) {
			fail(s, 0, "Không tạo được phòng!", purpose);
			return;
		}
		World.EggRoom r = new World.EggRoom();
		r.name = name;
		r.fee = Long.parseLong(fee);
		r.category = CATEGORIES[r.fee == 0 ? 0 : 1];
		r.owner = s.user.nick;
		r.password = password;
		r.capacity = Integer.parseInt(players);
		world.eggRooms.put(name, r);
		joinRoom(s, game, name, purpose);
	}

	/** Joins a room that may be locked: the password must match. */
	public void joinRoom(Session s, short game, String room, String password, short purpose) {
		World.EggRoom r = world.eggRooms.get(room);
		if (r != null && !Accounts.empty(r.password) && !r.password.equals(password)) {
			fail(s, 0, "Sai mật khẩu phòng!", purpose);
			return;
		}
		joinRoom(s, game, room, purpose);
	}

	public void joinRoom(Session s, short game, String room, short purpose) {
		World.EggRoom r = world.eggRooms.get(room);
		if (r == null) {
			fail(s, 26, null, purpose);
			return;
		}
		if (!r.players.contains(s.user.nick)) {
			if (r.players.size() >= r.capacity || r.playing) {
				fail(s, 14, null, purpose);
				return;
			}
			for (String p : r.players)
				push(p, "onJoinMultiPlayerRoom", 0, r.name, s.user.nick, 0, 0, 0);
			r.players.add(s.user.nick);
		}
		short[] ready = new short[r.players.size()];
		for (int i = 0; i < ready.length; i++)
			ready[i] = (short) (r.ready.contains(r.players.get(i)) ? 1 : 0);
		s.send("onMultiPlayerRoomStatus", 0, Records.eggRoom(r), r.players, new short[r.players.size()], ready, purpose);
	}

	/** Leaves the room, or every room when none is named. */
	public void quitGame(Session s, short game, String room, short purpose) {
		if (room == null) {
			leave(s);
			return;
		}
		World.EggRoom r = world.eggRooms.get(room);
		if (r != null)
			leave(r, s.user.nick);
	}

	private void leave(World.EggRoom r, String nick) {
		if (!r.players.remove(nick))
			return;
		r.ready.remove(nick);
		if (r.players.isEmpty()) {
			world.eggRooms.remove(r.name);
			return;
		}
		if (r.owner.equals(nick))
			r.owner = r.players.get(0);
		for (String p : r.players)
			push(p, "onQuitMultiPlayerRoom", 0, r.name, nick, r.owner, 0);
	}

	public void setReady(Session s, short game, String room, short purpose) {
		ready(s, room, true);
	}

	public void setNotReady(Session s, short game, String room, short purpose) {
		ready(s, room, false);
	}

	private void ready(Session s, String room, boolean ready) {
		World.EggRoom r = world.eggRooms.get(room);
		if (r == null || !r.players.contains(s.user.nick))
			return;
		if (ready)
			r.ready.add(s.user.nick);
		else
			r.ready.remove(s.user.nick);
		List<Out.Rec> marks = new ArrayList<>();
		for (String p : r.players)
			marks.add(Records.player(p, r.ready.contains(p)));
		for (String p : r.players)
			push(p, "onChangeStatusInRoom", 0, r.name, marks, 0);
		if (r.players.size() >= 2 && r.ready.size() == r.players.size()) {
			r.playing = true;
			r.broken.clear();
			r.prize = server.random.nextInt(EGGS);
			short[] status = new short[r.players.size()];
			for (String p : r.players)
				push(p, "onStartMultiPlayerGame", 0, r.name, EGGS, TURN, r.players, status);
		}
	}

	public void sendChat(Session s, short game, String text, String room, short purpose) {
		World.EggRoom r = world.eggRooms.get(room);
		if (r == null || !r.players.contains(s.user.nick))
			return;
		for (String p : r.players)
			if (!p.equals(s.user.nick))
				push(p, "onChatInMultiPlayerRoom", 0, r.name, s.user.nick, purpose, text);
	}

	public void kickPlayer(Session s, short game, String room, String nick) {
		World.EggRoom r = world.eggRooms.get(room);
		if (r == null || !r.owner.equals(s.user.nick) || !r.players.contains(nick))
			return;
		for (String p : r.players)
			push(p, "onKickPlayer", 0, r.name, nick);
		r.players.remove(nick);
		r.ready.remove(nick);
	}

	/**
	 * Breaks an egg; the one holding the prize, the players' stakes, ends the game. The turn order
	 * sent with it starts at the next player.
	 */
	public void sendTurn(Session s, short game, String room, int egg, short purpose) {
		World.EggRoom r = world.eggRooms.get(room);
		if (r == null || !r.playing || !r.players.contains(s.user.nick) || !r.broken.add(egg))
			return;
		boolean won = egg == r.prize;
		int next = (r.players.indexOf(s.user.nick) + 1) % r.players.size();
		List<String> order = new ArrayList<>(r.players.subList(next, r.players.size()));
		order.addAll(r.players.subList(0, next));
		String prize = won ? String.valueOf(r.fee * r.players.size()) : null;
		for (String p : r.players)
			push(p, "onPlayTurnMultiPlayerGame", 0, r.name, s.user.nick, egg, prize, order);
		if (won) {
			r.playing = false;
			r.ready.clear();
		}
	}

	/** Leaves every egg room, as when the connection ends. */
	void leave(Session s) {
		for (World.EggRoom r : new ArrayList<>(world.eggRooms.values()))
			leave(r, s.user.nick);
	}
}
