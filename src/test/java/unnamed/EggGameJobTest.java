package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.mg.ola.AppState;

import olaserver.Seed;

/**
 * The egg-breaking game: the single game paid per smash; a room made with a stake and a
 * password where the program's user and another (a peer) take turns in order up to the prize; the
 * game store and a new game's announcement; and the rules the game rests on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EggGameJobTest {
	static Peer binh, chi;

	@BeforeClass
	public static void logon() throws Exception {
		App.start();
		Seed.account(App.server, "anna", "123456");
		Seed.account(App.server, "binh", "123456");
		Seed.account(App.server, "chi", "123456");
		Seed.ken(App.server, "anna", 1500);
		Seed.ken(App.server, "binh", 1000);
		binh = new Peer().connect().login("binh", "123456");
		chi = new Peer().connect().login("chi", "123456");
		App.logon("anna", "123456");
	}

	static GameScreen game() {
		return HomeScreen.getInstance().eggGame;
	}

	static long ken(String nick) {
		return Long.parseLong(String.valueOf(field(Seed.get(App.server, nick), "ken")));
	}

	static Object field(Object o, String name) {
		return App.field(o, name);
	}

	/** Taps the button of the dialog shown and waits until it has gone. */
	static void close(String button) {
		App.tapButton(button);
		App.waitFor("the dialog closed", new App.Condition() {
			public boolean holds() {
				return GuiManager.currentPopup() == null;
			}
		});
		App.settle();
		keys();
	}

	/** After a tap the program takes the next key only as the switch back to keys. */
	static void keys() {
		if (GuiManager.isPointerMode())
			App.key(App.UP);
	}

	static void waitShows(final String text) {
		App.waitFor(text, new App.Condition() {
			public boolean holds() {
				return App.shows(text);
			}
		});
	}

	@Test
	public void a_singleGameChargesEachSmashAndRefusesShortBalance() throws Exception {
		App.openGadget("Đập Trứng");
		App.waitFor("the room categories", new App.Condition() {
			public boolean holds() {
				return game() != null && game().getRowCount(0) == 3;
			}
		});
		App.settle();
		keys();
		App.key(App.FIRE); // "Đập trứng đơn"
		waitShows("Giá của mỗi lần đập trứng là: 1,000 KEN");
		close("Đóng");
		App.key(App.DOWN); // from the header to the eggs
		App.key(App.FIRE);
		App.waitFor("the smash paid and its result shown", new App.Condition() {
			public boolean holds() {
				return ken("anna") == 500 && (App.shows("Bạn vừa trúng được: ''Trứng vàng''")
						|| ((Integer) field(smashed(), "state")).intValue() == 2);
			}
		});
		if (App.button("Nhận quà") != null)
			close("Đóng");
		App.key(App.RIGHT);
		App.key(App.FIRE);
		waitShows("Bạn không đủ KEN. Vui lòng nạp KEN!");
		assertEquals(500, ken("anna"));
		close("Đóng");
	}

	/** The egg under the cursor, the one smashed. */
	static Container2 smashed() {
		return ((EggSelectPanel) field(game().eggBreak, "eggList")).getFocusedItem();
	}

	/** Closes the game tab's child screen (the single game, the room list), back to its list. */
	static void backToGames() {
		keys();
		App.key(App.SOFT_RIGHT);
		App.waitFor("the game list", new App.Condition() {
			public boolean holds() {
				return game().current == null;
			}
		});
	}

	@Test
	public void b_aLockedRoomAsksItsPasswordThenChatInviteAndQuit() throws Exception {
		binh.client.createRoom((short) 1, "khoa", "3", "0", "bimat", (short) 30);
		binh.await("onMultiPlayerRoomStatus");
		backToGames();
		App.key(App.DOWN); // "Miễn phí"
		App.key(App.FIRE);
		App.waitFor("the room list", new App.Condition() {
			public boolean holds() {
				return game().roomList != null && game().roomList.getRowCount(0) == 1;
			}
		});
		App.settle();
		App.key(App.FIRE);
		waitShows("Mật khẩu của phòng:");
		App.type("sai");
		App.tapButton("OK");
		waitShows("Sai mật khẩu phòng!");
		assertNull(game().roomScreen);
		close("Đóng");
		App.key(App.FIRE);
		waitShows("Mật khẩu của phòng:");
		App.type("bimat");
		App.tapButton("OK");
		App.waitFor("the room", new App.Condition() {
			public boolean holds() {
				return game().roomScreen != null && App.shows(game().roomScreen.content, "2/3 - khoa");
			}
		});
		binh.await("onJoinMultiPlayerRoom");

		App.settle();
		keys();
		App.type("xin chao"); // a key that types opens the room chat
		App.key(App.FIRE);
		assertEquals("xin chao", binh.await("onChatInMultiPlayerRoom")[5]);

		App.key(App.SOFT_LEFT); // closes the chat
		App.key(App.SOFT_LEFT);
		menu("Mời thêm");
		App.tapButton("Khác");
		App.waitFor("the invite dialog", new App.Condition() {
			public boolean holds() {
				return GuiManager.currentPopup() instanceof TextInputDialog && GuiManager.menu == null;
			}
		});
		App.settle();
		App.type("chi");
		App.tapButton("OK");
		Object[] invite = chi.await("onInviteToMultiPlayerRoom");
		assertEquals("[anna, khoa, bimat]", java.util.Arrays.asList(invite[2], invite[4], invite[5]).toString());

		App.settle();
		App.key(App.SOFT_LEFT);
		menu("Rời phòng");
		assertEquals("anna", binh.await("onQuitMultiPlayerRoom")[3]);
		App.waitFor("the room list again", new App.Condition() {
			public boolean holds() {
				return game().current == game().roomList && game().roomScreen == null;
			}
		});
	}

	@Test
	public void c_theGameStoreAndANewGamesAnnouncementOpenTheGame() throws Exception {
		App.openGadget("Kho Game");
		App.waitFor("the store's game", new App.Condition() {
			public boolean holds() {
				GameLibraryScreen store = HomeScreen.getInstance().gameStore;
				return store != null && HomeScreen.getInstance().current == store && store.getRowCount(0) == 1
						&& App.shows(store.content, "Đập Trứng");
			}
		});
		App.settle();
		keys();
		App.key(App.FIRE);
		waitRooms();
		assertEquals(3, game().getRowCount(0)); // the categories came a second time: no rows added

		App.openGadget("Kho Game");
		Seed.newGame(App.server, "Cờ caro");
		waitShows("Game mới: Cờ caro");
		App.tapButton("Chơi thử");
		waitRooms();

		Button more = App.button("Xem Thêm"); // a tap beside it joins no room
		App.still(more);
		App.tap(more.getAbsoluteX() + more.getWidth() + 15, more.getAbsoluteY() + more.getHeight() / 2);
		App.settle();
		assertNull(GuiManager.currentPopup());
	}

	/** Waits until the game tab is on show with the rooms of its first category, and no dialog. */
	static void waitRooms() {
		App.waitFor("the game's rooms", new App.Condition() {
			public boolean holds() {
				return HomeScreen.getInstance().current == game() && game().current == game().roomList
						&& game().roomList.getRowCount(0) == 1 && GuiManager.currentPopup() == null;
			}
		});
	}

	@Test
	public void d_twoPlayersInARoomTheyMadeTakeTurnsInOrder() throws Exception {
		Seed.ken(App.server, "anna", 500);
		backToGames();
		App.key(App.SOFT_RIGHT);
		menu("Tạo phòng đập trứng nhóm");
		App.waitFor("the new room form", new App.Condition() {
			public boolean holds() {
				return GuiManager.currentPopup() instanceof CreateRoomDialog;
			}
		});
		App.type("phong");
		App.key(App.DOWN);
		App.type("bimat");
		App.key(App.DOWN);
		choice(1); // 3 players
		App.key(App.DOWN);
		choice(1); // a stake of 1,000
		App.tapButton("OK");
		App.waitFor("the room", new App.Condition() {
			public boolean holds() {
				return game().roomScreen != null && App.shows(game().roomScreen.content, "1/3 - phong");
			}
		});

		// chi comes in and the owner kicks her out
		chi.client.joinRoom((short) 1, "phong", "bimat", (short) 33);
		chi.await("onMultiPlayerRoomStatus");
		App.waitFor("chi in the room", new App.Condition() {
			public boolean holds() {
				return App.shows(game().roomScreen.content, "2/3 - phong");
			}
		});
		App.settle();
		keys();
		ListView members = (ListView) field(game().roomScreen, "memberList");
		for (int i = 0; i < 5 && (members.getSelection() == null || members.getSelection()[1] != 1); i++)
			App.key(App.UP);
		App.key(App.FIRE);
		App.tapButton("Đá khỏi phòng");
		assertEquals("chi", chi.await("onKickPlayer")[3]);

		binh.client.joinRoom((short) 1, "phong", "sai", (short) 33);
		assertEquals("Sai mật khẩu phòng!", binh.await("onFail")[2]);
		binh.client.joinRoom((short) 1, "phong", "bimat", (short) 33);
		binh.await("onMultiPlayerRoomStatus");
		binh.client.sendRoomChat((short) 1, "phong", "chào cả nhà");
		binh.client.setReady((short) 1, "phong", (short) 0);
		binh.await("onChangeStatusInRoom");
		App.waitFor("binh and his chat in the room", new App.Condition() {
			public boolean holds() {
				return App.shows(game().roomScreen.content, "2/3 - phong")
						&& ((StringList) field(field(game().roomScreen, "chatView"), "messages")).size() == 1;
			}
		});

		App.tapButton("Bắt đầu");
		binh.await("onStartMultiPlayerGame");
		assertEquals(0, ken("anna") + ken("binh")); // the stakes are in
		final int prize = Seed.eggPrize(App.server, "phong");
		int first = prize == 0 ? 1 : 0;
		int second = prize == 2 ? 3 : 2;

		// anna owns the room and plays first: her grid shows, binh's turn waits
		waitGrid(true);
		keys();
		moveTo(first);
		App.key(App.FIRE);
		Object[] turn = binh.await("onPlayTurnMultiPlayerGame");
		assertEquals("anna", turn[3]);
		assertEquals(Integer.valueOf(first), turn[4]);
		assertEquals("[binh, anna]", java.util.Arrays.toString((String[]) turn[6]));

		// binh's turn: anna's grid is hidden and the turn reaches her screen
		waitGrid(false);
		assertTrue(drawsText((Container2) field(game().game, "footer"))); // the status line: binh thinks
		binh.client.sendTurn((short) 1, "phong", second, (short) 38);
		assertEquals("binh", binh.await("onPlayTurnMultiPlayerGame")[3]);

		// anna again; the prize ends the game with the stakes hers
		waitGrid(true);
		moveTo(prize);
		App.key(App.FIRE);
		turn = binh.await("onPlayTurnMultiPlayerGame");
		assertEquals(Integer.valueOf(prize), turn[4]);
		assertEquals("2000", turn[5]);
		App.waitFor("the win", new App.Condition() {
			public boolean holds() {
				return App.shows("Chúc mừng bạn đã giành được 2,000 KEN trong trò chơi đập trứng nhóm!");
			}
		});
		assertEquals(2000, ken("anna"));
		close("Kết thúc Game");

		// back in the room after the game, anna leaves it for the room list
		App.key(App.SOFT_LEFT);
		menu("Rời phòng");
		App.waitFor("the room list after the game", new App.Condition() {
			public boolean holds() {
				return game().current == game().roomList && game().game == null;
			}
		});
	}

	/** True when the widget, drawn as the program draws it, has a pixel of the text colour. */
	static boolean drawsText(Container2 c) {
		javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(c.getWidth(), c.getHeight());
		c.draw(image.getGraphics(), 0, 0);
		int[] pixels = new int[c.getWidth() * c.getHeight()];
		image.getRGB(pixels, 0, c.getWidth(), 0, 0, c.getWidth(), c.getHeight());
		for (int i = 0; i < pixels.length; i++)
			if ((pixels[i] & 0xFFFFFF) == (Fonts.font.drawColor() & 0xFFFFFF))
				return true;
		return false;
	}

	/** Opens the drop-down that has the focus and chooses its row. */
	static void choice(int row) {
		App.key(App.FIRE);
		App.settle();
		App.keys(App.DOWN, row);
		App.key(App.FIRE);
		App.waitFor("the choice made", new App.Condition() {
			public boolean holds() {
				return GuiManager.popup == null;
			}
		});
	}

	/** Picks the entry of the menu grid shown by keys, however its label is broken into lines. */
	static void menu(final String label) {
		App.waitFor("a menu with " + label, new App.Condition() {
			public boolean holds() {
				return cell(label) >= 0;
			}
		});
		Container2 grid = GuiManager.layerV;
		int at = cell(label);
		keys();
		for (int i = 0; i < 12 && grid.getFocusIndex() != at; i++)
			App.key(grid.getFocusIndex() < at ? App.RIGHT : App.LEFT);
		App.key(App.FIRE);
	}

	static int cell(String label) {
		Container2 grid = GuiManager.layerV;
		for (int i = 0; grid != null && i < grid.getChildCount(); i++)
			if (App.shows(grid.getChild(i), label))
				return i;
		return -1;
	}

	/** Moves the cursor of the room's egg grid to the egg (page, row, column from its index). */
	static void moveTo(int egg) {
		App.key(App.UP);
		App.keys(App.LEFT, 12);
		App.keys(App.RIGHT, egg / 8 * 4 + egg % 4);
		App.keys(App.DOWN, egg % 8 / 4);
	}

	@Test
	public void e_turnsQueuedTogetherAreShownOneAfterAnotherInOrder() throws Exception {
		RoomInfo room = new RoomInfo();
		room.name = room.title = "dong";
		GameRoomScreen g = new GameRoomScreen(room);
		String[] order = { "anna", "binh", "chi" };
		g.setupPlayers(12, 20000, order, new short[3]);
		g.queueTurn("dong", "binh", 4, null, order);
		g.queueTurn("dong", "chi", 5, null, order);
		g.queueTurn("dong", "anna", 6, null, order);
		java.util.List<Integer> shown = new java.util.ArrayList<Integer>();
		ItemEvent grid = (ItemEvent) field(g, "eggGrid");
		for (long end = System.currentTimeMillis() + 15000; shown.size() < 3 && System.currentTimeMillis() < end;) {
			for (int egg = 4; egg <= 6; egg++)
				if (!shown.contains(egg) && ((Integer) field(grid.getCell(1, egg % 4, 0), "state")).intValue() == 2)
					shown.add(egg);
			App.pause(20);
		}
		assertEquals("[4, 5, 6]", shown.toString());
	}

	/** Waits until the turn is, or is not, the program user's: her egg grid shows only then. */
	static void waitGrid(final boolean mine) {
		App.waitFor(mine ? "anna's turn" : "binh's turn", new App.Condition() {
			public boolean holds() {
				return AppState.countW == 2
						&& (App.find(game().game.content, GatedPanel.class) != null) == mine;
			}
		});
	}

	/**
	 * The other player breaks an egg on the second page while the user's cursor rests on the bottom
	 * row of the first, which the second page lacks: the cursor walks there all the same, the turns
	 * go on to the prize, and both players see the win.
	 */
	@Test
	public void f_aTurnOnTheSecondPageWalksTheCursorThereAndTheGameGoesOnToTheWin() throws Exception {
		Seed.ken(App.server, "binh", 1000);
		binh.drain();
		// binh stayed in the room of the last game and owns it now; the room list shows it
		joinPhong("2/3");
		binh.client.setReady((short) 1, "phong", (short) 0);
		binh.await("onChangeStatusInRoom");
		App.tapButton("Sẵn sàng");
		binh.await("onStartMultiPlayerGame");
		final int prize = Seed.eggPrize(App.server, "phong");
		int bottom = prize == 4 ? 5 : 4;
		int mine = prize == 6 ? 7 : 6;
		int second = prize == 8 ? 9 : 8;

		// binh plays first, on the bottom row; anna then breaks one there too
		waitGrid(false);
		binh.client.sendTurn((short) 1, "phong", bottom, (short) 38);
		binh.await("onPlayTurnMultiPlayerGame");
		waitGrid(true);
		keys();
		moveTo(mine);
		App.key(App.FIRE);
		assertEquals(Integer.valueOf(mine), binh.await("onPlayTurnMultiPlayerGame")[4]);

		// binh's egg on the second page: anna's turn comes once her cursor has walked to it
		waitGrid(false);
		binh.client.sendTurn((short) 1, "phong", second, (short) 38);
		assertEquals(Integer.valueOf(second), binh.await("onPlayTurnMultiPlayerGame")[4]);
		waitGrid(true);
		moveTo(prize);
		App.key(App.FIRE);
		Object[] turn = binh.await("onPlayTurnMultiPlayerGame");
		assertEquals("[anna, " + prize + ", 2000]", java.util.Arrays.asList(turn[3], turn[4], turn[5]).toString());
		waitShows("Chúc mừng bạn đã giành được 2,000 KEN trong trò chơi đập trứng nhóm!");
		binh.await("onMultiPlayerRoomStatus"); // the game over for binh too, back in the room
		close("Kết thúc Game");
	}

	/** The right soft key in a room leaves it: the other player sees the place freed. */
	@Test
	public void g_theRightSoftKeyLeavesTheRoom() throws Exception {
		App.waitFor("the room after the game", new App.Condition() {
			public boolean holds() {
				return game().roomScreen != null && game().current == game().roomScreen;
			}
		});
		App.settle();
		keys();
		App.key(App.SOFT_RIGHT);
		assertEquals("anna", binh.await("onQuitMultiPlayerRoom")[3]);
		App.waitFor("the room list", new App.Condition() {
			public boolean holds() {
				return game().current == game().roomList && game().roomScreen == null;
			}
		});
	}

	/** From the room list, which holds binh's room alone: anna joins it with its password. */
	static void joinPhong(final String players) {
		App.waitFor("binh's room in the list", new App.Condition() {
			public boolean holds() {
				return game().current == game().roomList && game().roomList.getRowCount(0) == 1;
			}
		});
		App.settle();
		keys();
		App.key(App.FIRE);
		waitShows("Mật khẩu của phòng:");
		App.type("bimat");
		App.tapButton("OK");
		App.waitFor("the room with " + players, new App.Condition() {
			public boolean holds() {
				return game().roomScreen != null && App.shows(game().roomScreen.content, players + " - phong");
			}
		});
	}

	/**
	 * Three play; chi's turn comes while binh's is still being shown, so it waits, and chi leaves
	 * before it is shown: the two left go on, and the list keeps a row for each of them only.
	 */
	@Test
	public void h_aPlayerWhoLeavesWhileHerTurnWaitsLeavesNoEmptyRow() throws Exception {
		Seed.ken(App.server, "binh", 1000);
		Seed.ken(App.server, "chi", 1000);
		binh.drain();
		chi.drain();
		chi.client.joinRoom((short) 1, "phong", "bimat", (short) 33);
		chi.await("onMultiPlayerRoomStatus");
		joinPhong("3/3");
		binh.client.setReady((short) 1, "phong", (short) 0);
		binh.await("onChangeStatusInRoom");
		chi.client.setReady((short) 1, "phong", (short) 0);
		chi.await("onChangeStatusInRoom");
		App.tapButton("Sẵn sàng");
		binh.await("onStartMultiPlayerGame");
		int prize = Seed.eggPrize(App.server, "phong");

		// binh's egg is on the far page, so anna's cursor has a long way to walk to it
		waitGrid(false);
		binh.client.sendTurn((short) 1, "phong", prize == 11 ? 10 : 11, (short) 38);
		binh.await("onPlayTurnMultiPlayerGame");
		chi.client.sendTurn((short) 1, "phong", prize == 1 ? 2 : 1, (short) 38);
		chi.client.quitGame((short) 1, "phong", (short) 0);
		chi.await("onMultiEggRoomList");

		waitGrid(true); // after chi's turn, anna's
		assertEquals(2, game().game.getRowCount(0));
	}
}
