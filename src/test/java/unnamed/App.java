package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.mg.ola.Ola5MIDlet;

import olaserver.OlaServer;

/**
 * Test helper: the server stand-in on a free port of this machine and the program itself (the
 * MIDlet com.mg.ola.Ola5MIDlet in headless MicroEmulator, 240x320, in-memory RMS) pointed at it
 * through the ola.server setting. Input goes in as the emulator hands it to the program: key codes
 * and pointer events on the current Displayable. Each test class runs in a fresh JVM (pom), so the
 * program starts once per class, on a first start (no saved settings).
 */
public class App {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public static OlaServer server;

	/** Starts the server and the MIDlet; returns when the MIDlet's first screen is shown. */
	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		server = new OlaServer(new Random(7));
		server.start(0);
		System.setProperty("ola.server", "localhost:" + server.port());
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"--resizableDevice", "240", "320", Ola5MIDlet.class.getName() });
		waitFor("the first screen", new Condition() {
			public boolean holds() {
				return GuiManager.currentScreen() != null && lcdui().getCurrent() != null
						&& lcdui().getCurrent().isShown();
			}
		});
		pause(1000); // the first screen's slide-in, during which input is ignored
	}

	public interface Condition {
		boolean holds();
	}

	/** Waits up to 15 s for the condition, checked on the test thread while the program runs. */
	public static void waitFor(String what, Condition c) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			try {
				if (c.holds())
					return;
			} catch (RuntimeException e) {
				// the program's state is changing under us; look again
			}
			pause(20);
		}
		throw new AssertionError("timed out waiting for " + what + "; screen: " + GuiManager.currentScreen()
				+ ", popup: " + GuiManager.currentPopup());
	}

	public static void waitForScreen(final Class type) {
		waitFor(type.getName(), new Condition() {
			public boolean holds() {
				return type.isInstance(GuiManager.currentScreen());
			}
		});
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(Ola5MIDlet.getInstance()).getDisplayAccess();
	}

	public static Display lcdui() {
		return Ola5MIDlet.display;
	}

	/** One press and release of a key, as the emulator delivers it. */
	public static void key(int code) {
		display().keyPressed(code);
		display().keyReleased(code);
		pause(60);
	}

	public static void keys(int code, int times) {
		for (int i = 0; i < times; i++)
			key(code);
	}

	/** Characters typed on the phone's keyboard (their key codes are the characters). */
	public static void type(String text) {
		for (int i = 0; i < text.length(); i++)
			key(text.charAt(i));
	}

	public static void tap(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		pause(60);
	}

	/**
	 * Taps the centre of the first visible button labelled text: on the dialog shown, if any,
	 * else on the current screen.
	 */
	public static void tapButton(final String text) {
		waitFor("a button " + text, new Condition() {
			public boolean holds() {
				return button(text) != null;
			}
		});
		Button b = button(text);
		tap(b.getAbsoluteX() + b.getWidth() / 2, b.getAbsoluteY() + b.getHeight() / 2);
	}

	static Button button(String text) {
		Dialog d = GuiManager.currentPopup();
		if (d != null && d.isVisible())
			return find(d, text);
		Screen s = GuiManager.currentScreen();
		return s == null ? null : find(s.content, text);
	}

	private static Button find(Container2 c, String text) {
		if (c == null || !c.isVisible())
			return null;
		if (c instanceof Button && text.equals(((Button) c).text))
			return (Button) c;
		for (int i = 0; i < c.getChildCount(); i++) {
			Button b = find(c.getChild(i), text);
			if (b != null)
				return b;
		}
		return null;
	}

	/** From a first start: accepts the terms, skips the guide, and waits for the login screen. */
	public static void toLogin() throws Exception {
		start();
		tapButton("Chấp nhận");
		tapButton("Đóng");
		waitForScreen(LoginScreen.class);
	}

	/** Logs on from the login screen through the program's own login entry (HomeScreen.loginUser),
	 * and waits for the home grid. */
	public static void logon(String nick, String password) throws Exception {
		toLogin();
		HomeScreen.loginUser(nick, password, (short) 2, true);
		waitForScreen(HomeController.class);
	}

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
