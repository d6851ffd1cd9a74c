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

	/** The URLs the program asked the phone to handle (MIDlet.platformRequest), in order. */
	public static final java.util.List<String> platformRequests = new java.util.Vector<>();

	/**
	 * Starts the server (unless the ola.server setting names one already) and the MIDlet; returns
	 * when the MIDlet's first screen is shown.
	 */
	public static synchronized void start() throws Exception {
		if (started)
			return;
		started = true;
		if (System.getProperty("ola.server") == null) {
			server = new olaserver.Seed.Server(new Random(7));
			server.start(0);
			System.setProperty("ola.server", "localhost:" + server.port());
		}
		System.setProperty("java.awt.headless", "true");
		// the phone's serving cell, as the start command sets it
		String[][] cell = { { "Cell-MCC", "452" }, { "Cell-MNC", "4" }, { "Cell-LAC", "10212" }, { "Cell-ID", "31563" } };
		for (int i = 0; i < cell.length; i++)
			if (System.getProperty(cell[i][0]) == null)
				System.setProperty(cell[i][0], cell[i][1]);
		if (stores != null)
			System.setProperty("user.home", stores.getPath());
		// the memory card (JSR-75 FileConnection) has its roots under user.home/.microemulator/filesystem
		org.microemu.app.Headless.main(new String[] { "--rms", stores == null ? "memory" : "file",
				"--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem", "--resizableDevice",
				"240", "320", Ola5MIDlet.class.getName() });
		final org.microemu.MicroEmulator phone = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((org.microemu.MicroEmulator) java.lang.reflect.Proxy.newProxyInstance(
				App.class.getClassLoader(), new Class<?>[] { org.microemu.MicroEmulator.class }, (proxy, m, a) -> {
					if (m.getName().equals("platformRequest"))
						platformRequests.add((String) a[0]);
					try {
						return m.invoke(phone, a);
					} catch (java.lang.reflect.InvocationTargetException e) {
						throw e.getCause();
					}
				}));
		waitFor("the first screen", new Condition() {
			public boolean holds() {
				return GuiManager.currentScreen() != null && lcdui().getCurrent() != null
						&& lcdui().getCurrent().isShown();
			}
		});
		settle(); // the first screen's slide-in, during which input is ignored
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

	/**
	 * Waits for a screen of the type, shown and taking input: no transition running, and the one
	 * that brought it in finished (a screen asked for before that would be dropped).
	 */
	public static void waitForScreen(final Class type) {
		waitFor(type.getName(), new Condition() {
			public boolean holds() {
				return type.isInstance(GuiManager.currentScreen()) && !GuiManager.busy && GuiManager.pendingScene == null;
			}
		});
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(Ola5MIDlet.getInstance()).getDisplayAccess();
	}

	public static Display lcdui() {
		return Ola5MIDlet.display;
	}

	/**
	 * One press and release of a key, as the emulator delivers it; returns once the program takes
	 * keys again (fire acts on its release, and the next press waits for its deferred release).
	 */
	public static void key(int code) {
		display().keyPressed(code);
		display().keyReleased(code);
		delivered();
		waitFor("the key's release", new Condition() {
			public boolean holds() {
				return GuiManager.releaseDelay == 0 && GuiManager.pendingKey == Integer.MAX_VALUE;
			}
		});
	}

	/**
	 * Fire held down until the program takes it as a long press (its long-press menu), then
	 * released; in pointer mode a key press goes first, as in type.
	 */
	public static void hold(int code) {
		if (GuiManager.isPointerMode())
			key(App.DOWN);
		display().keyPressed(code);
		delivered();
		if (GuiManager.keyHoldCount > 0) // else the program did not take the press
			waitFor("the long press", new Condition() {
				public boolean holds() {
					return GuiManager.longFireFired;
				}
			});
		display().keyReleased(code);
		delivered();
		waitFor("the key's release", new Condition() {
			public boolean holds() {
				return GuiManager.releaseDelay == 0 && GuiManager.pendingKey == Integer.MAX_VALUE;
			}
		});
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

	/** A finger drawn from one point to another (lists scroll, the home grid changes page). */
	public static void drag(int x1, int y1, int x2, int y2) {
		display().pointerPressed(x1, y1);
		for (int i = 1; i <= 8; i++) {
			pause(20);
			display().pointerDragged(x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
		}
		display().pointerReleased(x2, y2);
		delivered();
		frames(2);
	}

	/** A tap; returns once the program has taken it: pressed and released where it landed. */
	public static void tap(int x, int y) {
		settle();
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		delivered();
		pointerTaken();
	}

	/** Waits until the program has dispatched the pointer's press (a tap or a long press) and release. */
	static void pointerTaken() {
		waitFor("the pointer taken", new Condition() {
			public boolean holds() {
				return GuiManager.pressDelay == 0 && GuiManager.longFireDelay == 0 && GuiManager.pointerReleaseDelay == 0;
			}
		});
	}

	/** The pointer held on the point until the program takes it as a long press (a row's menu). */
	public static void longTap(int x, int y) {
		settle();
		display().pointerPressed(x, y);
		delivered();
		pointerTaken(); // the long press goes out once its delay has run down
		display().pointerReleased(x, y);
		delivered();
	}

	/**
	 * Waits until the program's frame loop has run n more frames: what it does frame by frame (a
	 * slide, a countdown) has moved on by as much.
	 */
	public static void frames(final int n) {
		final int[] count = new int[1];
		final Task counter = new Task() {
			public void update() {
				if (++count[0] >= n)
					finish();
			}
		};
		counter.start();
		waitFor(n + " frames", new Condition() {
			public boolean holds() {
				return !counter.isRunning();
			}
		});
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
		tapCentre(button(text));
	}

	/** Taps the middle of c once it stays put: a menu or dialog coming on show may still be moving into its place. */
	static void tapCentre(Container2 c) {
		still(c);
		tap(c.getAbsoluteX() + c.getWidth() / 2, c.getAbsoluteY() + c.getHeight() / 2);
	}

	/**
	 * Waits until c stays put: no scene or popup sliding, neither c nor what it lies in moving to a
	 * place of its own, and its place the same over two frames.
	 */
	public static void still(final Container2 c) {
		int[] at = { -1, -1 };
		for (int i = 0; i < 100; i++) {
			waitFor("the widget at rest", new Condition() {
				public boolean holds() {
					if (GuiManager.pendingScene != null || GuiManager.busy)
						return false;
					for (Container2 p = c; p != null; p = p.parent)
						if (p.animating)
							return false;
					return true;
				}
			});
			if (at[0] == c.getAbsoluteX() && at[1] == c.getAbsoluteY())
				return;
			at[0] = c.getAbsoluteX();
			at[1] = c.getAbsoluteY();
			frames(2);
		}
		throw new AssertionError("the widget keeps moving: " + c);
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
		tapCentre(label(text));
	}

	/**
	 * True when the dialog shown, if any, else the current screen, shows the text in one Label,
	 * however the Label broke it into lines.
	 */
	public static boolean shows(String text) {
		Dialog d = GuiManager.currentPopup();
		Container2 c = d != null && d.isVisible() ? d : GuiManager.currentScreen() == null ? null
				: GuiManager.currentScreen().content;
		return c != null && shows(c, text);
	}

	/** True when the widget or one inside it is a Label showing the text. */
	public static boolean shows(Container2 c, String text) {
		return showing(c, text.replaceAll("\\s", ""));
	}

	private static boolean showing(Container2 c, String text) {
		if (!c.isVisible())
			return false;
		if (c instanceof Label && String.join("", ((Label) c).getLines()).replaceAll("\\s", "").equals(text))
			return true;
		for (int i = 0; i < c.getChildCount(); i++)
			if (showing(c.getChild(i), text))
				return true;
		return false;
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
	public static void tapField(final int n) {
		waitFor("a text field " + n, new Condition() {
			public boolean holds() {
				return field(n) != null;
			}
		});
		TextField f = field(n);
		still(f);
		tap(f.getAbsoluteX() + f.getWidth() / 2, f.getAbsoluteY() + f.getHeight() / 2);
		key(UP);
	}

	private static TextField field(int n) {
		Dialog d = GuiManager.currentPopup();
		java.util.Vector fields = new java.util.Vector();
		fields(d != null && d.isVisible() ? d : GuiManager.currentScreen().content, fields);
		return n < fields.size() ? (TextField) fields.elementAt(n) : null;
	}

	/**
	 * Closes the on-screen keyboard, if it shows, as a user does: a tap beside it, which the program
	 * takes only as closing the keyboard.
	 */
	public static void hideKeyboard() {
		if (GuiManager.virtualKeyboard == null || !GuiManager.virtualKeyboard.isShown())
			return;
		tap(Config.screenWidth / 2, 1);
		waitFor("the keyboard hidden", new Condition() {
			public boolean holds() {
				return !GuiManager.virtualKeyboard.isShown();
			}
		});
	}

	private static void fields(Container2 c, java.util.Vector into) {
		if (c == null || !c.isVisible())
			return;
		if (c instanceof TextField)
			into.addElement(c);
		for (int i = 0; i < c.getChildCount(); i++)
			fields(c.getChild(i), into);
	}

	/**
	 * Chooses the command labelled text on the LCDUI screen shown (the camera and recorder forms),
	 * as the phone's soft-key menu hands it to the screen's command listener, once the screen
	 * offers it.
	 */
	public static void command(final String text) throws Exception {
		final java.lang.reflect.Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
		java.lang.reflect.Method listener = javax.microedition.lcdui.Displayable.class
				.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		final Object[] found = new Object[1];
		waitFor("a command " + text + " on " + lcdui().getCurrent(), new Condition() {
			public boolean holds() {
				try {
					for (Object c : (java.util.Vector) commands.invoke(lcdui().getCurrent()))
						if (((javax.microedition.lcdui.Command) c).getLabel().equals(text))
							return (found[0] = c) != null;
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				return false;
			}
		});
		javax.microedition.lcdui.Displayable d = lcdui().getCurrent();
		((javax.microedition.lcdui.CommandListener) listener.invoke(d))
				.commandAction((javax.microedition.lcdui.Command) found[0], d);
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

	/** After taps, the first key only returns the program to keys: sends such a key when needed. */
	public static void keyMode() {
		if (GuiManager.isPointerMode())
			key(UP);
	}

	/**
	 * Puts the text in the field in place of what it holds, by keys: right to the end of the text
	 * (a tap leaves the caret under the finger), clear (-8) once per character, then the text.
	 */
	public static void fill(TextField f, String text) {
		keyMode();
		for (int i = f.getText().length() - f.getScrollPosition(); i > 0; i--)
			key(RIGHT);
		for (int i = f.getText().length(); i > 0; i--)
			key(-8);
		if (f.getText().length() > 0)
			throw new AssertionError("the field keeps " + f.getText());
		type(text);
	}

	/** Waits for the message dialog showing the text and closes it ("Đóng"). */
	public static void message(final String text) {
		waitFor(text, new Condition() {
			public boolean holds() {
				return GuiManager.currentPopup() != null && shows(text);
			}
		});
		tapButton("Đóng");
		waitFor("the message closed", new Condition() {
			public boolean holds() {
				return GuiManager.currentPopup() == null;
			}
		});
	}

	/** Waits until the emulator has handed the program every key and pointer event sent so far. */
	static void delivered() {
		final boolean[] done = new boolean[1];
		lcdui().callSerially(new Runnable() {
			public void run() {
				done[0] = true;
			}
		});
		waitFor("the events handed on", new Condition() {
			public boolean holds() {
				return done[0];
			}
		});
	}

	/** Waits until no scene is sliding in (input is ignored meanwhile). */
	public static void settle() {
		waitFor("the screen at rest", new Condition() {
			public boolean holds() {
				return GuiManager.pendingScene == null && !GuiManager.busy;
			}
		});
	}

	/** Moves the focus of the menu grid shown over the screen to the item, by keys, and fires it. */
	public static void choose(final String item) {
		waitFor("a menu with " + item, new Condition() {
			public boolean holds() {
				return cell(item) >= 0;
			}
		});
		Container2 grid = GuiManager.layerV;
		int at = cell(item);
		for (int i = 0; i < 50 && grid.getFocusIndex() != at; i++)
			key(grid.getFocusIndex() < at ? RIGHT : LEFT);
		key(FIRE);
	}

	static int cell(String item) {
		Container2 grid = GuiManager.layerV;
		for (int i = 0; grid != null && i < grid.getChildCount(); i++)
			for (int j = 0; j < grid.getChild(i).getChildCount(); j++) {
				Container2 c = grid.getChild(i).getChild(j);
				if (c instanceof Label && text((Label) c).equals(item))
					return i;
			}
		return -1;
	}

	/** The value of a field of the object, whatever its access, as a test reads the state shown. */
	public static Object field(Object o, String name) {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// declared higher up
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		throw new IllegalArgumentException(name);
	}

	/** The first visible widget of the type under c (the widget itself included), or null. */
	public static Container2 find(Container2 c, Class type) {
		if (c == null || !c.isVisible())
			return null;
		if (type.isInstance(c))
			return c;
		for (int i = 0; i < c.getChildCount(); i++) {
			Container2 f = find(c.getChild(i), type);
			if (f != null)
				return f;
		}
		return null;
	}

	/** The whole text of a label, its lines put back together. */
	static String text(Label l) {
		StringBuffer s = new StringBuffer();
		String[] lines = l.getLines();
		for (int i = 0; i < lines.length; i++)
			s.append(lines[i]);
		return s.toString().trim();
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

	private static int marks;

	/**
	 * The requests the program has sent the server stand-in as the user logged on, by their names,
	 * up to now: a mark sent here goes out after all the program has queued, and is waited for.
	 */
	public static java.util.List<String> sent() {
		final String mark = "~" + ++marks;
		NetworkClient.getInstance().sendTypingStop(mark);
		waitFor("the server's turn", new Condition() {
			public boolean holds() {
				return olaserver.Seed.requests(server, Config.nickName).contains("sendTypingStop " + mark);
			}
		});
		java.util.List<String> sent = olaserver.Seed.requests(server, Config.nickName);
		for (java.util.Iterator<String> i = sent.iterator(); i.hasNext();) {
			String r = i.next();
			if (r.startsWith("sendTypingStop ~") || r.equals("sendTypingStop " + Config.nickName))
				i.remove();
		}
		return sent;
	}

	/**
	 * Waits until the program has taken in all the server has sent it so far: a typing stop sent
	 * here to the user's own nick comes back after it, and is waited for.
	 */
	public static void answered() {
		final ServerListener program = com.mg.ola.AppRegistry.getInstance();
		final boolean[] back = new boolean[1];
		NetworkClient.getInstance().setRegistry((ServerListener) java.lang.reflect.Proxy.newProxyInstance(
				App.class.getClassLoader(), new Class<?>[] { ServerListener.class }, (proxy, m, a) -> {
					if (m.getName().equals("onProfileFieldAlt") && Config.nickName.equals(a[0]))
						back[0] = true;
					try {
						return m.invoke(program, a);
					} catch (java.lang.reflect.InvocationTargetException e) {
						throw e.getCause();
					}
				}));
		NetworkClient.getInstance().sendTypingStop(Config.nickName);
		waitFor("the server's answers taken in", new Condition() {
			public boolean holds() {
				return back[0];
			}
		});
		NetworkClient.getInstance().setRegistry(program);
	}

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
