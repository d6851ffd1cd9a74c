/*
 * Server stand-in for the news reader: a small held set of publishers, their categories, the
 * feeds (articles) of each category and each article's paragraphs, asked for by address ("tn",
 * "tn/ts", "tn/ts/1"). An article is also a post by "rss" (World.posts), so comments on it and
 * their count work as for ME posts (MePages); votes are kept per user. A diary entry is read in
 * the reader too, at "nk/" and its id.
 */
package olaserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class News extends Feature {
	/**
	 * Each row: address, title, then for an article its paragraphs. The address's depth gives the
	 * level: publisher, category, article.
	 */
	private static final String[][] HELD = {
		{ "tn", "Tin Nhanh" },
		{ "tn/ts", "Thời sự" },
		{ "tn/ts/1", "Khai mạc hội chợ mùa xuân", "Hội chợ mùa xuân năm nay mở cửa từ sáng thứ bảy với hơn 300 gian hàng.",
				"Ban tổ chức cho biết lượng khách ngày đầu tăng gấp đôi năm ngoái.",
				"Hội chợ kéo dài đến hết tháng, mở cửa từ 8 giờ đến 22 giờ mỗi ngày." },
		{ "tn/ts/2", "Thành phố mở thêm tuyến xe buýt", "Ba tuyến xe buýt mới nối trung tâm với các khu dân cư phía tây.",
				"Giá vé giữ nguyên, học sinh được giảm một nửa." },
		{ "tn/tt", "Thể thao" },
		{ "tn/tt/1", "Đội tuyển thắng trận mở màn", "Đội tuyển thắng 2-0 trong trận mở màn vòng loại.",
				"Hai bàn thắng đều đến trong hiệp hai.", "Trận tiếp theo diễn ra vào tuần sau trên sân nhà." },
		{ "bm", "Báo Mới" },
		{ "bm/cn", "Công nghệ" },
		{ "bm/cn/1", "Điện thoại pin dùng một tuần", "Mẫu điện thoại mới có pin dùng được một tuần cho các tác vụ cơ bản.",
				"Máy có giá dưới một triệu đồng và bán ra từ tháng tới." },
	};

	/** The address under which a diary entry is read: this and its id. */
	private static final String DIARY = "nk/";

	private final Map<String, String[]> pages = new HashMap<>();
	private final Map<String, World.Post> articles = new HashMap<>();
	/** The users who voted for each article. */
	private final Map<Long, Set<String>> votes = new HashMap<>();

	News(OlaServer server) {
		super(server);
		for (String[] page : HELD) {
			pages.put(page[0], page);
			if (depth(page[0]) == 3) {
				World.Post p = new World.Post();
				p.id = world.nextTime();
				p.author = "rss";
				p.text = page[1];
				p.flags = 2;
				world.posts.add(p);
				articles.put(page[0], p);
				votes.put(p.id, new LinkedHashSet<>());
			}
		}
	}

	private static int depth(String url) {
		return url.split("/").length;
	}

	/** Titles and addresses of the pages one level under url (null: the publishers). */
	private List<String[]> children(String url) {
		List<String[]> list = new ArrayList<>();
		for (String[] page : HELD)
			if (url == null ? depth(page[0]) == 1 : page[0].startsWith(url + "/") && depth(page[0]) == depth(url) + 1)
				list.add(page);
		return list;
	}

	/**
	 * The publishers (no address), a publisher's categories, a category's articles, or an article:
	 * its title and paragraphs (the title first), its id, the user's vote (1 voted, 2 not), the votes, the comments
	 * and the first voters.
	 */
	public void requestRss(Session s, String url, short purpose) {
		if (url != null && url.startsWith(DIARY)) {
			diaryEntry(s, url);
			return;
		}
		String[] page = url == null ? null : pages.get(url);
		if (url != null && page == null) {
			fail(s, 34, null, purpose);
			return;
		}
		if (page != null && depth(url) == 3) {
			World.Post p = articles.get(url);
			List<Out.Rec> paragraphs = new ArrayList<>();
			// the first item is the title, shown in a row of its own
			for (int i = 1; i < page.length; i++)
				paragraphs.add(Records.paragraph(page[i]));
			Set<String> voters = votes.get(p.id);
			int comments = 0;
			for (World.Post c : world.posts)
				if (c.replyTo == p.id)
					comments++;
			List<String> first = new ArrayList<>(voters).subList(0, Math.min(3, voters.size()));
			s.send("onReportReceived", page[1], url, paragraphs, p.id, voters.contains(s.user.nick) ? 1 : 2,
					voters.size(), comments, first.isEmpty() ? null : String.join(";", first), 0);
			return;
		}
		List<String> titles = new ArrayList<>();
		List<String> urls = new ArrayList<>();
		for (String[] child : children(url)) {
			titles.add(child[1]);
			urls.add(child[0]);
		}
		String callback = page == null ? "onReportOne" : depth(url) == 1 ? "onReportTwo" : "onReportThree";
		s.send(callback, page == null ? null : page[1], url, titles, urls);
	}

	/**
	 * The reader's address of a page: a diary entry of the diary last shown, by its title; the
	 * stand-in has no web pages to offer.
	 */
	public void openWebPage(Session s, String url, String title) {
		World.Account owner = world.account(s.viewedDiary);
		if (owner != null)
			for (World.Note n : owner.notes)
				if (n.title.equals(url)) {
					s.send("onUrlChecked", url, "rss://" + DIARY + n.id);
					return;
				}
		fail(s, 34, null, 2);
	}

	/** A diary entry read in the reader: its title, then its lines; no votes or comments. */
	private void diaryEntry(Session s, String url) {
		for (World.Account a : world.accounts.values())
			for (World.Note n : a.notes)
				if (url.equals(DIARY + n.id)) {
					List<Out.Rec> paragraphs = new ArrayList<>();
					paragraphs.add(Records.paragraph(n.title));
					for (String line : n.text.split("\n"))
						paragraphs.add(Records.paragraph(line));
					s.send("onReportReceived", n.title, url, paragraphs, 0L, 0, 0, 0, null, 0);
					return;
				}
		fail(s, 34, null, 2);
	}

	/** 1 votes for the article, 2 takes the vote back. */
	public void vote(Session s, long id, short vote) {
		Set<String> voters = votes.get(id);
		if (voters == null)
			return;
		if (vote == 1)
			voters.add(s.user.nick);
		else
			voters.remove(s.user.nick);
	}
}
