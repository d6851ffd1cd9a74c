/*
 * Server stand-in: notifications, diary notes and books, the Bin (one's own letters) and Box
 * (letters on a user's public box, with a status line and privacy 0 everyone, 1 buddies,
 * 2 nobody; a married couple share theirs), marriage proposals and divorce.
 */
package olaserver;

import java.util.ArrayList;
import java.util.List;

public class Letters extends Feature {
	Letters(OlaServer server) {
		super(server);
	}

	/** Adds a notification for the user and tells the new unread count. */
	World.Notice notify(World.Account to, String kind, String from, String title, String text) {
		World.Notice n = new World.Notice();
		n.id = world.nextId();
		n.kind = kind;
		n.from = from;
		n.title = title;
		n.text = text;
		to.notices.add(n);
		int unread = 0;
		for (World.Notice x : to.notices)
			if (!x.read)
				unread++;
		push(to.nick, "onNewNotificationCount", unread);
		return n;
	}

	private void notices(Session s, long from, short purpose) {
		List<Out.Rec> page = new ArrayList<>();
		List<World.Notice> all = s.user.notices;
		for (int i = all.size() - 1; i >= 0 && page.size() < MePages.PAGE; i--)
			if (from == 0 || all.get(i).id < from) {
				all.get(i).read = true;
				page.add(Records.notice(all.get(i)));
			}
		s.send("onNotificationList", page, (int) s.user.ken, from == 0 ? 0 : 1);
	}

	public void getNotifyList(Session s, long from, short purpose) {
		notices(s, from, purpose);
	}

	/** The next page after the notification of this id. */
	public void sendCommand(Session s, String last, short purpose) {
		long from;
		try {
			from = Long.parseLong(last);
		} catch (NumberFormatException e) {
			from = 0;
		}
		notices(s, from, purpose);
	}

	/** Deletes notifications by the titles they were listed under: their ids. */
	public void sendRemove(Session s, String[] titles) {
		for (String t : titles)
			s.user.notices.removeIf(n -> String.valueOf(n.id).equals(t));
	}

	/**
	 * A page of the user's diary entries (or books), newest first, after the one with id from
	 * (null: the newest), under the owner's nick.
	 */
	private void notes(Session s, String nick, String from, short purpose, boolean books) {
		World.Account a = nick == null ? s.user : world.account(nick);
		if (a == null) {
			fail(s, 8, null, purpose);
			return;
		}
		List<Out.Rec> page = new ArrayList<>();
		boolean started = from == null;
		for (int i = a.notes.size() - 1; i >= 0 && page.size() < MePages.PAGE; i--) {
			World.Note n = a.notes.get(i);
			if (n.book != books)
				continue;
			if (!started) {
				started = n.id.equals(from);
				continue;
			}
			page.add(Records.note(n));
		}
		s.viewedDiary = a.nick;
		s.send("onNoteList", a.nick, page, purpose);
	}

	public void requestNotes(Session s, String nick, String from, short purpose) {
		notes(s, nick, from, purpose, false);
	}

	public void requestBooks(Session s, String nick, String from, short purpose) {
		notes(s, nick, from, purpose, true);
	}

	private World.Note note(World.Account a, String id) {
		for (World.Note n : a.notes)
			if (n.id.equals(id) || n.title.equals(id))
				return n;
		return null;
	}

	/** The note as written, for editing. */
	public void getNoteContent(Session s, String name, short purpose) {
		World.Note n = note(s.user, name);
		if (n == null)
			fail(s, 26, null, purpose);
		else
			s.send("onNoteAdded", n.id, n.title, n.text, purpose);
	}

	/** A new entry in the user's diary; the answer is the diary's first page again. */
	public void postDiary(Session s, String title, String text, short purpose) {
		World.Note n = new World.Note();
		n.id = String.valueOf(world.nextId());
		n.title = title;
		n.text = text;
		s.user.notes.add(n);
		notes(s, null, null, purpose, false);
	}

	public void editDiary(Session s, String id, String title, String text, short purpose) {
		World.Note n = note(s.user, id);
		if (n == null) {
			fail(s, 26, null, purpose);
			return;
		}
		n.title = title;
		n.text = text;
		notes(s, null, null, purpose, false);
	}

	private static List<Out.Rec> letters(List<World.Msg> all, long from) {
		List<Out.Rec> page = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0 && page.size() < MePages.PAGE; i--)
			if (from == 0 || all.get(i).time < from)
				page.add(Records.letter(all.get(i)));
		return page;
	}

	public void requestBin(Session s, long from, short purpose) {
		s.send("onBoxItems", null, s.user.nick, letters(s.user.bin, from), purpose);
	}

	public void requestOwnBox(Session s, long from, short purpose) {
		requestBox(s, s.user.nick, from, purpose);
	}

	/**
	 * The Box of the user named (one's own when none is): its privacy, status and, for who may see
	 * them, its letters; a couple's Box holds the letters of both. The tags name who asked for a
	 * breakup, if anyone did.
	 */
	public void requestBox(Session s, String nick, long from, short purpose) {
		World.Account a = nick == null ? s.user : world.account(nick);
		if (a == null) {
			fail(s, 8, null, purpose);
			return;
		}
		s.viewedBox = a.nick;
		World.Account spouse = world.account(a.spouse);
		boolean allowed = a == s.user || s.user == spouse || a.boxPrivacy == 0
				|| a.boxPrivacy == 1 && Buddies.isBuddy(a, s.user.nick);
		List<World.Msg> box = new ArrayList<>(a.box);
		if (spouse != null)
			box.addAll(spouse.box);
		box.sort((x, y) -> Long.compare(x.time, y.time));
		String breakup = a.divorcing ? a.nick : spouse != null && spouse.divorcing ? spouse.nick : "";
		s.send("onViewBox", a.boxPrivacy, a.nick, a.nick, a.boxStatus, breakup,
				allowed ? letters(box, from) : new ArrayList<Out.Rec>(), purpose);
	}

	private World.Msg letter(Session s, String text, String caption, short kind) {
		World.Msg m = new World.Msg();
		m.id = world.nextId();
		m.time = world.nextTime(); // pages run by time: no two letters share one
		m.from = s.user.nick;
		m.text = caption == null || caption.isEmpty() ? text : text + "\n" + caption;
		m.kind = kind;
		return m;
	}

	/** Into one's own Bin. */
	public void sendBin(Session s, String text, String caption, short kind) {
		s.user.bin.add(letter(s, text, caption, kind));
	}

	/** Into the Box last viewed (one's own if none). */
	public void sendBox(Session s, String text, String caption, short kind) {
		World.Account a = world.account(s.viewedBox == null ? s.user.nick : s.viewedBox);
		World.Msg m = letter(s, text, caption, kind);
		m.to = a.nick;
		a.box.add(m);
		if (a != s.user)
			notify(a, "box", s.user.nick, "Box", m.text);
	}

	/** By the letter's id, which the client has as its text. */
	public void deleteBinMessage(Session s, String id) {
		s.user.bin.removeIf(m -> String.valueOf(m.id).equals(id));
	}

	/** From one's own Box, which a couple share. */
	public void deleteBoxMessage(Session s, String id) {
		for (World.Account a : couple(s.user))
			a.box.removeIf(m -> String.valueOf(m.id).equals(id));
	}

	/** The user and the spouse, if any. */
	private List<World.Account> couple(World.Account a) {
		List<World.Account> both = new ArrayList<>();
		both.add(a);
		if (world.account(a.spouse) != null)
			both.add(world.account(a.spouse));
		return both;
	}

	/** The status of one's own (a couple's) Box; the answer is the Box as it now is. */
	public void changeBoxStatusMessage(Session s, String text) {
		for (World.Account a : couple(s.user))
			a.boxStatus = text;
		requestBox(s, null, 0, (short) 43);
	}

	/** Who may see one's own (a couple's) Box: 0 everyone, 1 buddies, 2 nobody else. */
	public void setBoxPrivacy(Session s, byte privacy) {
		for (World.Account a : couple(s.user))
			a.boxPrivacy = privacy;
		s.send("onTextMessage", "Đã đổi chế độ riêng tư!", 0);
	}

	public void sendProposal(Session s, String to, String text, short kind, String body) {
		World.Account a = world.account(to);
		if (a == null) {
			fail(s, 8, null, 0);
			return;
		}
		World.Msg m = letter(s, text, body, kind);
		m.to = a.nick;
		a.proposalsIn.add(m);
		s.user.proposalsOut.add(m);
		notify(a, "proposal", s.user.nick, "Lời cầu hôn", m.text);
		s.send("onTextMessage", "Đã gửi lời cầu hôn!", 0);
	}

	/** A page of proposals, newest first, after the one of the id given (0: the first page). */
	private static List<Out.Rec> proposals(List<World.Msg> all, long from, boolean sent) {
		List<Out.Rec> page = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0 && page.size() < MePages.PAGE; i--)
			if (from == 0 || all.get(i).id < from)
				page.add(Records.proposal(all.get(i), sent));
		return page;
	}

	public void getReceivedProposalList(Session s, long from, short purpose) {
		s.send("onReceivedProposingList", proposals(s.user.proposalsIn, from, false), purpose);
	}

	public void getSentProposalList(Session s, long from, short purpose) {
		s.send("onSentProposingList", proposals(s.user.proposalsOut, from, true), purpose);
	}

	public void requestProposal(Session s, String id, short purpose) {
		List<Out.Rec> one = new ArrayList<>();
		for (World.Msg m : s.user.proposalsIn)
			if (String.valueOf(m.id).equals(id))
				one.add(Records.proposal(m, false));
		s.send("onReceivedProposingList", one, purpose);
	}

	private void drop(World.Account a, World.Account b) {
		a.proposalsIn.removeIf(m -> m.from.equals(b.nick));
		a.proposalsOut.removeIf(m -> m.to.equals(b.nick));
		b.proposalsIn.removeIf(m -> m.from.equals(a.nick));
		b.proposalsOut.removeIf(m -> m.to.equals(a.nick));
	}

	public void acceptProposalRequest(Session s, String nick) {
		World.Account a = world.account(nick);
		if (a == null || a.spouse != null || s.user.spouse != null) {
			fail(s, 26, null, 0);
			return;
		}
		drop(s.user, a);
		s.user.spouse = a.nick;
		a.spouse = s.user.nick;
		notify(a, "oki-proposal", s.user.nick, "Lời cầu hôn", s.user.nick + " đã đồng ý!");
		s.send("onTextMessage", "Chúc mừng hạnh phúc!", 0);
	}

	public void refuseProposalRequest(Session s, String nick) {
		World.Account a = world.account(nick);
		if (a != null)
			drop(s.user, a);
	}

	public void cancelProposalRequest(Session s, String nick) {
		refuseProposalRequest(s, nick);
	}

	public void cancelProposalRequestSomeone(Session s, String nick) {
		refuseProposalRequest(s, nick);
	}

	/** Asks the spouse to agree to a divorce. */
	public void divorce(Session s) {
		World.Account spouse = world.account(s.user.spouse);
		if (spouse == null) {
			fail(s, 26, null, 0);
			return;
		}
		s.user.divorcing = true;
		notify(spouse, "request-divorce", s.user.nick, "Chia tay", s.user.nick + " muốn chia tay.");
		s.send("onTextMessage", "Đã gửi yêu cầu chia tay!", 0);
	}

	public void acceptDivorce(Session s) {
		World.Account spouse = world.account(s.user.spouse);
		if (spouse == null || !spouse.divorcing) {
			fail(s, 26, null, 0);
			return;
		}
		breakUp(s, "oki-divorce");
	}

	/** Withdraws one's own request, or turns down the spouse's. */
	public void cancelDivorce(Session s) {
		World.Account spouse = world.account(s.user.spouse);
		s.user.divorcing = false;
		if (spouse != null) {
			spouse.divorcing = false;
			notify(spouse, "destroy-divorce", s.user.nick, "Chia tay", s.user.nick + " đã hủy chia tay.");
		}
		s.send("onTextMessage", "Đã hủy chia tay!", 0);
	}

	public void divorceImmediately(Session s) {
		breakUp(s, "divorce");
	}

	/** Ends the marriage; the spouse is told under the kind given. */
	private void breakUp(Session s, String kind) {
		World.Account spouse = world.account(s.user.spouse);
		if (spouse != null) {
			spouse.spouse = null;
			spouse.divorcing = false;
			notify(spouse, kind, s.user.nick, "Chia tay", s.user.nick + " đã chia tay.");
		}
		s.user.spouse = null;
		s.user.divorcing = false;
		s.send("onTextMessage", "Đã chia tay!", 0);
	}
}
