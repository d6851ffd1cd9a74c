/*
 * Server stand-in: ME pages. A post belongs to its author's page and to the pages of those who
 * follow the author; comments hang under a post; likes, following and locking are kept per user.
 * Clans have a name, an owner and members; a clan's page is "#name".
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

	/** The post with its place in the list, its comment count and the time of its last comment. */
	private Out.Rec rec(World.Post p, int position) {
		int replies = 0;
		long last = p.id;
		for (World.Post c : world.posts)
			if (c.replyTo == p.id) {
				replies++;
				last = Math.max(last, c.id);
			}
		return Records.post(p, position, replies, last);
	}

	/** Posts of one page, newest first, older than from (0: the newest). No nick: the user's own feed. */
	public void requestMe(Session s, String nick, long from, short purpose) {
		World.Account owner = nick == null ? s.user : world.account(nick);
		if (owner == null) {
			fail(s, 8, null, purpose);
			return;
		}
		List<Out.Rec> page = new ArrayList<>();
		String next = null;
		long last = 0;
		for (int i = world.posts.size() - 1; i >= 0; i--) {
			World.Post p = world.posts.get(i);
			boolean mine = p.author.equalsIgnoreCase(owner.nick) || nick == null && owner.following.contains(p.author.toLowerCase());
			if (p.replyTo != 0 || !mine || from != 0 && p.id >= from
					|| owner != s.user && owner.meBlocked.contains(s.user.nick.toLowerCase()))
				continue;
			if (page.size() == PAGE) {
				next = String.valueOf(last);
				break;
			}
			page.add(rec(p, page.size() + 1));
			last = p.id;
		}
		s.send("onMePage", next, purpose, page);
	}

	/** A post and its comments, newest first, older than before (0: the newest). */
	public void requestComments(Session s, long post, long before, short purpose) {
		World.Post p = post(post);
		if (p == null) {
			fail(s, 34, null, purpose);
			return;
		}
		List<Out.Rec> comments = new ArrayList<>();
		for (int i = world.posts.size() - 1; i >= 0 && comments.size() < PAGE; i--) {
			World.Post c = world.posts.get(i);
			if (c.replyTo == p.id && (before == 0 || c.id < before))
				comments.add(rec(c, comments.size() + 1));
		}
		s.send("onPublicRoomMessages", rec(p, 1), comments, purpose);
	}

	/** Who liked a post. */
	public void requestContent(Session s, long post, String nick, short purpose) {
		World.Post p = post(post);
		if (p == null)
			fail(s, 34, null, purpose);
		else
			s.send("onFullLikePeopleList", p.id, p.text, new ArrayList<>(p.likes), purpose);
	}

	private void add(Session s, String text, long replyTo, String localId, short flags) {
		World.Post p = new World.Post();
		p.id = world.nextTime();
		p.author = s.user.nick;
		p.text = text;
		p.replyTo = replyTo;
		p.localId = localId;
		p.flags = flags;
		world.posts.add(p);
	}

	public void sendActionWithText(Session s, String text, long replyTo, String localId, short code, short flags) {
		add(s, text, code == 2 ? replyTo : 0, localId, flags);
	}

	public void sendActionWithText(Session s, String text, long replyTo, String localId, short flags) {
		add(s, text, replyTo, localId, flags);
	}

	public void sendTextAction(Session s, String text, String localId, short flags) {
		add(s, text, 0, localId, flags);
	}

	/** Own posts and comments only; a post takes its comments with it. */
	public void deleteItem(Session s, long id) {
		World.Post p = post(id);
		if (p != null && p.author.equals(s.user.nick))
			world.posts.removeIf(x -> x.id == id || x.replyTo == id);
	}

	public void setItemFlag(Session s, long id, short liked) {
		World.Post p = post(id);
		if (p == null)
			return;
		if (liked == 1)
			p.likes.add(s.user.nick);
		else
			p.likes.remove(s.user.nick);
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

	public void requestClanInfo(Session s, String name, short purpose) {
		World.Clan c = clan(name);
		if (c == null) {
			fail(s, 26, null, purpose);
			return;
		}
		s.send("onClanInformation", c.id, c.name, c.owner, c.owner, c.type, c.members.size(), 0, 0, c.created, purpose);
	}

	/** A free name makes a clan owned by the user; a taken one is answered with a hint. */
	public void createClan(Session s, String name, short purpose) {
		if (Accounts.empty(name) || clan(name) != null) {
			s.send("onClanHint", "Tên Clan đã có người sử dụng!", purpose);
			return;
		}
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
