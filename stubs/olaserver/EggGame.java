/*
 * Server stand-in for the egg-smashing game's server: a single game with hidden prizes, each smash
 * paid in KEN, and multiplayer rooms by category with an owner, a stake, a capacity, a password,
 * ready marks, room chat, invitations and kicks. A game starts when every player (two or more) is
 * ready and has the stake; the players then smash eggs one at a time, in turn order, and the one
 * who breaks the egg holding the prize takes the stakes. A player who lets the turn run out gets an
 * egg picked for them. The "Kho Game" store lists the games, each of which opens this one, and a
 * new game is announced to everyone online.
 */
package olaserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EggGame extends Feature {
	static final int EGGS = 12;
	static final long PRICE = 1000;
	/** How long a player has for a turn, in milliseconds. */
	static final long TURN = 20000;
	/** How much longer the server waits for a turn, for the clients' own delays between turns. */
	static final long SLACK = 5000;
	private static final String[] CATEGORIES = { "Miễn phí", "Có phí" };
	private final Timer timer = new Timer("egg turns", true);
	/** The games of the "Kho Game" store by id; each opens this game's rooms. */
	private final Map<Long, String> games = new LinkedHashMap<>();

	EggGame(OlaServer server) {
		super(server);
		games.put(1L, "Đập Trứng");
	}

	public void requestGameStore(Session s) {
		List<Out.Rec> items = new ArrayList<>();
		for (Map.Entry<Long, String> g : games.entrySet())
			items.add(Records.game(g.getKey(), g.getValue()));
		s.send("onAdvertisementReceived", items);
	}

	/** Opens a game of the store: its room categories, and the rooms of the first. */
	public void loadApp(Session s, long id) {
		if (!games.containsKey(id)) {
			fail(s, 26, null, 0);
			return;
		}
		getRoomCategories(s, (short) 1, (short) 32);
		getRoom(s, (short) 1, CATEGORIES[0], 0, (short) 0);
	}

	/** "Chơi thử" on a new game's announcement: the game by its id. */
	public void requestEvent(Session s, long id) {
		loadApp(s, id);
	}

	/** A new game in the store, announced to every user online; "Chơi thử" asks for it by its id. */
	void announce(String title) {
		long id = games.size() + 1;
		games.put(id, title);
		for (Session s : server.online.values())
			s.send("onFoundNewGameInStore", "Game mới: " + title, id, 0);
		// and every user finds it among their notifications
		for (World.Account a : world.accounts.values())
			server.letters.notify(a, "gamestore", null, "Game mới", title).ref = String.valueOf(id);
	}

	public void requestEggSession(Session s) {
		s.send("onSingleEggPrice", PRICE);
	}

	/**
	 * Takes the price of one smash, or refuses it when the balance is short, and breaks the egg
	 * the player chose: one in four holds a prize, named with the code it is claimed under; the
	 * others hold nothing.
	 */
	public void requestEggTicket(Session s, long price) {
		if (s.user.ken < PRICE) {
			fail(s, 39, null, 0);
			return;
		}
		s.user.ken -= PRICE;
		s.send("onOlaCoinUpdated", s.user.ken);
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

	/** The rooms of a category made after the room with the id given (0: all). */
	public void getRoom(Session s, short game, String category, long after, short purpose) {
		List<Out.Rec> rooms = new ArrayList<>();
		for (World.EggRoom r : world.eggRooms.values())
			if (r.category.equals(category) && r.id > after)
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
		r.id = world.nextId();
		r.name = name;
		r.fee = Long.parseLong(fee);
		r.category = CATEGORIES[r.fee == 0 ? 0 : 1];
		r.owner = s.user.nick;
		r.password = password;
		r.capacity = Integer.parseInt(players);
		world.eggRooms.put(name, r);
		join(s, r, purpose);
	}

	/** Joins a room that may be locked: the password must match. */
	public void joinRoom(Session s, short game, String room, String password, short purpose) {
		World.EggRoom r = world.eggRooms.get(room);
		if (r != null && locked(r) && !r.password.equals(password)) {
			fail(s, 0, "Sai mật khẩu phòng!", purpose);
			return;
		}
		join(s, r, purpose);
	}

	/** Joins a room by its name, or the first open room of a category by the category's code. */
	public void joinRoom(Session s, short game, String room, short purpose) {
		World.EggRoom r = world.eggRooms.get(room);
		if (r == null)
			for (World.EggRoom x : world.eggRooms.values())
				if (r == null && x.category.equals(room) && !locked(x) && !x.playing && x.players.size() < x.capacity)
					r = x;
		if (r != null && locked(r) && !r.players.contains(s.user.nick)) {
			fail(s, 0, "Sai mật khẩu phòng!", purpose);
			return;
		}
		join(s, r, purpose);
	}

	private static boolean locked(World.EggRoom r) {
		return !Accounts.empty(r.password);
	}

	private void join(Session s, World.EggRoom r, short purpose) {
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
		s.send("onMultiPlayerRoomStatus", 0, Records.eggRoom(r), r.players, new short[r.players.size()], marks(r),
				purpose);
	}

	private static short[] marks(World.EggRoom r) {
		short[] ready = new short[r.players.size()];
		for (int i = 0; i < ready.length; i++)
			ready[i] = (short) (r.ready.contains(r.players.get(i)) ? 1 : 0);
		return ready;
	}

	/** Leaves the room, or every room when none is named, and answers with the room list. */
	public void quitGame(Session s, short game, String room, short purpose) {
		World.EggRoom r = room == null ? null : world.eggRooms.get(room);
		if (room == null)
			leave(s);
		else if (r != null)
			leave(r, s.user.nick);
		getRoom(s, game, r == null ? CATEGORIES[0] : r.category, 0, purpose);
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
		if (r.playing && r.players.size() < 2)
			end(r);
	}

	public void setReady(Session s, short game, String room, short purpose) {
		ready(s, room, true);
	}

	public void setNotReady(Session s, short game, String room, short purpose) {
		ready(s, room, false);
	}

	/** A player short of the stake can't be ready; the marks go back to them and the refusal. */
	private void ready(Session s, String room, boolean ready) {
		World.EggRoom r = world.eggRooms.get(room);
		if (r == null || !r.players.contains(s.user.nick) || r.playing)
			return;
		boolean poor = ready && s.user.ken < r.fee;
		if (ready && !poor)
			r.ready.add(s.user.nick);
		else
			r.ready.remove(s.user.nick);
		List<Out.Rec> marks = new ArrayList<>();
		for (String p : r.players)
			marks.add(Records.player(p, r.ready.contains(p)));
		for (String p : r.players)
			push(p, "onChangeStatusInRoom", 0, r.name, marks, 0);
		if (poor)
			fail(s, 39, null, 0);
		else if (r.players.size() >= 2 && r.ready.size() == r.players.size())
			start(r);
	}

	/** Every player pays the stake in; the players keep the order they joined in, owner first. */
	private void start(World.EggRoom r) {
		r.playing = true;
		r.broken.clear();
		r.prize = server.random.nextInt(EGGS);
		r.pot = 0;
		for (String p : r.players) {
			World.Account a = world.account(p);
			a.ken -= r.fee;
			r.pot += r.fee;
			push(p, "onOlaCoinUpdated", a.ken);
		}
		r.turn = r.players.get(0);
		for (String p : r.players)
			push(p, "onStartMultiPlayerGame", 0, r.name, EGGS, TURN, r.players, new short[r.players.size()]);
		expire(r);
	}

	/** Invites a user, named in the text, into the room, with what joining it takes. */
	public void sendChat(Session s, short game, String text, String room, short purpose) {
		World.EggRoom r = world.eggRooms.get(room);
		World.Account a = world.account(text);
		if (r == null || !r.players.contains(s.user.nick))
			return;
		if (a == null) {
			fail(s, 8, null, purpose);
			return;
		}
		deliver(a, "onInviteToMultiPlayerRoom", 0, s.user.nick, 0, r.name, locked(r) ? r.password : "", purpose);
	}

	public void sendRoomChat(Session s, short game, String room, String text) {
		World.EggRoom r = world.eggRooms.get(room);
		if (r == null || !r.players.contains(s.user.nick))
			return;
		for (String p : r.players)
			if (!p.equals(s.user.nick))
				push(p, "onChatInMultiPlayerRoom", 0, r.name, s.user.nick, 0, text);
	}

	public void kickPlayer(Session s, short game, String room, String nick) {
		World.EggRoom r = world.eggRooms.get(room);
		if (r == null || !r.owner.equals(s.user.nick) || !r.players.contains(nick) || r.playing)
			return;
		for (String p : r.players)
			push(p, "onKickPlayer", 0, r.name, nick);
		r.players.remove(nick);
		r.ready.remove(nick);
		Session kicked = server.online(nick);
		if (kicked != null)
			getRoom(kicked, game, r.category, 0, (short) 0);
	}

	/** Breaks an egg, for the player on turn alone, one turn at a time. */
	public void sendTurn(Session s, short game, String room, int egg, short purpose) {
		World.EggRoom r = world.eggRooms.get(room);
		if (r == null || !r.playing || !s.user.nick.equals(r.turn) || egg < 0 || egg >= EGGS || !r.broken.add(egg))
			return;
		play(r, egg);
	}

	/**
	 * Tells every player the egg the player on turn broke and the turn order from the next player
	 * on; the egg holding the prize gives its breaker the stakes and ends the game.
	 */
	private void play(World.EggRoom r, int egg) {
		String nick = r.turn;
		boolean won = egg == r.prize;
		int next = (r.players.indexOf(nick) + 1) % r.players.size();
		List<String> order = new ArrayList<>(r.players.subList(next, r.players.size()));
		order.addAll(r.players.subList(0, next));
		r.turn = order.get(0);
		r.turns++;
		for (String p : r.players)
			push(p, "onPlayTurnMultiPlayerGame", 0, r.name, nick, egg, won ? String.valueOf(r.pot) : null, order);
		if (!won) {
			expire(r);
			return;
		}
		World.Account winner = world.account(nick);
		winner.ken += r.pot;
		push(nick, "onOlaCoinUpdated", winner.ken);
		end(r);
	}

	/** When the turn now started runs out unplayed, an unbroken egg is picked for the player. */
	private void expire(World.EggRoom r) {
		int turn = r.turns;
		timer.schedule(new TimerTask() {
			public void run() {
				synchronized (server) {
					if (r.playing && r.turns == turn) {
						int egg = server.random.nextInt(EGGS);
						while (!r.broken.add(egg))
							egg = (egg + 1) % EGGS;
						play(r, egg);
					}
				}
			}
		}, TURN + SLACK);
	}

	/** Back to the lobby: nobody ready, and the room as it now is for every player. */
	private void end(World.EggRoom r) {
		r.playing = false;
		r.turn = null;
		r.ready.clear();
		for (String p : r.players)
			push(p, "onMultiPlayerRoomStatus", 0, Records.eggRoom(r), r.players, new short[r.players.size()], marks(r),
					0);
	}

	/** Leaves every egg room, as when the connection ends. */
	void leave(Session s) {
		for (World.EggRoom r : new ArrayList<>(world.eggRooms.values()))
			leave(r, s.user.nick);
	}
}
