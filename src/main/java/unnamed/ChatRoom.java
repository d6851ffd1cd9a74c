/*
 * Shows a single-column ImageGrid that lists public chat rooms in state 1 and, once inside a room,
 * that room's participants in state 2. The grid pulls counts, row views and image URLs back from
 * this object through its data-source callbacks, so every callback branches on state. The static
 * findRoom, joinRoom and exitToLobby calls show a spinner, mark controller 4 active and send a
 * network request. setRoomList and enterRoom then switch state, relayout, close the dialog, hide
 * loading and deactivate controller 4. addMember and removeMember keep the participant list and
 * the grid rows at matching indexes.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import javax.microedition.lcdui.Image;

public class ChatRoom extends Screen implements CommandListener3, CellProvider, ImageCallback, CellRenderer, SelectionListener2, LayoutListener {
    // 1: showing the room list, 2: inside a room
    private int state;
    public Image backgroundImage;
    /**
     * Only these two row views exist; the grid gets the same instance for every row, rebound with
     * new text, so a returned view is valid only until the next call with the same focus flag.
     */
    private IconLabel cachedItem;
    private IconLabel cachedFocused;
    private Screen parentScreen;
    private SelectableList ImageGrid;
    /**
     * 0 means not in a room; membership events for any other id are ignored.
     */
    private long roomId;
    /**
     * Holds participant entries keyed by name, with list index equal to grid row index.
     */
    private StringList messages;
    /**
     * roomIds and roomNames are parallel arrays, kept while in a room so Back can restore the list
     * without a request.
     */
    private long[] roomIds;
    private String[] roomNames;
    private ProgressHeader titleBar;
    private BuddyChatItem chatItem = new BuddyChatItem();
    private BuddyChatItem chatItemFocused = new BuddyChatItem();
    /**
     * At most one loading bubble, drawn over the chosen room and removed by hideLoading.
     */
    LoadingAnimation bubble;

    public ChatRoom(Screen parentScreen) {
        this.backgroundImage = AppState.getCurrentScreen().getChatRoomIcon();
        this.cachedItem = new IconLabel(this.backgroundImage);
        this.cachedFocused = new IconLabel(this.backgroundImage);

        this.parentScreen = parentScreen;
        this.titleBar = DialogUiFactory.createRightCommand("Phòng chat", null, null);
        // The grid takes the screen height minus the header, so the title bar and grid together
        // fill the screen.
        this.ImageGrid = new SelectableList(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
        boolean useGrid = AppState.indexList[GameState.imageOptionIndex] == 1;
        // The grid gets this as its image model only when the image option is 1; otherwise it gets
        // null, so it requests no thumbnails.
        this.ImageGrid.setup(MainCanvas.extra, this, useGrid ? this : null);
        this.ImageGrid.setListener(this);
        this.ImageGrid.setLayoutListener(this);
        content.add(this.titleBar);
        content.add(this.ImageGrid);
        new Layout(1, false).apply(content);
    }

    /**
     * Ignores mode and data; only in a room does it rebind both cached chat views and relayout,
     * since they hold the data last bound to them.
     */
    public void refreshItems(int mode, int data) {
        if (this.state == 2) {
            this.chatItem.refresh();
            this.chatItemFocused.refresh();
            this.ImageGrid.relayout();
        }
    }

    /**
     * With showWait a modal progress dialog is shown; otherwise the title spinner is shown and
     * controller 4 is marked active. Already in a room, it skips the network, closes the dialog
     * and jumps to tab "7". Otherwise the dialog and spinner stay until setRoomList or enterRoom
     * clears them.
     */
    public static void findRoom(boolean showWait) {
        ChatRoom room = HomeScreen.getInstance().chatRoom;
        if (showWait)
            DialogUiFactory.createProgressDialog("Đang tìm phòng chat...").show();
        else {
            if (room != null)
                room.showLoading();
            HomeController.getInstance().markActive(4);
        }

        if (room != null && room.isInRoom()) {
            DialogUiFactory.closeCurrentDialog();
            room.hideLoading();
            HomeController.getInstance().deactivate(4);
            HomeScreen.getInstance().openScreen("7");
            HomeScreen.getInstance().display();
        } else {
            NetworkClient.getInstance().requestFindRoom((short) 22);
        }
    }

    /**
     * The version fields go with the join request; enterRoom later clears the spinner and
     * controller 4.
     */
    public static void joinRoom(long roomId) {
        ChatRoom room = HomeScreen.getInstance().chatRoom;
        if (room != null)
            room.showLoading();
        HomeController.getInstance().markActive(4);
        NetworkClient.getInstance().requestJoinRoom(roomId, AppState.versionA, AppState.versionB, (short) 4);
    }

    /**
     * setRoomList receives the answer and undoes the spinner and controller 4.
     */
    public static void exitToLobby() {
        ChatRoom room = HomeScreen.getInstance().chatRoom;
        if (room != null)
            room.showLoading();
        HomeController.getInstance().markActive(4);
        NetworkClient.getInstance().requestRoomList((short) 3);
    }

    /**
     * itemIndex is unused; the position comes from cachedFocused, last bound to the focused row.
     * With scroll 0, row x 0, width 240 and bubble width 16: x = 240 - 16 - 5 = 219. y centres it:
     * (40 - 16) >> 1 = 12 below the row top, since the subtraction binds tighter than the shift.
     */
    private void showBubble(int itemIndex) {
        if (this.bubble == null) {
            Image anim = AppState.getLoadingImage();
            this.bubble = new LoadingAnimation(anim, 1, 0xe);

            int x = -this.ImageGrid.getScrollX() + this.cachedFocused.getX() + this.cachedFocused.getWidth() - this.bubble.getWidth() - 5;
            int y = -this.ImageGrid.getScrollY() + this.cachedFocused.getY() + (this.cachedFocused.getHeight() - this.bubble.getHeight() >> 1);
            this.bubble.setPosition(x, y);
            this.ImageGrid.getContent().add(this.bubble);
        }
    }

    /**
     * Only the title spinner; the bubble is added separately by showBubble.
     */
    public void showLoading() {
        this.titleBar.setSpinnerVisible(true);
    }

    /**
     * Clears both loading indicators, so the bubble reference is nulled and the next selection
     * creates a fresh one.
     */
    public void hideLoading() {
        this.titleBar.setSpinnerVisible(false);
        if (this.bubble != null) {
            this.ImageGrid.getContent().remove(this.bubble);
            this.bubble = null;
        }
    }

    public boolean isInRoom() {
        return this.state == 2;
    }

    /**
     * Returning true consumes Back, which opens the menu instead of leaving the screen.
     */
    protected boolean handleBack() {
        this.showMenu();
        return true;
    }

    /**
     * The title falls back to "Game". Each menu entry's id is delivered to onMenuCommand. In state
     * 0 no menu is shown.
     */
    private void showMenu() {
        String title = AppState.itemsA != null ? AppState.currentTitle : null;
        if (title == null)
            title = "Game";

        PagedGrid menu = null;
        if (this.state == 1) {
            if (title != null) {
                // Icons, ids and labels are parallel arrays; index i of each forms one menu entry.
                int[] cmdIcons = new int[]{12, 13, 11};
                int[] cmdIds = new int[]{0x3, 0x4, 0x1};
                String[] cmdLabels = new String[]{title, "Tự động vào phòng", "Đóng Tab"};
                menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), cmdIcons, cmdIds, cmdLabels, 1, 3, this);
            }
            MainCanvas.setOverlay(menu);
            menu.show();
        } else if (this.state == 2) {
            if (title != null) {
                int[] cmdIcons = new int[]{0, 12, 15, 11};
                int[] cmdIds = new int[]{0x5, 0x3, 0x2, 0x1};
                String[] cmdLabels = new String[]{UiStrings.back, title, "Loa loa!", "Đóng Tab"};
                menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), cmdIcons, cmdIds, cmdLabels, 2, 3, this);
            }

            MainCanvas.setOverlay(menu);
            menu.show();
        }
    }

    /**
     * Linear search comparing by key through Hash.isEqual; returns the first match, or -1 when
     * none.
     */
    private int findMemberIndex(String name) {
        int foundIndex = -1;
        int count = this.messages.size();

        for (int i = 0; i < count; ++i) {
            KeyValue item = (KeyValue) this.messages.get(i);
            if (Hash.isEqual(name, item.getName())) {
                foundIndex = i;
                break;
            }
        }

        return foundIndex;
    }

    /**
     * Removes from the list and from grid section 0 at the same index to keep rows aligned; acts
     * only for the current room while inside it.
     */
    public void removeMember(long roomId, String name) {
        if (this.roomId != 0L && this.roomId == roomId && this.state == 2) {
            int index = this.findMemberIndex(name);
            if (index != -1 && this.messages != null) {
                this.messages.removeAt(index);
                this.ImageGrid.removeItem(0, index);
            }
        }
    }

    /**
     * Works as an upsert: a known name is replaced in place and its row updated, a new one
     * appended, so a repeated join never duplicates a row.
     */
    public void addMember(long roomId, KeyValue member) {
        if (this.roomId != 0L && this.roomId == roomId && this.state == 2) {
            int index = this.findMemberIndex(member.getName());
            if (index != -1) {
                if (this.messages != null) {
                    this.messages.set(new ParsedEntry(member), index);
                    this.ImageGrid.updateItem(0, index);
                }
            } else if (this.messages != null) {
                this.messages.add(new ParsedEntry(member));
                this.ImageGrid.appendItem(0);
            }
        }
    }

    /**
     * loadThumbnails runs before state changes, so it queues images only when leaving a room. The
     * old roomId is saved so the cursor lands on the room just left. Resetting roomId to 0 makes
     * later member events ignored.
     */
    public void setRoomList(long[] roomIds, String[] roomNames) {
        try {
            this.loadThumbnails();
            long previousRoomId = this.roomId;
            this.roomId = 0L;
            this.state = 1;
            this.roomIds = roomIds;
            this.roomNames = roomNames;
            this.titleBar.setTitle(ChatMessages.identity("Phòng chat"));
            this.ImageGrid.relayout();
            int i = 0;
            if (previousRoomId != -1L && roomIds != null) {
                for (; i < roomIds.length; ++i) {
                    if (roomIds[i] == previousRoomId) {
                        this.ImageGrid.selectIndex(i);
                        break;
                    }
                }
            }

            this.ImageGrid.updateView(false);
        } catch (OutOfMemoryError err) {
            System.gc();
            DialogUiFactory.createMessageDialog("Điện thoại của bạn không đủ bộ nhớ để thực hiện tính năng này!").show();
        }

        // Runs even after an out-of-memory error, so the dialog, spinner and controller 4 are
        // always released.
        DialogUiFactory.closeCurrentDialog();
        this.hideLoading();
        HomeController.getInstance().deactivate(4);
    }

    public void enterRoom(long roomId, String roomName, KeyValue[] participants) {
        try {
            this.roomId = roomId;
            // State and roomId are set before the list is built, so member events already match
            // this room.
            this.state = 2;
            this.messages = new StringList();

            for (int i = 0; i < participants.length; ++i) {
                this.messages.add(new ParsedEntry(participants[i]));
            }

            if (roomName == null) {
                roomName = "Phòng chat";
            }

            this.titleBar.setTitle(ChatMessages.selectSecond("Phòng chat", roomName));
            this.ImageGrid.relayout();
            // A new room starts at the top with its first participant focused.
            this.ImageGrid.scrollTo(0, 0);
            this.ImageGrid.selectIndex(0);
            this.ImageGrid.updateView(true);
            DialogUiFactory.closeCurrentDialog();
            this.hideLoading();
            HomeController.getInstance().deactivate(4);
        } catch (OutOfMemoryError err) {
            DialogUiFactory.closeCurrentDialog();
            this.hideLoading();
            HomeController.getInstance().deactivate(4);
            System.gc();
            DialogUiFactory.createMessageDialog("Điện thoại của bạn không đủ bộ nhớ để thực hiện tính năng này!").show();
        }
    }

    /**
     * index is ignored; there is a single section.
     */
    public int getItemCount(int index) {
        if (this.state == 2) {
            return this.messages == null ? 0 : this.messages.size();
        } else {
            return this.state == 1 ? this.roomIds.length : 0;
        }
    }

    public Container2 getItemView(int index, int itemIndex, Image icon, boolean focused) {
        if (this.state == 1) {
            String label = this.roomNames[itemIndex];
            if (focused) {
                this.cachedFocused.setText(label, focused, DialogUiFactory.contentWidth);
                return this.cachedFocused;
            } else {
                this.cachedItem.setText(label, focused, DialogUiFactory.contentWidth);
                return this.cachedItem;
            }
        } else if (this.state == 2) {
            // icon is the avatar the grid loaded from the URL given by getItemText for this row.
            ParsedEntry msg = (ParsedEntry) this.messages.get(itemIndex);
            if (msg != null) {
                if (focused) {
                    this.chatItemFocused.bind(msg, DialogUiFactory.contentWidth);
                    this.chatItemFocused.setActive(focused);
                    this.chatItemFocused.setAvatar(icon);
                    return this.chatItemFocused;
                } else {
                    this.chatItem.bind(msg, DialogUiFactory.contentWidth);
                    this.chatItem.setActive(focused);
                    this.chatItem.setAvatar(icon);
                    return this.chatItem;
                }
            } else {
                // A null entry gets a shared placeholder container instead of a chat row.
                return DialogUiFactory.screen;
            }
        } else {
            return DialogUiFactory.screen;
        }
    }

    public int getGroupCount() {
        return 1;
    }

    public Container2 getHeader(int index, boolean focused) {
        return null;
    }

    public int getIndent(int col, int row) {
        return DialogUiFactory.margin;
    }

    /**
     * Only the room list reacts: the bubble goes over the focused row, then a join is sent.
     * Selecting a participant does nothing.
     */
    public void itemActivated(SelectableList source, int controller, int itemIndex) {
        if (this.state == 1) {
            System.out.println(new StringBuffer("[SelectRoom]").append(this.roomIds[itemIndex]).append(",").append(this.roomNames[itemIndex]).toString());
            this.showBubble(itemIndex);
            joinRoom(this.roomIds[itemIndex]);
        }
    }

    public void headerActivated(SelectableList list, int index) {
    }

    public void itemSelected(SelectableList source, int oldIndex, int newIndex) {
        // The focused view's scroll is reset before it is rebound to the new row, so text does not
        // start mid-scroll.
        if (this.state == 2 && newIndex >= 0 && this.chatItemFocused != null) {
            this.chatItemFocused.resetScroll();
            source.updateItem(oldIndex, newIndex);
        }
    }

    public void itemDeselected(SelectableList source, int controller, int scrollOffset) {
        if (this.state == 2 && scrollOffset >= 0) {
            source.updateItem(controller, scrollOffset);
        }
    }

    /**
     * Starts the focused chat row's animation when the grid appears in a room.
     */
    public void listShown(SelectableList list) {
        if (this.state == 2) {
            this.chatItemFocused.animate();
        }
    }

    /**
     * Ids come from showMenu: 1 closes the tab, ending the room chat first. 2, the "Loa loa!"
     * entry, saves the room as a group contact named by the first title line. 5 leaves the room,
     * reusing the cached list or requesting one. 4 auto-finds a room. 3 opens ItemGridScreen.
     */
    public void onItemSelected(int command) {
        HomeScreen screen = HomeScreen.getInstance();
        if (command == 1) {
            if (this.state == 2) {
                screen.endPublicRoomChat(this.roomId);
            }
            screen.selectTab("7");
            if (this.parentScreen instanceof HomeController) {
                screen.openScreen(screen.getSelectedKey());
                this.parentScreen.display();
            }
        } else if (command == 2) {
            String title = this.titleBar.getTitleLabel().getLines()[0];
            screen.addGroupContact("" + this.roomId, title);
        } else if (command == 5) {
            if (this.state == 2) {
                screen.endPublicRoomChat(this.roomId);
                if (this.roomIds == null) {
                    exitToLobby();
                } else {
                    this.setRoomList(this.roomIds, this.roomNames);
                }
            }
        } else if (command == 4) {
            findRoom(false);
        } else if (command == 3) {
            ItemGridScreen.show2();
        }
    }

    /**
     * Queues an image URL for each participant entry with a link, errorCode -14 and non-zero
     * length. It does so only in a room and when the shared loader exists.
     */
    public void loadThumbnails() {
        if (this.state != 2) {
            return;
        }

        if (MainCanvas.extra != null) {
            int count = this.messages.size();

            for (int i = 0; i < count; ++i) {
                ParsedEntry msg = (ParsedEntry) this.messages.get(i);
                if (msg != null && msg.link != null && msg.errorCode == -14 && msg.getStatus() > 0) {
                    String imageUrl = AppState.addQualitySuffix(ChatMessages.stripWrapper(msg.link), true);
                    MainCanvas.extra.delete(imageUrl);
                }
            }
            return;
        }
    }

    /**
     * Builds the same suffixed URL as loadThumbnails, so the grid's lookup key matches the queued
     * one; returns null in the room list.
     */
    public String getThumbnailUrl(int col, int index) {
        if (this.state == 2) {
            ParsedEntry msg = (ParsedEntry) this.messages.get(index);
            if (msg != null && msg.link != null && msg.errorCode == -14 && msg.getStatus() > 0) {
                return AppState.addQualitySuffix(ChatMessages.stripWrapper(msg.link), true);
            }
        }
        return null;
    }

    /**
     * Requests the quality image for url with this as callback and returns the loader's result.
     */
    public boolean loadImage(String url) {
        return AppState.loadQualityImage(url, true, this);
    }

    public void onThumbnailLoaded(String url, byte[] data) {
        // Stores under the suffixed URL, the same key getItemText yields when url is the stripped
        // link.
        boolean success = this.ImageGrid.saveImage(AppState.addQualitySuffix(url, true), data);
        if (success) {
            GuiManager.logMemory(new StringBuffer("getThumbnail: ").append(url).toString());
        } else {
            System.out.println(new StringBuffer("getThumbnail: ").append(url).append(" [ ERROR!!!!! ] ").toString());
        }
    }
}
