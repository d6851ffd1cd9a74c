/*
 * Drives the app's Yahoo gadget end to end against an in-process server, with a second client
 * (Peer) acting as the other side of each exchange. All tests share the static state that start()
 * creates once: seeded accounts, the peer's session and the app logged on with the gadget open.
 * Tests run in name order because each one begins where the last one left the app. For example, a_
 * logs on, d_ logs out, and e_ starts again from the login tab. Helpers fill the login fields,
 * wait for the list or for a contact's alias and type, open the list's menu, and read the peer's
 * next buddy-status event.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.mg.ola.AppRegistry;

import olaserver.Seed;

/**
 * The Yahoo gadget of alice: the Yahoo login tab (LoginScreen2) reaching the gateway of the server
 * stand-in, the Yahoo list (ChatGroupList type 1) with the presence and status of ben_y, whom bob
 * (a Peer) logs on, chat both ways, the own mode, settings, log out, a logon elsewhere and the
 * network going down.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class YahooJobTest {
	static Peer bob;

	/**
	 * A non-null peer means seeding and logon are already done, so every test can call this first
	 * in any order.
	 */
	static void start() throws Exception {
		if (bob != null)
			return;
		App.start();
		Seed.account(App.server, "alice", "pw");
		Seed.account(App.server, "bob", "pw");
		Seed.yahoo(App.server, "ann_y", "ypw");
		Seed.yahoo(App.server, "ben_y", "ypw");
		Seed.yahooContacts(App.server, "ann_y", "ben_y");
		Seed.yahooAlias(App.server, "ann_y", "ben_y", "Ben");
		bob = new Peer().connect().login("bob", "pw");
		App.logon("alice", "pw");
		App.openGadget("Yahoo");
		App.waitFor("the Yahoo login tab", new App.Condition() {
			public boolean holds() {
				return HomeScreen.getInstance().getSelectedScreen() instanceof LoginScreen2;
			}
		});
	}

	@Test
	public void a_logOn() throws Exception {
		start();
		App.tapButton(UiStrings.login);
		App.message("Vui lòng điền tên đăng nhập và mật khẩu!");
		// A wrong password must give the connection error rather than the empty-fields message,
		// before the right password is tried.
		logOn("ann_y", "wrong");
		App.message("Không thể kết nối đến Yahoo!");
		logOn("ann_y", "ypw");
		waitList();
		// The contact is expected with type 0 here, and with type 2 once the peer logs its Yahoo
		// account on with mode 2.
		waitContact("Ben", 0);
	}

	@Test
	public void b_presenceAndChat() throws Exception {
		start();
		waitList();
		bob.client.loginYahoo("ben_y", "ypw", (short) 2);
		// The first item of the first section in the logon reply is expected to carry type 2.
		assertEquals(2, ((KeyValue) ((Section[]) bob.await("onYahooLogOn")[1])[0].getItems()[0]).getType());
		waitContact("Ben", 2);
		bob.client.setYahooStatus("Đi học", 2);
		bob.client.flush();
		App.waitFor("ben_y's status", new App.Condition() {
			public boolean holds() {
				return "Đi học".equals(contact().getContent());
			}
		});
		App.tap(Config.screenWidth / 2, Config.screenHeight - 3); // pointer mode lays the rows out again
		// The contact is taken to be row 1 of the list view that is child 1 of the list's content.
		App.tapCentre(((ListView) HomeScreen.getInstance().yahooList.content.getChild(1)).getItem(1, 0));
		App.waitFor("the chat with ben_y", new App.Condition() {
			public boolean holds() {
				HomeScreen home = HomeScreen.getInstance();
				return home.chatScreen != null && home.getSelectedScreen() == home.chatScreen
						&& "ben_y".equals(home.chatScreen.viewController.getThread().sender);
			}
		});
		MessageThread thread = HomeScreen.getInstance().chatScreen.viewController.getThread();
		App.keyMode();
		App.type("chao ben");
		App.key(App.FIRE);
		Object[] got = bob.await("onMessageReceived");
		assertEquals("ann_y", ((ArticleData) got[1]).getSender());
		assertEquals("chao ben", ((ArticleData) got[1]).getText());
		assertEquals(1, ((Number) got[2]).intValue());
		// The size is taken before the peer sends, so the wait passes only on a newly appended
		// message with that text.
		int before = thread.size();
		bob.client.sendTo("ann_y", "chao ann", null);
		bob.client.flush();
		App.waitFor("ben_y's answer", new App.Condition() {
			public boolean holds() {
				return thread.size() > before && "chao ann".equals(thread.get(thread.size() - 1).text);
			}
		});
		// Leaves the chat so that the next test's waitList can find the Yahoo list selected.
		HomeScreen.getInstance().openScreen("10");
	}

	@Test
	public void c_ownModeAndStatus() throws Exception {
		start();
		waitList();
		// Drops earlier events, so seenByBob reads the one caused by this menu choice.
		bob.drain();
		menu("Ẩn nick");
		assertEquals(0, seenByBob().getType());
		menu("Hiện nick");
		assertEquals(2, seenByBob().getType());
		App.tapField(0); // the mood panel's field
		App.type("Vui");
		App.key(App.FIRE);
		assertEquals("Vui", seenByBob().getContent());
	}

	@Test
	public void d_settingsAndLogOut() throws Exception {
		start();
		waitList();
		menu("Cài đặt");
		App.waitForScreen(SettingsScreen.class);
		App.key(App.SOFT_RIGHT);
		App.waitFor("the Yahoo list", new App.Condition() {
			public boolean holds() {
				return GuiManager.currentScreen() == HomeScreen.getInstance();
			}
		});
		bob.drain();
		menu("Đăng xuất");
		// Logging out is reported to the peer as type 0, the same as hiding.
		assertEquals(0, seenByBob().getType());
		App.waitFor("the Yahoo login tab", new App.Condition() {
			public boolean holds() {
				HomeScreen home = HomeScreen.getInstance();
				return home.yahooList == null && home.getSelectedScreen() == home.yahooLogin;
			}
		});
	}

	@Test
	public void e_loggedOnElsewhereAndNetworkDown() throws Exception {
		start();
		// Guards that d_ left the login tab selected before logging on again.
		App.waitFor("the Yahoo login tab", () -> HomeScreen.getInstance().getSelectedScreen() instanceof LoginScreen2);
		logOn("ann_y", "ypw");
		waitList();
		// A second session logs on to the same Yahoo account, which must push the app back to its
		// login tab with a message. The app's new logon then reaches that session as
		// onLoginByAnother.
		Peer other = new Peer().connect().login("bob", "pw");
		other.client.loginYahoo("ann_y", "ypw", (short) 2);
		other.await("onYahooLogOn");
		App.message("Tài khoản Yahoo của bạn có thể đã được đăng nhập bởi một người khác hoặc thiết bị khác!");
		App.waitFor("the Yahoo login tab again", new App.Condition() {
			public boolean holds() {
				HomeScreen home = HomeScreen.getInstance();
				return home.yahooList == null && home.getSelectedScreen() == home.yahooLogin;
			}
		});
		logOn("ann_y", "ypw");
		waitList();
		other.await("onLoginByAnother");
		Seed.yahooDown(App.server, true);
		App.message("Mất kết nối đến Yahoo!");
		// Brings the gateway back up so later use of the server is unaffected.
		Seed.yahooDown(App.server, false);
	}

	// ------------------------------------------------------------------ driving the Yahoo tabs

	/** Fills the Yahoo login tab (empty fields stay empty) and presses its login button. */
	static void logOn(String id, String password) {
		fill(0, id);
		fill(1, password);
		App.tapButton(UiStrings.login);
	}

	static void fill(int n, String text) {
		App.tapField(n);
		// After tapField, the current screen's hit target is the tapped text field.
		App.fill((TextField) GuiManager.currentScreen().content.getHitTarget(), text);
	}

	static void waitList() {
		App.waitFor("the Yahoo list", new App.Condition() {
			public boolean holds() {
				HomeScreen home = HomeScreen.getInstance();
				// No popup may be open either, so that later keys and taps reach the list.
				return home.yahooList != null && home.getSelectedScreen() == home.yahooList
						&& home.yahooLogin == null && GuiManager.currentPopup() == null;
			}
		});
	}

	static KeyValue contact() {
		return AppRegistry.getInstance().getYahooBuddies().find("ben_y");
	}

	static void waitContact(final String alias, final int type) {
		App.waitFor("ben_y as " + alias + " of type " + type, new App.Condition() {
			public boolean holds() {
				return contact() != null && alias.equals(contact().getValue()) && contact().getType() == type;
			}
		});
	}

	/** Opens the Yahoo list's menu (left soft key) and chooses the entry. */
	static void menu(String name) {
		App.keyMode();
		App.key(App.SOFT_LEFT);
		App.choose(name);
	}

	/** What bob's client is told next about ann_y on the Yahoo list. */
	static KeyValue seenByBob() {
		Object[] call = bob.await("onBuddyStatusChanged");
		// Argument 2 equal to 1 marks the event as about the Yahoo list. Argument 1 holds the
		// changed buddies, and the first one is returned.
		assertEquals(1, ((Number) call[2]).intValue());
		return ((KeyValue[]) call[1])[0];
	}
}
