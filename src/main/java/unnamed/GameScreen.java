/*
 * Hosts the egg game tab as a one-section list built from the parallel labels and codes arrays.
 * Entry 0 is always the single-player "SDEG" item, and later entries are room categories added by
 * setCategories. Selecting an item either starts single play or requests a room. The show methods
 * replace whatever child is on top with an egg-break, room-list, room or game-room screen, and
 * close clears the field of the child it removes. Static helpers send the network requests, each
 * with its own short tag, and back presses open a command grid that reports to onCommand.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import com.mg.ola.AppState;
import com.mg.ola.MainCanvas;
import com.mg.ola.DialogUiFactory;

public class GameScreen extends Screen implements CommandListener2,
		CellProvider, EditorKeyListener {

	/**
	 * Kept in step with codes: labels[i] is the text of the row whose code is codes[i].
	 */
	private String[] labels = { "Đập trứng đơn" };
	private String[] codes = { "SDEG" };

	private ListView list;
	private Image icon;

	public EggBreakScreen eggBreak;
	public RoomListScreen roomList;
	public RoomScreen roomScreen;
	public GameRoomScreen game;
	public boolean active = true;
	/**
	 * Cleared when the room categories arrive.
	 */
	public boolean pending;

	public GameScreen() {

		this.icon = AppState.getCurrentScreen().getGameIcon();
		final ProgressHeader header = DialogUiFactory.createRightCommand("Đập Trứng", null, null);
		this.list = new ListView(Config.screenWidth, Config.screenHeight
				- ProgressHeader.headerHeight);
		this.list.setPosition(0, ProgressHeader.headerHeight);
		this.list.setListListener((CommandListener2) this);
		this.list.setListener((EditorKeyListener) this);
		this.list.refresh();

		final Container2 content = new Container2(Config.screenWidth,
				Config.screenHeight);
		content.add(header);
		content.add(this.list);
		this.content.add(content);
	}

	protected boolean handleBackCommand() {
		boolean result = super.handleBackCommand();
		if (!result) {
			PagedGrid commands = null;
			
			// With a child on screen the first command is id 3, which closes that child; without
			// one it is id 4, which requests room allowance.
			if (this.current != null) {
				final int[] commandIds = { 3, 2, 1 };
			
				final String commandTexts[] = {
						"Trang trước",
						"Tự động vào phòng",
						"Đóng Tab"};
				
				final int[] origins = { 0, 7, 11 };

				commands = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), origins,
						commandIds, commandTexts,
						1, 3, this);
			} else {
				final int[] commandIds = { 4, 2, 1 };
				final String commandTexts[] = { 
						"Tạo phòng đập trứng nhóm",
						"Tự động vào phòng",
						"Đóng Tab" };
				final int[] origins = { 7, 7, 11 };

				commands = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), origins,
						commandIds, commandTexts,
						1, 3, this);
			}
			MainCanvas.setOverlay(commands);
			commands.show();
			result = true;
		}
		return result;
	}

	public static final void requestRoomCategories() {
		System.out
				.println("[Client][getMultiPlayerGameRoomCategory]");
		NetworkClient.getInstance().getRoomCategories((short) 1,
				(short) 32);
	}

	public static final void requestRoomAllowance() {
		System.out
				.println("[Client][getMultiEggAllowPriceAndCapacity]");
		NetworkClient.getInstance().getRoomAllowance((short) 1,
				(short) 31);

		DialogUiFactory.createWaitDialog().show();
	}

	public static void joinRoom(String categoryName, String roomName) {
		final String ROOM_OPEN = "Đang vào phòng...";
		DialogUiFactory.createProgressDialog(ROOM_OPEN).show();
		System.out
				.println(new StringBuffer(
						"[Client]joinMultiplayerRoom ")
						.append(categoryName).toString());
		NetworkClient.getInstance().joinRoom((short) 1,
				categoryName, roomName,
				(short) 33);
	}

	public static final void requestRoom(String categoryName, long rFee, boolean isFree) {
		System.out.println(new StringBuffer("[Client][GetGameRoom]")
				.append(categoryName).append(",").append(rFee).toString());

		if (isFree) {
			DialogUiFactory.createWaitDialog().show();
		}

		// A zero fee sends tag 0; any other fee sends tag 36.
		if (rFee == 0L) {
			NetworkClient.getInstance().getRoom((short) 1,
					categoryName, rFee, (short) 0);
		} else {
			NetworkClient.getInstance().getRoom((short) 1,
					categoryName, rFee,
					(short) 36);
		}
	}

	public static final void leaveRoom(String roomId) {

		System.out.println(new StringBuffer(
				"[Client][QuitGame] ").append(roomId).toString());
		NetworkClient.getInstance().quitGame((short) 1,
				roomId, (short) 35);

		HomeScreen home = HomeScreen.getInstance();
		// The game bar's state is reset only when a game bar exists.
		if (home.gameBar != null) {
			home.gameBar.setState(0);
		}

	}

	public void showEggBreak(boolean animate) {
		this.eggBreak = new EggBreakScreen(animate);
		this.showScreen(this.eggBreak, true);
	}

	public void showRoomList(int roomCat) {
		// close(false) first drops the current child and clears its field before the new screen is
		// pushed.
		this.close(false);
		this.roomList = new RoomListScreen(roomCat);
		this.showScreen(this.roomList, true);
	}

	public void showRoom(final RoomInfo room,
			final String playerNames[], final short[] gold,
			final short[] kens) {
		this.close(false);
		this.roomScreen = new RoomScreen(room);
		this.roomScreen.setStatus(room, playerNames, gold, kens);
		this.showScreen(this.roomScreen, true);
	}

	public void showGameRoom(final String roomId, final int roomCat,
			final long rFee, final String[] names,
			final short[] fees) {
		String id = null;
		RoomInfo betInfo = null;
		// this.room is read before close(false), which nulls it if the room screen is on top. The
		// open room's own RoomInfo is reused; otherwise a new one is named after roomId.
		if (this.roomScreen != null) {
			betInfo = this.roomScreen.getRoom();
		} else {
			betInfo = new RoomInfo();
			betInfo.name = roomId;
		}
		betInfo.id = roomId;
		this.close(false);
		this.game = new GameRoomScreen(betInfo);
		this.game.setupPlayers(roomCat, rFee, names, fees);
		this.showScreen(this.game, true);
	}

	/**
	 * The answer to the smash of the egg under the cursor: a prize named in answers opens the egg
	 * on it and announces it in a GiftDialog, claimed under the code userId; without one the egg
	 * opens empty.
	 */
	public void startSingleGame(String userId, String answers, long matrix) {
		boolean won = !StringUtil.isEmpty(answers);
		int egg = this.eggBreak.openEgg(won);
		if (won) {
			AppState.rewardCode = userId;
			new GiftDialog(this.eggBreak, answers, null, matrix, egg).show();
		}
	}

	public void setCategories(String[] cats, String[] catNames) {

		HomeController.getInstance().deactivate(10);
		// The arrays are rebuilt with slot 0 fixed to the single-player entry and the categories
		// copied after it. For example, two categories on a new screen give labels and codes of
		// length 3.
		this.labels = new String[1
				+ catNames.length];
		this.labels[0] = "Đập trứng đơn";
		System.arraycopy(catNames, 0, this.labels,
				1, catNames.length);
		this.codes = new String[1
				+ cats.length];
		this.codes[0] = "SDEG";
		System.arraycopy(cats, 0, this.codes, 1,
				cats.length);
		this.list.refresh();
	}

	public void autoJoin() {
		// Slot 0 is stripped so the auto-join menu sees only categories. With no categories
		// loaded, the default game opens instead.
		if (this.codes != null && this.codes.length > 1) {
			final String[] catNames = new String[this.labels.length - 1];
			final String[] cats = new String[this.codes.length - 1];
			System.arraycopy(this.labels, 1, catNames, 0,
					catNames.length);
			System.arraycopy(this.codes, 1, cats, 0,
					cats.length);
			new AutoJoinMenu(cats, catNames).show();
		} else {
			HomeScreen.showDefaultGame();
		}
	}

	public void joinWithPassword(String roomId, String password, long betAmount) {
		int roomCategory = 0;
		if (this.eggBreak != null) {
			// The room type comes from the egg-break screen and stays 0 when none is open.
			roomCategory = this.eggBreak.getRoomType(password != null);
		}
		// A null password sends nothing and leaves the stored password unchanged.
		if (password != null) {
			AppState.roomPassword = password;
			new RoomJoinRequest(this.eggBreak, roomId, password, betAmount,
					roomCategory).send(5);
		}
	}

	public boolean close(boolean animate) {
		// The field of the child being closed is set to null, so later show calls and
		// handleBackCommand no longer see it. With no child shown, the call does nothing and
		// returns false.
		if (this.current != null) {

			if (this.current.equals(this.eggBreak)) {
				this.eggBreak = null;
			} else if (this.current.equals(this.roomList)) {
				this.roomList = null;
			} else if (this.current.equals(this.roomScreen)) {
				this.roomScreen = null;
			} else if (this.current.equals(this.game)) {
				this.game = null;
			}
			return super.close(animate);
		} else {
			return false;
		}
	}

	public void onItemSelected(ListView listView, int section, int row) {
		final String code = this.codes[row];
		if (code.equals("SDEG")) {
			// When no egg game id is stored, a session is requested; otherwise the egg-break
			// screen opens directly.
			if (AppState.eggGameId == 0L) {
				NetworkClient.getInstance().requestEggSession();
			} else {
				this.showEggBreak(false);
			}
		} else {
			// A category row requests its room with a zero fee and a loading dialog.
			requestRoom(code, 0L, true);
		}
	}

	public void onItemFocused(ListView listView, int type) {
	}

	public void onItemMoved(ListView listView, int section, int row) {
	}

	public void onItemCheckChanged(ListView listView, int y, int row, boolean horizontal) {
	}

	public int getRowCount(int section) {
		return this.codes.length;
	}

	public Container2 getItemView(int section, int row) {
		final int itemHeight = DialogUiFactory.contentWidth;
		final IconLabel item = new IconLabel(this.icon);
		item.setText(this.labels[row], false, itemHeight);
		return item;
	}

	public int getSectionCount() {
		return 1;
	}

	public Container2 getSectionHeader(int section) {
		return null;
	}

	public int getItemHeight(int section, int row) {
		return 5;
	}

	public void onItemSelected(int commandId) {
		if (commandId == 1) {
			HomeScreen home = HomeScreen.getInstance();
			home.selectTab("14");
		} else if (commandId == 2) {
			this.autoJoin();
		} else if (commandId == 3) {
			this.close(true);
		} else if (commandId == 4) {
			GameScreen.requestRoomAllowance();
		}
	}
}
