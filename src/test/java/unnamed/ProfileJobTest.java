package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import olaserver.Seed;

/**
 * Profiles: one's own and another's profile, editing one's nick, a photo as avatar, the
 * Box privacy, the phone saved and verified by SMS, and a new password; anna
 * (married to binh) uses the program, binh is a second user on the server stand-in.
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
	static void openOwnProfile() {
		App.waitForScreen(HomeController.class);
		App.openGadget("Cá nhân");
		openedProfile();
	}

	static void openedProfile() {
		App.waitForScreen(ProfileScreen.class);
		App.waitFor("the profile's rows", () -> row(GuiManager.currentScreen().content, "Nick: ") != null);
	}

	/** The profile as the server gives it to another user. */
	static Profile profileOf(String nick) {
		binh.client.requestUserInfo(nick, (short) 49);
		return (Profile) binh.await("onUserProfile")[1];
	}

	/** Back on the home grid, with no dialog left open. */
	static void home() {
		for (int i = 0; i < 10 && GuiManager.currentPopup() != null; i++) {
			GuiManager.goBack();
			App.settle();
		}
		HomeController.getInstance().refreshLayout();
		App.waitForScreen(HomeController.class);
	}

	/** Scrolls the list up until the row starting with text is on screen, then taps it. */
	static void tapRow(String text) {
		Container2 row = scrollTo(text);
		App.still(row);
		App.tap(row.getAbsoluteX() + 3, row.getAbsoluteY() + row.getHeight() / 2);
	}

	static Container2 scrollTo(String text) {
		for (int i = 0; i < 6 && !onScreen(row(GuiManager.currentScreen().content, text)); i++)
			App.drag(3, 280, 3, 130);
		return row(GuiManager.currentScreen().content, text);
	}

	static Label row(Container2 c, String start) {
		if (c instanceof Label && String.join("", ((Label) c).getLines()).startsWith(start))
			return (Label) c;
		for (int i = 0; i < c.getChildCount(); i++)
			if (row(c.getChild(i), start) != null)
				return row(c.getChild(i), start);
		return null;
	}

	static boolean onScreen(Container2 c) {
		return c != null && c.getAbsoluteY() > ProgressHeader.headerHeight && c.getAbsoluteY() + c.getHeight() < 300;
	}

	/** Waits for a dialog, or the balloon over a field, saying text. */
	static void waitForMessage(String text) {
		App.waitFor("the message " + text, () -> App.shows(text) || GuiManager.layerY != null
				&& GuiManager.layerY.isVisible() && App.shows(GuiManager.layerY, text));
	}

	@Test
	public void viewOwnAndAnotherProfileAndEditNick() throws Exception {
		openOwnProfile();
		assertNotNull(App.label("Nick: anna"));
		assertNotNull(App.label("Kết hôn với: @binh"));
		tapRow("Bạn bè: 1");
		assertNotNull(App.label("Tham gia: Chưa có"));
		App.drag(3, 100, 3, 300);
		App.drag(3, 100, 3, 300);

		App.tapField(0); // the nickname
		App.keys(-8, 5);
		App.type("Anh");
		App.key(App.SOFT_RIGHT); // ends editing
		App.key(App.SOFT_RIGHT); // back: asks to save
		App.tapButton("Có");
		waitForMessage("Chuyển thông tin cá nhân thành công!");
		assertEquals("Anh", profileOf("anna").fullName);
		assertEquals(0L, profileOf("anna").birthday);
		home();

		HomeScreen.getInstance().showUserMenu("binh");
		App.tapButton("Xem thông tin");
		openedProfile();
		assertNotNull(App.label("Nick: binh"));
		assertNotNull(App.button("Xóa Nick"));
		assertNull(App.button("Đổi mật khẩu"));
		home();
	}

	@Test
	public void photoSetAsAvatar() throws Exception {
		byte[] photo = MediaJobTest.takePhoto();
		MediaJobTest.viewerMenu("Chọn làm ảnh đại diện");
		waitForMessage("Chuyển thông tin cá nhân thành công!");
		assertArrayEquals(photo, profileOf("anna").avatarBytes);
		home();
	}

	@Test
	public void privacyChoiceIsSentAndShownAgain() throws Exception {
		openOwnProfile();
		tapPrivacyArrow();
		App.tapButton("Riêng tư");
		waitForMessage("Đã đổi chế độ riêng tư!");
		assertEquals(2, profileOf("anna").privacyLevel);
		home();

		openOwnProfile();
		tapPrivacyArrow(); // offers the two other levels
		App.waitFor("the menu", () -> App.button("Công khai") != null);
		assertNotNull(App.button("Bạn bè"));
		assertNull(App.button("Riêng tư"));
		GuiManager.menu.dismiss();
		home();
	}

	/** The arrow button (110) on the love diary row opens the privacy menu. */
	static void tapPrivacyArrow() {
		scrollTo("Nhật ký tình yêu:"); // a tap on the row itself would open the love diary
		Container2 arrow = MediaJobTest.button(GuiManager.currentScreen().content, 110);
		App.still(arrow);
		App.tap(arrow.getAbsoluteX() + 2, arrow.getAbsoluteY() + 2);
	}

	/** The phone row of one's own profile opens "Xác thực Nick". */
	static void openPhone() {
		openOwnProfile();
		tapRow("Số điện thoại:");
		App.waitForScreen(PhoneVerifyScreen.class);
	}

	@Test
	public void phoneNeededThenVerifiedBySmsToTheServiceNumber() throws Exception {
		openPhone();
		App.tapButton("Xác thực");
		waitForMessage("Vui lòng điền đầy đủ thông tin!");
		App.waitFor("the balloon to go", () -> GuiManager.layerY == null || !GuiManager.layerY.isVisible());
		App.tapField(0);
		App.type("0901234567");
		App.key(App.SOFT_RIGHT); // ends editing
		App.key(App.SOFT_RIGHT); // back: the number changed
		App.tapButton("Có");
		waitForMessage("Chuyển thông tin cá nhân thành công!");
		assertEquals("0901234567", profileOf("anna").phone);
		home();
		openPhone();
		assertFalse(profileOf("anna").showExtra);
		App.tapButton("Xác thực"); // "XT anna" to the service number 8031
		App.waitFor("the phone verified", () -> profileOf("anna").showExtra);
		App.waitForScreen(ProfileScreen.class); // the program shows the profile again
		home();
	}

	/** "Đổi mật khẩu" at the foot of one's own profile, filled in and sent. */
	static void changePassword(String old, String replacement) {
		openOwnProfile();
		for (int i = 0; i < 20 && !onScreen(App.button("Đổi mật khẩu")); i++)
			App.key(App.DOWN);
		App.tapButton("Đổi mật khẩu");
		App.waitForScreen(ChangePasswordScreen.class);
		String[] entries = { old, replacement, replacement };
		for (int i = 0; i < 3; i++) {
			App.tapField(i);
			App.type(entries[i]);
			App.key(App.SOFT_RIGHT);
		}
		App.tapButton("Đổi mật khẩu");
	}

	@Test
	public void newPasswordWorksAtNextLoginOldOneNot() throws Exception {
		changePassword("pass1", "newpass");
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
}
