/*
 * Server stand-in: ME pages. A post belongs to its author's page and to the pages of those who
 * follow the author; comments hang under a post (or a news article, see News); likes, following
 * and locking are kept per user. Comments and likes are told to the post's author as notifications.
 * Clans have a name, an owner and members; a clan's page is "#name". Asking about a free name
 * (purpose 40) gets its price in KEN, and only that name can then be created, paid in KEN.
 */
package olaserver;

import java.util.ArrayList;
import java.util.List;

public class MePages extends Feature {
	static final int PAGE = 10;

	MePages(OlaServer server) {
		super(server);
	}

	private World.Post post(long id) {
		for (World.Post p : world.posts)
			if (p.id == id)
				return p;
		return null;
	}

	/** The post itself, or for a comment the post it hangs under. */
	private World.Post topic(long id) {
		World.Post p = post(id);
		return p == null || p.replyTo == 0 ? p : post(p.replyTo);
	}

	/** The post as the user sees it, with its comment count and the time of its last comment. */
	private Out.Rec rec(World.Post p, Session s) {
		int replies = 0;
		long last = p.id;
		for (World.Post c : world.posts)
			if (c.replyTo == p.id) {
				replies++;
				last = Math.max(last, c.id);
			}
		return Records.post(p, s.user.nick, replies, last);
	}

	/**
	 * How the user stands to a page, as its header shows it: 5 the user has locked it (their own
	 * ME closed to it), 1 follows it (or is in its clan), else 0.
	 */
	private short level(World.Account user, String nick) {
		if (nick == null)
			return 0;
		World.Clan c = clan(nick);
		if (c != null)
			return (short) (c.members.contains(user.nick) ? 1 : 0);
		if (user.meBlocked.contains(nick.toLowerCase()))
			return 5;
		return (short) (user.following.contains(nick.toLowerCase()) ? 1 : 0);
	}

	/**
	 * Posts of one page (under the page's name), newest first, older than from (0: the newest);
	 * past the oldest, a failure (34) with the request's purpose.
	 * No nick (or an empty one, as the client keeps it in a bookmark): the user's own feed. A clan's
	 * page ("#name") holds the posts that name it.
	 */
	public void requestMe(Session s, String nick, long from, short purpose) {
		if (nick != null && nick.isEmpty())
			nick = null;
		World.Clan clan = nick != null && nick.startsWith("#") ? clan(nick) : null;
		World.Account owner = nick == null ? s.user : world.account(nick);
		if (owner == null && clan == null) {
			fail(s, 8, null, purpose);
			return;
		}
		List<Out.Rec> page = new ArrayList<>();
		for (int i = world.posts.size() - 1; i >= 0 && page.size() < PAGE; i--) {
			World.Post p = world.posts.get(i);
			boolean mine = clan != null ? p.text != null && p.text.toLowerCase().contains("#" + clan.name.toLowerCase())
					: p.author.equalsIgnoreCase(owner.nick) || nick == null && owner.following.contains(p.author.toLowerCase());
			if (p.replyTo != 0 || !mine || from != 0 && p.id >= from
					|| owner != null && owner != s.user && owner.meBlocked.contains(s.user.nick.toLowerCase()))
				continue;
			page.add(rec(p, s));
		}
		if (from != 0 && page.isEmpty())
			fail(s, 34, null, purpose); // no more posts: the client's "nothing more" path
		else
			s.send("onMePage", nick, level(s.user, nick), page);
	}

	/** A post (or a comment's post) and its comments, newest first, older than before (0: the newest). */
	public void requestComments(Session s, long post, long before, short purpose) {
		World.Post p = topic(post);
		if (p == null) {
			fail(s, 34, null, purpose);
			return;
		}
		List<Out.Rec> comments = new ArrayList<>();
		for (int i = world.posts.size() - 1; i >= 0 && comments.size() < PAGE; i--) {
			World.Post c = world.posts.get(i);
			if (c.replyTo == p.id && (before == 0 || c.id < before))
				comments.add(rec(c, s));
		}
		s.send("onPublicRoomMessages", rec(p, s), comments, purpose);
	}

	/** Who liked a post. */
	public void requestContent(Session s, long post, String nick, short purpose) {
		World.Post p = post(post);
		if (p == null)
			fail(s, 34, null, purpose);
		else
			s.send("onFullLikePeopleList", p.id, p.text, new ArrayList<>(p.likes), purpose);
	}

	private World.Post add(Session s, String text, long replyTo, String media, short flags) {
		World.Post p = new World.Post();
		p.id = world.nextTime();
		p.author = s.user.nick;
		p.text = text;
		p.replyTo = replyTo;
		p.media = media;
		p.flags = flags;
		world.posts.add(p);
		return p;
	}

	/**
	 * A comment on a post or a news article; one answering a comment goes under the same post.
	 * The post's author is told.
	 */
	private void comment(Session s, String text, long on, String media, short flags) {
		World.Post p = topic(on);
		if (p == null) {
			fail(s, 34, null, 6);
			return;
		}
		add(s, text, p.id, media, flags);
		World.Account author = world.account(p.author);
		if (author != null && author != s.user)
			server.letters.notify(author, "comment", s.user.nick, "Bình luận", s.user.nick + ": " + text).ref = String.valueOf(p.id);
	}

	/** Code 2 comments on the post the comments are shown under (a news article's), 1 on the one answered. */
	public void sendActionWithText(Session s, String text, long replyTo, String media, short code, short flags) {
		comment(s, text, replyTo, media, flags);
	}

	public void sendActionWithText(Session s, String text, long replyTo, String media, short flags) {
		comment(s, text, replyTo, media, flags);
	}

	public void sendTextAction(Session s, String text, String media, short flags) {
		add(s, text, 0, media, flags);
	}

	/** Own posts and comments only; a post takes its comments with it. */
	public void deleteItem(Session s, long id) {
		World.Post p = post(id);
		if (p != null && p.author.equals(s.user.nick))
			world.posts.removeIf(x -> x.id == id || x.replyTo == id);
	}

	/** Likes (1) or no longer likes (0) a post or comment; a new like is told to its author. */
	public void setItemFlag(Session s, long id, short liked) {
		World.Post p = post(id);
		if (p == null)
			return;
		if (liked != 1)
			p.likes.remove(s.user.nick);
		else if (p.likes.add(s.user.nick)) {
			World.Account author = world.account(p.author);
			if (author != null && author != s.user)
				server.letters.notify(author, "like", s.user.nick, "Thích", s.user.nick + ": " + p.text.trim()).ref = String
						.valueOf(p.replyTo == 0 ? p.id : p.replyTo);
		}
	}

	/** Following a page; for a "#clan" page, joining the clan. */
	public void markLiked(Session s, String nick) {
		World.Clan c = clan(nick);
		if (c != null)
			c.members.add(s.user.nick);
		else
			s.user.following.add(nick.toLowerCase());
	}

	public void markUnliked(Session s, String nick) {
		World.Clan c = clan(nick);
		if (c != null)
			c.members.remove(s.user.nick);
		else
			s.user.following.remove(nick.toLowerCase());
	}

	/** Locks the user's ME page against that nick. */
	public void markBlocked(Session s, String nick) {
		s.user.meBlocked.add(nick.toLowerCase());
	}

	public void markIgnored(Session s, String nick) {
		s.user.meBlocked.remove(nick.toLowerCase());
	}

	private World.Clan clan(String name) {
		return name == null ? null : world.clans.get(name.replace("#", "").toLowerCase());
	}

	static final long CLAN_PRICE = 100000;

	/**
	 * A clan: name, leader, deputy, ambassador (none here), join mode, members, ME posts about it,
	 * views, founding time. A free name asked about with purpose 40 gets the price instead.
	 */
	public void requestClanInfo(Session s, String name, short purpose) {
		World.Clan c = clan(name);
		if (c != null) {
			int posts = 0;
			for (World.Post p : world.posts)
				if (p.text != null && p.text.toLowerCase().contains("#" + c.name.toLowerCase()))
					posts++;
			s.send("onClanInformation", c.name, c.owner, null, null, c.type, c.members.size(), posts, 0, c.created,
					purpose);
		} else if (purpose == 40 && !Accounts.empty(name)) {
			s.clanHint = name;
			s.send("onClanHint", String.valueOf(CLAN_PRICE), purpose);
		} else {
			fail(s, 26, null, purpose);
		}
	}

	/** Makes the clan whose price the user was told, owned by the user, for its price in KEN. */
	public void createClan(Session s, String name, short purpose) {
		if (clan(name) != null) {
			requestClanInfo(s, name, (short) 40);
			return;
		}
		if (name == null || !name.equals(s.clanHint)) {
			fail(s, 6, null, purpose);
			return;
		}
		if (s.user.ken < CLAN_PRICE) {
			fail(s, 39, null, purpose);
			return;
		}
		s.user.ken -= CLAN_PRICE;
		s.send("onOlaCoinUpdated", s.user.ken);
		s.clanHint = null;
		World.Clan c = new World.Clan();
		c.id = String.valueOf(world.nextId());
		c.name = name;
		c.owner = s.user.nick;
		c.members.add(s.user.nick);
		world.clans.put(name.toLowerCase(), c);
		s.user.clan = c.name;
		requestClanInfo(s, name, purpose);
	}
}
