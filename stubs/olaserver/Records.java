/*
 * Server stand-in: the records inside callback messages, in the field order unnamed.NetworkClient
 * reads them into the client's data classes (KeyValue, Section, ArticleData, MediaEntry, Profile,
 * ChatGroup, RoomInfo, BookItem, NoteItem).
 */
package olaserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Records {
	private Records() {
	}

	/** KeyValue: name, value, content, status, type, flags, rank, long value, kind, state. */
	static Out.Rec keyValue(String name, String value, String content, int status, int type, int flags) {
		return keyValue(name, value, content, status, type, flags, 0, 0);
	}

	/** A KeyValue with a long value (a birthday) and a kind (1: a Yahoo contact). */
	static Out.Rec keyValue(String name, String value, String content, int status, int type, int flags,
			long longValue, int kind) {
		return o -> o.text(name).text(value).text(content).i16(status).i16(type).i32(flags).i16(1).i64(longValue)
				.i16(kind).i16(0);
	}

	/**
	 * A user as the viewer sees them: under the viewer's alias; while invisible, offline (status
	 * 0, type 0) to everyone else.
	 */
	static Out.Rec buddy(World.Account viewer, World.Account a) {
		String alias = viewer == null ? null : viewer.aliases.get(a.nick.toLowerCase());
		boolean online = a.mode == 2;
		return keyValue(a.nick, alias != null ? alias : a.fullName, a.statusText, online ? 2 : 0, online ? 2 : 0,
				a.vipType);
	}

	/** A marriage proposal, under the other one's nick: the sender's, or the recipient's when sent. */
	static Out.Rec proposal(World.Msg m, boolean sent) {
		return article(m.id, sent ? m.to : m.from, m.text, null, m.time, m.time, m.vip, 0, 0, 0, 0,
				Collections.<String>emptyList(), m.to, 0);
	}

	/** ServerItem: a game of the "Kho Game" store, its id and title. */
	static Out.Rec game(long id, String title) {
		return o -> o.i64(id).text(title);
	}

	/** A player's ready mark in an egg room: its state. */
	static Out.Rec player(String nick, boolean ready) {
		int state = ready ? 1 : 0;
		return o -> o.text(nick).text(nick).text(null).i16(state).i16(state).i32(0).i16(1).i64(0).i16(0).i16(state);
	}

	/** Section: name, type, buddies. */
	static Out.Rec section(String name, int type, List<Out.Rec> items) {
		return o -> o.text(name).i16(type).value("KeyValue[]", items);
	}

	/**
	 * ArticleData: id, sender, text, body, media link, timestamp, post time (how long ago), last
	 * update, time, verified, actions, flags, rating, votes, position, reply count, page size, view
	 * count, likes, target, channel, feeling.
	 */
	private static Out.Rec article(long id, String sender, String text, String body, long timestamp, long lastUpdate,
			int time, int verified, int flags, int position, int replies, List<String> likes, String target,
			int channel) {
		return o -> o.i64(id).text(sender).text(text).text(body).text(null).i64(timestamp).i64(timestamp == 0 ? 0 : System.currentTimeMillis() - timestamp)
				.i64(lastUpdate).i16(time).i16(verified).value("ActionItem[]", null).i32(flags).i32(0).i32(0)
				.i32(position).i32(replies).i32(likes.size()).i32(0).text(String.join(";", likes)).text(target)
				.i16(channel).text(null);
	}

	/** A chat message: the text, the sender's VIP icon in time, the emoticon plus one in verified. */
	static Out.Rec message(World.Msg m) {
		return article(m.id, m.from, m.text, null, m.time, m.time, m.vip, m.emoticon, 0, 0, 0,
				Collections.<String>emptyList(), m.to, 0);
	}

	/** A Bin or Box letter: its id as the text (the client deletes it by that), the body, the kind. */
	static Out.Rec letter(World.Msg m) {
		return article(m.id, m.from, String.valueOf(m.id), m.text, m.time, m.time, m.vip, 0, m.kind, 0, 0,
				Collections.<String>emptyList(), m.to, m.kind);
	}

	/**
	 * A ME post or comment as the viewer sees it, known by its timestamp: the body and media link,
	 * how long ago it was written (post time);
	 * in reply count whether the viewer likes it (1) or not (0), in page size how many like it, in
	 * view count its comments, and in likes the first three who like it, the viewer first.
	 */
	static Out.Rec post(World.Post p, String viewer, int comments, long lastUpdate) {
		boolean liked = p.likes.contains(viewer);
		List<String> shown = new ArrayList<>();
		if (liked)
			shown.add(viewer);
		for (String nick : p.likes)
			if (shown.size() < 3 && !nick.equals(viewer))
				shown.add(nick);
		long ago = System.currentTimeMillis() - p.id;
		return o -> o.i64(p.id).text(p.author).text(null).text(p.text).text(p.media).i64(p.id).i64(ago)
				.i64(lastUpdate).i16(0).i16(0).value("ActionItem[]", null).i32(p.flags).i32(0).i32(0).i32(0)
				.i32(liked ? 1 : 0).i32(p.likes.size()).i32(comments).text(shown.isEmpty() ? null : String.join(";", shown))
				.text(null).i16(0).text(null);
	}

	/** One paragraph of a news article, in the text. */
	static Out.Rec paragraph(String text) {
		return article(0, "rss", text, null, 0, 0, 0, 0, 0, 0, 0, Collections.<String>emptyList(), null, 0);
	}

	/**
	 * MediaEntry: url, name, text, recipient, media id, title, type, MIME code, MIME type, state,
	 * time, level (the type again: a download session keeps it as its media type), count.
	 */
	static Out.Rec media(World.Media m) {
		return o -> o.text(m.url).text(m.url).text(m.title).text(m.to).i32((int) m.id).text(m.title).i16(m.kind)
				.i16(m.mediaType).text(m.mimeType).i16('0').i64(m.time).i32(m.kind).i32(0);
	}

	/** A media store folder: its kind as id and type. */
	static Out.Rec folder(int id, String title) {
		return o -> o.text(null).text(title).text(null).text(null).i32(id).text(title).i16(id).i16(0).text(null)
				.i16('0').i64(0).i32(0).i32(0);
	}

	/**
	 * Profile: id, nick, full name, phone, e-mail, birthday, avatar, avatar caption, text, clan
	 * leader, clan joined, married to, reputation, friends, fans, photos, proposers, privacy level,
	 * show more, show extra.
	 */
	static Out.Rec profile(World world, World.Account a) {
		int friends = 0;
		for (List<String> g : a.buddies.values())
			friends += g.size();
		int fans = 0;
		for (World.Account x : world.accounts.values())
			if (x.following.contains(a.nick.toLowerCase()))
				fans++;
		World.Clan clan = a.clan == null ? null : world.clans.get(a.clan.toLowerCase());
		World.Media avatar = a.avatar == null ? null : world.media.get(a.avatar);
		int f = friends;
		int n = fans;
		return o -> o.text(String.valueOf(a.id)).text(a.nick).text(a.fullName).text(a.phone == null ? "" : a.phone).text(null)
				.i64(a.birthday == null ? 0 : a.birthday).bytes(avatar == null ? null : avatar.data).text(null)
				.text(a.statusText).text(clan == null ? null : clan.owner).text(a.clan).text(a.spouse).text(null)
				.i32(f).i32(n).i32(0).text(String.valueOf(a.proposalsIn.size())).i16(a.boxPrivacy).bool(a.phoneLocked)
				.bool(a.phoneVerified);
	}

	/** ChatGroup: id, owner, title. */
	static Out.Rec group(World.Group g) {
		return o -> o.text(g.id).text(g.owner).text(g.title);
	}

	/** RoomInfo: id, name, title, owner, bet, players, most players, password. */
	static Out.Rec eggRoom(World.EggRoom r) {
		return o -> o.text(String.valueOf(r.id)).text(r.name).text(r.name).text(r.owner).text(String.valueOf(r.fee))
				.i32(r.players.size()).i32(r.capacity).bool(r.password != null && !r.password.isEmpty());
	}

	/**
	 * BookItem (a notice): actions, kind, subtype, title, message, the id to page from. The list
	 * kind is "2" for marriage matters, "gamestore" for a new game and "1" for the rest; the title,
	 * which the client deletes it by, is its id. Opening it runs its action: a post's comments, the
	 * Box, the proposals received or the game; a breakup done has none and shows the text.
	 */
	static Out.Rec notice(World.Notice n) {
		String kind = n.kind.contains("proposal") || n.kind.contains("divorce") ? "2"
				: n.kind.equals("gamestore") ? "gamestore" : "1";
		List<Out.Rec> actions = new ArrayList<>();
		if (n.kind.equals("comment") || n.kind.equals("like"))
			actions.add(action("viewme", "comment", n.ref));
		else if (n.kind.equals("proposal"))
			actions.add(action("viewproposallist", null, null));
		else if (n.kind.equals("gamestore"))
			actions.add(action("app", null, n.ref));
		else if (!n.kind.equals("divorce"))
			actions.add(action("viewbox", null, null));
		return o -> o.value("ActionItem[]", actions).text(kind).text(n.kind).text(String.valueOf(n.id))
				.text(n.title + ": " + n.text).text(String.valueOf(n.id));
	}

	/** An advert's action, as an ActionItem under the advert's label. */
	static Out.Rec ad(World.Ad a) {
		return o -> o.text(a.label).text(a.type).text(a.value).text(a.target).text(null).text(null).text(null)
				.text(null).rec(null).i32(-1);
	}

	/** Palette: an advert line in a list, its text and its action. */
	static Out.Rec adLine(World.Ad a) {
		return o -> o.text(a.label).value("ActionItem[]", Collections.singletonList(ad(a)));
	}

	/** ActionItem: label, type, value, target, param, text, title, command, media, form fields. */
	static Out.Rec action(String type, String param, String value) {
		return o -> o.text(type).text(type).text(value).text(null).text(param).text(null).text(null).text(null)
				.rec(null).i32(-1);
	}

	/** NoteItem: id, and the text the list shows and opens it by: its title. */
	static Out.Rec note(World.Note n) {
		return o -> o.text(n.id).text(n.title);
	}
}
