package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.mg.ola.ChatMessages;
import com.mg.ola.Util;

import olaserver.Seed;

/**
 * Clans: anna on the program creates a clan from the ME page's menu, paid in KEN after
 * the price and her confirmation; bob's clan has its information and a ME page to join and leave.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClanJobTest {
	static Peer bob;

	@BeforeClass
	public static void logon() throws Exception {
		App.start();
		Seed.account(App.server, "anna", "pass");
		Seed.account(App.server, "bob", "pass");
		Seed.ken(App.server, "bob", 100000);
		bob = new Peer().connect().login("bob", "pass");
		bob.client.requestClanInfo("hoasen", (short) 40);
		bob.await("onClanHint");
		bob.client.createClan("hoasen", (short) 41);
		bob.await("onClanInformation");
		App.logon("anna", "pass");
	}

	/** What the server says of the clan: {leader, members}, as bob's client is told. */
	static Object[] clan(String name) {
		bob.client.requestClanInfo(name, (short) 42);
		Object[] info = bob.await("onClanInformation");
		return new Object[] { info[2], info[6] };
	}

	static void createClanScreen() {
		App.openGadget("ME");
		App.waitFor("the ME tab", () -> GuiManager.currentScreen() == HomeScreen.getInstance()
				&& "3".equals(HomeScreen.getInstance().getSelectedKey()) && !HomeController.getInstance().isActive(1));
		App.waitForScreen(HomeScreen.class);
		App.key(App.SOFT_RIGHT);
		App.choose("Khác");
		App.choose("Tạo Clan");
		App.waitForScreen(CreateClanScreen.class);
		App.settle();
	}

	/** Types the name over the last one (a tap past its end puts the caret there) and checks it. */
	static void check(String name) {
		Container2 f = App.find(GuiManager.currentScreen().content, TextField.class);
		App.still(f);
		App.tap(f.getAbsoluteX() + f.getWidth() - 2, f.getAbsoluteY() + f.getHeight() / 2);
		App.key(App.UP); // back to key input
		App.keys(-8, 20);
		App.type(name);
		App.tapButton("Kiểm tra");
	}

	/**
	 * "Tạo Clan": an empty name sends nothing; a free name gets its price and the question; with
	 * KEN the clan is made and its information shown.
	 */
	@Test
	public void a_clanCreatedAfterPriceAndConfirmation() throws Exception {
		createClanScreen();
		java.util.List<String> sent = App.sent();
		App.tapButton("Kiểm tra");
		App.waitFor("the balloon", () -> GuiManager.layerY != null
				&& App.shows(GuiManager.layerY, "Vui lòng điền đầy đủ thông tin!"));
		assertTrue(GuiManager.currentPopup() == null);
		assertEquals(sent, App.sent());
		App.waitFor("the balloon gone", () -> GuiManager.layerY == null || !GuiManager.layerY.isVisible());

		String question = ChatMessages.clanCreateConfirm("rong", Util.formatKen(100000));
		Seed.ken(App.server, "anna", 150000);
		check("rong");
		App.waitFor("the price", () -> App.shows(question));
		App.tapButton("Tạo Clan");
		App.waitFor("the clan made", () -> App.shows(ChatMessages.clanCreated("rong")));
		App.waitForScreen(ClanInfoScreen.class);
		App.settle();
		App.tapButton("Đóng");
		App.waitFor("the clan's information", () -> App.shows("Bang chủ: anna"));
		assertEquals(50000, Seed.money(App.server, "anna")[0]);
		assertEquals("anna", clan("rong")[0]);
	}

	/** "Đóng" on the question makes nothing; a taken name shows that clan's information. */
	@Test
	public void b_noClanWithoutConfirmationTakenNameShowsInfo() throws Exception {
		App.waitForScreen(ClanInfoScreen.class);
		App.key(App.SOFT_RIGHT); // back from the information to the form
		App.waitForScreen(CreateClanScreen.class);
		App.settle();
		check("sen");
		App.waitFor("the price", () -> App.shows(ChatMessages.clanCreateConfirm("sen", Util.formatKen(100000))));
		java.util.List<String> sent = App.sent();
		App.tapButton("Đóng");
		App.waitFor("the question closed", () -> GuiManager.currentPopup() == null);
		assertEquals(sent, App.sent());
		bob.client.requestClanInfo("sen", (short) 42);
		assertEquals(26, bob.await("onFail")[1]);
		assertEquals(50000, Seed.money(App.server, "anna")[0]);

		check("hoasen");
		App.waitForScreen(ClanInfoScreen.class);
		App.settle();
		assertTrue(App.shows("Bang chủ: bob"));
		assertFalse(App.shows(ChatMessages.clanCreated("hoasen")));
		assertEquals(50000, Seed.money(App.server, "anna")[0]);
	}

	/** A clan's ME page shows its information with "Gia nhập Clan", then "Rời Clan". */
	@Test
	public void c_clanMePageJoinAndLeave() throws Exception {
		App.waitForScreen(ClanInfoScreen.class);
		App.key(App.SOFT_RIGHT); // back to the form, then to the ME page
		App.waitForScreen(CreateClanScreen.class);
		App.key(App.SOFT_RIGHT);
		App.waitFor("the ME page", () -> GuiManager.currentScreen() instanceof HomeScreen && !GuiManager.busy);
		HomeScreen.getInstance().openChatRoomFor("#hoasen"); // as a "#hoasen" link opens it
		App.waitFor("the clan's information", () -> App.shows("Bang chủ: @bob"));
		App.settle();
		App.tapButton("Gia nhập Clan");
		App.waitFor("the leave button", () -> App.button("Rời Clan") != null);
		App.waitFor("anna in the clan", () -> clan("hoasen")[1].equals(2));
		App.settle();
		App.tapButton("Rời Clan");
		App.waitFor("the join button", () -> App.button("Gia nhập Clan") != null);
		App.waitFor("anna out of the clan", () -> clan("hoasen")[1].equals(1));
	}
}
