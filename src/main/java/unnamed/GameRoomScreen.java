/*
 * Runs a multiplayer egg-smashing room with four parts: a paged grid of eggs (eight per page, two
 * rows of four), a player list, a footer status line, and a chat panel that takes the list's
 * place. Turns arrive through queueTurn and wait in rewardQueue; they are handled one at a time.
 * For each turn the grid may first be moved to the chosen egg by MoveTask, then claimReward shows
 * the outcome and drops the queue head. Smashing an egg locally ends in onSpinEnd, which sends the
 * turn to NetworkClient. players stays null until setupPlayers runs, so calls that walk it, such
 * as showChat, need setupPlayers first.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import com.mg.ola.Util;
import javax.microedition.lcdui.Image;

public class GameRoomScreen extends Screen implements RoomListener, CommandListener2, CommandListener4, CellProvider, EditMode, SpinListener {
    /**
     * Height of one grid page: two egg cells, the top and bottom padding, and one row gap.
     */
    private int rowHeight;
    private int cellHeight;
    /**
     * Room this screen belongs to; chat and turn events are filtered by its name.
     */
    private RoomInfo room;
    private ListView eggList;
    private GatedPanel eggGrid;
    private DotIndicator toolbar;
    private StatusMessagePanel footer;
    private int cellWidth;
    /**
     * Holds the prize argument of queueTurn, not a player's name. Being non-null is what makes
     * claimReward show the win dialog and makes startTurn join as the local player.
     */
    private String playerName;
    private Image eggImage;
    private Image eggImageAlt;
    private Image eggImageSelected;
    private Image eggImageDisabled;
    private Image eggImageHover;
    /**
     * One entry per player, in turn order once sortPlayers has run; it also backs the rows of
     * eggList.
     */
    private Item2[] players;
    /**
     * Total egg count; it fixes the number of pages, the rows and columns per page, and which grid
     * cells exist.
     */
    private int eggCount;
    /**
     * Pending turn requests. The head is the one in progress: queueTurn only acts at once when the
     * queue was empty, and claimReward removes the head.
     */
    private StringList rewardQueue;
    /**
     * Player whose turn is in progress. It is set by queueTurn and cleared by claimReward, and
     * while it is set onSpinEnd sends nothing.
     */
    private String pendingTurn;
    /**
     * Turn order from the last queued turn. sortPlayers consumes it and then clears it.
     */
    private String[] selectedNames;
    private boolean inChat;
    private ChatRoomPanel chatPanel;
    /**
     * Height the player list returns to when chat closes; the chat panel uses the same height.
     */
    private int chatHeight;

    public GameRoomScreen(RoomInfo room) {
        this.rewardQueue = new StringList();
        this.room = room;
        ProgressHeader header = DialogUiFactory.createRightCommand(room.title, null, null);
        ImageSet images = AppState.getCurrentScreen();
        this.eggImage = images.getEggImage();
        this.eggImageAlt = images.getEggImageAlt();
        this.eggImageSelected = images.getEggImageSelected();
        this.eggImageDisabled = images.getEggImageDisabled();
        this.eggImageHover = images.getEggImageHover();
        this.cellWidth = this.eggImageAlt.getWidth();
        this.cellHeight = this.eggImage.getHeight() + this.eggImageAlt.getHeight();
        int padding = 5;
        int rowGap = padding;
        // Four columns leave five equal gaps, counting both edges: a width of 240 with 40-pixel
        // cells gives (240 - 160) / 5 = 16.
        int columnGap = (Config.screenWidth - 4 * this.cellWidth) / 5;
        this.rowHeight = this.cellHeight * 2 + padding * 2 + rowGap;
        this.eggGrid = new GatedPanel(Config.screenWidth, this.rowHeight);
        this.eggGrid.setPadding(padding, columnGap, padding, columnGap);
        this.eggGrid.setGap(columnGap, rowGap);
        this.eggGrid.setRoomListener(this);
        // The indicator shows one dot per grid page, since getTotalRows counts pages.
        this.toolbar = new DotIndicator(images.getDotSelected(), images.getDotNormal(), this.getPageCount(), Config.screenWidth, 10);
        this.toolbar.setIndexSource(this.eggGrid);
        this.footer = new StatusMessagePanel(Config.screenWidth, Fonts.font.getHeight() + 4);
        ColorBox footerColors = new ColorBox(15657707, 5590349);
        footerColors.useTheme = false;
        this.footer.setBackground(footerColors);
        // The player list gets whatever height is left after the grid, header, indicator and
        // footer.
        int listHeight = Config.screenHeight - this.rowHeight - ProgressHeader.headerHeight - this.toolbar.getHeight() - this.footer.getHeight();
        this.eggList = new ListView(Config.screenWidth, listHeight);
        this.eggList.setListListener(this);
        ColorBox listColors = new ColorBox(14933469, 5590349);
        listColors.useTheme = false;
        this.eggList.setBackground(listColors);
        this.chatHeight = this.eggList.getHeight();
        this.chatPanel = new ChatRoomPanel(Config.screenWidth, this.chatHeight, room.name, this);
        this.chatPanel.setVisible(false);
        // The chat panel starts hidden just below the screen; showChat slides it up.
        this.chatPanel.setPosition(0, Config.screenHeight);
        this.content.add(header);
        this.content.add(this.eggGrid);
        this.content.add(this.toolbar);
        this.content.add(this.footer);
        this.content.add(this.eggList);
        this.content.add(this.chatPanel);
        Layout layout = new Layout(1, false);
        layout.apply(this.content);
    }

    /**
     * Key routing works in three steps. The base class gets the key first. Outside chat, a pressed
     * key is typed into the chat panel before it opens, so that keystroke is kept. In chat, the
     * panel gets the key next, and only keys it leaves unhandled with code -6 or -7 close chat.
     */
    protected boolean handleKeyEvent(int keyCode) {
        boolean handled = false;
        if (super.handleKeyEvent(keyCode)) {
            handled = true;
        } else if (!this.isInChat()) {
            if (KeyCodes.isTextKey(keyCode)) {
                this.chatPanel.typeKey(keyCode);
                this.showChat();
                return true;
            }
        } else if (handled = this.chatPanel.typeKey(keyCode)) {
            return handled;
        } else if (keyCode == -6 || keyCode == -7) {
            handled = true;
            this.hideChat();
        }

        return handled;
    }

    /**
     * Replaces the player list with the chat panel. players must already be set, because every
     * player's visible flag is cleared here.
     */
    public void showChat() {
        for(int i = 0; i < this.players.length; ++i) {
            this.players[i].visible = false;
        }

        this.inChat = true;
        this.chatPanel.setVisible(true);
        this.chatPanel.setActive(true);
        this.chatPanel.setPosition(0, Config.screenHeight - this.chatPanel.getHeight());
        this.chatPanel.scrollToBottom();
        // The list is collapsed to zero height instead of removed, and hideChat restores it from
        // chatHeight.
        this.eggList.setHeight(0);
        this.eggList.setClickable(false);
        this.eggList.setEnabled(false);
        if(this.eggList.hasOverflow())
        {
            this.eggList.setActive(false);
            this.eggList.setVisible(false);
        }
    }

    /**
     * Undoes showChat, moving the panel back below the screen and scrolling the list back to its
     * top.
     */
    public void hideChat() {
        this.inChat = false;
        this.chatPanel.setActive(false);
        this.chatPanel.setVisible(false);
        this.content.setActive(true);
        this.chatPanel.setPosition(0, Config.screenHeight);
        this.eggList.setHeight(this.chatHeight);
        this.eggList.setClickable(true);
        this.eggList.setEnabled(true);
        this.eggList.setVisible(true);
        this.eggList.setActive(true);
        this.eggList.scrollTo(0, 0);
    }

    public boolean isInChat() {
        return this.inChat;
    }

    /**
     * The right soft key leaves the room, as "Rời phòng" of the menu does, and closes the game.
     */
    protected boolean handleBackCommand() {
        this.onItemSelected(2);
        return super.handleBackCommand();
    }

    /**
     * Linear search by label; returns -1 when no player matches.
     */
    public int indexOfPlayer(String label) {
        for(int i = 0; i < this.players.length; ++i) {
            if (StringUtil.equals(label, this.players[i].label)) {
                return i;
            }
        }

        return -1;
    }

    public void addChat(String roomName, String sender, String text) {
        if (StringUtil.equals(roomName, this.room.name)) {
            NamedFlag message = new NamedFlag();
            message.value = text;
            message.name = sender;
            // While chat is closed, the sender's row is flagged visible. showChat clears every
            // flag again.
            if (!this.inChat) {
                int index = this.indexOfPlayer(sender);
                if (index >= 0) {
                    this.players[index].visible = true;
                }
            }

            this.chatPanel.receiveMessage(message);
        }

    }

    protected boolean onMenu() {
        int[] icons = new int[]{7, 0};
        // The first entry toggles chat: code 4 closes it and code 3 opens it. Code 2 leaves the
        // room; all three are handled by onCommand.
        int[] codes = new int[]{this.inChat ? 4 : 3, 2};
        String[] labels = new String[]{this.inChat ? "\u0110\u00f3ng Chat" : "M\u1edf Chat", "R\u1eddi ph\u00f2ng"};
        PagedGrid menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), icons, codes, labels, 1, 3, this);
        MainCanvas.setOverlay(menu);
        menu.show();
        return true;
    }

    /**
     * Maps an egg index to page, row and column. Index 13 gives page 1 and offset 5, so row 1 and
     * column 1. -1 gives null.
     */
    public int[] toGridCoords(int eggIndex) {
        if (eggIndex != -1) {
            int page = eggIndex / 8;
            int offset = eggIndex % 8;
            int row = offset / 4;
            int column = offset % 4;
            return new int[]{page, row, column};
        } else {
            return null;
        }
    }

    /**
     * Returns to the state between turns: the player list is shown and the grid hidden and
     * disabled. It also sets AppState countW to 1 and restarts timeU.
     */
    public void resetTurnState() {
        AppState.timeU = System.currentTimeMillis();
        AppState.countW = 1;
        this.eggList.setEnabled(true);
        this.eggList.setVisible(true);
        this.eggList.setActive(true);
        this.eggGrid.setVisible(false);
        this.eggGrid.setEnabled(false);
        GuiManager.setDebug(false);
    }

    private void setWaitingState() {
        AppState.countW = 4;
    }

    /**
     * playerName is non-null only when the queued turn carried a prize. In that case the local
     * player is joined, which always takes the owner branch of joinRoom. Otherwise the first
     * player in the list is marked with size 3 and joined.
     */
    public void startTurn() {
        AppState.timeU = System.currentTimeMillis();
        AppState.countW = 2;
        if (this.playerName != null) {
            this.joinRoom(Config.nickName);
        } else if (this.players != null) {
            this.players[0].size = 3;
            this.joinRoom(this.players[0].label);
        }

        GuiManager.setDebug(true);
    }

    public void endTurn() {
        AppState.countW = 3;
        this.eggGrid.setActive(false);
        this.eggGrid.setVisible(false);
        this.eggList.setVisible(true);
        this.eggList.setActive(true);
        this.footer.setState(7);
    }

    /**
     * Only a label equal to the local nickname enables the egg grid. Any other player leaves the
     * grid disabled and shows the player list.
     */
    private void joinRoom(String label) {
        if (this.isRoomOwner(label)) {
            this.hideChat();
            this.eggGrid.setEnabled(true);
            this.eggGrid.setVisible(true);
            this.eggGrid.setFocused(true);
            this.eggGrid.enabled = true;
            this.eggList.setVisible(false);
            this.eggList.setEnabled(false);
            this.footer.setState(4);
        } else {
            this.eggList.setEnabled(true);
            this.eggList.setVisible(true);
            this.eggList.setActive(true);
            this.eggGrid.enabled = false;
            this.eggGrid.setVisible(false);
            this.eggGrid.setEnabled(false);
            this.footer.setState(2);
        }

        System.out.println("---------gridEggFocus: " + this.eggGrid.getFocusIndex());
    }

    private boolean isRoomOwner(String label) {
        return StringUtil.equals(Config.nickName, label);
    }

    /**
     * Reorders players to match selectedNames, then starts the turn. With players [A, B, C] and
     * names [C, A], the first pass swaps slots 0 and 2, giving [C, B, A]. The second pass swaps
     * slots 1 and 2, giving [C, A, B]. selectedNames must not be longer than players, which
     * queueTurn ensures by trimming players.
     */
    public void sortPlayers() {
        // swaps each named player into the slot given by its position in selectedNames
        if (this.selectedNames != null) {
            for(int i = 0; i < this.selectedNames.length; ++i) {
                for(int j = 0; j < this.players.length; ++j) {
                    if (StringUtil.equals(this.selectedNames[i], this.players[j].label)) {
                        String label = this.players[j].label;
                        short code = this.players[j].code;
                        boolean visible = this.players[j].visible;
                        String otherLabel = this.players[i].label;
                        short otherCode = this.players[i].code;
                        boolean otherVisible = this.players[i].visible;
                        this.players[i].label = label;
                        this.players[i].code = code;
                        this.players[i].visible = visible;
                        // Both swapped rows are reset to size 2, which clears any size 3 mark from
                        // an earlier startTurn.
                        this.players[i].size = 2;
                        this.players[j].label = otherLabel;
                        this.players[j].code = otherCode;
                        this.players[j].visible = otherVisible;
                        this.players[j].size = 2;
                        this.eggList.refreshCell(0, i);
                        this.eggList.refreshCell(0, j);
                    }
                }
            }
        }

        this.selectedNames = null;
        this.startTurn();
    }

    /**
     * Presses and animates the egg at eggIndex. The call does nothing when the index is -1 or no
     * cell exists there.
     */
    public void highlightEgg(int eggIndex) {
        int[] coords = this.toGridCoords(eggIndex);
        if (coords != null) {
            int page = coords[0];
            int row = coords[1];
            int column = coords[2];
            AnimatedIcon egg = (AnimatedIcon)this.eggGrid.getCell(row, column, page);
            if (egg != null) {
                egg.pressed = true;
                egg.activate();
            }
        }
    }

    /**
     * Shows the outcome of the turn at the head of rewardQueue, then drops that head. The win
     * dialog appears only when a prize (playerName) was queued. Any other case sets countW 5 and
     * footer state 5.
     */
    public void claimReward(int eggIndex) {
        boolean rewardShown = false;
        System.out.println("------getReward: " + this.pendingTurn + "," + eggIndex + "," + this.playerName);
        if (this.pendingTurn != null) {
            int[] coords = this.toGridCoords(eggIndex);
            if (coords != null) {
                int page = coords[0];
                int row = coords[1];
                int column = coords[2];
                AnimatedIcon egg = (AnimatedIcon)this.eggGrid.getCell(row, column, page);
                if (egg != null) {
                    this.eggGrid.setVisible(true);
                    egg.setActive(true);
                    if (this.playerName != null) {
                        // With a prize the egg is put in state 3. Without one, its animation is
                        // just stopped.
                        egg.setState(3);
                    } else {
                        egg.stopActivation();
                    }
                }
            }

            if (this.playerName != null) {
                rewardShown = true;
                AppState.countW = 0;
                this.footer.setState(6);
                String prize = this.playerName;
                try {
                    // A numeric prize is formatted by Util.formatKen, so "5000" is shown in that
                    // format rather than raw.
                    prize = Util.formatKen(Long.parseLong(prize));
                } catch (Exception e) {
                    // not a number: the raw value is shown
                }

                Container2 message = new Label(Fonts.whiteFont, ChatMessages.congratsSmashWin(this.pendingTurn, prize), DialogUiFactory.dialogWidth - 10);
                // The dialog's button has code 20, which onButtonAction handles.
                Dialog dialog = DialogUiFactory.createDialog(null, message, null, DialogUiFactory.createButton(11, "K\u1ebft th\u00fac Game", 20, this), null, DialogUiFactory.createDefaultInsets(), Fonts.font.stringWidth("K\u1ebft th\u00fac Game") + 10, DialogUiFactory.dialogWidth);
                dialog.stackable = true;
                dialog.show();
            }

            this.playerName = null;
            this.pendingTurn = null;
        }

        if (!rewardShown) {
            AppState.countW = 5;
            AppState.timeU = System.currentTimeMillis();
            this.footer.setState(5);
        }

        // The handled request is removed here. A DelayedRefreshTask is started only while more
        // requests remain.
        if (this.rewardQueue.size() > 0) {
            this.rewardQueue.removeAt(0);
            if (this.rewardQueue.size() > 0) {
                (new DelayedRefreshTask(this)).notifyListeners();
            }
        }

    }

    /**
     * Passes the waiting requests to queueTurn again, in order, so that the head is acted on and
     * the others wait behind it.
     */
    public void showRewardQueue() {
        StringList waiting = this.rewardQueue;
        this.rewardQueue = new StringList();
        for (int i = 0; i < waiting.size(); ++i) {
            PendingRequest request = (PendingRequest)waiting.get(i);
            this.queueTurn(request.room, request.name, request.index, request.extra, request.names);
        }
    }

    public void onQuit(String roomName, String label, String description) {
        // The description is stored even when the event names another room.
        if (description != null) {
            this.room.owner = description;
        }

        if (StringUtil.equals(roomName, this.room.name)) {
            for(int i = 0; i < this.players.length; ++i) {
                if (StringUtil.equals(label, this.players[i].label)) {
                    // The players after i are shifted down one place and the array shrinks by one;
                    // the matching list cell is removed too.
                    System.arraycopy(this.players, i + 1, this.players, i, this.players.length - 1 - i);
                    Item2[] remaining = new Item2[this.players.length - 1];
                    System.arraycopy(this.players, 0, remaining, 0, remaining.length);
                    this.players = remaining;
                    this.eggList.removeItem(0, i, true);
                }
            }

        }
    }

    /**
     * Builds one size-2 player per label. codes must be at least as long as labels. Then the grid,
     * page dots and list are rebuilt for the new egg count, and the screen returns to the
     * between-turns state.
     */
    public void setupPlayers(int eggCount, long startTime, String[] labels, short[] codes) {
        this.eggCount = eggCount;
        AppState.timeT = startTime;
        if (labels != null && codes != null) {
            this.players = new Item2[labels.length];

            for(int i = 0; i < this.players.length; ++i) {
                this.players[i] = new Item2();
                this.players[i].label = labels[i];
                this.players[i].code = codes[i];
                this.players[i].size = 2;
            }
        }

        this.eggGrid.layout();
        // The indicator is recounted because the number of pages depends on eggCount.
        this.toolbar.setCount(this.getPageCount());
        this.eggList.refresh();
        this.eggList.setRowHeight(PlayerRow.sharedRowHeight);
        this.resetTurnState();
    }

    public void queueTurn(String roomName, String player, int eggIndex, String prize, String[] order) {
        // The request is stored in every case, but it is acted on only when no earlier request is
        // in progress.
        boolean busy = this.rewardQueue.size() > 0;
        this.rewardQueue.add(new PendingRequest(roomName, player, eggIndex, prize, order));
        if (!busy) {
            this.setWaitingState();
            this.eggList.setVisible(true);
            this.eggGrid.setVisible(true);
            // A request for another room stays queued without being acted on.
            if (StringUtil.equals(roomName, this.room.name)) {
                this.pendingTurn = player;
                this.playerName = prize;
                this.selectedNames = order;
                // When the turn order lists fewer or more players, players is rebuilt in order's
                // sequence. A name with no match is skipped.
                if (this.players != null && order != null && this.players.length != order.length) {
                    Item2[] kept = new Item2[order.length];

                    for(int i = 0; i < order.length; ++i) {
                        for(int j = 0; j < this.players.length; ++j) {
                            if (StringUtil.equals(order[i], this.players[j].label)) {
                                kept[i] = new Item2();
                                kept[i].code = this.players[j].code;
                                kept[i].label = this.players[j].label;
                                kept[i].visible = this.players[j].visible;
                                kept[i].size = 2;
                            }
                        }
                    }

                    int count = 0;
                    for(int i = 0; i < kept.length; ++i) {
                        if (kept[i] != null) {
                            kept[count++] = kept[i];
                        }
                    }

                    Item2[] found = new Item2[count];
                    System.arraycopy(kept, 0, found, 0, count);
                    this.players = found;
                    // players is already in order's sequence, so sortPlayers has nothing to swap.
                    this.selectedNames = null;
                    this.eggList.refresh();
                }

                // Index of the egg the grid cursor is on now.
                int focused = this.eggGrid.getCursor().getId();
                if (eggIndex != -1) {
                    // If the local player picked the egg the cursor already rests on, no move is
                    // needed and the result is shown at once. Any other case hides the grid and
                    // lets MoveTask move it to the egg first.
                    if (StringUtil.equals(player, Config.nickName) && eggIndex == focused) {
                        this.claimReward(eggIndex);
                    } else {
                        System.out.println("---moveTo");
                        int[] coords = this.toGridCoords(eggIndex);
                        int page = coords[0];
                        int row = coords[1];
                        int column = coords[2];
                        this.eggList.setActive(true);
                        this.eggGrid.setVisible(false);
                        (new MoveTask(this.eggGrid, row, column, page, eggIndex, this)).notifyListeners();
                        this.footer.setState(3);
                    }
                } else {
                    // eggIndex -1 means no egg to move to, so the result is shown at once.
                    this.claimReward(eggIndex);
                }
            }

        }
    }

    /**
     * Cell index = row * 4 + column + page * 8, so row 1, column 2 on page 1 is egg 14. Returns
     * null past eggCount, which leaves the last page partly empty.
     */
    public Container2 createTile(int row, int column, int page) {
        int index = row * 4 + column + page * 8;
        if (index >= this.eggCount) {
            return null;
        } else {
            AnimatedIcon egg = new AnimatedIcon(this.eggImage, this.eggImageAlt, this.eggImageSelected, this.eggImageDisabled, this.eggImageHover);
            egg.setId(index);
            egg.setListener(this);
            return egg;
        }
    }

    /**
     * Rows on a page are the remaining eggs divided by 4, rounded up and capped at 2. With 13
     * eggs, page 0 has 13 left and gets 2 rows. Page 1 has 5 left: 5 / 4 is 1, plus 1 for the
     * remainder, so 2 rows.
     */
    public int getPageRowCount(int page) {
        int remaining = this.eggCount - page * 8;
        int partial = remaining % 4;
        int rows = remaining / 4;
        if (partial != 0) {
            ++rows;
        }

        if (rows > 2) {
            rows = 2;
        }

        return rows;
    }

    /**
     * Columns on a page are the remaining eggs, at most 4. With 10 eggs, page 1 has 2 columns.
     */
    public int getPageItemCount(int page) {
        int remaining = this.eggCount - page * 8;
        return remaining > 4 ? 4 : remaining;
    }

    /**
     * Counts pages of eight eggs, rounding up: 13 eggs give 2. The grid, the dots and the move
     * task rely on this count.
     */
    public int getPageCount() {
        int partial = this.eggCount % 8;
        int pages = this.eggCount / 8;
        if (partial != 0) {
            ++pages;
        }

        return pages;
    }

    public int getCellWidth() {
        return this.cellWidth;
    }

    public int getCellHeight() {
        return this.cellHeight;
    }

    public int getScreenWidth() {
        return Config.screenWidth;
    }

    public int getScreenHeight() {
        return this.rowHeight;
    }

    /**
     * One list row per player; the list has a single section.
     */
    public int getRowCount(int section) {
        return this.players == null ? 0 : this.players.length;
    }

    public Container2 getItemView(int section, int row) {
        return new PlayerRow(this.players[row], this.eggList.getWidth() - 2, null, -1, null, false);
    }

    public int getSectionCount() {
        return 1;
    }

    public Container2 getSectionHeader(int section) {
        return null;
    }

    public int getItemHeight(int section, int row) {
        return 1;
    }

    public void onFocusGained(TextField field) {
    }

    public void onFocusLost(TextField field) {
    }

    public void clearSelection(TextField field) {
    }

    public void onResume(TextField field) {
    }

    public void onExit(TextField field) {
    }

    public void onStart(TextField field) {
    }

    public void onStop(TextField field) {
    }

    /**
     * A turn is sent only when no turn is in progress, so an egg animated by a queued turn sends
     * nothing.
     */
    public void onSpinEnd(int eggIndex) {
        System.out.println("---Dam Egg " + eggIndex);
        if (this.pendingTurn == null) {
            System.out.println("[Client][playTurnInMultiPlayerGameRoom] " + this.room.name + "," + eggIndex);
            NetworkClient.getInstance().sendTurn((short)1, this.room.name, eggIndex, (short)38);
        }

    }

    public void onSpinStart(int eggIndex) {
        // The grid is disabled when a spin starts, so a second egg cannot be picked until a turn
        // state re-enables it.
        this.eggGrid.enabled = false;
    }

    public void onItemSelected(int code) {
        // Leaving the room clears the pending turns and MainCanvas.messages before the room is
        // left.
        if (code == 2) {
            if (this.rewardQueue != null) {
                this.rewardQueue.clear();
            }

            if (MainCanvas.messages != null) {
                MainCanvas.messages.clear();
            }

            GameScreen.leaveRoom(this.room.name);
        } else if (code == 4) {
            this.hideChat();
        } else if (code == 3) {
            this.showChat();
        }

    }

    public void onCommand(Button button) {
        // Code 20 is the button of the win dialog built in claimReward.
        if (button.getId() == 20) {
            GuiManager.goBack();
            this.setBusy(false);
            HomeScreen home = HomeScreen.getInstance();
            if (home.eggGame != null) {
                // The game is over: the game tab shows the stored screen in the game's place.
                home.eggGame.game = null;
                // A stored screen takes priority; its header is cleared before that screen is
                // shown.
                if (home.eggGame.roomScreen != null) {
                    home.eggGame.roomList = null;
                    home.eggGame.showScreen(home.eggGame.roomScreen, true);
                } else if (home.eggGame.roomList != null) {
                    home.eggGame.showScreen(home.eggGame.roomList, true);
                }
            }
        }

    }

    public void onKeyRepeated(TextField field, char key, int keyCode) {
    }

    public void onKeyPressed(TextField field, char key, int keyCode) {
    }

    public void onKeyReleased(TextField field, char key, int keyCode) {
    }

    /**
     * The typed text is sent as a chat message under the local nickname.
     */
    public void onEnter(TextField field) {
        NamedFlag message = new NamedFlag();
        message.value = field.getText();
        message.name = Config.nickName;
        this.chatPanel.sendMessage(message);
    }
}
