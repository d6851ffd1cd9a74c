package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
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

	/**
	 * Where the record stores live: null keeps them in memory; a directory keeps them in files
	 * there, where a later start of the program (startAgain) finds them. Set before start.
	 */
	public static File stores;

	private static boolean started;

	/**
	 * Starts the server (unless the ola.server setting names one already) and the MIDlet; returns
	 * when the MIDlet's first screen is shown.
	 */
	public static synchronized void start() throws Exception {
		if (started)
			return;
		started = true;
		if (System.getProperty("ola.server") == null) {
			server = new OlaServer(new Random(7));
			server.start(0);
			System.setProperty("ola.server", "localhost:" + server.port());
		}
		System.setProperty("java.awt.headless", "true");
		if (stores != null)
			System.setProperty("user.home", stores.getPath());
		org.microemu.app.Headless.main(new String[] { "--rms", stores == null ? "memory" : "file",
				"--appclassloader", "system", "--resizableDevice", "240", "320", Ola5MIDlet.class.getName() });
		waitFor("the first screen", new Condition() {
			public boolean holds() {
				return GuiManager.currentScreen() != null && lcdui().getCurrent() != null
						&& lcdui().getCurrent().isShown();
			}
		});
		pause(1000); // the first screen's slide-in, during which input is ignored
	}

	/**
	 * Starts the program again, as a user would after leaving it: a new JVM on the same record
	 * stores and server runs main of the given class (which calls start) with the argument, and
	 * what it printed is returned once it ends.
	 */
	public static String startAgain(Class main, String arg) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Djava.awt.headless=true",
				"-Dola.server=" + System.getProperty("ola.server"), "-Duser.home=" + stores.getPath(),
				main.getName(), arg).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		p.waitFor();
		return out.toString("UTF-8");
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

	/** Waits for a screen of the type, shown and taking input (no transition running). */
	public static void waitForScreen(final Class type) {
		waitFor(type.getName(), new Condition() {
			public boolean holds() {
				return type.isInstance(GuiManager.currentScreen()) && !GuiManager.busy;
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

	/** A key held down until the program takes it as a long press (fire: its long-press menu). */
	public static void hold(int code) {
		display().keyPressed(code);
		pause(1500);
		display().keyReleased(code);
		pause(60);
	}

	public static void keys(int code, int times) {
		for (int i = 0; i < times; i++)
			key(code);
	}

	/**
	 * Characters typed on the phone's keyboard (their key codes are the characters). In pointer
	 * mode the program takes the first key press only as the switch to key mode, so one goes first.
	 */
	public static void type(String text) {
		if (GuiManager.isPointerMode())
			key(App.DOWN);
		for (int i = 0; i < text.length(); i++)
			key(text.charAt(i));
	}

	public static void tap(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		pause(60);
	}

	/**
	 * Taps the centre of the first visible button labelled text: on the menu or the dialog shown,
	 * if any, else on the current screen.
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
		if (GuiManager.menu != null && GuiManager.menu.isVisible())
			return find(GuiManager.menu, text);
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

	/**
	 * Taps the centre of the first visible text line (a Label) reading text, as tapButton does (on
	 * the dialog shown, else on the menu grid shown, else on the screen).
	 */
	public static void tapText(final String text) {
		waitFor("a text " + text, new Condition() {
			public boolean holds() {
				return label(text) != null;
			}
		});
		Container2 l = label(text);
		tap(l.getAbsoluteX() + l.getWidth() / 2, l.getAbsoluteY() + l.getHeight() / 2);
	}

	static Container2 label(String text) {
		Dialog d = GuiManager.currentPopup();
		if (d != null && d.isVisible())
			return findLabel(d, text);
		if (GuiManager.layerV != null) // a menu grid over the screen
			return findLabel(GuiManager.layerV, text);
		Screen s = GuiManager.currentScreen();
		return s == null ? null : findLabel(s.content, text);
	}

	private static Container2 findLabel(Container2 c, String text) {
		if (c == null || !c.isVisible())
			return null;
		if (c instanceof Label && ((Label) c).getLines().length > 0 && text.equals(((Label) c).getLines()[0].trim()))
			return c;
		for (int i = 0; i < c.getChildCount(); i++) {
			Container2 l = findLabel(c.getChild(i), text);
			if (l != null)
				return l;
		}
		return null;
	}

	/**
	 * Taps the n-th (from 0) visible text field of the dialog shown, if any, else of the screen, to
	 * type into it: then presses a key, which the program takes only as the switch from pointer
	 * back to key input (GuiManager.onKeyPress).
	 */
	public static void tapField(int n) {
		Dialog d = GuiManager.currentPopup();
		java.util.Vector fields = new java.util.Vector();
		fields(d != null && d.isVisible() ? d : GuiManager.currentScreen().content, fields);
		TextField f = (TextField) fields.elementAt(n);
		tap(f.getAbsoluteX() + f.getWidth() / 2, f.getAbsoluteY() + f.getHeight() / 2);
		pause(300); // the tap reaches the program after the long-press delay
		key(UP);
	}

	private static void fields(Container2 c, java.util.Vector into) {
		if (c == null || !c.isVisible())
			return;
		if (c instanceof TextField)
			into.addElement(c);
		for (int i = 0; i < c.getChildCount(); i++)
			fields(c.getChild(i), into);
	}

	/** Opens the home grid's gadget labelled text, as the grid reports a chosen cell to HomeController. */
	public static void openGadget(String text) {
		HomeController home = HomeController.getInstance();
		ItemEvent grid = null;
		for (int i = 0; i < home.content.getChildCount(); i++)
			if (home.content.getChild(i) instanceof ItemEvent)
				grid = (ItemEvent) home.content.getChild(i);
		for (int p = 0; p < home.getPageCount(); p++)
			for (int r = 0; r < 10; r++)
				for (int c = 0; c < 10; c++) {
					MenuIcon item = grid.getCell(r, c, p) == null ? null : home.getItem(r, c, p);
					if (item != null && text.equals(item.description)) {
						grid.setPage(p);
						home.onItemSelected(grid, r, c, p);
						return;
					}
				}
		throw new AssertionError("no gadget " + text);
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
