package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.VipIcons;

import olaserver.Seed;

/**
 * KEN money, VIP, trading and the shop: anna on the program, bob on his own client of
 * the server stand-in, whose billing never pays; KEN is credited by Seed alone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KenJobTest {
	static final String UNPAID = "Giao dịch chưa được thanh toán.";
	static final String INCOMPLETE = "Vui lòng điền đầy đủ thông tin!";
	static Peer bob;

	@BeforeClass
	public static void logon() throws Exception {
		App.start();
		Seed.account(App.server, "anna", "pass");
		Seed.account(App.server, "bob", "pass");
		Seed.buddies(App.server, "anna", "bob");
		Seed.ken(App.server, "anna", 1000);
		bob = new Peer().connect().login("bob", "pass");
		App.logon("anna", "pass");
	}

	static long ken(String nick) {
		return Seed.money(App.server, nick)[0];
	}

	static long vipDays(String nick) {
		return Seed.money(App.server, nick)[1];
	}

	static long vips(String nick) {
		return Seed.money(App.server, nick)[2];
	}

	static void kenMenu() {
		if (!(GuiManager.currentScreen() instanceof KenTopUpScreen2)) {
			App.openGadget("KEN");
			App.waitForScreen(KenTopUpScreen2.class);
		}
	}

	static void waitShows(final String text) {
		App.waitFor(text, () -> App.shows(text));
	}

	/**
	 * The balloon the program shows at a field: "Vui lòng điền đầy đủ thông tin!" or another; it
	 * shows no message and sends nothing, and is waited out.
	 */
	static void balloon(final String text, java.util.List<String> sent) {
		App.waitFor(text, () -> GuiManager.layerY != null && App.shows(GuiManager.layerY, text));
		assertTrue(GuiManager.currentPopup() == null);
		assertEquals(sent, App.sent());
		App.waitFor("the balloon gone", () -> GuiManager.layerY == null || !GuiManager.layerY.isVisible());
	}

	/** Closes the message shown ("Đóng"). */
	static void closeDialog() {
		App.settle();
		App.tapButton("Đóng");
		App.waitFor("the message closed", () -> GuiManager.currentPopup() == null);
	}

	/** Back (the right soft key), once the screen is at rest. */
	static void back() {
		App.settle();
		App.key(App.SOFT_RIGHT);
	}

	/** Fills the text fields of the screen, in order, from the first. */
	static void fill(String... texts) {
		for (int i = 0; i < texts.length; i++) {
			App.tapField(i);
			App.type(texts[i]);
		}
	}

	/** The balance from the stand-in; a card needs its PIN; top-ups by card and SMS are answered unpaid. */
	@Test
	public void a_kenMenuTopUpsAnswerUnpaid() throws Exception {
		kenMenu();
		App.waitFor("the balance the menu shows", () -> AppState.startTime == 1000);
		App.tapButton("Gọi tổng đài hỗ trợ");
		App.waitFor("the support call", () -> App.platformRequests.contains("tel:1900000000"));
		// Enter (10, fire on a full keyboard) on the support row calls as well, and stays here
		App.keyMode();
		ListView rows = (ListView) App.find(GuiManager.currentScreen().content, ListView.class);
		for (int i = 0; i < 10 && rows.getSelection()[0] != 1; i++)
			App.key(App.DOWN);
		int calls = java.util.Collections.frequency(App.platformRequests, "tel:1900000000");
		App.key(10);
		App.waitFor("the support called again",
				() -> java.util.Collections.frequency(App.platformRequests, "tel:1900000000") == calls + 1);
		assertTrue(GuiManager.currentScreen() instanceof KenTopUpScreen2);

		App.tapText("Nạp KEN bằng thẻ cào");
		App.waitForScreen(CardTopUpScreen.class);
		fill("AB12");
		java.util.List<String> sent = App.sent();
		App.tapButton("Nạp"); // no PIN: nothing is sent
		balloon(INCOMPLETE, sent);
		App.tapField(1);
		App.type("123456");
		App.tapButton("Nạp");
		waitShows(UNPAID);
		closeDialog();

		back();
		App.waitForScreen(KenTopUpScreen2.class);
		App.tapText("Nạp KEN bằng tin nhắn");
		App.waitForScreen(ListOptionScreen.class);
		App.tapButton("KEN anna");
		waitShows("Đã gửi tin nhắn!");
		// the operator's answer comes after the message has gone, and closes the options
		waitShows(UNPAID);
		App.waitForScreen(KenTopUpScreen2.class);
		closeDialog();
		assertEquals(1000, ken("anna"));
		assertEquals(1000, AppState.startTime);
	}

	/** "Chuyển KEN": the password is asked before anything is sent; then it goes through and bob is told. */
	@Test
	public void c_transferAsksThePasswordThenGoesThrough() throws Exception {
		Seed.ken(App.server, "anna", 20000);
		kenMenu();
		App.tapText("Chuyển KEN");
		App.waitForScreen(TransferKenScreen.class);
		fill("bob", "5");
		App.tapButton("Chuyển KEN");
		App.waitForScreen(TransferConfirmScreen.class);
		// the password gate: no password, no request
		java.util.List<String> sent = App.sent();
		App.tapButton("Chấp nhận");
		balloon(INCOMPLETE, sent);
		fill("pass");
		App.tapButton("Chấp nhận");
		waitShows("Chuyển KEN thành công!");
		App.waitForScreen(TransferKenScreen.class);
		Object[] got = bob.await("onKenTransferred");
		assertEquals("anna", got[1]);
		assertEquals(5000L, got[2]);
		assertEquals(16000, ken("anna"));
		App.waitFor("the new balance", () -> AppState.startTime == 16000);
		closeDialog();
		back();
		App.waitForScreen(KenTopUpScreen2.class);
	}

	static void buy(String offer) {
		App.tapText(offer);
		App.tapButton("Có");
	}

	/** "Mua VIP" buys a VIP for KEN (its icon known) and gives VIP days; "Tặng ngày VIP" gives them to another. */
	@Test
	public void d_vipBoughtAndDaysGivenForKen() throws Exception {
		Seed.ken(App.server, "anna", 60000);
		kenMenu();
		App.tapText("Mua VIP");
		App.waitForScreen(VipPurchaseScreen.class);
		buy("30 ngày: 60,000 KEN");
		waitShows(ChatMessages.boughtVip("anna", (short) 1, 30 * 86400000L, 0));
		App.waitForScreen(KenTopUpScreen2.class);
		closeDialog();
		assertEquals(16000, ken("anna"));
		assertEquals("VIP", VipIcons.getInstance().getIconText(1));

		// a gift goes to the nick typed above the offers, and bob is told
		App.tapText("Tặng ngày VIP");
		App.waitForScreen(VipPurchaseScreen.class);
		fill("bob");
		Seed.ken(App.server, "anna", 20000);
		buy("7 ngày: 20,000 KEN");
		waitShows(ChatMessages.sentGift("bob", (short) 0, 7 * 86400000L));
		assertEquals("anna", bob.await("onReceiveVip")[1]);
		App.waitForScreen(KenTopUpScreen2.class);
		closeDialog();
		assertEquals(7, vipDays("bob"));
		assertEquals(16000, ken("anna"));
	}

	/** The n-th text field of the screen. */
	static TextField field(Container2 c, int[] n) {
		if (c instanceof TextField && n[0]-- == 0)
			return (TextField) c;
		for (int i = 0; i < c.getChildCount(); i++) {
			TextField f = field(c.getChild(i), n);
			if (f != null)
				return f;
		}
		return null;
	}

	/**
	 * In the chat with bob, "Giao dịch ..." > "VIP" opens the own vault with bob as the buyer:
	 * selling a VIP for KEN goes through bob's answer, and the confirmation closes on success.
	 */
	@Test
	public void e_vipSoldFromVaultToChatPartner() throws Exception {
		App.waitForScreen(KenTopUpScreen2.class);
		bob.client.sendChatMessage("anna", "ban VIP cho minh nhe", "1", (short) 0);
		bob.client.flush();
		back();
		App.waitForScreen(HomeController.class);
		App.openGadget("Chat");
		ChatJobTest.openFromList("bob");
		ChatJobTest.chatMenu("Giao dịch ...");
		App.choose("VIP");
		App.tapButton("Bán");
		App.waitForScreen(TradeFormScreen.class);
		App.waitFor("bob as the buyer", () -> "bob".equals(field(GuiManager.currentScreen().content, new int[] { 0 }).getText()));
		App.tapField(1);
		App.type("10");
		App.tapField(2);
		App.type("5");
		App.tapButton("Giao dịch");
		App.waitForScreen(ConfirmTradeScreen.class);
		App.tapButton("Chấp nhận");
		Object[] offer = bob.await("onTradingVipIcon");
		assertEquals("anna", offer[2]);
		assertEquals(10000, offer[6]);
		assertEquals(5L, offer[7]);
		Seed.ken(App.server, "bob", 10000);
		bob.client.acceptTrade((String) offer[1]);
		bob.await("onVipTradeOk");
		waitShows("Giao dịch VIP thành công!");
		App.waitFor("the confirmation closed", () -> !(GuiManager.currentScreen() instanceof ConfirmTradeScreen));
		assertEquals(26000, ken("anna"));
		assertEquals(25, vipDays("anna"));
		assertEquals(0, vips("anna"));
		closeDialog();
	}

	/** Bob's offer in the chat: the price must be typed again, right, before it is accepted. */
	@Test
	public void f_tradeOfferAcceptedWithRetypedPrice() throws Exception {
		bob.client.requestVipList(null);
		String vip = ((String[]) bob.await("onVipListInStorage")[7])[0];
		bob.client.sendVipTrade("anna", vip, 3, 15000);
		bob.client.flush();
		HomeScreen.getInstance().addContactByName("bob", 0); // as a "chatto" action opens a chat
		App.waitFor("the chat with bob", () -> ChatJobTest.chat().conversation.sender.equals("bob")
				&& ChatJobTest.list().isChatShown() && GuiManager.pendingScene == null);
		App.keyMode();
		App.keys(App.UP, 3); // the list brings the offer into sight
		App.hideKeyboard(); // a tap while the chat's keyboard shows only hides it
		App.tapButton("Xem");
		App.waitForScreen(TradeConfirmScreen.class);
		App.tapField(0);
		App.type("150");
		java.util.List<String> sent = App.sent();
		App.tapButton("Chấp nhận");
		balloon("Số tiền giao dịch nhập lại bị sai!", sent);
		assertTrue(GuiManager.currentScreen() instanceof TradeConfirmScreen);
		assertEquals(0, vips("anna"));
		App.keys(App.UP, 2);
		App.key(-8); // clear: 15
		App.tapButton("Chấp nhận");
		waitShows("Giao dịch VIP thành công!");
		assertNotNull(bob.await("onVipTradeOk"));
		assertEquals(11000, ken("anna"));
		assertEquals(1, vips("anna"));
		assertEquals(28, vipDays("anna"));
		closeDialog();
	}

	/**
	 * The vault: deleting a VIP asks first; another user's vault (the chat's "Xem ..." > "Kho
	 * VIP") shows the VIPs without any of the owner's actions.
	 */
	@Test
	public void g_vaultDeleteAskedOthersVaultReadOnly() throws Exception {
		App.openGadget("Kho VIP");
		App.tapButton("Xóa");
		waitShows("Bạn có muốn xóa bỏ VIP này?");
		java.util.List<String> sent = App.sent();
		App.tapButton("Không");
		App.waitFor("the question closed", () -> GuiManager.currentPopup() == null);
		assertEquals(sent, App.sent());
		assertEquals(1, vips("anna"));
		App.tapButton("Xóa");
		App.tapButton("Có");
		App.waitFor("the VIP deleted", () -> vips("anna") == 0);
		App.answered(); // the vault shown again with what is left
		BinBoxJobTest.menu("Cập nhật"); // the own vault, now empty, asked again
		App.answered();
		App.waitFor("the empty vault shown again",
				() -> GuiManager.currentPopup() == null && !HomeScreen.getInstance().vipStore.hasItems());

		Seed.ken(App.server, "bob", 20000);
		bob.client.buyVip((short) 23, 0, null);
		bob.await("onBuyVipByKenOk");
		HomeScreen.getInstance().addContactByName("bob", 0);
		App.waitFor("the chat with bob", () -> ChatJobTest.list().isChatShown() && GuiManager.pendingScene == null);
		App.keyMode();
		ChatJobTest.chatMenu("Xem ...");
		App.choose("Kho VIP");
		App.waitFor("bob's vault", () -> {
			VipVaultScreen vault = HomeScreen.getInstance().vipStore;
			return vault.hasItems() && !vault.isBuyable() // and its list built and in place
					&& ((Container2) App.field(vault, "container")).getChild(2) == App.field(vault, "vipList");
		});
		assertTrue(App.button("Bán") == null && App.button("Xóa") == null && App.button("Mua VIP") == null);
		assertEquals(1, vips("bob"));
	}

	/** "Cửa hàng" opens the shop's address on the phone. */
	@Test
	public void h_shopOpensItsUrl() throws Exception {
		back();
		App.openGadget("Cửa hàng");
		App.waitFor("the shop", () -> App.platformRequests.contains("http://shop.example"));
	}
}
