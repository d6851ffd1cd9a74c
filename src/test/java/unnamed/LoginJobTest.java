package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import olaserver.Seed;

/**
 * Log in (with its wrong-login texts), register, log out, reconnect, a second login of the
 * nick elsewhere, and the remembered login used at the next start. The screens are driven by keys,
 * as a user with a phone keyboard would; the tests run in this order, each from where the last
 * left the program.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginJobTest {

	@BeforeClass
	public static void toLogin() throws Exception {
		App.stores = Files.createTempDirectory("ola-login").toFile();
		App.start();
		Seed.account(App.server, "an", "mai");
		Seed.account(App.server, "binh", "lan");
		Seed.buddies(App.server, "an", "binh");
		App.toLogin();
		App.key(App.UP); // the first key after the taps only brings the key focus back
	}

	@Test
	public void a_emptyAndWrongLoginTextsThenTheThirdFailureAlert() {
		submit();
		closeMessage("Vui lòng điền tên đăng nhập và mật khẩu! ");
		for (int failure = 1; failure <= 3; failure++) {
			logIn("an", "hoa");
			App.waitFor("the wrong login text", () -> App.shows("Sai tên đăng nhập hoặc mật khẩu!"));
			assertEquals(failure == 3, App.button("Lấy lại mật khẩu") != null);
			App.key(failure == 3 ? App.SOFT_RIGHT : App.FIRE); // "Đóng"
			App.waitFor("the text closed", () -> GuiManager.currentPopup() == null);
		}
	}

	@Test
	public void b_registerWithTheCaptcha() {
		App.waitForScreen(LoginScreen.class);
		focus(App.button("Đăng Ký"));
		App.key(App.FIRE);
		App.waitForScreen(RegisterScreen.class);
		String[] texts = { "cuc", "Cúc", "tre", "tra", "0912345678" };
		for (int i = 0; i < texts.length; i++)
			type(i, texts[i]);
		type(5, Seed.captcha(App.server));
		focus(App.button("Đăng ký"));
		App.key(App.FIRE);
		closeMessage("Nhập lại password không đúng!");

		type(3, "tre");
		type(5, "0000");
		focus(App.button("Đăng ký"));
		App.key(App.FIRE);
		closeMessage("Sai mã xác nhận!");

		type(5, Seed.captcha(App.server));
		focus(App.button("Đăng ký"));
		App.key(App.FIRE);
		App.waitForScreen(LoginScreen.class);
		App.waitFor("the success text", () -> App.shows("Đăng ký thành công!"));
		assertEquals("cuc", field(0).getText());
		assertEquals("tre", field(1).getText());
		assertNotNull(Seed.get(App.server, "cuc"));
		App.key(App.FIRE);
	}

	/** Logs on invisibly: the buddy sees the nick offline; then "Đăng xuất" and back at the login. */
	@Test
	public void c_logOnInvisiblyThenLogOut() throws Exception {
		Peer binh = new Peer().connect().login("binh", "lan");
		App.waitForScreen(LoginScreen.class);
		check(0); // "Đăng nhập ẩn"
		logIn("an", "mai");
		App.waitForScreen(HomeController.class);
		assertEquals("2", HomeScreen.getInstance().getSelectedKey()); // the contacts tab
		App.waitFor("the buddy list asked for after logon",
				() -> com.mg.ola.AppRegistry.getInstance().findBuddy("binh", 0) != null);
		Object[] seen = binh.await("onBuddyStatusChanged");
		assertEquals(0, ((KeyValue[]) seen[1])[0].getStatus());
		binh.client.disconnect();

		App.key(App.SOFT_LEFT); // the home menu: "Đăng xuất"
		App.key(App.FIRE);
		App.waitForScreen(LoginScreen.class);
		App.key(App.SOFT_RIGHT); // back: the exit question
		App.waitFor("the exit question", () -> App.shows("Bạn có muốn đóng ứng dụng?"));
		App.key(App.SOFT_RIGHT); // "Không"
		App.waitFor("the question closed", () -> GuiManager.currentPopup() == null);
		App.waitForScreen(LoginScreen.class);
	}

	/** The network drops: the notice shows until the program is logged on again by itself. */
	@Test
	public void d_reconnect() {
		App.waitForScreen(LoginScreen.class);
		check(0); // visible again
		logIn("an", "mai"); // logged out, so not connected: the login waits for the connection
		App.waitForScreen(HomeController.class);
		App.waitFor("the waiting closed", () -> GuiManager.currentPopup() == null);
		Seed.networkDown(App.server, true);
		App.waitFor("the reconnect notice", () -> App.shows("Đang kết nối lại đến Server ..."));
		Seed.networkDown(App.server, false);
		App.waitFor("the notice gone", () -> !App.shows("Đang kết nối lại đến Server ..."));
		assertTrue(NetworkClient.getInstance().isConnected());
		App.waitForScreen(HomeController.class);
	}

	/** The same nick logs on elsewhere: the notice, and the login screen. */
	@Test
	public void e_loginElsewhere() {
		App.waitForScreen(HomeController.class);
		new Peer().connect().login("an", "mai");
		App.waitForScreen(LoginScreen.class);
		App.waitFor("the notice", () -> App.shows(
				"Tài khoản của bạn có thể đã được đăng nhập bởi một người khác hoặc thiết bị khác!"));
		App.key(App.FIRE);
	}

	/** With "Nhớ mật khẩu" and "Tự động đăng nhập", the next start logs on by itself. */
	@Test
	public void f_rememberedLoginUsedAtTheNextStart() throws Exception {
		App.waitForScreen(LoginScreen.class);
		check(2); // "Tự động đăng nhập" (ticks "Nhớ mật khẩu" with it)
		logIn("an", "mai");
		App.waitForScreen(HomeController.class);
		String next = App.startAgain(LoginJobTest.class, "");
		assertTrue(next, next.contains("first: SplashScreen\n"));
		assertTrue(next, next.contains("home: an\n"));
	}

	/**
	 * The network drops and the server refuses several tries (it takes each connection and closes
	 * it at once) before it is back: the program says hello and logs on once, and the user stays
	 * on the contacts tab.
	 */
	@Test
	public void d_reconnectsOnceAfterRefusedTries() throws Exception {
		App.openGadget("Chat"); // opens the contacts tab "Danh bạ"
		final HomeScreen home = HomeScreen.getInstance();
		App.waitFor("the contacts tab",
				() -> GuiManager.currentScreen() == home && home.getSelectedScreen() == home.contactsScreen);
		final List<Integer> sent = new Vector<>();
		final int[] refused = new int[1];
		final List<String> logons = new Vector<>();
		final ServerListener registry = com.mg.ola.AppRegistry.getInstance();
		NetworkClient.getInstance().setRegistry((ServerListener) Proxy.newProxyInstance(
				ServerListener.class.getClassLoader(), new Class<?>[] { ServerListener.class }, (p, m, a) -> {
					if (m.getName().equals("onLogon") || m.getName().equals("onReconnectedOk"))
						logons.add(m.getName());
					return m.invoke(registry, a);
				}));
		ServerSocket network = refusing(3, refused, sent);
		String server = System.getProperty("ola.server");
		System.setProperty("ola.server", "localhost:" + network.getLocalPort());
		try {
			App.server.dropConnections();
			App.waitFor("the reconnect notice", () -> App.shows("Đang kết nối lại đến Server ..."));
			App.waitFor("three refused tries", () -> refused[0] == 3);
			App.waitFor("the buddy list asked for again", () -> sent.contains(23));
			App.waitFor("the notice gone", () -> !App.shows("Đang kết nối lại đến Server ..."));
		} finally {
			System.setProperty("ola.server", server);
			NetworkClient.getInstance().setRegistry(registry);
			network.close();
		}
		assertEquals(Arrays.asList(1, 2, 23), sent.subList(0, sent.indexOf(23) + 1)); // hello, login
		assertEquals(Arrays.asList("onReconnectedOk"), logons);
		assertTrue(GuiManager.currentScreen() == home && home.getSelectedScreen() == home.contactsScreen);
		HomeController.getInstance().refreshLayout(); // back to the home grid
		App.waitForScreen(HomeController.class);
	}

	/**
	 * The network between the program and the server: it takes the first connections and closes
	 * them at once, then passes the next on, noting the code of each request the program sends.
	 */
	private static ServerSocket refusing(final int refusals, final int[] refused, final List<Integer> sent)
			throws IOException {
		final ServerSocket network = new ServerSocket(0);
		Thread accept = new Thread(() -> {
			try {
				for (;;) {
					Socket phone = network.accept();
					if (refused[0] < refusals) {
						phone.close();
						refused[0]++;
						continue;
					}
					Socket server = new Socket("localhost", App.server.port());
					relay(server, phone, null);
					relay(phone, server, code -> {
						sent.add(code);
						return false;
					});
				}
			} catch (IOException e) {
				// closed
			}
		});
		accept.setDaemon(true);
		accept.start();
		return network;
	}

	/**
	 * Passes the length-prefixed messages on; when given, cut hears each message's code and, by
	 * answering true, closes both sockets in place of passing that message on.
	 */
	static void relay(final Socket from, final Socket to, final java.util.function.IntPredicate cut) {
		Thread t = new Thread(() -> {
			try {
				DataInputStream in = new DataInputStream(from.getInputStream());
				DataOutputStream out = new DataOutputStream(to.getOutputStream());
				for (;;) {
					byte[] message = new byte[in.readInt()];
					in.readFully(message);
					if (cut != null && cut.test(new DataInputStream(new ByteArrayInputStream(message)).readShort() & 0xffff))
						throw new IOException("cut");
					out.writeInt(message.length);
					out.write(message);
					out.flush();
				}
			} catch (IOException e) {
				try {
					from.close();
					to.close();
				} catch (IOException ignored) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** The next start: the splash, then the home screen without a key pressed. */
	public static void main(String[] args) {
		try {
			App.stores = new File(System.getProperty("user.home"));
			App.start();
			System.out.println("first: " + GuiManager.currentScreen().getClass().getSimpleName());
			App.waitForScreen(HomeController.class);
			System.out.println("home: " + Config.nickName);
		} catch (Throwable e) {
			e.printStackTrace(System.out);
		}
		System.exit(0);
	}

	/** Types nick and password into the login screen and presses "Đăng nhập". */
	private static void logIn(String nick, String password) {
		App.waitForScreen(LoginScreen.class);
		type(0, nick);
		type(1, password);
		submit();
	}

	private static void submit() {
		focus(App.button("Đăng nhập"));
		App.key(App.FIRE);
	}

	private static void closeMessage(String text) {
		App.waitFor(text, () -> App.shows(text));
		App.key(App.FIRE); // "Đóng"
		App.waitFor("the text closed", () -> GuiManager.currentPopup() == null);
	}

	/** Moves the focus to the n-th text field, clears it and types the text. */
	private static void type(int n, String text) {
		focus(field(n));
		App.keys(-8, field(n).getText().length());
		App.type(text);
	}

	private static void check(int n) {
		focus((Container2) nth(GuiManager.currentScreen().content, CheckBox.class, new int[] { n }));
		App.key(App.FIRE);
	}

	private static TextField field(int n) {
		return (TextField) nth(GuiManager.currentScreen().content, TextField.class, new int[] { n });
	}

	/** Down (or up) until the widget has the focus, as the screen moves it. */
	private static void focus(Container2 w) {
		assertNotNull(w);
		int key = App.DOWN;
		for (int i = 0; i < 40 && !w.isFocused(); i++) {
			if (i == 20)
				key = App.UP;
			App.key(key);
		}
		assertTrue("focus on " + w, w.isFocused());
	}

	private static Object nth(Container2 c, Class type, int[] n) {
		if (type.isInstance(c) && n[0]-- == 0)
			return c;
		for (int i = 0; i < c.getChildCount(); i++) {
			Object o = nth(c.getChild(i), type, n);
			if (o != null)
				return o;
		}
		return null;
	}
}
