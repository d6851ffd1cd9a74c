package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mg.ola.ChatMessages;

import com.mg.ola.AppRegistry;

import olaserver.Seed;

/**
 * Private chat and the conversation list: alice on the program, bob, carol and dave on
 * their own clients of the server stand-in.
 */
public class ChatJobTest {
	static Peer bob;

	@BeforeClass
	public static void logon() throws Exception {
		App.start();
		for (String nick : new String[] { "alice", "bob", "carol", "dave", "erin", "fred", "gina", "hank", "ivan", "jack",
				"kate", "lucy", "bobby" })
			Seed.account(App.server, nick, "123456");
		Seed.buddies(App.server, "alice", "bob");
		Seed.buddies(App.server, "alice", "bobby");
		bob = new Peer().connect().login("bob", "123456");
		// sent while alice is offline: kept for her next logon
		bob.client.sendChatMessage("alice", "chao alice", "1", (short) 0);
		bob.client.flush();
		App.logon("alice", "123456");
	}

	static ConversationListScreen list() {
		return HomeScreen.getInstance().chatScreen;
	}

	static ChatViewController chat() {
		return list().viewController;
	}

	static MessageRecord last(MessageThread thread) {
		return thread.get(thread.size() - 1);
	}

	static void tap(Container2 c) {
		App.tap(c.getAbsoluteX() + c.getWidth() / 2, c.getAbsoluteY() + c.getHeight() / 2);
	}

	/** The list row of the thread with the peer. */
	static Container2 row(String peer) {
		int i = index(peer);
		return i < 0 ? null : list().conversationList.getItem(0, i);
	}

	static int index(String peer) {
		for (int i = 0; i < list().chats.size(); i++)
			if (((MessageThread) list().chats.get(i)).sender.equals(peer))
				return i;
		return -1;
	}

	/**
	 * Moves the list's selection to the thread's row with the keys, and the focus in the row to
	 * its part: 0 the icon (fire opens the chat), 1 the arrow (fire closes the thread).
	 */
	static void selectRow(String peer, int part) {
		App.settle();
		App.waitFor("a row for " + peer, () -> row(peer) != null);
		App.keyMode();
		ListView rows = list().conversationList;
		for (int i = 0; i < 30 && rows.getSelection()[1] != index(peer); i++)
			App.key(rows.getSelection()[1] < index(peer) ? App.DOWN : App.UP);
		for (int i = 0; i < 5 && row(peer).getFocusIndex() != part; i++)
			App.key(row(peer).getFocusIndex() < part ? App.RIGHT : App.LEFT);
		assertEquals(part, row(peer).getFocusIndex());
	}

	static void openFromList(final String peer) {
		selectRow(peer, 0);
		App.key(App.FIRE);
		App.waitFor("the chat with " + peer, () -> chat() != null && chat().conversation != null
				&& chat().conversation.sender.equals(peer) && list().isChatShown());
	}

	/** In the chat: the list takes the focus, so the left soft key opens the chat's menu. */
	static void chatMenu(String item) {
		App.key(App.UP);
		App.waitFor("the message list's focus", () -> chat().messageList.isFocused());
		App.key(App.SOFT_LEFT);
		App.choose(item);
	}

	@Test
	public void twoUsersChatOnlineAndOffline() throws Exception {
		// the message kept while alice was offline waits, unread, in the conversation list
		App.openGadget("Chat");
		App.settle();
		openFromList("bob");
		assertEquals("chao alice", chat().conversation.get(0).text);
		assertFalse(chat().conversation.hasUnread());

		// typing shows bob that alice is typing; the message reaches him
		App.type("xin chao :)");
		assertEquals("alice", bob.await("onProfileField")[1]);
		App.key(App.FIRE);
		assertEquals("xin chao :)", ((ArticleData) bob.await("onMessageReceived")[1]).getText());
		bob.await("onProfileFieldAlt");

		// bob's typing notice and answer in alice's open chat
		bob.client.sendTypingStart("alice");
		bob.client.flush();
		App.waitFor("bob's typing notice", () -> App.label(ChatMessages.repliedPending("bob")) != null);
		bob.client.sendChatMessage("alice", "khoe khong?", "2", (short) 0);
		bob.client.flush();
		App.waitFor("bob's answer", () -> "khoe khong?".equals(last(chat().conversation).text));
		assertEquals(2, last(chat().conversation).type);
		assertTrue(App.label(ChatMessages.repliedPending("bob")) == null);

		// an answer after five quiet minutes comes with the time of the one before: both shown
		int before = chat().conversation.size();
		chat().conversation.setTime(System.currentTimeMillis() - 300000);
		send(bob, "alice", "con day");
		App.waitFor("the answer and the time", () -> chat().conversation.size() == before + 2);
		App.waitFor("both in the list", () -> chat().messageList.getRowCount(2) == before + 2);

		// by name, to carol, who is offline: she has it at her next logon
		chatMenu("Danh sách chat");
		App.waitFor("the conversation list", () -> !list().isChatShown());
		App.key(App.SOFT_RIGHT);
		App.choose("Chat với");
		App.type("carol");
		App.tapButton("OK");
		App.waitFor("the chat with carol", () -> chat() != null && chat().conversation.sender.equals("carol"));
		App.keyMode();
		App.type("hen gap lai");
		App.key(App.FIRE);
		App.sent(); // waits until the message is with the server, kept for carol
		Peer carol = new Peer().connect();
		carol.client.login("carol", "123456", 2);
		ArticleData[] kept = (ArticleData[]) carol.await("onOfflineMessages")[1];
		assertEquals("alice", kept[0].getSender());
		assertEquals("hen gap lai", kept[0].getText());
	}

	static Peer online(String nick) {
		return new Peer().connect().login(nick, "123456");
	}

	static MessageThread thread(String peer) {
		return AppRegistry.getInstance().getOrCreateChatGroup(1, peer);
	}

	static void send(Peer from, String to, String text) {
		from.client.sendChatMessage(to, text, "0", (short) 0);
		from.client.flush();
	}

	/** Unread messages mark their thread and the chat badge counts such threads; opening one reads it. */
	@Test
	public void unreadThreadsAreCountedUntilOpened() throws Exception {
		Peer dave = online("dave"), erin = online("erin");
		HomeScreen.getInstance().openScreen("2");
		int before = AppRegistry.getInstance().countOnlineChatGroups();
		send(dave, "alice", "mot");
		send(dave, "alice", "hai");
		send(erin, "alice", "ba");
		App.waitFor("two more unread threads, dave's with both texts",
				() -> AppRegistry.getInstance().countOnlineChatGroups() == before + 2 && thread("dave").size() == 2);
		assertEquals("hai", last(thread("dave")).text);

		App.openGadget("Chat");
		App.settle();
		openFromList("dave");
		assertFalse(thread("dave").hasUnread());
		assertTrue(thread("erin").hasUnread());
		assertEquals(before + 1, AppRegistry.getInstance().countOnlineChatGroups());
	}

	/** After "Đóng hết" closed the chat tab, a new text in a kept thread brings the tab back with it. */
	@Test
	public void textAfterClosingAllReopensTheChat() throws Exception {
		Seed.account(App.server, "oanh", "123456");
		Peer oanh = online("oanh");
		send(oanh, "alice", "mot");
		App.waitFor("oanh's thread", () -> thread("oanh").size() == 1);
		App.openGadget("Chat");
		App.waitFor("oanh's row in the list", () -> row("oanh") != null && !list().isChatShown());
		App.settle();
		App.keyMode();
		App.key(App.SOFT_RIGHT);
		App.choose("Đóng hết");
		App.waitFor("the chat tab closed", () -> list() == null);
		send(oanh, "alice", "hai");
		App.waitFor("the chat tab back with oanh's second text",
				() -> list() != null && thread("oanh").size() == 2 && row("oanh") != null);
		assertEquals("hai", last(thread("oanh")).text);
	}

	/** The arrow of a row closes its thread; the rows left stay in step with the threads. */
	@Test
	public void closingAThreadTakesItsOwnRow() throws Exception {
		Peer gina = online("gina"), hank = online("hank"), ivan = online("ivan");
		send(gina, "alice", "g");
		send(hank, "alice", "h");
		send(ivan, "alice", "i");
		App.waitFor("ivan's thread", () -> thread("ivan").size() > 0);
		App.openGadget("Chat");
		App.waitFor("the three rows", () -> row("gina") != null && row("hank") != null && row("ivan") != null);
		App.settle();
		int threads = list().chats.size();
		selectRow("hank", 1);
		App.key(App.FIRE);
		App.waitFor("one thread less", () -> list().chats.size() == threads - 1);
		assertTrue(row("hank") == null);
		assertEquals(threads - 1, list().conversationList.getRowCount(0));
		assertTrue(row("gina") != null);
		openFromList("ivan");
		assertEquals("i", chat().conversation.get(0).text);
	}

	/** A chat view switched to another thread keeps what was typed for the first one. */
	@Test
	public void eachThreadKeepsItsDraft() throws Exception {
		Peer jack = online("jack");
		send(jack, "alice", "j");
		App.waitFor("jack's thread", () -> thread("jack").size() > 0);
		App.openGadget("Chat");
		App.settle();
		openFromList("jack");
		App.type("de sau");
		chatWith("kate");
		assertEquals("", chat().inputField.getText());
		chatWith("jack");
		assertEquals("de sau", chat().inputField.getText());
	}

	/** "Chat với" of the buddy list, while a chat is open in the chat tab. */
	static void chatWith(final String nick) {
		HomeScreen.getInstance().openScreen("2");
		App.key(App.SOFT_LEFT);
		App.choose("Chat với");
		App.type(nick);
		App.tapButton("OK");
		App.waitFor("the chat with " + nick, () -> chat().conversation.sender.equals(nick) && list().isChatShown());
		App.keyMode();
	}

	/** "ola" goes out as the buzz. */
	@Test
	public void olaIsTheBuzz() throws Exception {
		Peer lucy = online("lucy");
		send(lucy, "alice", "alo");
		App.waitFor("lucy's thread", () -> thread("lucy").size() > 0);
		App.openGadget("Chat");
		App.settle();
		openFromList("lucy");
		App.type("ola");
		App.key(App.FIRE);
		assertEquals("Ola!!!", ((ArticleData) lucy.await("onMessageReceived")[1]).getText());
	}

	/** The chat opened after texts came is lifted onto the keyboard; the newest text stays in sight. */
	@Test
	public void textsStayInSightOverTheKeyboard() throws Exception {
		Peer fred = online("fred");
		send(fred, "alice", "mot");
		send(fred, "alice", "hai");
		App.waitFor("fred's texts", () -> thread("fred").size() == 2);
		App.openGadget("Chat");
		App.settle();
		openFromList("fred");
		App.waitFor("the chat on the keyboard", () -> GuiManager.hasVirtualKeyboard()
				&& chat().root.getY() + chat().root.getHeight() == GuiManager.getVirtualKeyboardY());
		Container2 newest = chat().messageList.getItem(2, 1);
		App.still(newest);
		assertTrue(newest.getAbsoluteY() >= ProgressHeader.headerHeight);
		assertTrue(newest.getAbsoluteY() + newest.getHeight() <= chat().inputField.getAbsoluteY());
	}

	/** In the compose screen "@" and the start of a nick list the buddies it fits; one is put in. */
	@Test
	public void mentionsSuggestBuddies() throws Exception {
		ComposeScreen.createSendBox().show(); // as the Bin Box menu's "Gửi Box" does
		App.type("hi @bo");
		App.waitFor("the suggestions", () -> GuiManager.layerW != null);
		ActionMenu suggestions = (ActionMenu) GuiManager.layerW;
		assertEquals(2, suggestions.getRowCount(0)); // bob and bobby
		for (int i = 0; i < 2; i++)
			assertTrue(suggestions.getItem(0, i).getWidth() > 0);
		TextField field = suggestions.getTarget();
		App.key(App.DOWN);
		App.key(App.FIRE);
		assertEquals("hi @bobby", field.getText());
		App.tapButton("Hủy");
	}

	/** A nick put right in front of its start, after the caret went back, still finds the buddies. */
	@Test
	public void mentionMendedAtItsStartSuggestsBuddies() throws Exception {
		ComposeScreen.createSendBox().show();
		try {
			App.type("hi @ob");
			App.keys(App.LEFT, 2);
			App.type("b");
			App.waitFor("bob and bobby suggested",
					() -> GuiManager.layerW != null && ((ActionMenu) GuiManager.layerW).getRowCount(0) == 2);
			TextField field = ((ActionMenu) GuiManager.layerW).getTarget();
			App.key(App.DOWN);
			App.key(App.FIRE);
			assertEquals("hi @bobby", field.getText());
		} finally {
			App.tapButton("Hủy"); // the later tests start without the compose screen
		}
	}

	/** The Chat gadget of the home grid (kind 14). */
	static GadgetCell chatGadget() {
		HomeController home = HomeController.getInstance();
		ItemEvent grid = (ItemEvent) App.find(home.content, ItemEvent.class);
		for (int p = 0; p < home.getPageCount(); p++)
			for (int r = 0; r < 10; r++)
				for (int c = 0; c < 10; c++)
					if (grid.getCell(r, c, p) != null && home.getItem(r, c, p).kind == 14)
						return (GadgetCell) grid.getCell(r, c, p);
		return null;
	}

	/** True when the widget, drawn as the program draws it, has a pixel of the colour where its icon lies. */
	static boolean drawnOverIcon(Button b, int rgb) {
		int w = b.getWidth(), h = b.getHeight();
		javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(w, h);
		javax.microedition.lcdui.Graphics g = image.getGraphics();
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		b.draw(g, 0, 0);
		int[] pixels = new int[w * h];
		image.getRGB(pixels, 0, w, 0, 0, w, h);
		int left = (w - b.icon.getWidth()) / 2;
		for (int y = 0; y < b.icon.getHeight(); y++)
			for (int x = left; x < left + b.icon.getWidth(); x++)
				if ((pixels[y * w + x] & 0xFFFFFF) == rgb)
					return true;
		return false;
	}

	/** The count of unread threads is drawn over the Chat gadget's icon and the Chat tab's; reading the thread clears it. */
	@Test
	public void unreadCountShownOverTheIconsUntilRead() throws Exception {
		// from no count, on the home grid, where the gadget shows (and blinks: its frames run there only)
		App.answered();
		StringList threads = AppRegistry.getInstance().getChatGroups();
		for (int i = 0; i < threads.size(); i++) // what earlier tests left unread
			((MessageThread) threads.get(i)).clearUnread();
		HomeScreen.getInstance().refreshChatBadge();
		HomeController.getInstance().refreshLayout();
		App.waitForScreen(HomeController.class);
		TabBadge tab = HomeScreen.getInstance().findTabByKey("1");
		App.waitFor("no count", () -> App.field(chatGadget(), "label") == null && App.field(tab, "badgeText") == null);
		Seed.account(App.server, "minh", "123456");
		Peer minh = online("minh");
		send(minh, "alice", "doc chua");
		App.waitFor("1 over the gadget's icon", () -> "1".equals(App.field(chatGadget(), "label"))
				&& drawnOverIcon(chatGadget(), 0xD00000));
		App.waitFor("1 over the tab's icon", () -> "1".equals(App.field(tab, "badgeText")) && drawnOverIcon(tab, 0xFFFFFF));

		App.openGadget("Chat");
		App.settle();
		openFromList("minh");
		App.waitFor("the counts cleared", () -> App.field(chatGadget(), "label") == null && App.field(tab, "badgeText") == null);
	}

	/** The chat's emoticon picker closes after its buzz and after a chosen emoticon, and the chat goes on. */
	@Test
	public void emoticonPickerClosesAndTheChatGoesOn() throws Exception {
		Seed.account(App.server, "nam", "123456");
		Peer nam = online("nam");
		send(nam, "alice", "hi");
		App.waitFor("nam's thread", () -> thread("nam").size() > 0);
		App.openGadget("Chat");
		App.settle();
		openFromList("nam");

		App.type("a"); // the field is being edited: the left soft key is its picker
		App.key(App.SOFT_LEFT);
		App.waitFor("the picker", () -> GuiManager.popup != null && !GuiManager.busy);
		App.tapCentre(App.find(GuiManager.popup, Button.class)); // "Ola!!!"
		assertEquals("Ola!!!", ((ArticleData) nam.await("onMessageReceived")[1]).getText());
		App.waitFor("the picker closed after the buzz", () -> GuiManager.popup == null);

		App.type("ok");
		App.key(App.SOFT_LEFT);
		App.waitFor("the picker", () -> GuiManager.popup != null && !GuiManager.busy);
		IconGrid icons = (IconGrid) App.find(GuiManager.popup, IconGrid.class);
		App.tapCentre(icons.getCell(0, 0, 0));
		App.waitFor("the picker closed after the emoticon", () -> GuiManager.popup == null);
		assertEquals("ok" + icons.getValueAt(0, 0), chat().inputField.getText());
		App.keyMode();
		App.key(App.FIRE);
		assertEquals("ok" + icons.getValueAt(0, 0), ((ArticleData) nam.await("onMessageReceived")[1]).getText());
	}
}
