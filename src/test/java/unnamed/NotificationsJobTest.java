package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import olaserver.Seed;

/**
 * Notifications ("Thông báo"): made by the stand-in from what another user does to the
 * user (a comment and a like on a post, a proposal), counted on the home grid, listed with the
 * icon of their kind, deleted, and opened.
 */
public class NotificationsJobTest {
	static Peer binh;

	@BeforeClass
	public static void logon() throws Exception {
		App.start();
		Seed.account(App.server, "anna", "123456");
		Seed.account(App.server, "binh", "123456");
		binh = new Peer().connect().login("binh", "123456");
		App.logon("anna", "123456");
	}

	/** The home grid's cell of the gadget labelled text. */
	static GadgetCell gadget(String text) {
		HomeController home = HomeController.getInstance();
		ItemEvent grid = (ItemEvent) App.find(home.content, ItemEvent.class);
		for (int p = 0; p < home.getPageCount(); p++)
			for (int r = 0; r < home.getPageRowCount(p); r++)
				for (int c = 0; c < home.getPageItemCount(p); c++)
					if (grid.getCell(r, c, p) != null && text.equals(home.getItem(r, c, p).description))
						return (GadgetCell) grid.getCell(r, c, p);
		throw new AssertionError("no gadget " + text);
	}

	static NoteListScreen notices() {
		return (NoteListScreen) GuiManager.currentScreen();
	}

	@Test
	public void madeCountedListedDeletedAndOpened() throws Exception {
		NetworkClient.getInstance().sendTextAction("Chao ca nha", null, (short) 1);
		ArticleData post = binh.firstPost("anna");
		binh.client.sendActionWithText("Hay qua", post.getTimestamp(), null, (short) 1, (short) 1);
		binh.client.setItemFlag(post.getTimestamp(), (short) 1);
		binh.client.sendProposal("anna", "Lay anh nhe", (short) 0, null);
		binh.client.flush();
		App.waitFor("the count on the grid", new App.Condition() {
			public boolean holds() {
				return gadget("Thông báo").isBusy();
			}
		});

		App.openGadget("Thông báo");
		App.waitForScreen(NoteListScreen.class);
		App.waitFor("three notices", new App.Condition() {
			public boolean holds() {
				return notices().getRowCount(0) == 3;
			}
		});
		assertEquals(Arrays.asList("comment", "like", "proposal"), Seed.notices(App.server, "anna"));
		assertTrue(!gadget("Thông báo").isBusy());

		ListView list = (ListView) App.find(notices().content, ListView.class);
		TitleBar2 like = (TitleBar2) list.getItem(0, 1);
		App.tapCentre(like.getChild(like.getChildCount() - 1)); // its delete button
		App.waitFor("the like deleted", new App.Condition() {
			public boolean holds() {
				return notices().getRowCount(0) == 2
						&& Seed.notices(App.server, "anna").equals(Arrays.asList("comment", "proposal"));
			}
		});

		App.tapText("Bình luận: binh: Hay qua"); // opens the post with its comments
		App.waitFor("the post's comments", new App.Condition() {
			public boolean holds() {
				MePage me = HomeScreen.getInstance().meScreen;
				return me != null && me.mePreviewPage != null && me.mePreviewPage.messages.size() == 2;
			}
		});
	}
}
