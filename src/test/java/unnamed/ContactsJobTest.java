package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.mg.ola.AppRegistry;
import com.mg.ola.AppState;
import com.mg.ola.MainCanvas;

import olaserver.Seed;

/**
 * The contacts tab "Danh bạ" (ChatGroupList) of alice, driven by keys and taps, with bob as a
 * Peer on the server stand-in: the list and presence, adding each other, groups, the buddy menu,
 * the online filter, hiding the own nick, the status message, and the stored list.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactsJobTest {
	static Peer bob;

	/** Logs alice on, the first time; each test then starts from the contacts tab at rest. */
	static void start() throws Exception {
		if (bob == null) {
			App.start();
			Seed.account(App.server, "alice", "pw");
			Seed.account(App.server, "bob", "pw");
			Seed.account(App.server, "carol", "pw");
			Seed.buddies(App.server, "alice", "carol");
			Seed.birthday(App.server, "carol", System.currentTimeMillis());
			Seed.bot(App.server, "olabot");
			bob = new Peer().connect().login("bob", "pw");
			App.logon("alice", "pw");
			openContacts();
		}
		App.waitFor("the contacts tab", new App.Condition() {
			public boolean holds() {
				HomeScreen home = HomeScreen.getInstance();
				return GuiManager.currentScreen() == home && home.getSelectedScreen() == home.contactsScreen
						&& GuiManager.currentPopup() == null;
			}
		});
		App.settle();
	}

	static void openContacts() {
		App.openGadget("Chat");
		App.waitFor("the contacts tab", new App.Condition() {
			public boolean holds() {
				HomeScreen home = HomeScreen.getInstance();
				return GuiManager.currentScreen() == home && home.getSelectedScreen() == home.contactsScreen;
			}
		});
	}

	/** Back on the contacts tab, as its tab in the tab bar opens it. */
	static void openContactsTab() {
		HomeScreen.getInstance().openScreen("2");
		App.waitFor("the contacts tab", new App.Condition() {
			public boolean holds() {
				return HomeScreen.getInstance().getSelectedScreen() == HomeScreen.getInstance().contactsScreen;
			}
		});
	}

	@Test
	public void a_listAfterLogin() throws Exception {
		start();
		Section[] groups = buddies().getItems();
		assertEquals("Hệ thống", groups[0].getName());
		assertEquals("olabot", groups[0].getItems()[0].getName());
		assertEquals("Bạn bè", groups[1].getName());
		String today = StringUtil.formatDate(System.currentTimeMillis(), "dd/MM/yyyy");
		assertEquals("(" + today + ") carol", buddy("carol").getValue());
		int friends = group("Bạn bè") + 1; // a tap on a group's header folds it, a second unfolds it
		tapHeader(friends);
		App.waitFor("the group folded", () -> tree().getItem(friends, 0).getHeight() == 0);
		tapHeader(friends);
		App.waitFor("the group unfolded", () -> tree().getItem(friends, 0).getHeight() > 0);
	}

	/** A tap on the name of carol's row, the second buddy row: its buttons pop up right at her row. */
	@Test
	public void ab_buttonsPopUpAtTheTappedRow() throws Exception {
		start();
		if (!GuiManager.isPointerMode()) // the switch to pointer mode lays the rows out again
			App.tap(Config.screenWidth / 2, Config.screenHeight - 3);
		int[] at = buddies().findContactIndex("carol");
		Container2 row = tree().getItem(at[0] + 1, at[1]);
		App.still(row);
		App.tap(row.getAbsoluteX() + row.getWidth() * 3 / 4, row.getAbsoluteY() + row.getHeight() / 2); // past the icon
		App.waitFor("the buttons", () -> GuiManager.layerV != null);
		Container2 popup = GuiManager.layerV;
		App.still(popup);
		int top = popup.getAbsoluteY(), bottom = top + popup.getHeight();
		int rowTop = row.getAbsoluteY(), rowBottom = rowTop + row.getHeight();
		App.key(App.SOFT_RIGHT); // closed before the check, for the tests after
		App.waitFor("the buttons closed", () -> GuiManager.layerV == null);
		assertTrue("buttons at " + top + ".." + bottom + ", row at " + rowTop + ".." + rowBottom,
				bottom == rowTop || top == rowBottom);
	}

	@Test
	public void b_storedListReusedWhileUnchanged() throws Exception {
		start();
		int revision = MainCanvas.screenHandler.minVersion;
		Seed.account(App.server, "dave", "pw");
		Seed.buddies(App.server, "alice", "dave"); // on the server, without a new revision
		menu("Đăng xuất");
		App.waitForScreen(LoginScreen.class);
		fill(0, "alice");
		fill(1, "pw");
		App.tapButton(UiStrings.login);
		App.waitForScreen(HomeController.class);
		openContacts();
		App.waitFor("the list and the bots after it", new App.Condition() {
			public boolean holds() {
				return group("Hệ thống") == 0 && buddy("carol") != null;
			}
		});
		assertNull(buddy("dave"));
		assertEquals(revision, MainCanvas.screenHandler.minVersion);
	}

	@Test
	public void c_addEachOtherAndPresence() throws Exception {
		start();
		groupMenu("Bạn bè");
		App.tapButton("Thêm Nick");
		typeInDialog("nobody");
		App.message("Nick không tồn tại!");
		groupMenu("Bạn bè");
		App.tapButton("Thêm Nick");
		typeInDialog("bob");
		App.message("Thêm Nick thành công!");
		assertEquals(2, buddy("bob").getType());
		bob.client.addBuddy("alice", "Bạn bè");
		assertEquals(2, ((KeyValue[]) bob.await("onAddBuddyOk")[1])[0].getType());
		bob.client.disconnect();
		waitType("bob", 0);
		bob = new Peer().connect().login("bob", "pw");
		waitType("bob", 2);
	}

	@Test
	public void d_groups() throws Exception {
		start();
		groupMenu("Bạn bè");
		App.tapButton("Thêm nhóm");
		typeInDialog("Công ty");
		App.message("Thêm nhóm thành công!");
		groupMenu("Công ty");
		App.tapButton("Đổi tên nhóm");
		typeInDialog("Lớp");
		App.message("Đổi tên nhóm thành công!");
		assertEquals(-1, group("Công ty"));
		groupMenu("Bạn bè");
		App.tapButton("Xóa nhóm");
		App.message("Không thể xóa nhóm có chứa nick!");
	}

	@Test
	public void e_buddyMenu() throws Exception {
		start();
		buddyMenu("carol");
		App.tapButton("Chuyển đến nhóm");
		App.waitFor("the group choice", new App.Condition() {
			public boolean holds() {
				return GuiManager.currentPopup() instanceof BuddyNickScreen;
			}
		});
		if (GuiManager.isPointerMode())
			App.key(App.DOWN);
		App.key(App.FIRE);
		App.waitFor("the list of groups", new App.Condition() {
			public boolean holds() {
				return GuiManager.popup != null && !GuiManager.busy;
			}
		});
		App.keys(App.DOWN, group("Lớp"));
		App.key(App.FIRE);
		App.waitFor("the list closed", new App.Condition() {
			public boolean holds() {
				return GuiManager.popup == null && !GuiManager.busy;
			}
		});
		App.tapButton("Đồng ý");
		App.message("Chuyển Nick thành công!");
		App.waitFor("carol in Lớp", new App.Condition() {
			public boolean holds() {
				int[] at = buddies().findContactIndex("carol");
				return at != null && at[0] == group("Lớp");
			}
		});
		buddyMenu("carol");
		App.tapButton("Đổi tên hiển thị");
		typeInDialog("Caro");
		App.waitFor("the alias", new App.Condition() {
			public boolean holds() {
				return "Caro".equals(buddy("carol").getValue());
			}
		});
		App.answered(); // the server's answer (onAliasChanged) closes the dialog on show
		buddyMenu("carol");
		App.tapButton("Xem thông tin");
		App.waitForScreen(ProfileScreen.class);
		App.key(App.SOFT_RIGHT);
		App.waitFor("the contacts again", new App.Condition() {
			public boolean holds() {
				return GuiManager.currentScreen() == HomeScreen.getInstance();
			}
		});
		buddyMenu("carol");
		App.tapButton("Xóa Nick");
		App.tapButton("Có");
		App.waitFor("carol removed", new App.Condition() {
			public boolean holds() {
				return buddy("carol") == null && !Seed.buddyOf(App.server, "alice", "carol");
			}
		});
		assertNull(GuiManager.currentPopup());
		assertSame(HomeScreen.getInstance(), GuiManager.currentScreen());
		groupMenu("Lớp"); // made by d_, empty again
		App.tapButton("Xóa nhóm");
		App.message("Xóa nhóm thành công!");
		assertEquals(-1, group("Lớp"));
	}

	@Test
	public void f_filterVisibilityAndStatus() throws Exception {
		start();
		bob.client.addBuddy("alice", "Bạn bè");
		bob.await("onAddBuddyOk");
		menu("Chỉ hiện nick online");
		assertEquals(1, stored(SettingKeys.ONLINE_ONLY));
		menu("Hiện đầy đủ");
		assertEquals(0, stored(SettingKeys.ONLINE_ONLY));
		bob.drain();
		menu("Ẩn nick");
		assertEquals(0, seenByBob().getType());
		bob.drain();
		menu("Hiện nick");
		assertEquals(2, seenByBob().getType());
		bob.drain();
		menu("Đổi thông điệp");
		App.waitFor("the status dialog", new App.Condition() {
			public boolean holds() {
				return GuiManager.currentPopup() != null && GuiManager.currentPopup().isVisible();
			}
		});
		App.tapField(0);
		App.type("Vui qua");
		App.tapButton("OK");
		assertEquals("Vui qua", seenByBob().getContent());
		assertEquals("Vui qua", MainCanvas.screenHandler.getProfileStore().loadRecentSearches().get(0));
		// the mood panel's icon hides the nick and shows it again, with the status kept
		bob.drain();
		tapMoodIcon();
		assertEquals(0, seenByBob().getType());
		tapMoodIcon();
		KeyValue alice = seenByBob();
		assertEquals(2, alice.getType());
		assertEquals("Vui qua", alice.getContent());
		assertEquals("Vui qua", AppState.sessionText);
	}

	@Test
	public void g_chatWithByName() throws Exception {
		start();
		menu("Chat với");
		typeInDialog("bob");
		App.waitFor("the chat with bob", new App.Condition() {
			public boolean holds() {
				HomeScreen home = HomeScreen.getInstance();
				return home.chatScreen != null && home.getSelectedScreen() == home.chatScreen
						&& "bob".equals(home.chatScreen.viewController.getThread().sender);
			}
		});
		openContactsTab();
	}

	@Test
	public void h_offlineRowStaysHidden() throws Exception {
		start();
		bob.client.disconnect();
		waitType("bob", 0);
		menu("Chỉ hiện nick online");
		menu("Cài đặt"); // the list shown again, and a switch to pointer mode, keep bob's row hidden
		App.waitForScreen(SettingsScreen.class);
		App.key(App.SOFT_RIGHT);
		App.waitForScreen(HomeScreen.class);
		int[] at = buddies().findContactIndex("bob");
		assertEquals(0, tree().getItem(at[0] + 1, at[1]).getHeight());
		App.tap(Config.screenWidth / 2, Config.screenHeight - 3);
		App.still(tree().getItem(at[0] + 1, at[1])); // the rows laid out again
		assertEquals(0, tree().getItem(at[0] + 1, at[1]).getHeight());
	}

	/**
	 * Another user logging on on the same phone gets their own list, none of the last user's
	 * buddies, also when their list on the server is at the revision the phone keeps.
	 */
	@Test
	public void z_anotherUserSeesOnlyTheirOwnList() throws Exception {
		start();
		Seed.account(App.server, "erin", "pw");
		Seed.account(App.server, "fred", "pw");
		Seed.buddies(App.server, "erin", "fred");
		Object erin = Seed.get(App.server, "erin"); // their list at the revision the phone keeps
		java.lang.reflect.Field revision = erin.getClass().getDeclaredField("buddyRevision");
		revision.setAccessible(true);
		revision.setInt(erin, MainCanvas.screenHandler.minVersion);
		menu("Đăng xuất");
		App.waitForScreen(LoginScreen.class);
		fill(0, "erin");
		fill(1, "pw");
		App.tapButton(UiStrings.login);
		App.waitForScreen(HomeController.class);
		openContacts();
		App.waitFor("erin's buddy", new App.Condition() {
			public boolean holds() {
				return buddy("fred") != null;
			}
		});
		assertEquals(1, buddies().getItems()[group("Bạn bè")].getItems().length);
	}

	/** Types the text into the screen's n-th text field in place of what it holds. */
	static void fill(int n, String text) {
		App.tapField(n);
		App.fill(field(GuiManager.currentScreen().content, new int[] { n }), text);
	}

	private static TextField field(Container2 c, int[] n) {
		if (c instanceof TextField && n[0]-- == 0)
			return (TextField) c;
		for (int i = 0; i < c.getChildCount(); i++) {
			TextField f = field(c.getChild(i), n);
			if (f != null)
				return f;
		}
		return null;
	}

	/** A tap on the icon of the mood panel (row 0), which is built again on each change. */
	static void tapMoodIcon() {
		App.answered(); // the panel built again after the last change
		App.tapCentre(((MoodPanel) tree().getItem(0, 0)).getChild(0));
	}

	/** The setting as the settings store holds it. */
	static int stored(int slot) {
		MainCanvas.gui.load();
		return AppState.indexList[slot];
	}

	/** What bob is told next about alice. */
	static KeyValue seenByBob() {
		return ((KeyValue[]) bob.await("onBuddyStatusChanged")[1])[0];
	}

	// ------------------------------------------------------------------ driving the list

	static ListView tree() {
		return (ListView) HomeScreen.getInstance().contactsScreen.content.getChild(1);
	}

	static ContactGroupList buddies() {
		return AppRegistry.getInstance().getOlaBuddies();
	}

	static int group(String name) {
		Section[] g = buddies().getItems();
		for (int i = 0; i < g.length; i++)
			if (g[i].getName().equals(name))
				return i;
		return -1;
	}

	static KeyValue buddy(String nick) {
		return buddies().find(nick);
	}

	static void waitType(final String nick, final int type) {
		App.waitFor(nick + " of type " + type, new App.Condition() {
			public boolean holds() {
				return buddy(nick).getType() == type;
			}
		});
	}

	/** Moves the tree's selection with up and down to the section's row (-1: its header). */
	static void select(int section, int row) {
		if (GuiManager.isPointerMode())
			App.key(App.DOWN);
		for (int i = 0; i < 30 && (sel()[0] > section || sel()[0] == section && sel()[1] > row); i++)
			App.key(App.UP);
		for (int i = 0; i < 30 && !(sel()[0] == section && sel()[1] == row); i++)
			App.key(App.DOWN);
		assertArrayEquals(new int[] { section, row }, sel());
	}

	static int[] sel() {
		return tree().getSelection();
	}

	/** A long press on the group's header (tree section 1 + its index): the group menu. */
	static void groupMenu(String name) {
		select(group(name) + 1, -1);
		App.hold(App.FIRE);
	}

	static void tapHeader(int section) {
		if (!GuiManager.isPointerMode()) // the switch to pointer mode lays the rows out again
			App.tap(Config.screenWidth / 2, Config.screenHeight - 3);
		App.tapCentre(tree().getSectionCell(section));
	}

	/** A tap on the buddy's row, then on "Khác" in the buttons it shows: the buddy menu. */
	static void buddyMenu(String nick) {
		if (!GuiManager.isPointerMode()) // the switch to pointer mode lays the rows out again
			App.tap(Config.screenWidth / 2, Config.screenHeight - 3);
		int[] at = buddies().findContactIndex(nick);
		App.tapCentre(tree().getItem(at[0] + 1, at[1]));
		App.choose("Khác");
	}

	/** Opens the list's menu (left soft key) and chooses the entry. */
	static void menu(String name) {
		App.keyMode();
		App.key(App.SOFT_LEFT);
		App.choose(name);
	}

	static void typeInDialog(String text) {
		App.waitFor("a text dialog", new App.Condition() {
			public boolean holds() {
				return GuiManager.currentPopup() instanceof TextInputDialog && GuiManager.currentPopup().isVisible();
			}
		});
		App.still(((TextInputDialog) GuiManager.currentPopup()).getInputField());
		App.fill(((TextInputDialog) GuiManager.currentPopup()).getInputField(), text);
		App.tapButton("OK");
	}
}
