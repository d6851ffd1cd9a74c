package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.mg.ola.AppState;

import olaserver.Seed;

/**
 * Settings: the settings screens from the home gadget "Cài đặt" show every option of
 * their group; a check box, a number from the list, a shortcut key and an Onion label are changed
 * with the keys, saved on leaving, and in force at the next start.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsJobTest {

	@BeforeClass
	public static void logOn() throws Exception {
		App.stores = Files.createTempDirectory("ola-settings").toFile();
		App.start();
		Seed.account(App.server, "an", "mai");
		Seed.account(App.server, "binh", "lan");
		Seed.buddies(App.server, "an", "binh");
		App.logon("an", "mai");
		App.key(App.UP); // the first key after the taps only brings the key focus back
	}

	@Test
	public void a_eachGroupShowsItsOptions() {
		App.openGadget("Cài đặt");
		App.waitForScreen(SettingsScreen.class);
		Screen settings = GuiManager.currentScreen();
		for (int group = 1000; group <= 1005; group++) {
			SettingItem[] rows = GameState.settingsFor(group)[0];
			if (group > 1000) {
				App.waitFor("the settings", () -> GuiManager.currentScreen() == settings);
				App.settle();
				row(group - 1001);
				App.key(App.FIRE);
				App.waitFor("the group " + group, () -> GuiManager.currentScreen() != settings);
				App.settle();
			}
			for (int i = 0; i < rows.length; i++) {
				final String title = rows[i].title;
				App.waitFor(title, () -> App.shows(title));
			}
			if (group > 1000)
				App.key(-8);
		}
	}

	@Test
	public void z_optionsChangedAreSavedAndInForceAtTheNextStart() throws Exception {
		App.waitForScreen(SettingsScreen.class);
		Screen settings = GuiManager.currentScreen(); // each group is a SettingsScreen too
		// "Cài đặt Ola": "Chỉ hiện nick online" ticked, "Phím ẩn/hiện nick" set to 5
		row(0);
		App.key(App.FIRE);
		App.waitFor("Cài đặt Ola", () -> App.shows("Phím ẩn/hiện nick"));
		row(1);
		App.key(App.FIRE);
		row(7);
		App.key('5');
		App.key(-8);
		// "Cài đặt ME": "Số ME tối đa" picked from the list: 30
		backTo(settings);
		row(1);
		App.key(App.FIRE);
		App.waitFor("Cài đặt ME", () -> App.shows("Số ME tối đa"));
		row(2);
		App.key(App.FIRE);
		App.waitForScreen(ChoiceListScreen.class);
		App.key(App.DOWN);
		App.key(App.FIRE);
		App.key(App.SOFT_RIGHT);
		App.waitFor("30 on its row", () -> App.shows("30"));
		App.settle(); // the list's screen slides out: keys wait for it
		App.key(-8);
		// "Tùy chỉnh Onion": the first label renamed
		backTo(settings);
		row(5);
		App.key(App.FIRE);
		App.waitForScreen(CustomizeScreen.class);
		App.type("x"); // typed at the end of the first label
		App.key(App.SOFT_RIGHT); // the typing ends
		App.key(App.SOFT_RIGHT);
		App.tapButton("Có");
		backTo(settings);
		App.key(App.UP); // the key focus back after the tap
		App.key(-8); // leaving the settings: saved
		App.tapButton("Có");
		App.waitForScreen(HomeController.class);
		String kept = "online only " + AppState.indexList[GameState.ONLINE_ONLY] + ", nick key "
				+ (char) AppState.indexList[GameState.NICK_VISIBILITY_KEY] + ", max ME " + AppState.indexList[GameState.MAX_ME]
				+ ", Onion " + Icons.labels[0];
		assertEquals("online only 1, nick key 5, max ME 30, Onion :)x", kept);
		String next = App.startAgain(SettingsJobTest.class, "");
		assertTrue(next, next.contains("settings: " + kept + "\n"));
		assertTrue(next, next.contains("key 5 hides the nick: 1\n"));
	}

	/** The next start: logs on again, prints the settings, and presses the nick key on the contacts. */
	public static void main(String[] args) {
		try {
			App.stores = new File(System.getProperty("user.home"));
			App.start();
			App.waitForScreen(LoginScreen.class);
			HomeScreen.loginUser("an", "mai", (short) 2, true);
			App.waitForScreen(HomeController.class);
			System.out.println("settings: online only " + AppState.indexList[GameState.ONLINE_ONLY] + ", nick key "
					+ (char) AppState.indexList[GameState.NICK_VISIBILITY_KEY] + ", max ME "
					+ AppState.indexList[GameState.MAX_ME] + ", Onion " + Icons.labels[0]);
			App.openGadget("Chat");
			App.waitFor("the contacts", () -> GuiManager.currentScreen() == HomeScreen.getInstance()
					&& "2".equals(HomeScreen.getInstance().getSelectedKey()));
			App.key(App.UP); // the program starts taking the pointer; a first key switches to the keys
			App.key(App.DOWN); // from the status line to the buddy
			App.key('5');
			System.out.println("key 5 hides the nick: " + AppState.loginMode);
		} catch (Throwable e) {
			e.printStackTrace(System.out);
		}
		System.exit(0);
	}

	private static TextField firstField(Container2 c) {
		if (c instanceof TextField)
			return (TextField) c;
		for (int i = 0; i < c.getChildCount(); i++)
			if (firstField(c.getChild(i)) != null)
				return firstField(c.getChild(i));
		return null;
	}

	@Test
	public void b_aChangeUndoneAsksNothingAndAChangeNotSavedIsDropped() {
		App.waitForScreen(SettingsScreen.class);
		row(2); // "Cài đặt RSS": "Tự động tải ảnh" ticked and unticked again: no change left
		App.key(App.FIRE);
		App.waitFor("Cài đặt RSS", () -> App.shows("Tự động tải ảnh"));
		row(0);
		App.key(App.FIRE);
		App.key(App.FIRE);
		App.key(-8);
		App.waitFor("the settings", () -> App.shows("Tự động đăng nhập"));
		App.key(-8); // leaving asks nothing
		App.waitForScreen(HomeController.class);
		assertEquals(null, GuiManager.currentPopup());

		App.openGadget("Cài đặt");
		App.waitForScreen(SettingsScreen.class);
		int autoLogin = AppState.indexList[GameState.SAVE_LOGIN];
		row(8); // "Tự động đăng nhập" ticked: "Nhớ mật khẩu" with it
		App.key(App.FIRE);
		assertEquals(1, AppState.indexList[GameState.REMEMBER_PASSWORD]);
		row(7); // "Nhớ mật khẩu" cannot be unticked now
		App.key(App.FIRE);
		assertTrue(box(1).isChecked());
		App.key(-8); // the question: not saved
		App.tapButton("Không");
		App.waitForScreen(HomeController.class);
		App.key(App.UP); // the key focus back after the tap
		assertEquals(autoLogin, AppState.indexList[GameState.SAVE_LOGIN]);
		App.openGadget("Cài đặt");
		App.waitForScreen(SettingsScreen.class);
		assertEquals(autoLogin == 1, box(2).isChecked());
	}

	/** The n-th check box of the settings list on show. */
	private static CheckBox box(int n) {
		java.util.Vector boxes = new java.util.Vector();
		boxes(GuiManager.currentScreen().content, boxes);
		return (CheckBox) boxes.elementAt(n);
	}

	private static void boxes(Container2 c, java.util.Vector into) {
		if (c instanceof CheckBox)
			into.addElement(c);
		for (int i = 0; i < c.getChildCount(); i++)
			boxes(c.getChild(i), into);
	}

	/** Selects the row of the settings list on show with the keys, from the top. */
	private static void backTo(Screen settings) {
		App.waitFor("the settings", () -> GuiManager.currentScreen() == settings);
		App.settle();
	}

	private static void row(int n) {
		App.keys(App.UP, 12);
		App.keys(App.DOWN, n);
	}
}
