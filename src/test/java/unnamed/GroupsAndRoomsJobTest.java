package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mg.ola.AppRegistry;

import olaserver.Seed;

/**
 * Chat groups and public chat rooms: alice on the program, the others on their own
 * clients of the server stand-in.
 */
public class GroupsAndRoomsJobTest {
	static Peer bob, carol;

	@BeforeClass
	public static void logon() throws Exception {
		App.start();
		for (String nick : new String[] { "alice", "bob", "carol", "dave", "erin", "gus", "hai", "kim", "lan" })
			Seed.account(App.server, nick, "123456");
		for (String nick : new String[] { "bob", "carol", "gus", "hai", "kim", "lan" })
			Seed.buddies(App.server, "alice", nick);
		bob = new Peer().connect().login("bob", "123456");
		carol = new Peer().connect().login("carol", "123456");
		App.logon("alice", "123456");
	}

	/** The chat view shown in the chat tab, if any (closing the last thread closes the tab). */
	static ChatViewController chat() {
		ConversationListScreen list = HomeScreen.getInstance().chatScreen;
		return list == null ? null : list.viewController;
	}

	static MessageRecord last(MessageThread thread) {
		return thread.get(thread.size() - 1);
	}

	/** In the chat: the list takes the focus, so the left soft key opens the chat's menu. */
	static void chatMenu(String item) {
		App.key(App.UP);
		App.key(App.SOFT_LEFT);
		App.choose(item);
	}

	static void waitForLine(final String text) {
		App.waitFor("the line " + text, () -> {
			for (int i = chat().conversation.size() - 1; i >= 0; i--)
				if (text.equals(chat().conversation.get(i).text))
					return true;
			return false;
		});
	}

	@Test
	public void groupCreatedJoinedTalkedInAndLeft() throws Exception {
		// "Chat Nhóm" of the buddy list: pick bob and carol, name the group
		App.openGadget("Chat");
		App.settle();
		App.key(App.SOFT_LEFT);
		App.choose("Chat Nhóm");
		App.waitForScreen(RequestScreen.class);
		App.key(App.FIRE);
		App.key(App.DOWN);
		App.key(App.FIRE);
		App.key(App.SOFT_RIGHT);
		App.type("vui");
		App.tapButton("OK");
		Object[] invited = bob.await("onChatGroupMessage");
		String group = (String) invited[1];
		assertEquals("alice", invited[2]);
		carol.await("onChatGroupMessage");
		App.waitFor("the group's chat", () -> chat() != null && chat().conversation.kind == 2
				&& chat().conversation.sender.equals(group));
		assertEquals("Nhóm vui", chat().conversation.title);

		// bob accepts, carol declines: each is told in the group's chat
		bob.client.acceptGroupInvite(group);
		bob.client.flush();
		waitForLine("@bob vừa gia nhập nhóm!");
		carol.client.rejectGroupInvite(group);
		carol.client.flush();
		waitForLine("@carol từ chối gia nhập nhóm!");

		// messages to every member, both ways
		bob.client.sendGroupMessage(group, "chao ca nhom", null, (short) 0);
		bob.client.flush();
		waitForLine("@bob\nchao ca nhom");
		App.keyMode();
		App.type("chao bob");
		App.key(App.FIRE);
		ArticleData said = (ArticleData) bob.await("onChatGroupMessageFrom")[2];
		assertEquals("alice", said.getSender());
		assertEquals("chao bob", said.getText());

		// the members, and one more invited by name
		chatMenu("Thành viên");
		App.waitFor("the members line", () -> last(chat().conversation).text.startsWith("Danh sách các thành viên: "));
		assertTrue(last(chat().conversation).text.contains("@bob"));
		chatMenu("Mời thêm");
		App.key(App.DOWN); // "Bạn bè" has the focus
		App.key(App.FIRE);
		App.type("dave");
		App.tapButton("OK");
		Peer dave = new Peer().connect();
		dave.client.login("dave", "123456", 2);
		assertEquals(group, dave.await("onChatGroupMessage")[1]);

		// bob leaves; then alice leaves, which dave (who accepted) is told, and her chat closes
		dave.client.acceptGroupInvite(group);
		dave.await("onJoinChatGroupByInvitation");
		bob.client.quitChatRoom(group);
		bob.client.flush();
		waitForLine("@bob vừa thoát khỏi nhóm!");
		assertEquals("bob", dave.await("onQuitChatGroup")[2]);
		chatMenu("Rời nhóm");
		assertEquals("alice", dave.await("onQuitChatGroup")[2]);
		App.waitFor("the group's chat closed", () -> chat() == null || chat().conversation == null
				|| !chat().conversation.sender.equals(group));
	}

	@Test
	public void publicRoomJoinedTalkedInAndQuit() throws Exception {
		Peer erin = new Peer().connect().login("erin", "123456");
		// the room list, shown and at rest; the selection moved to "Hà Nội" by keys
		App.openGadget("Phòng chat");
		App.answered(); // the room list's answer taken in: the home screen it brings in is on its way
		App.settle();
		App.waitFor("the room list", () -> HomeScreen.getInstance().chatRoom != null
				&& "7".equals(HomeScreen.getInstance().getSelectedKey()) && !room().isInRoom() && room().getItemCount(0) > 1);
		App.waitForScreen(HomeScreen.class);
		SelectableList list = (SelectableList) App.field(room(), "ImageGrid");
		App.still(list);
		App.keyMode();
		int at = java.util.Arrays.asList((String[]) App.field(room(), "roomNames")).indexOf("Hà Nội");
		for (int i = 0; i < 10 && (Integer) App.field(list, "selectedIndex") != at; i++)
			App.key((Integer) App.field(list, "selectedIndex") < at ? App.DOWN : App.UP);
		assertEquals(at, App.field(list, "selectedIndex"));
		App.key(App.FIRE);
		App.waitFor("inside Hà Nội", () -> App.label("Hà Nội") != null && room().isInRoom());
		erin.client.requestRoomList((short) 3);
		Object[] rooms = erin.await("onPublicRoomList");
		long id = ((long[]) rooms[1])[java.util.Arrays.asList((String[]) rooms[2]).indexOf("Hà Nội")];
		assertEquals(1, room().getItemCount(0));

		// erin comes in and is listed; she has the room's chat open
		erin.client.requestJoinRoom(id, "1", "1", (short) 4);
		erin.await("onMemberList");
		App.waitFor("erin among the members", () -> room().getItemCount(0) == 2);
		erin.client.joinPublicRoom(id);
		erin.client.flush();

		// "Loa loa!" opens the room's chat: messages to everyone in it
		App.key(App.SOFT_RIGHT);
		App.choose("Loa loa!");
		App.waitFor("the room's chat", () -> chat() != null && chat().conversation.kind == 3);
		App.keyMode();
		App.type("chao ca phong");
		App.key(App.FIRE);
		Object[] heard = erin.await("onPublicRoomMessage");
		assertEquals(id, heard[1]);
		assertEquals("chao ca phong", ((ArticleData) heard[2]).getText());
		erin.client.sendRoomMessage(id, "chao alice", (short) 0);
		erin.client.flush();
		waitForLine("@erin\nchao alice");

		// erin quits: she leaves alice's member list
		erin.client.quitPublicRoom(id);
		erin.client.flush();
		App.waitFor("erin gone from the members", () -> room().getItemCount(0) == 1);
	}

	static ChatRoom room() {
		return HomeScreen.getInstance().chatRoom;
	}

	/** Invited by gus: the invitation in gus's chat is accepted there; renaming and the notice go round. */
	@Test
	public void invitationAcceptedInTheChatRenameAndNotice() throws Exception {
		Peer gus = new Peer().connect().login("gus", "123456");
		gus.client.sendCreateChatGroup("Nhom gus", new String[] { "alice" }, (short) 55);
		String group = (String) gus.await("onJoinChatGroup")[2];
		App.openGadget("Chat");
		App.settle();
		App.waitFor("the invitation", () -> HomeScreen.getInstance().chatScreen != null
				&& AppRegistry.getInstance().getOrCreateChatGroup(1, "gus").size() > 0);
		HomeScreen.getInstance().addContactByName("gus", 0); // the thread's row, as the list opens it
		App.waitFor("the chat with gus", () -> chat() != null && "gus".equals(chat().conversation.sender));
		App.tap(120, 10); // a tap while the keyboard is up only puts it away
		App.tapButton("Chấp nhận");
		assertEquals("alice", gus.await("onAcceptJoin")[1]);
		App.waitFor("the group's chat", () -> chat() != null && group.equals(chat().conversation.sender));
		waitForLine("Bạn vừa tham gia vào nhóm 'Nhom gus' từ lời mời của @gus");
		assertTrue(AppRegistry.getInstance().findBuddy(group, 0) != null); // in the buddy list's groups

		// gus renames the group
		gus.client.sendBuddyNote(group, "Nhom moi", (short) 0);
		gus.client.flush();
		waitForLine("@gus vừa đổi tên nhóm thành 'Nhom moi' !");
		assertEquals("Nhom moi", AppRegistry.getInstance().findBuddy(group, 0).getValue());

		// alice sets the group's notice
		chatMenu("Đổi thông điệp nhóm");
		App.keys(-8, 10);
		App.type("hop mat");
		App.tapButton("OK");
		Object[] told = gus.await("onGroupMemberChanged");
		assertEquals("alice", told[1]);
		assertEquals("hop mat", told[3]);

		// gus, a buddy, sets it: the line, and gus stays in the buddy list
		gus.client.renameGroup(group, "di choi", null, (short) 0);
		gus.client.flush();
		waitForLine("@gus vừa đổi thông điệp nhóm thành 'di choi' !");
		assertTrue(AppRegistry.getInstance().findBuddy("gus", 0) != null);
	}

	/** Taps the middle of a row of the room tab's list, where the list draws it. */
	static void tapRow(int index) {
		SelectableList list = (SelectableList) App.field(room(), "ImageGrid");
		App.waitFor("the list in its place", () -> list.getAbsoluteX() == 0); // the tab's page slides in
		short[][] heights = (short[][]) App.field(list, "itemSizes");
		int y = list.getAbsoluteY() + list.getScrollY() + list.topPad + list.headerGap;
		for (int i = 0; i < index; i++)
			y += heights[0][i] + list.itemGap;
		App.tap(list.getAbsoluteX() + list.getWidth() / 2, y + heights[0][index] / 2);
	}

	static int memberIndex(String nick) {
		StringList members = (StringList) App.field(room(), "messages");
		for (int i = 0; i < members.size(); i++)
			if (nick.equals(((ParsedEntry) members.get(i)).getName()))
				return i;
		return -1;
	}

	/** From the "Phòng chat" gadget, out of a room another test left open, into the room on the row; its id. */
	static long enterRoom(int row) {
		App.openGadget("Phòng chat");
		App.answered(); // the room list's answer taken in: the home screen it brings in is on its way
		App.settle();
		App.waitFor("the room tab", () -> room() != null && "7".equals(HomeScreen.getInstance().getSelectedKey()));
		if (room().isInRoom()) { // left there by another test
			App.keyMode();
			App.key(App.SOFT_RIGHT);
			App.choose(UiStrings.back);
		}
		App.waitFor("the room list", () -> !room().isInRoom() && room().getItemCount(0) > Math.max(row, 1));
		long id = ((long[]) App.field(room(), "roomIds"))[row];
		tapRow(row);
		App.waitFor("inside the room", () -> room().isInRoom());
		return id;
	}

	/** Once the members who left are off its list, out of the room shown on the room tab, back to the room list. */
	static void leaveRoom(String... left) {
		App.waitFor("the members off the list", () -> java.util.Arrays.stream(left).allMatch(nick -> memberIndex(nick) < 0));
		HomeScreen.getInstance().openScreen("7");
		App.keyMode();
		App.key(App.SOFT_RIGHT);
		App.choose(UiStrings.back);
		App.waitFor("the room list", () -> !room().isInRoom());
	}

	/**
	 * A tapped room of the list is the room joined; in it, a tapped member, in the list scrolled
	 * down to him, is the one chatted with.
	 */
	@Test
	public void tappedRoomJoinedAndTappedMemberChattedWith() throws Exception {
		long first = enterRoom(0);
		assertEquals(first, App.field(room(), "roomId"));

		// ten come in, hoa last: more than the list shows
		Peer[] others = new Peer[10];
		String[] nicks = new String[others.length];
		for (int i = 0; i < others.length; i++) {
			String nick = nicks[i] = i < others.length - 1 ? "khach" + i : "hoa";
			Seed.account(App.server, nick, "123456");
			others[i] = new Peer().connect().login(nick, "123456");
			others[i].client.requestJoinRoom(first, "1", "1", (short) 4);
			others[i].await("onMemberList");
		}
		App.waitFor("hoa among the members", () -> memberIndex("hoa") >= 0);
		SelectableList list = (SelectableList) App.field(room(), "ImageGrid");
		App.settle();
		App.drag(120, 300, 120, 40);
		App.waitFor("the list at its end", () -> list.getScrollY() == list.getHeight() - list.getContentHeight());
		tapRow(memberIndex("hoa"));
		App.choose("Chat");
		App.waitFor("the chat with hoa", () -> chat() != null && "hoa".equals(chat().conversation.sender));

		// out of the room again, its row selected as before
		for (int i = 0; i < others.length; i++) {
			others[i].client.quitPublicRoom(first);
			others[i].client.flush();
		}
		leaveRoom(nicks);
	}

	/** In a room of her buddies alice opens "Khác" on kim, who leaves; "Xóa Nick", "Có": only kim is off her list. */
	@Test
	public void removedNickIsTheMemberChosenThoughHeLeft() throws Exception {
		long id = enterRoom(2); // a room the other tests leave alone
		Peer[] buddies = new Peer[3];
		for (int i = 0; i < buddies.length; i++) {
			buddies[i] = new Peer().connect().login(new String[] { "hai", "kim", "lan" }[i], "123456");
			buddies[i].client.requestJoinRoom(id, "1", "1", (short) 4);
			buddies[i].await("onMemberList");
		}
		App.waitFor("lan among the members", () -> memberIndex("lan") >= 0);
		tapRow(memberIndex("kim"));
		App.choose("Khác");
		App.waitFor("kim's menu", () -> App.button("Xóa Nick") != null);
		buddies[1].client.quitPublicRoom(id);
		buddies[1].client.flush();
		App.waitFor("kim gone from the members", () -> memberIndex("kim") < 0);
		App.tapButton("Xóa Nick");
		App.tapButton("Có");
		App.waitFor("a nick removed",
				() -> !Seed.buddyOf(App.server, "alice", "kim") || !Seed.buddyOf(App.server, "alice", "lan"));
		assertFalse(Seed.buddyOf(App.server, "alice", "kim"));
		assertTrue(Seed.buddyOf(App.server, "alice", "hai") && Seed.buddyOf(App.server, "alice", "lan"));

		// out of the room again
		for (Peer p : buddies)
			p.client.disconnect();
		leaveRoom("hai", "lan");
	}
}
