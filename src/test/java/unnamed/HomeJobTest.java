package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.mg.ola.AppRegistry;
import com.mg.ola.MainCanvas;

import olaserver.Seed;

/**
 * The home grid after logon. A gadget tapped opens its screen, tab or job (busy until the
 * answer comes), the tabs switch and close and the keys lead back to the grid, the grid's edit mode
 * is kept for the next start, the status reaches a buddy, and the notification count shows on its
 * gadget. The other gadgets are opened by the job tests of their own screens. The tests run in
 * this order, each from where the last left the program.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeJobTest {
	private static HomeController home;

	@BeforeClass
	public static void logOn() throws Exception {
		App.stores = Files.createTempDirectory("ola-home").toFile();
		App.start();
		Seed.account(App.server, "an", "mai");
		Seed.account(App.server, "binh", "lan");
		Seed.buddies(App.server, "an", "binh");
		Seed.cell(App.server, "452", "4", "10212", "31563", "21.0285", "105.8542");
		Seed.ad(App.server, 1, "Trò chơi", "Gọi tổng đài", "call", null, "19001234");
		Seed.ad(App.server, 2, null, "Tải game mới", "wap", "http://game.example", null);
		App.logon("an", "mai");
		home = HomeController.getInstance();
		App.key(App.UP); // the first key after the taps only brings the key focus back
	}

	/**
	 * A gadget tapped opens its tab (Chat: the contacts, no chats yet); one that waits for the
	 * server's list (Kho Media) is busy until the answer opens its tab; and the gadgets no other job
	 * test opens: the memory card and the support call.
	 */
	@Test
	public void a_aGadgetOpensItsTabBusyUntilTheAnswer() {
		Container2 cell = cell("Chat");
		App.tap(cell.getAbsoluteX() + cell.getWidth() / 2, cell.getAbsoluteY() + cell.getHeight() / 2);
		App.waitFor("the contacts tab", () -> GuiManager.currentScreen() == HomeScreen.getInstance()
				&& "2".equals(HomeScreen.getInstance().getSelectedKey()));
		toGrid();
		App.openGadget("Kho Media");
		assertTrue("Kho Media busy", home.isActive(6));
		App.waitFor("Kho Media in its tab", () -> GuiManager.currentScreen() == HomeScreen.getInstance()
				&& "8".equals(HomeScreen.getInstance().getSelectedKey()));
		App.waitFor("Kho Media no longer busy", () -> !home.isActive(6));
		toGrid();
		App.openGadget("Thẻ nhớ");
		App.waitForScreen(MediaBrowserScreen.class);
		toGrid();
		App.openGadget("Hỗ trợ");
		App.waitFor("the support call", () -> App.platformRequests.contains("tel:1900000000"));
	}

	@Test
	public void b_tabsSwitchAndCloseAndTheKeysLeadBackToTheGrid() {
		App.openGadget("Đập Trứng");
		App.waitFor("the egg game tab", () -> GuiManager.currentScreen() == HomeScreen.getInstance()
				&& "14".equals(HomeScreen.getInstance().getSelectedKey()));
		HomeScreen tabs = HomeScreen.getInstance();
		App.key(App.SOFT_LEFT); // the egg game has no menu of its own: the tab menu
		assertTrue(tabs.isMenuVisible());
		App.key(App.RIGHT); // the next tab by position: Kho Media
		assertEquals("8", tabs.getSelectedKey());
		App.key(App.SOFT_LEFT); // chosen
		assertFalse(tabs.isMenuVisible());
		assertTrue(tabs.getSelectedScreen() instanceof MediaListScreen);
		App.key(App.SOFT_LEFT); // its menu: "Đóng Tab"
		App.waitFor("the tab's menu", () -> MainCanvas.hasOverlay());
		App.key(App.FIRE);
		App.waitFor("the tab closed", () -> tabs.findTabByKey("8") == null && tabs.mediaStore == null);
		App.key(-8); // the tab menu
		assertTrue(tabs.isMenuVisible());
		App.key(App.SOFT_RIGHT);
		App.waitForScreen(HomeController.class);
	}

	@Test
	public void z_theGridEditedIsTheGridOfTheNextStart() throws Exception {
		// two bookmark gadgets of the own ME page, made from its bookmark menu (key 7 on the page)
		bookmarkMe("an1");
		bookmarkMe("an2");
		assertEquals("[an1, an2]", bookmarks());
		// a long press on the first bookmark: edit mode; it moves one place left, then the second
		// one is removed (left soft key)
		focus("an1");
		App.hold(App.FIRE);
		assertTrue(home.isEditing());
		int[] at = selection();
		App.key(App.LEFT);
		assertEquals("an1", home.getItem(at[1], at[2] - 1, at[0]).description);
		App.key(App.SOFT_RIGHT); // out of edit mode: saved
		assertFalse(home.isEditing());
		focus("an2");
		App.hold(App.FIRE);
		App.key(App.SOFT_LEFT);
		App.waitFor("a gadget in the place it left", () -> grid().getCell(selection()[1], selection()[2], selection()[0]) != null);
		App.key(App.SOFT_RIGHT);
		App.waitFor("the second bookmark gone", () -> grid().getCell(at[1], at[2], at[0]) != null
				&& bookmarks().equals("[an1]"));
		focus("Camera"); // a gadget of the program's own cannot be removed
		App.hold(App.FIRE);
		App.key(App.SOFT_LEFT);
		App.key(App.SOFT_RIGHT);
		assertTrue(gadgets().contains("Camera,"));
		String before = gadgets();
		assertTrue(before, before.indexOf("an1") < before.indexOf(home.getItem(at[1], at[2], at[0]).description));
		String next = App.startAgain(HomeJobTest.class, "");
		assertTrue(next, next.contains("grid: " + before + "\n"));
	}

	@Test
	public void c_theStatusAndTheHiddenNickReachABuddy() {
		Peer binh = new Peer().connect().login("binh", "lan");
		App.openGadget("Chat"); // no chats yet: the contacts
		App.waitFor("the contacts tab", () -> GuiManager.currentScreen() == HomeScreen.getInstance()
				&& "2".equals(HomeScreen.getInstance().getSelectedKey()));
		App.key(App.SOFT_LEFT);
		choose("Đổi thông điệp");
		App.waitFor("the status dialog", () -> GuiManager.currentPopup() != null);
		App.tapField(0);
		App.type("Dang ban");
		App.tapButton(UiStrings.ok);
		assertEquals("an 2 Dang ban", seen(binh, "an 2 Dang ban"));
		HomeScreen.getInstance().onRoomSelected("Dang ban", 0, true); // the same text again
		assertEquals(1, MainCanvas.screenHandler.getProfileStore().loadRecentSearches().size()); // kept once
		App.key(App.SOFT_LEFT);
		choose("Ẩn nick");
		assertEquals("an 0 Dang ban", seen(binh, "an 0 Dang ban"));
		App.key(App.SOFT_LEFT);
		choose("Hiện nick");
		assertEquals("an 2 Dang ban", seen(binh, "an 2 Dang ban"));
		// the notice of binh's logon slid in at the top and has gone again
		App.waitFor("the notice gone", () -> !notices().active);
		toGrid();
	}

	@Test
	public void d_theNotificationCountShowsOnItsGadgetUntilOpened() {
		long post = Seed.post(App.server, "an", "Chào cả nhà");
		Peer binh = new Peer().connect().login("binh", "lan");
		binh.client.setItemFlag(post, (short) 1); // a like: a notification for an
		binh.client.flush();
		App.waitFor("the count on the gadget", () -> "1".equals(badge(16)));
		App.openGadget("Thông báo");
		App.waitForScreen(NoteListScreen.class);
		assertEquals(null, badge(16));
		toGrid();
	}

	/** The strip of notices at the top of the screen (buddies logging on, status changes). */
	private static Container2 notices() {
		try {
			java.lang.reflect.Field queue = GameOverlay.class.getDeclaredField("queue");
			queue.setAccessible(true);
			return (Container2) queue.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The label a gadget shows at its top right (a count), or null. */
	private static String badge(int kind) {
		try {
			java.lang.reflect.Field label = GadgetCell.class.getDeclaredField("label");
			label.setAccessible(true);
			for (int i = 0; i < grid().getContent().getChildCount(); i++)
				if (grid().getContent().getChild(i).getId() == kind)
					return (String) label.get(grid().getContent().getChild(i));
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void e_theServersAdvertsInTheMenusAndLists() {
		assertEquals("Tải game mới", ThemeManager.getInstance().getPalette().getText());
		App.openGadget("Chat");
		App.waitFor("the contacts tab", () -> GuiManager.currentScreen() == HomeScreen.getInstance()
				&& "2".equals(HomeScreen.getInstance().getSelectedKey()));
		App.key(App.SOFT_LEFT);
		choose("Trò chơi"); // the menu entry of the adverts
		choose("Gọi tổng đài");
		App.waitFor("the call", () -> App.platformRequests.contains("tel:19001234"));
		toGrid();
	}

	@Test
	public void f_theCellLocationAtLogonIsKeptAndSent() {
		App.waitFor("the coordinates sent", () -> "21.0285,105.8542".equals(Seed.position(App.server, "an")));
		CellInfo kept = AppRegistry.findCellInfo("452", "4", "10212", "31563",
				MainCanvas.screenHandler.getProfileStore().loadBookmarks());
		assertEquals(21.0285, kept.getLatitude(), 0);
	}

	@Test
	public void h_anUnknownFailureOffersTheSupportCall() {
		AppRegistry.getInstance().onFail(0, null, null, (short) 0); // as the server tells one
		App.tapButton("Gọi hỗ trợ");
		App.waitFor("the call", () -> App.platformRequests.lastIndexOf("tel:1900000000") > App.platformRequests
				.indexOf("tel:1900000000"));
		App.key(App.UP); // the key focus back after the tap
	}

	/**
	 * By keys the focus moves only between gadgets: on the last page it stops on the last gadget,
	 * fire there opens its tab, and the program still takes keys afterwards.
	 */
	@Test
	public void i_theKeysMoveTheFocusOnlyBetweenGadgets() {
		// the balloon shown with the grid takes the key focus past the grid until it hides
		App.waitFor("the balloon hidden", () -> !((Container2) App.field(home, "ticker")).isVisible());
		App.keyMode();
		focus("Yahoo"); // the last gadget, beside an empty place on the last row
		int[] at = selection();
		App.key(App.RIGHT);
		assertEquals(java.util.Arrays.toString(at), java.util.Arrays.toString(selection()));
		App.key(App.FIRE);
		App.waitFor("the Yahoo tab", () -> GuiManager.currentScreen() == HomeScreen.getInstance()
				&& "9".equals(HomeScreen.getInstance().getSelectedKey()));
		toGrid();
	}

	/** Taps the cell of the entry in the menu grid on show (its label may break the text into lines). */
	private static void choose(String entry) {
		App.waitFor("the menu", () -> MainCanvas.hasOverlay());
		Container2 l = find(GuiManager.layerV, entry);
		assertTrue("no " + entry + " in the menu", l != null);
		App.waitFor("the menu slid in", () -> GuiManager.layerV.getY() + GuiManager.layerV.getHeight() <= Config.screenHeight
				&& !GuiManager.layerV.animating);
		Container2 cell = l.parent; // the grid's cell with the icon and the label
		Container2 menu = GuiManager.layerV;
		App.tap(cell.getAbsoluteX() + cell.getWidth() / 2, cell.getAbsoluteY() + cell.getHeight() / 2);
		App.waitFor(entry + " chosen", () -> GuiManager.layerV != menu);
	}

	private static Container2 find(Container2 c, String text) {
		if (c instanceof Label && String.join(" ", ((Label) c).getLines()).trim().replaceAll("\\s+", " ").equals(text))
			return c;
		for (int i = 0; i < c.getChildCount(); i++)
			if (find(c.getChild(i), text) != null)
				return find(c.getChild(i), text);
		return null;
	}

	/** The buddy's view of the changes as they reach it, up to the one expected: "nick status text". */
	private static String seen(Peer buddy, String expected) {
		String last = null;
		for (int i = 0; i < 5 && !expected.equals(last); i++) {
			KeyValue b = ((KeyValue[]) buddy.await("onBuddyStatusChanged")[1])[0];
			last = b.getName() + " " + b.getStatus() + " " + b.getContent();
		}
		return last;
	}

	/** The next start: logs on again and prints the grid's gadgets. */
	public static void main(String[] args) {
		try {
			App.stores = new java.io.File(System.getProperty("user.home"));
			App.start();
			App.waitForScreen(LoginScreen.class);
			HomeScreen.loginUser("an", "mai", (short) 2, true);
			App.waitForScreen(HomeController.class);
			home = HomeController.getInstance();
			System.out.println("grid: " + gadgets());
		} catch (Throwable e) {
			e.printStackTrace(System.out);
		}
		System.exit(0);
	}

	/** On the own ME page, its bookmark menu's "Tạo đường dẫn" with the name typed: a gadget. */
	private static void bookmarkMe(String name) {
		App.openGadget("ME");
		App.waitFor("the ME tab", () -> GuiManager.currentScreen() == HomeScreen.getInstance()
				&& "3".equals(HomeScreen.getInstance().getSelectedKey()) && !home.isActive(1));
		App.key('7');
		App.tapButton("Tạo đường dẫn");
		App.waitFor("the name", () -> GuiManager.currentPopup() instanceof TextInputDialog);
		((TextInputDialog) GuiManager.currentPopup()).getInputField().setText("");
		App.type(name);
		App.tapButton(UiStrings.ok);
		App.waitForScreen(HomeController.class);
		App.key(App.UP); // the key focus back after the taps
	}

	private static ItemEvent grid() {
		for (int i = 0; i < home.content.getChildCount(); i++)
			if (home.content.getChild(i) instanceof ItemEvent)
				return (ItemEvent) home.content.getChild(i);
		return null;
	}

	/** The grid's cell of the gadget labelled so (on the page on show). */
	private static Container2 cell(String label) {
		for (int r = 0; r < home.getPageRowCount(0); r++)
			for (int c = 0; c < home.getPageItemCount(0); c++)
				if (home.getItem(r, c, 0) != null && label.equals(home.getItem(r, c, 0).description))
					return grid().getCell(r, c, 0);
		throw new AssertionError("no gadget " + label);
	}

	private static int[] selection() {
		return grid().getSelection();
	}

	/** The gadgets' labels, page by page in grid order. */
	private static String gadgets() {
		StringBuffer b = new StringBuffer();
		for (int p = 0; p < home.getPageCount(); p++)
			for (int r = 0; r < home.getPageRowCount(p); r++)
				for (int c = 0; c < home.getPageItemCount(p); c++) {
					MenuIcon m = home.getItem(r, c, p);
					if (m != null)
						b.append(m.description).append(',');
				}
		return b.toString();
	}

	/** The bookmark gadgets (kind 12) by their labels. */
	private static String bookmarks() {
		java.util.List<String> b = new java.util.ArrayList<>();
		for (int p = 0; p < home.getPageCount(); p++)
			for (int r = 0; r < home.getPageRowCount(p); r++)
				for (int c = 0; c < home.getPageItemCount(p); c++) {
					MenuIcon m = home.getItem(r, c, p);
					if (m != null && m.kind == 12)
						b.add(m.description);
				}
		return b.toString();
	}

	/** Moves the grid's focus to the gadget with the keys: to the top row, across, then down. */
	private static void focus(String label) {
		int[] to = null;
		for (int p = 0; p < home.getPageCount(); p++)
			for (int r = 0; r < home.getPageRowCount(p); r++)
				for (int c = 0; c < home.getPageItemCount(p); c++)
					if (home.getItem(r, c, p) != null && label.equals(home.getItem(r, c, p).description))
						to = new int[] { p, r, c };
		for (int i = 0; i < 6 && selection()[1] > 0; i++)
			App.key(App.UP);
		for (int i = 0; i < 12 && (selection()[0] != to[0] || selection()[2] != to[2]); i++)
			App.key(selection()[0] < to[0] || selection()[0] == to[0] && selection()[2] < to[2] ? App.RIGHT : App.LEFT);
		for (int i = 0; i < 6 && selection()[1] < to[1]; i++)
			App.key(App.DOWN);
		assertEquals(java.util.Arrays.toString(to), java.util.Arrays.toString(selection()));
	}

	/**
	 * Back to the home grid as a user gets there: a menu or message on show closes with the right
	 * soft key; a tab goes to the tab menu with the back soft key, or where that opens the tab's own
	 * menu, with the left soft key or the back key; the tab menu's right soft key shows the grid. A
	 * screen of its own closes with the back soft key or the back key.
	 */
	private static void toGrid() {
		int[] tries = { App.SOFT_RIGHT, App.SOFT_LEFT, -8 };
		int next = 0;
		for (int i = 0; i < 10 && GuiManager.currentScreen() != home; i++) {
			if (MainCanvas.hasOverlay() || GuiManager.currentPopup() != null) {
				App.key(App.SOFT_RIGHT);
			} else if (GuiManager.currentScreen() != HomeScreen.getInstance()) {
				App.key(i % 2 == 0 ? App.SOFT_RIGHT : -8);
			} else if (HomeScreen.getInstance().isMenuVisible()) {
				App.key(App.SOFT_RIGHT);
			} else {
				App.key(tries[next++ % tries.length]);
			}
			App.settle();
		}
		App.waitForScreen(HomeController.class);
	}
}
