package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import olaserver.Seed;

/**
 * Issue 15, profiles: one's own and another's profile, editing one's nick, the Box privacy, the
 * phone verified, locked and unlocked by SMS, and a new password; anna (married to binh) uses the
 * program, binh is a second user on the server stand-in.
 */
public class ProfileJobTest {
	static Peer binh;

	@BeforeClass
	public static void logOn() throws Exception {
		App.start();
		Seed.account(App.server, "anna", "pass1");
		Seed.account(App.server, "binh", "pass2");
		Seed.buddies(App.server, "anna", "binh");
		binh = new Peer().connect().login("binh", "pass2");
		binh.client.acceptProposalRequest("anna");
		binh.await("onTextMessage");
		App.logon("anna", "pass1");
	}

	/** Opens one's own profile from the home grid ("Cá nhân"). */
	static ProfileScreen openOwnProfile() {
		App.waitForScreen(HomeController.class);
		App.pause(500);
		App.openGadget("Cá nhân");
		return openedProfile();
	}

	static ProfileScreen openedProfile() {
		App.waitForScreen(ProfileScreen.class);
		App.pause(600);
		return (ProfileScreen) GuiManager.currentScreen();
	}

	static Profile profileOf(String nick) {
		binh.client.requestUserInfo(nick, (short) 49);
		return (Profile) binh.await("onUserProfile")[1];
	}

	/** Back on the home grid, with no dialog left open. */
	static void home() {
		while (GuiManager.currentPopup() != null) {
			GuiManager.goBack();
			App.pause(200);
		}
		HomeController.getInstance().refreshLayout();
		App.waitForScreen(HomeController.class);
	}

	/** Scrolls the list up until a row starting with text is on screen, then taps it. */
	static void tapRow(String text) {
		for (int i = 0; i < 6 && !onScreen(label(GuiManager.currentScreen().content, text)); i++)
			drag(120, 280, 120, 130);
		Container2 row = label(GuiManager.currentScreen().content, text);
		App.tap(row.getAbsoluteX() + 3, row.getAbsoluteY() + row.getHeight() / 2);
	}

	static Label label(Container2 c, String start) {
		if (c instanceof Label && text(c).startsWith(start))
			return (Label) c;
		for (int i = 0; i < c.getChildCount(); i++)
			if (label(c.getChild(i), start) != null)
				return label(c.getChild(i), start);
		return null;
	}

	static boolean onScreen(Container2 c) {
		return c != null && c.getAbsoluteY() > ProgressHeader.headerHeight && c.getAbsoluteY() + c.getHeight() < 300;
	}

	static void drag(int x1, int y1, int x2, int y2) {
		org.microemu.DisplayAccess d = org.microemu.MIDletBridge
				.getMIDletAccess(com.mg.ola.Ola5MIDlet.getInstance()).getDisplayAccess();
		d.pointerPressed(x1, y1);
		for (int i = 1; i <= 8; i++) {
			App.pause(20);
			d.pointerDragged(x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
		}
		d.pointerReleased(x2, y2);
		App.pause(1000);
	}

	/** Waits for a dialog (or the balloon) whose text contains text. */
	static void waitForMessage(String text) {
		App.waitFor("the message " + text, () -> text(GuiManager.currentPopup()).contains(text)
				|| GuiManager.layerY != null && GuiManager.layerY.isVisible() && text(GuiManager.layerY).contains(text));
	}

	/** The text of every label inside c, lines joined by spaces. */
	static String text(Container2 c) {
		StringBuilder b = new StringBuilder();
		if (c instanceof Label)
			for (String line : ((Label) c).getLines())
				b.append(line.trim()).append(' ');
		for (int i = 0; c != null && i < c.getChildCount(); i++)
			b.append(text(c.getChild(i)));
		return b.toString();
	}

	@Test
	public void viewOwnAndAnotherProfileAndEditNick() throws Exception {
		openOwnProfile();
		assertNotNull(App.label("Nick: anna"));
		assertNotNull(App.label("Kết hôn với: @binh"));
		tapRow("Bạn bè: 1");
		assertNotNull(App.label("Tham gia: Chưa có"));
		drag(120, 100, 120, 300);
		drag(120, 100, 120, 300);

		TextField nick = find(GuiManager.currentScreen().content, TextField.class);
		App.tap(nick.getAbsoluteX() + nick.getWidth() / 2, nick.getAbsoluteY() + nick.getHeight() / 2);
		App.pause(300); // the tap goes out a few frames later; a key before would cancel it
		App.keys(-8, 6); // the first one only leaves pointer mode
		App.type("Anh");
		App.key(App.SOFT_RIGHT); // ends editing
		App.key(App.SOFT_RIGHT); // back: asks to save
		App.tapButton("Có");
		waitForMessage("Chuyển thông tin cá nhân thành");
		assertEquals("Anh", profileOf("anna").fullName);
		home();

		HomeScreen.getInstance().showUserMenu("binh");
		tapMenu("Xem thông tin");
		openedProfile();
		assertNotNull(App.label("Nick: binh"));
		assertNotNull(App.button("Xóa Nick"));
		assertNull(App.button("Đổi mật khẩu"));
		home();
	}

	@Test
	public void phoneSavedVerifiedLockedAndUnlockedBySms() throws Exception {
		openOwnProfile();
		tapRow("Số điện thoại:");
		App.waitForScreen(PhoneVerifyScreen.class);
		App.pause(600);
		App.tapButton("Xác thực");
		waitForMessage("Vui lòng điền đầy đủ thông tin!");
		App.waitFor("the balloon to go", () -> !GuiManager.layerY.isVisible());

		TextField phone = find(GuiManager.currentScreen().content, TextField.class);
		App.tap(phone.getAbsoluteX() + 5, phone.getAbsoluteY() + 5);
		App.pause(300);
		App.key(-8); // the first key after a tap only leaves pointer mode
		App.type("0901234567");
		App.key(App.SOFT_RIGHT); // ends editing
		App.key(App.SOFT_RIGHT); // back: the number changed
		App.tapButton("Có");
		waitForMessage("Chuyển thông tin cá nhân thành");
		assertEquals("0901234567", profileOf("anna").phone);
		home();

		openOwnProfile();
		tapRow("Số điện thoại:");
		App.waitForScreen(PhoneVerifyScreen.class);
		App.pause(600);
		App.tapButton("Xác thực");
		App.waitFor("the phone verified", () -> profileOf("anna").showExtra);

		openedProfile();
		home();
		openOwnProfile();
		tapRow("Số điện thoại:");
		App.waitForScreen(PhoneVerifyScreen.class);
		App.pause(600);
		assertNull(App.button("Xác thực"));
		App.tapButton("Khóa số");
		App.waitFor("the phone locked", () -> profileOf("anna").showMore);

		openedProfile();
		home();
		openOwnProfile();
		tapRow("Số điện thoại:");
		App.waitForScreen(PhoneVerifyScreen.class);
		App.pause(600);
		App.tapButton("Mở khóa số");
		App.waitFor("the phone unlocked", () -> !profileOf("anna").showMore);
		openedProfile();
		home();
	}

	@Test
	public void newPasswordWorksAtNextLoginOldOneNot() throws Exception {
		openOwnProfile();
		for (int i = 0; i < 6 && !onScreen(App.button("Đổi mật khẩu")); i++)
			drag(120, 280, 120, 130);
		App.tapButton("Đổi mật khẩu");
		App.waitForScreen(ChangePasswordScreen.class);
		App.pause(600);
		String[] entries = { "pass1", "newpass", "newpass" };
		for (int i = 0; i < 3; i++) {
			TextField field = fields(GuiManager.currentScreen().content)[i];
			App.tap(field.getAbsoluteX() + field.getWidth() - 5, field.getAbsoluteY() + 5);
			App.pause(300);
			App.key(-8);
			App.type(entries[i]);
			App.key(App.SOFT_RIGHT);
		}
		App.tapButton("Đổi mật khẩu");
		waitForMessage("Đổi mật khẩu thành công!");

		Peer other = new Peer().connect();
		other.client.login("anna", "pass1", 2);
		assertEquals(7, other.await("onFail")[1]);
		home();
		HomeScreen.loginUser("anna", "newpass", (short) 2, true);
		App.waitFor("logged on again", () -> GuiManager.currentPopup() == null);
		App.waitForScreen(HomeController.class);
		assertEquals("newpass", Config.password);
	}

	static TextField[] fields(Container2 c) {
		java.util.List<TextField> all = new java.util.ArrayList<>();
		collect(c, all);
		return all.toArray(new TextField[0]);
	}

	static void collect(Container2 c, java.util.List<TextField> all) {
		if (c instanceof TextField)
			all.add((TextField) c);
		for (int i = 0; i < c.getChildCount(); i++)
			collect(c.getChild(i), all);
	}

	@Test
	public void privacyChoiceIsSentAndShownAgain() throws Exception {
		openOwnProfile();
		tapPrivacyArrow();
		tapMenu("Riêng tư");
		waitForMessage("Đã đổi chế độ riêng tư!");
		assertEquals(2, profileOf("anna").privacyLevel);
		home();

		openOwnProfile();
		tapPrivacyArrow();
		App.waitFor("a menu", () -> GuiManager.menu != null && GuiManager.menu.isVisible());
		assertEquals("Bạn bè Công khai Đóng", options());
		GuiManager.menu.dismiss();
		home();
	}

	/** The arrow button (110) on the love diary row opens the privacy menu. */
	static void tapPrivacyArrow() {
		tapRow("Nhật ký tình yêu:");
		Container2 arrow = button(GuiManager.currentScreen().content, 110);
		App.tap(arrow.getAbsoluteX() + 2, arrow.getAbsoluteY() + 2);
	}

	static Button button(Container2 c, int id) {
		if (c instanceof Button && ((Button) c).getId() == id)
			return (Button) c;
		for (int i = 0; i < c.getChildCount(); i++)
			if (button(c.getChild(i), id) != null)
				return button(c.getChild(i), id);
		return null;
	}

	/** The option texts of the option menu on show. */
	static String options() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < GuiManager.menu.getChildCount(); i++)
			if (GuiManager.menu.getChild(i) instanceof Button && ((Button) GuiManager.menu.getChild(i)).getId() == -1
					&& ((Button) GuiManager.menu.getChild(i)).text != null)
				b.append(b.length() == 0 ? "" : " ").append(((Button) GuiManager.menu.getChild(i)).text);
		return b.toString();
	}

	/** Taps the option of the option menu on show. */
	static void tapMenu(String option) {
		App.waitFor("a menu", () -> GuiManager.menu != null && GuiManager.menu.isVisible());
		App.pause(400);
		for (int i = 0; i < GuiManager.menu.getChildCount(); i++) {
			Container2 b = GuiManager.menu.getChild(i);
			if (b instanceof Button && option.equals(((Button) b).text)) {
				App.tap(b.getAbsoluteX() + b.getWidth() / 2, b.getAbsoluteY() + b.getHeight() / 2);
				return;
			}
		}
		throw new AssertionError("no option " + option);
	}

	static <T> T find(Container2 c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		for (int i = 0; i < c.getChildCount(); i++) {
			T t = find(c.getChild(i), type);
			if (t != null)
				return t;
		}
		return null;
	}
}
