package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

import olaserver.Seed;

/**
 * The news reader ("Đọc báo"): publishers, categories, articles from the stand-in's held
 * news, read to the last paragraph, voted for, commented on and left by going back.
 */
public class NewsJobTest {
	@BeforeClass
	public static void logon() throws Exception {
		App.start();
		Seed.account(App.server, "anna", "123456");
		App.logon("anna", "123456");
	}

	static RssScreen reader() {
		return HomeScreen.getInstance().rssScreen;
	}

	/** Waits for the reader to show the level (1 publishers ... 4 an article) titled title. */
	static void shows(final int mode, final String title) {
		App.waitFor(title, new App.Condition() {
			public boolean holds() {
				return reader() != null && reader().mode == mode && title.equals(reader().title)
						&& !HomeController.getInstance().isActive(2);
			}
		});
	}

	@Test
	public void readVoteCommentAndGoBack() throws Exception {
		App.openGadget("Đọc báo");
		shows(1, "Đọc báo");
		App.tapText("Tin Nhanh");
		shows(2, "Tin Nhanh");
		App.tapText("Thời sự");
		shows(3, "Thời sự");
		App.tapText("Khai mạc hội chợ mùa xuân");
		shows(4, "Khai mạc hội chợ mùa xuân");
		// the title and every paragraph, the last one too
		assertEquals(4, reader().list.getRowCount(1));
		assertNotNull(App.label("Hội chợ kéo dài đến hết tháng, mở"));
		Container2 votes = reader().list.getItem(2, 0).getChild(0);
		App.tapCentre(votes);
		App.tapText("(0)"); // the vote, first in the menu that opens
		App.waitFor("the vote", new App.Condition() {
			public boolean holds() {
				return reader().upCount == 1;
			}
		});

		App.tapButton("Viết bình luận");
		App.waitFor("the comment editor", new App.Condition() {
			public boolean holds() {
				return GuiManager.currentPopup() instanceof ComposeScreen;
			}
		});
		App.tapField(0);
		App.type("Tot qua");
		App.tapButton("Gửi");
		App.waitFor("the comment sent", () -> !(GuiManager.currentPopup() instanceof ComposeScreen));
		reader().openFeed("tn/ts/1"); // the article again, as a link to it opens it
		shows(4, "Khai mạc hội chợ mùa xuân");
		App.waitFor("one vote and one comment", new App.Condition() {
			public boolean holds() {
				return reader().upCount == 1 && reader().downCount == 1;
			}
		});
		reader().onItemSelected(2); // "Trang trước" in the reader's menu: the feeds, kept
		shows(3, "Thời sự");
	}
}
