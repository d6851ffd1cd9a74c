package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.mg.ola.MainCanvas;
import com.mg.ola.Ola5MIDlet;

import olaserver.Seed;

/**
 * The start: a first start shows the terms; "Chấp nhận" saves the flag and leads through
 * the guide to the splash, which connects, checks the version and opens the login screen. A second
 * start of the program (a new JVM on the same record stores) goes straight to the splash.
 */
public class StartJobTest {

	@Test
	public void firstStartTermsGuideSplashLoginThenSecondStartAtTheSplash() throws Exception {
		App.stores = Files.createTempDirectory("ola-start").toFile();
		App.start();
		Seed.version(App.server, 1, "http://update.example/ola.jad", false);
		App.waitForScreen(TermsScreen.class);
		App.key(App.FIRE); // the first key only brings the key focus back from pointer use
		App.key(App.FIRE); // the focus starts on "Chấp nhận"
		App.waitFor("the guide offer", () -> App.button("Hướng dẫn") != null && !GuiManager.busy);
		App.key(App.FIRE); // "Hướng dẫn" has the focus
		for (int page = 1; page < 7; page++) {
			App.waitForScreen(GuidePager.class);
			final Screen before = GuiManager.currentScreen();
			App.key(App.RIGHT);
			App.waitFor("guide page " + (page + 1), () -> GuiManager.currentScreen() != before);
		}
		App.waitForScreen(GuidePager.class);
		App.tapButton("Bắt đầu");
		App.waitForScreen(SplashScreen.class);
		assertTrue(MainCanvas.gui.isSet(GameState.TERMS_ACCEPTED));
		App.waitFor("the update offer", () -> App.button("Cập nhật") != null);
		Container2 splash = GuiManager.currentScreen().content;
		assertTrue(App.shows(splash, "Đang kiểm tra phiên bản...") && !App.shows(splash, "Đang kết nối ..."));
		App.tapButton("Đóng"); // the update is offered, not forced
		App.waitForScreen(LoginScreen.class);
		assertEquals(1, MainCanvas.gui.activeDownload); // the VIP icon pack came, and is kept

		Seed.version(App.server, 1, "http://update.example/ola.jad", true);
		String second = App.startAgain(StartJobTest.class, "forcedUpdate");
		assertTrue(second, second.contains("first: SplashScreen\n"));
		assertTrue(second, second.contains("forced: no Đóng\nforced: kept\n"));
		assertTrue(second, second.contains("ended\n"));
		assertTrue(second, second.contains("asked: [http://update.example/ola.jad]\n"));
	}

	/** "Từ chối" on the terms ends the program. */
	@Test
	public void declineQuits() throws Exception {
		App.stores = Files.createTempDirectory("ola-decline").toFile();
		String run = App.startAgain(StartJobTest.class, "decline");
		assertTrue(run, run.contains("first: TermsScreen\n"));
		assertTrue(run, run.contains("ended\n"));
	}

	/** Another start of the program, in this JVM, on the stores at user.home and the given server. */
	public static void main(String[] args) {
		try {
			App.stores = new File(System.getProperty("user.home"));
			App.start();
			System.out.println("first: " + GuiManager.currentScreen().getClass().getSimpleName());
			if (args[0].equals("decline")) {
				App.tapButton("Từ chối");
			} else {
				App.waitFor("the update offer", () -> App.button("Cập nhật") != null);
				System.out.println(App.button("Đóng") == null ? "forced: no Đóng" : "forced: Đóng");
				App.key(App.SOFT_RIGHT); // back, taken in at once
				System.out.println(App.button("Cập nhật") != null ? "forced: kept" : "forced: closed");
				App.tapButton("Cập nhật");
			}
			App.waitFor("the end", () -> MIDletBridge.getMIDletContext(Ola5MIDlet.getInstance()) == null);
			System.out.println("ended");
			System.out.println("asked: " + App.platformRequests);
		} catch (Throwable e) {
			e.printStackTrace(System.out);
		}
		System.exit(0);
	}
}
