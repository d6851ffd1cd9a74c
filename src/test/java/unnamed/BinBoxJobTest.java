package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import olaserver.Seed;

/**
 * Bin, Box and marriage proposals, with two more users (Peers): posts to one's Bin and
 * Box, the Box's status and the privacy chosen; a letter deleted after its confirmation,
 * the next page, the author menu; a proposal sent from a profile and taken back, one refused and
 * one accepted, after which the two share a Box; a breakup asked for, called off, accepted, and
 * done at once, each reaching the other as a notification.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BinBoxJobTest {
	static Peer binh, chi;

	@BeforeClass
	public static void logon() throws Exception {
		App.start();
		Seed.account(App.server, "anna", "123456");
		Seed.account(App.server, "binh", "123456");
		Seed.account(App.server, "chi", "123456");
		Seed.buddies(App.server, "anna", "binh");
		binh = new Peer().connect().login("binh", "123456");
		chi = new Peer().connect().login("chi", "123456");
		App.logon("anna", "123456");
	}

	static BoxScreen box() {
		return HomeScreen.getInstance().boxContainer;
	}

	/** After a tap the program takes the next key only as the switch back to keys. */
	static void keys() {
		App.settle();
		if (GuiManager.isPointerMode())
			App.key(App.UP);
	}

	/** Picks the entry of the page's menu (the left soft key). */
	static void menu(String entry) {
		keys();
		App.key(App.SOFT_LEFT);
		App.choose(entry);
	}

	static void waitShows(final String text) {
		App.waitFor(text, new App.Condition() {
			public boolean holds() {
				return App.shows(text);
			}
		});
	}

	/** Closes the message shown with the text. */
	static void message(String text) {
		waitShows(text);
		App.settle(); // the program may be bringing the home screen back
		App.tapButton("Đóng");
		App.waitFor("the message closed", new App.Condition() {
			public boolean holds() {
				return GuiManager.currentPopup() == null || !GuiManager.currentPopup().isVisible();
			}
		});
	}

	/** Writes the text in the compose dialog shown and sends it with the button. */
	static void compose(String text, String send) {
		App.waitFor("the compose dialog", new App.Condition() {
			public boolean holds() {
				return GuiManager.currentPopup() instanceof ComposeScreen;
			}
		});
		keys();
		App.type(text);
		App.tapButton(send);
	}

	/** Waits for the Bin Box tab on show with no message, where each test starts. */
	static void onBox() {
		App.waitFor("the Bin Box tab", () -> GuiManager.currentScreen() == HomeScreen.getInstance()
				&& HomeScreen.getInstance().getSelectedScreen() == box()
				&& (GuiManager.currentPopup() == null || !GuiManager.currentPopup().isVisible()));
		App.settle();
	}

	/** Waits until the Bin, Box or proposal list shows the text. */
	static void inBox(final String text) {
		App.waitFor(text + " in the Box", new App.Condition() {
			public boolean holds() {
				return App.shows(box().content, text);
			}
		});
	}

	/** A list of the account on the stand-in (its box, proposalsIn, proposalsOut). */
	static java.util.List server(String nick, String list) {
		return (java.util.List) App.field(Seed.get(App.server, nick), list);
	}

	/** The letters of the nick's Box as the peer sees it. */
	static int letters(Peer viewer, String nick) {
		viewer.client.requestBox(nick, 0, (short) 43);
		return ((ArticleData[]) viewer.await("onViewBox")[6]).length;
	}

	@Test
	public void a_postsToBinAndBoxAndTheBoxPrivacyChosen() throws Exception {
		App.openGadget("Bin Box");
		App.answered(); // the Bin's answer taken in: the home screen it brings in is on its way
		App.waitFor("the Bin", new App.Condition() {
			public boolean holds() {
				return box() != null && App.shows(box().content, "Bin");
			}
		});
		menu("Gửi Bin");
		compose("thu trong bin", "Gửi");
		inBox("thu trong bin");

		menu("Xem Box");
		inBox("Box anna");
		menu("Gửi Box");
		compose("thu trong box", "Gửi");
		inBox("thu trong box");
		assertTrue(App.sent().contains("sendBox")); // with the server
		assertEquals(1, letters(chi, "anna"));

		menu("Đổi thông điệp Box");
		keys();
		App.type("hai dua minh");
		App.tapButton("OK");
		inBox("hai dua minh");

		menu("Chế độ Công khai");
		App.tapButton("Bạn bè");
		message("Đã đổi chế độ riêng tư!");
		assertEquals((byte) 1, App.field(Seed.get(App.server, "anna"), "boxPrivacy")); // as the program sent it
		menu("Chế độ Bạn bè");
		App.tapButton("Riêng tư");
		message("Đã đổi chế độ riêng tư!");
		assertEquals((byte) 2, App.field(Seed.get(App.server, "anna"), "boxPrivacy"));
	}

	/** Taps the icon in the given cell of the letter's bar (of two: post, delete). */
	static void tapBar(int letter, int cell) {
		IconBar bar = ((FeedItem) ((ListView) box().getCurrent().getView()).getItem(1, letter)).getRatingBar();
		App.still(bar);
		App.tap(bar.getAbsoluteX() + bar.getWidth() * (2 * cell + 1) / 4, bar.getAbsoluteY() + bar.getHeight() / 2);
	}

	@Test
	public void b_oneIsDeletedAfterItsConfirmationMoreLoadAndTheAuthorMenu() throws Exception {
		onBox();
		binh.client.requestBox("anna", 0, (short) 43);
		binh.await("onViewBox");
		for (int i = 0; i < 10; i++)
			binh.client.sendBox("thu " + i, null, (short) 0);
		letters(binh, "anna");
		menu("Tải lại");
		App.waitFor("the newest page", new App.Condition() {
			public boolean holds() {
				return App.shows(box().content, "thu 9") && !App.shows(box().content, "thu trong box");
			}
		});
		tapBar(0, 1);
		waitShows("Bạn có muốn xóa không?");
		App.tapButton("Có");
		App.waitFor("the letter gone", new App.Condition() {
			public boolean holds() {
				return !App.shows(box().content, "thu 9") && server("anna", "box").size() == 10;
			}
		});

		final PullRefreshPanel more = (PullRefreshPanel) App.find(box().content, PullRefreshPanel.class);
		keys();
		for (int i = 0; i < 60 && !more.isFocused(); i++)
			App.key(App.DOWN);
		App.key(App.FIRE);
		inBox("thu trong box");
		author(9);
		App.tapButton("Sao chép toàn bộ nội dung");
		App.waitFor("the letter copied", new App.Condition() {
			public boolean holds() {
				return "thu trong box".equals(Config.clipboard);
			}
		});
	}

	/** Moves up onto the letter and fires: its author menu. */
	static void author(int letter) {
		ListView list = (ListView) box().getCurrent().getView();
		keys();
		for (int i = 0; i < 30 && list.getSelectedIndex(1) != letter; i++)
			App.key(App.UP);
		App.key(App.FIRE);
	}

	static ListView proposals() {
		App.waitFor("the proposal list", new App.Condition() {
			public boolean holds() {
				return box().getCurrent() instanceof ProposalListScreen;
			}
		});
		return (ListView) box().getCurrent().getView();
	}

	/** Picks the entry of the proposal's row menu. */
	static void answer(int row, String entry) {
		App.settle();
		Container2 menu = App.find(proposals().getItem(0, row), ListMenu.class);
		App.still(menu);
		App.tap(menu.getAbsoluteX() + 2, menu.getAbsoluteY() + 2);
		App.choose(entry);
	}

	@Test
	public void c_aProposalSentIsTakenBackOneRefusedAndOneAcceptedMakesACouple() throws Exception {
		onBox();
		chi.client.requestBox("anna", 0, (short) 43);
		chi.await("onViewBox");
		chi.client.sendBox("chao anna", null, (short) 0);
		letters(chi, "anna");
		menu("Tải lại");
		inBox("chao anna");
		author(0);
		App.tapButton("Xem thông tin");
		App.waitForScreen(ProfileScreen.class);
		Button propose = App.button("Cầu hôn");
		keys();
		for (int i = 0; i < 20 && propose.getAbsoluteY() + propose.getHeight() > Config.screenHeight; i++)
			App.key(App.DOWN);
		App.tapButton("Cầu hôn");
		compose("lay em nhe", "Cầu hôn");
		message("Đã gửi lời cầu hôn!");
		assertEquals(1, server("chi", "proposalsIn").size());
		menu("Xem Bin");
		menu("Lời cầu hôn đã nhận");
		proposals();
		menu("Lời cầu hôn đã gửi");
		App.waitFor("the sent proposal", new App.Condition() {
			public boolean holds() {
				return proposals().getRowCount(0) == 1;
			}
		});
		answer(0, "Xóa");
		App.waitFor("the proposal taken back", new App.Condition() {
			public boolean holds() {
				return server("chi", "proposalsIn").isEmpty();
			}
		});

		binh.client.sendProposal("anna", "lay anh nhe", (short) 0, null);
		binh.await("onTextMessage");
		chi.client.sendProposal("anna", "lay chi nhe", (short) 0, null);
		chi.await("onTextMessage");
		menu("Lời cầu hôn đã nhận");
		App.waitFor("two proposals", new App.Condition() {
			public boolean holds() {
				return proposals().getRowCount(0) == 2 && App.shows(box().content, "@chi: lay chi nhe");
			}
		});
		answer(0, "Im lặng");
		App.waitFor("chi's proposal refused", new App.Condition() {
			public boolean holds() {
				return proposals().getRowCount(0) == 1
						&& server("chi", "proposalsOut").isEmpty();
			}
		});
		answer(0, "Đồng ý");
		waitShows("Bạn có muốn kết hôn với: binh");
		App.tapButton("Có");
		message("Chúc mừng hạnh phúc!");
		assertEquals("binh", App.field(Seed.get(App.server, "anna"), "spouse"));

		binh.client.requestBox("binh", 0, (short) 43);
		binh.await("onViewBox");
		binh.client.sendBox("thu cua binh", null, (short) 0);
		assertEquals(10, letters(binh, "binh")); // a full page: anna's letters too
		menu("Xem Box");
		inBox("thu cua binh");
	}

	@Test
	public void d_aBreakupAskedForIsCalledOffThenAcceptedAndOneIsDoneAtOnce() throws Exception {
		onBox();
		menu("Đề nghị chia tay");
		message("Đã gửi yêu cầu chia tay!");
		menu("Tải lại");
		waitShows("Bạn đã đề nghị chia tay!");
		App.tapButton("Hủy");
		message("Đã hủy chia tay!");
		binh.client.divorce();
		binh.await("onTextMessage");
		menu("Tải lại");
		App.tapButton("Chấp nhận");
		message("Đã chia tay!");
		assertEquals(Arrays.asList("oki-proposal", "request-divorce", "destroy-divorce", "oki-divorce"),
				Seed.notices(App.server, "binh"));
		assertTrue(Seed.notices(App.server, "anna").contains("request-divorce"));

		Seed.marry(App.server, "anna", "chi");
		menu("Chia tay luôn!");
		waitShows("Bạn có muốn Chia tay luôn! không?");
		App.tapButton("Có");
		message("Đã chia tay!");
		assertNull(App.field(Seed.get(App.server, "chi"), "spouse"));
		assertTrue(Seed.notices(App.server, "chi").contains("divorce"));
	}

	@Test
	public void e_theProposalListPages() throws Exception {
		onBox();
		for (int i = 0; i <= 10; i++) {
			chi.client.sendProposal("anna", "lan " + i, (short) 0, null);
			chi.await("onTextMessage");
		}
		menu("Xem Bin");
		menu("Lời cầu hôn đã nhận");
		App.waitFor("a full page", new App.Condition() {
			public boolean holds() {
				return proposals().getRowCount(0) == 10;
			}
		});
		final Button more = App.button(UiStrings.viewMore);
		keys();
		for (int i = 0; i < 40 && !more.isFocused(); i++)
			App.key(App.DOWN);
		App.key(App.FIRE);
		App.waitFor("the next page", new App.Condition() {
			public boolean holds() {
				return proposals().getRowCount(0) == 1 && App.shows(box().content, "@chi: lan 0");
			}
		});
	}
}
