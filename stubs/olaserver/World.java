/*
 * Server stand-in: everything the server keeps, in memory for as long as it runs. Handlers read
 * and change it while holding the server's lock, so one request is handled at a time.
 */
package olaserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class World {
	/** Newest client version and where to get it; clients with an older versionCode are told. */
	int latestVersion;
	String updateUrl;
	boolean forceUpdate;

	final Map<String, Account> accounts = new HashMap<>();
	final Map<Long, Room> rooms = new LinkedHashMap<>();
	final Map<String, Group> groups = new HashMap<>();
	final Map<String, Media> media = new HashMap<>();
	final List<Post> posts = new ArrayList<>();
	final Map<String, Clan> clans = new HashMap<>();
	final Map<String, EggRoom> eggRooms = new LinkedHashMap<>();
	final Map<String, Trade> trades = new HashMap<>();
	final Map<String, String[]> cells = new HashMap<>();
	/** The adverts the server runs, sent to each user at logon (Accounts.requestMenuAds). */
	final List<Ad> ads = new ArrayList<>();
	private long ids = 1;

	World() {
		room("Phòng chung", "vn");
		room("Hà Nội", "vn");
		room("Sài Gòn", "vn");
	}

	long nextId() {
		return ids++;
	}

	/** The current time in milliseconds, made later than every earlier answer, to key ME posts. */
	long nextTime() {
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		return lastTime;
	}

	private long lastTime;

	Account account(String nick) {
		return nick == null ? null : accounts.get(nick.toLowerCase());
	}

	private void room(String name, String country) {
		Room r = new Room();
		r.id = nextId();
		r.name = name;
		r.country = country;
		rooms.put(r.id, r);
	}

	static final class Account {
		long id;
		String nick;
		String password;
		String fullName;
		String phone;
		boolean phoneVerified;
		boolean phoneLocked;
		Long birthday;
		byte gender;
		long created = System.currentTimeMillis();
		/** Login mode: 2 visible, 1 invisible; 0 while offline. */
		short mode;
		/** A system bot, listed to every user in the bot group. */
		boolean bot;
		String statusText = "";
		String avatar;
		String latitude = "-1";
		String longitude = "-1";
		/** Buddy groups in order, each a list of nicks. */
		final Map<String, List<String>> buddies = new LinkedHashMap<>();
		final Map<String, String> aliases = new HashMap<>();
		final Set<String> blocked = new HashSet<>();
		final Set<String> following = new HashSet<>();
		final Set<String> meBlocked = new HashSet<>();
		int buddyRevision = 1;
		/** Messages and other pushes kept while offline: {callback, args}. */
		final List<Msg> offline = new ArrayList<>();
		final List<Object[]> pending = new ArrayList<>();
		final List<Notice> notices = new ArrayList<>();
		final List<Note> notes = new ArrayList<>();
		final List<Msg> bin = new ArrayList<>();
		final List<Msg> box = new ArrayList<>();
		String boxStatus = "";
		byte boxPrivacy;
		final List<Msg> proposalsIn = new ArrayList<>();
		final List<Msg> proposalsOut = new ArrayList<>();
		String spouse;
		boolean divorcing;
		long ken;
		short vipType;
		int vipDays;
		short vipStatus;
		final List<Vip> vips = new ArrayList<>();
		String clan;
	}

	/** A chat message, Bin/Box letter or proposal. */
	static final class Msg {
		long id;
		String from;
		String to;
		String text;
		/** The emoticon number plus one (0: none), and the sender's VIP icon. */
		short emoticon;
		short vip;
		short kind;
		long time = System.currentTimeMillis();
	}

	static final class Room {
		long id;
		String name;
		String country;
		final Set<String> members = new HashSet<>();
		final Set<String> listeners = new HashSet<>();
	}

	static final class Group {
		String id;
		String owner;
		String title;
		String message = "";
		final Set<String> members = new HashSet<>();
		final Set<String> invited = new HashSet<>();
	}

	static final class Media {
		long id;
		String url;
		String owner;
		String to;
		/** MIME code as the client numbers them (AppState.mimeTypeOf): 10 video, 13 AMR, 15 WAV; 0 pictures. */
		short mediaType;
		String title;
		String mimeType;
		short kind;
		byte[] data;
		long time = System.currentTimeMillis();
	}

	/**
	 * A ME post (replyTo 0) or a comment on one; its id is its time (World.nextTime). A news
	 * article is a post by "rss" (News) that takes comments and likes the same way.
	 */
	static final class Post {
		long id;
		String author;
		String text;
		/** The link of the photo or other media posted with the text, or null. */
		String media;
		short flags;
		long replyTo;
		/** Who likes it, in the order they did. */
		final Set<String> likes = new LinkedHashSet<>();
	}

	static final class Clan {
		String id;
		String name;
		String owner;
		short type;
		final Set<String> members = new HashSet<>();
		long created = System.currentTimeMillis();
	}

	static final class EggRoom {
		/** The list pages by it ("Xem Thêm" asks for the rooms after the last one shown). */
		long id;
		String name;
		String category;
		String owner;
		String password;
		long fee;
		int capacity;
		final List<String> players = new ArrayList<>();
		final Set<String> ready = new HashSet<>();
		boolean playing;
		int prize;
		final Set<Integer> broken = new HashSet<>();
		/** While playing: the player on turn, the turns played so far and the stakes paid in. */
		String turn;
		int turns;
		long pot;
	}

	static final class Trade {
		String id;
		String from;
		String to;
		String vip;
		int days;
		long price;
	}

	static final class Notice {
		long id;
		/**
		 * What it is about, as the client names it: "comment", "like", "box", "proposal",
		 * "oki-proposal", "request-divorce", "oki-divorce", "destroy-divorce", "divorce", "gamestore"
		 * (see Records.notice).
		 */
		String kind;
		/** What opening it works on: a post's or a game's id. */
		String ref;
		String from;
		String title;
		String text;
		boolean read;
		long time = System.currentTimeMillis();
	}

	static final class Note {
		String id;
		String title;
		String text;
		boolean book;
		long time = System.currentTimeMillis();
	}

	/**
	 * An advert: in a menu (place 0 or 1, under the menu entry titled title), or in a list (place
	 * 2); picking it runs its action: type as the client names it ("wap": open the url value,
	 * "call": call the number target...).
	 */
	static final class Ad {
		int place;
		String title;
		String label;
		String type;
		String value;
		String target;
	}

	/** A VIP in a vault: its icon, and whether it is the one shown (while the owner has VIP days). */
	static final class Vip {
		String name;
		short icon;
		boolean active;
	}
}
