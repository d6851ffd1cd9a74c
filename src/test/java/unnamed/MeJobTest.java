package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import olaserver.Seed;

/**
 * The ME page: a post written on one's own page reaches another user, whose comment and
 * like come back to the writer's page; and the rules the page rests on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MeJobTest {
	static Peer binh;

	@BeforeClass
	public static void logon() throws Exception {
		App.start();
		Seed.account(App.server, "anna", "123456");
		Seed.account(App.server, "binh", "123456");
		binh = new Peer().connect().login("binh", "123456");
		App.logon("anna", "123456");
	}

	static MePage me() {
		return HomeScreen.getInstance().meScreen;
	}

	/**
	 * Taps a cell of the post's badge bar: on one's own post comments, like (or unlike) and
	 * delete; on another's, reply before them.
	 */
	static void tapBadge(FeedItem post, int cell) {
		IconBar bar = post.getRatingBar();
		App.still(bar);
		int w = (bar.getWidth() - 2) / bar.countItems();
		App.tap(bar.getAbsoluteX() + cell * w + w / 2, bar.getAbsoluteY() + bar.getHeight() / 2);
	}

	@Test
	public void postSeenCommentedAndLikedByAnother() throws Exception {
		App.openGadget("ME");
		App.tapButton("Gửi ME");
		App.waitFor("the compose panel", new App.Condition() {
			public boolean holds() {
				return me().meListView.getItem(0, 1).getChild(0) instanceof InputPanel;
			}
		});
		App.key(App.DOWN); // the first key after a tap only takes the focus back to the keys
		App.type("Chao ca nha");
		App.hideKeyboard();
		App.tapButton("Gửi ME");
		App.waitFor("the post on the page", new App.Condition() {
			public boolean holds() {
				return me().meList.childCount() == 1 && !me().awaitingNewMe;
			}
		});

		ArticleData post = binh.firstPost("anna");
		assertEquals("Chao ca nha", post.getBody());
		binh.client.sendActionWithText("Hay qua", post.getTimestamp(), null, (short) 1, (short) 1);
		binh.client.setItemFlag(post.getTimestamp(), (short) 1);
		binh.drain(); // both with the server

		me().openMe(null, 0); // reload, as "Tải lại" does
		App.waitFor("the page again", new App.Condition() {
			public boolean holds() {
				return me().meList.childCount() == 1 && me().meList.getChild(0).pageSize == 1
						&& me().isShown();
			}
		});
		tapBadge((FeedItem) me().meListView.getItem(1, 0), 0);
		App.waitFor("the comments", new App.Condition() {
			public boolean holds() {
				return me().mePreviewPage != null && App.label("Hay qua") != null;
			}
		});
		CommentScreen comments = me().mePreviewPage;
		assertEquals(2, comments.messages.size());
		assertEquals("Hay qua", comments.messages.get(1).body);
		assertEquals("binh", comments.messages.get(1).author);
		assertEquals("Thích: @binh", comments.messages.first().label);
	}

	/**
	 * Asking for older comments when there are none leaves the list as it was, and the comments
	 * asked for again afterwards (a comment's badge) take its place, not add to it.
	 */
	@Test
	public void postSeenThenNoOlderCommentsAndTheCommentsAgain() throws Exception {
		final CommentScreen comments = me().mePreviewPage;
		for (int i = 0; i < 9; i++)
			binh.client.sendActionWithText("Them " + i, comments.messages.first().timestamp, null, (short) 1, (short) 1);
		binh.drain(); // all with the server
		tapBadge((FeedItem) comments.itemList.getItem(0, 0), 0); // the post's comment count
		App.waitFor("ten comments", new App.Condition() {
			public boolean holds() {
				return comments.messages.size() == 11 && GuiManager.currentPopup() == null;
			}
		});
		for (int i = 0; i < 3; i++)
			App.drag(120, 300, 120, 40); // past the end: older comments asked for
		App.message("Nội dung không tồn tại hoặc đã hết");
		tapBadge((FeedItem) comments.itemList.getItem(0, 8), 1); // a comment's comment count
		App.answered(); // the comments again
		assertEquals(11, comments.messages.size());
	}

	/**
	 * Fire on a page's header card opens nothing. A reply left open under a post is dropped when
	 * the page loads again with fewer posts, and the page still shows.
	 */
	@Test
	public void reloadDropsAnOpenReply() throws Exception {
		binh.client.sendTextAction("Mot", null, (short) 1);
		binh.client.sendTextAction("Hai", null, (short) 1);
		binh.drain(); // both with the server
		HomeScreen.getInstance().openChatRoomFor("binh"); // "Xem ME" on binh
		App.waitFor("binh's page", new App.Condition() {
			public boolean holds() {
				return me() != null && "binh".equals(me().meList.getTitle()) && me().meListView.getRowCount(1) == 2
						&& me().isShown() && me().pendingItem != null; // and the header with binh's profile
			}
		});
		App.keyMode();
		App.waitFor("the header card selected", () -> me().meListView.getSelection()[0] == 0);
		App.key(App.FIRE); // nothing to open there
		tapBadge((FeedItem) me().meListView.getItem(1, 1), 0);
		App.waitFor("the reply panel", new App.Condition() {
			public boolean holds() {
				return me().meList.getChild(1).pinned;
			}
		});
		binh.client.deleteItem(me().meList.getChild(0).timestamp);
		binh.drain(); // with the server
		me().openMe("binh", 0);
		App.waitFor("the page with one post", new App.Condition() {
			public boolean holds() {
				return me().meList.childCount() == 1 && me().meListView.getRowCount(1) == 1
						&& !me().hasPendingReply();
			}
		});
	}

	/**
	 * One's own post deleted above a followed author's post left open for a reply: the reply
	 * panel still closes.
	 */
	@Test
	public void replyClosesAfterAPostAboveIsDeleted() throws Exception {
		binh.client.sendTextAction("Ba", null, (short) 1);
		binh.drain(); // with the server
		HomeScreen.getInstance().openChatRoomFor("binh"); // "Xem ME" on binh
		App.waitFor("binh's page", new App.Condition() {
			public boolean holds() {
				return me().isShown() && "binh".equals(me().meList.getTitle()) && me().meList.childCount() > 0
						&& "Ba".equals(me().meList.getChild(0).body) && me().pendingItem != null;
			}
		});
		App.answered(); // binh's profile, whose header holds the button
		App.tapButton("Quan tâm");
		Seed.post(App.server, "anna", "Bon");
		me().openMe(null, 0); // the user's own feed, as "Trang chủ" does
		App.waitFor("the feed: anna's post over binh's", new App.Condition() {
			public boolean holds() {
				return me().isShown() && me().meList.getTitle() == null && me().meListView.getRowCount(1) > 1
						&& "anna".equals(me().meList.getChild(0).author) && "binh".equals(me().meList.getChild(1).author);
			}
		});
		tapBadge((FeedItem) me().meListView.getItem(1, 1), 0); // reply to binh
		App.waitFor("the reply panel", new App.Condition() {
			public boolean holds() {
				return me().meList.getChild(1).pinned;
			}
		});
		FeedItem own = (FeedItem) me().meListView.getItem(1, 0);
		tapBadge(own, own.getRatingBar().countItems() - 1); // delete, the last cell of anna's post
		App.tapButton("Có");
		App.waitFor("the post gone", new App.Condition() {
			public boolean holds() {
				return "binh".equals(me().meList.getChild(0).author) && GuiManager.currentPopup() == null;
			}
		});
		App.hideKeyboard(); // up for the reply, now the selected post
		App.tapButton("Hủy");
		App.waitFor("the reply closed", new App.Condition() {
			public boolean holds() {
				return !me().meList.getChild(0).pinned && !me().hasPendingReply();
			}
		});
	}

	/** The keys move from a post into its text, onto the link there, and the post is drawn with it selected. */
	@Test
	public void textOfAPostTakesTheCursorOnItsLink() throws Exception {
		Seed.account(App.server, "dung", "123456");
		Seed.post(App.server, "dung", "Xem www.tin.example nhe");
		HomeScreen.getInstance().openChatRoomFor("dung"); // "Xem ME" on dung
		App.waitFor("dung's page", () -> me() != null && "dung".equals(me().meList.getTitle())
				&& me().meListView.getRowCount(1) == 1 && me().isShown());
		App.answered(); // dung's profile, whose header moves the rows
		App.keyMode();
		FeedItem post = (FeedItem) me().meListView.getItem(1, 0);
		Container2 text = (Container2) App.field(post, "bodyText");
		for (int i = 0; i < 6 && !text.isFocused(); i++)
			App.key(App.DOWN);
		assertTrue(text.isFocused());
		post.draw(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics(), 0, 0);
	}

	/** The ME tabs the server sends at logon name the pages the "Xem ME..." grid opens. */
	@Test
	public void tabsOpenTheirPages() throws Exception {
		HomeScreen.getInstance().openChatRoomFor(null);
		App.waitFor("the ME home page", new App.Condition() {
			public boolean holds() {
				return me() != null && me().isShown() && "Trang chủ".equals(me().currentTitle);
			}
		});
		me().onItemSelected(100); // the grid's first tab, "Cá nhân"
		App.waitFor("the user's own page under its tab's name", new App.Condition() {
			public boolean holds() {
				return "anna".equals(me().meList.getTitle()) && "Cá nhân".equals(me().currentTitle);
			}
		});
	}

	/**
	 * "Đánh dấu ME này" on one's own feed keeps it among the bookmarks ("Lịch sử"); choosing it
	 * there loads the feed and shows the ME page over the bookmarks.
	 */
	@Test
	public void whatIsBookmarkedOpensAgain() throws Exception {
		HomeScreen.getInstance().openChatRoomFor(null);
		App.waitFor("the ME home page", new App.Condition() {
			public boolean holds() {
				return me().isShown() && "Trang chủ".equals(me().currentTitle);
			}
		});
		me().onItemSelected(16); // "Đánh dấu" in the options grid
		App.tapButton("Đánh dấu ME này");
		App.waitFor("the bookmark kept",
				() -> com.mg.ola.MainCanvas.screenHandler.getHistoryStore().getRecord(1).size() == 1);
		me().onItemSelected(18); // "Lịch sử"
		App.waitForScreen(FavoritePage.class);
		App.tapText("Trang chủ");
		App.waitFor("the feed shown again", new App.Condition() {
			public boolean holds() {
				return me().isShown() && !HomeController.getInstance().isActive(1) && me().meList.getTitle() == null;
			}
		});
	}

	/**
	 * "Xem Thêm" below the last post of a page tells that there is nothing more; the page keeps
	 * its posts, its footer offers "Xem Thêm" again, and it loads again.
	 */
	@Test
	public void viewMorePastTheEnd() throws Exception {
		Seed.account(App.server, "chi", "123456");
		Seed.post(App.server, "chi", "Mot");
		Seed.post(App.server, "chi", "Hai");
		HomeScreen.getInstance().openChatRoomFor("chi"); // "Xem ME" on chi
		App.waitFor("chi's page", new App.Condition() {
			public boolean holds() {
				return me() != null && "chi".equals(me().meList.getTitle()) && me().meListView.getRowCount(1) == 2
						&& me().isShown() && !HomeController.getInstance().isActive(1);
			}
		});
		App.answered(); // chi's profile, whose header moves the rows
		App.tapCentre(me().meListView.getItem(2, 0));
		App.message("Nội dung không tồn tại hoặc đã hết");
		assertEquals(2, me().meListView.getRowCount(1));
		assertEquals(0, ((PullRefreshPanel) me().meListView.getItem(2, 0)).state);
		Seed.post(App.server, "chi", "Ba");
		me().openMe("chi", 0); // "Tải lại"
		App.waitFor("the page with the new post", new App.Condition() {
			public boolean holds() {
				return me().meListView.getRowCount(1) == 3 && !HomeController.getInstance().isActive(1);
			}
		});
	}
}
