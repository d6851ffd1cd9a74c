/*
 * Shows a post and its comments in a ListView and lets the user reply, like, delete, copy and
 * attach media to replies. sendMessages fills the shared PostList either as a new load (clear,
 * topic at index 0, then comments) or as a load-more (append), depending on the loadingMore flag
 * that loadMoreComments sets. The screen is the list's cell provider: section 0 has one row per
 * Post and section 1 holds the single pull-to-refresh panel. Pinning a Post makes its cell rebuild
 * with an InputPanel; replyIndex records which row that is. Button ids, menu ids and menu labels
 * are routed through handleAction, handleMenuAction and handleMenuChoice.
 */
package unnamed;

import unnamed.Config;
import com.mg.ola.AppRegistry;
import com.mg.ola.MainCanvas;
import com.mg.ola.MentionHandler;
import com.mg.ola.DialogUiFactory;

public class CommentScreen extends Screen implements CommandListener2, ActionHandler, CommandListener4, CellProvider, GadgetListener, DragListener, EditorKeyListener, EditMode {

    ListView itemList;
    PostList messages;
    HomeScreen homeScreen = HomeScreen.getInstance();
    /**
     * Index in messages of the pinned post whose reply panel is open, or -1 when no panel is open;
     * sendComment and the cancel button reset it to -1.
     */
    private int replyIndex = -1;
    /**
     * Tags built from the post being replied to; every InputPanel created afterwards receives
     * them.
     */
    private StringList replyTarget;
    /**
     * Created only when the list asks for the section 1 row in createMediaItem, so it stays null
     * until then; the drag and layout code checks for null first.
     */
    private PullRefreshPanel loadMoreItem;
    /**
     * Set by loadMoreComments and cleared by sendMessages once new rows are inserted; it makes
     * sendMessages append instead of replace.
     */
    private boolean loadingMore;
    private boolean groupMode;
    /**
     * Media kind (1, 2 or 3) remembered by the media buttons so the "Chọn Media Khác" choice
     * reopens the same media menu.
     */
    private int mediaType;

    public CommentScreen(PostList messages, boolean groupMode) {
        super();
        this.messages = messages;
        this.groupMode = groupMode;
        ProgressHeader header = DialogUiFactory.createRightCommand("Bình luận ", null, null);

        // The list fills the screen width and the height left below the header.
        itemList = new ListView(Config.screenWidth, getContentHeight());
        itemList.setMargins(5, 5, 0);
        itemList.setPosition(0, ProgressHeader.headerHeight);
        itemList.setListListener((CommandListener2) this);
        itemList.setListener((EditorKeyListener) this);
        itemList.setDragListener(this);
        itemList.refresh();

        content.add(header);
        content.add(itemList);
    }

    private static int getContentHeight() {
        return Config.screenHeight - ProgressHeader.headerHeight;
    }

    /**
     * Either replaces the contents or appends older comments, then trims to the configured limit
     * while keeping the scroll position steady on a load-more.
     */
    public void sendMessages(ArticleData topic, ArticleData[] list, boolean groupMode) {
        try {
            this.groupMode = groupMode;
            // A load-more that returns nothing reports reason 34, ends the load and returns, so the
            // list is untouched.
            if (loadingMore && (list == null || list.length == 0)) {
                AppRegistry.getInstance().onFail(34, null, null, (short) 6);
                loadingMore = false;
                refreshLayout();
                return;
            }
            itemList.autoRedraw = false;
            boolean trimmed = false;
            // On a new load the topic, when given, goes in at index 0. The trimming below removes
            // from index 1, so the topic is never trimmed.
            if (!loadingMore) { // New Load
                messages.clear();
                replyIndex = -1;
                if (topic != null) {
                    messages.add(new Post(topic, false));
                }
            }
            if (list != null && list.length > 0) {
                for (int i = 0, sz = list.length; i < sz; i++) {
                    messages.add(new Post(list[i], false));
                }
            }
            // The top of the row at index 1 is recorded before trimming so the scroll can be
            // corrected by how far that row moves.
            int offset = 0;
            Container2 f = itemList.getItem(0, 1);
            if (f != null) {
                offset = f.getY();
            }
            // Rows at index 1 are removed until the size fits the limit. For example, with a limit
            // of 50, 48 posts and 5 new ones, the loop runs 3 times.
            while (messages.size() > com.mg.ola.AppState.indexList[GameState.commentLimit]) {
                trimmed = true;
                messages.remove(1);
                itemList.removeItem(0, 1, false);
                if (replyIndex == 1) {
                    replyIndex = -1;
                } else if (replyIndex > 1) {
                    replyIndex--;
                }
            }
            if (loadingMore) {
                // The scroll is shifted by the row's move (h - offset) so the visible comments do
                // not jump after rows above them are removed.
                if (trimmed) {
                    int h = itemList.getItem(0, 1).getY();
                    itemList.scrollTo(
                            itemList.getScrollX(), itemList.getScrollY() + h - offset);
                }
                itemList.addRows(0, list.length, false);
                // The first appended row sits at rowCount - list.length. With 10 rows after adding
                // 4, row 6 is expanded and row 5 is redrawn.
                itemList.getItem(0, getRowCount(0) - list.length).setExpanded(true);
                itemList.refreshCell(0, getRowCount(0) - list.length - 1);
                loadingMore = false;
            } else {
                itemList.refresh();
            }

            // Pairs with markActive(1) in loadMoreComments.
            HomeController.getInstance().deactivate(1);
            refreshLayout();

            // Auto-scroll stays off while rows are added and removed, and is turned back on only
            // for the final relayout.
            itemList.autoRedraw = true;
            itemList.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the InputPanel of the selected cell, or null when nothing is selected. It only has a
     * panel when that cell's Post is pinned.
     */
    private InputPanel getActiveMedia() {
        InputPanel inputPanel = null;
        int[] sel = itemList.getSelection();
        if (sel != null) {
            FeedItem bar = (FeedItem) itemList.getItem(sel[0], sel[1]);
            inputPanel = bar.getActionPanel();
        }
        return inputPanel;
    }

    public void sendMediaData(String mediaPath, int mediaType, byte[] data, boolean activeMediaPanel) {
        InputPanel media = getActiveMedia();
        if (media != null) {
            media.addEntry(mediaPath, mediaType, data);
        }
    }

    /**
     * Recomputes the scroll offset once the pull panel exists. In pointer mode the panel height
     * plus a 5 px margin is added: with a 280 px area and a 40 px panel the offset is 325.
     */
    public void refreshLayout() {
        if (loadMoreItem != null) {
            loadMoreItem.onPullRelease();
            if (GuiManager.isPointerMode()) {
                itemList.setHeight(getContentHeight() + loadMoreItem.getHeight() + 5);
            } else {
                itemList.setHeight(getContentHeight());
            }
        }
    }

    /**
     * Posts the text typed into the selected row's panel. A local copy goes in at index 1, just
     * after the topic, and the list jumps to the top.
     */
    private void sendComment(int aniType, String message, String feeling) {
        int selectedRow = itemList.getSelectedIndex(0);
        Post target = messages.get(selectedRow);
        Post lastest = messages.first();
        boolean newMessage = false;
        // The flag is true only in group mode when the reply targets the first post; it picks
        // posting flag 2 instead of 1.
        if (lastest != null && lastest.equals(target) && groupMode) {
            newMessage = true;
        }
        // The target's timestamp identifies the post being replied to in the network call.
        long sentTime = target.timestamp;
        target.pinned = false;
        itemList.refreshCell(0, selectedRow);
        System.out.println("[strContent]" + message);
        ArticleData _message = new ArticleData();
        _message.setSender(Config.nickName);
        _message.setBody(message);
        // The panel's selected index is 0-based, while the stored and sent type is that index plus
        // one.
        _message.setFlags((short) (aniType + 1));
        _message.setFeeling(feeling);
        messages.insert(new Post(_message, false), 1);
        itemList.insertRow(0, 1, false);
        itemList.scrollTo(itemList.getScrollX(), 0);
        // Clearing replyIndex matches unpinning the target above, so no row is treated as having
        // an open panel.
        replyIndex = -1;

        if (parent != null) {
            ((MePage) parent).postComment(aniType, message, feeling, sentTime, newMessage);
        } else {
            NetworkClient.getInstance().sendActionWithText(message, sentTime, feeling, newMessage ? (short) 2 : (short) 1, (short) (aniType + 1));
        }
    }

    public int getItemHeight(int section, int index) {
        return 2;
    }

    /**
     * Section 1 is the single pull-to-refresh row; every other section has one row per Post.
     */
    public int getRowCount(int i) {
        switch (i) {
            case 1:
                return 1;
            default:
                return messages.size();
        }
    }

    public int getSectionCount() {
        return 2;
    }

    /**
     * Builds the cell for a section/index pair. Section 1 returns the shared pull panel, and other
     * sections return a feed item for messages.get(index).
     */
    public Container2 getItemView(int row, int col) {
        int w = itemList.getWidth() - 4;

        if (row == 1) {
            loadMoreItem = new PullRefreshPanel(w);
            return loadMoreItem;
        }

        Post message = messages.get(col);
        FeedItem item;
        InputPanel inputPanel = null;
        // Only a pinned Post gets an InputPanel. Its button ids 7, 8, 11, 10, 9, 12 and 13 are the
        // ids that handleAction dispatches on.
        if (message.pinned) {
            inputPanel = new InputPanel(w - 4,
                    new int[]{7, 8, 11, 10, 9},
                    12,
                    13,
                    replyTarget, this, MentionHandler.getInstance());
            inputPanel.setCursor(2);
        }
        // Index 0 is the topic and is drawn as a BarItem; every other index is a comment drawn as
        // a TabItem.
        if (col == 0) { // Message Mode
            item = new BarItem(message, 1, inputPanel, w);
            item.applyFont(MediaMenu.getInstance());
            item.setRatingListener(this);
            item.setPanelListener(this, 15);
        } else {
            // Comment Mode
            boolean lastRow = false;
            // Marks the final comment so its TabItem can be drawn as the last row.
            lastRow = (col == messages.size() - 1);
            item = new TabItem(message, lastRow, inputPanel, w);
            item.applyFont(MediaMenu.getInstance());
            item.setRatingListener(this);
            item.setPanelListener(this, 15);
        }
        return item;
    }

    public Container2 getSectionHeader(int row) {
        return null;
    }

    /**
     * Asks for comments between the timestamps of the first and last posts, with request code 58
     * in group mode and 6 otherwise. loadingMore is set so the reply gets appended.
     */
    private void loadMoreComments() {
        try {
            loadMoreItem.showLoading();
            HomeController.getInstance().markActive(1);
            long nextTime = messages.first().timestamp;
            long lastTime = messages.get(messages.size() - 1).timestamp;
            if (groupMode) {
                NetworkClient.getInstance().requestComments(nextTime, lastTime, (short) 58);
            } else {
                NetworkClient.getInstance().requestComments(nextTime, lastTime, (short) 6);
            }
            loadingMore = true;
            System.out.println("[ViewMoreComment]" + nextTime + "," + lastTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After the keyboard opens, the list scrolls up by the amount the panel overlaps it. With the
     * panel bottom at 300, a 320 px screen and a 120 px keyboard, the list scrolls up 100 px.
     */
    public void applyTo(TextField txt) {
        InputPanel inputPanel = getActiveMedia();
        GuiManager.showVirtualKeyboard(txt, 0, 1);
        // Scroll so the input panel stays above the virtual keyboard
        if (inputPanel.getY() + inputPanel.getHeight() > VirtualKeyboard.height) {
            itemList.scrollBy(itemList.getScrollX(), itemList.getScrollY() - (inputPanel.getY() + inputPanel.getHeight() - VirtualKeyboard.height));
        }

    }

    /**
     * Dispatches panel and header buttons by id. 1 goes back, 13 cancels the reply, 12 sends, 7
     * handles Kul, 8 opens the picker, 14 loads more, and 11, 10 and 9 choose media of kind 1, 3
     * and 2.
     */
    public void onCommand(Button src) {
        int id = src.getId();
        if (id == 1) {
            if (parent != null) {

                close(true);
            } else {
                HomeScreen.getInstance().returnToChat();
            }
        } else if (id == 13) {
            HomeScreen.getInstance().pendingPoint = null;
            // Unpins the row with the open panel and rebuilds it, which removes its InputPanel.
            messages.get(replyIndex).pinned = false;
            itemList.refreshCell(0, replyIndex, true);
            replyIndex = -1;
            new ConfirmAction(itemList).start();
            GuiManager.hideVirtualKeyboard();
        } else if (id == 12) {
            InputPanel activePanel = getActiveMedia();
            // Empty or whitespace-only text is refused and the panel shows its empty warning.
            if (StringUtil.isEmpty(activePanel.getFullText()) || StringUtil.isBlank(activePanel.getFullText())) {
                activePanel.warnEmpty();
                return;
            }

            sendComment(activePanel.getSelectedIndex(), activePanel.getFullText(), activePanel.getCaption());
            GuiManager.hideVirtualKeyboard();
        } else if (id == 7) {
            InputPanel activePanel = getActiveMedia();
            // When a Kul is already selected, a menu offers to remove or replace it; otherwise the
            // picker opens directly.
            if (activePanel != null && activePanel.hasSelection()) {
                DialogUiFactory.createOptionMenu(this, null, "Xóa Kul",
                        new String[]{"Chọn Kul Khác"}).show();
            } else {
                HomeScreen.showSettingsPanel((GadgetListener) this);
            }
        } else if (id == 8) {
            HomeScreen.showAlertBox(this, -1, null);
        } else if (id == 14) {
            loadMoreComments();
        } else if (id == 11) {
            InputPanel activePanel = getActiveMedia();
            // When an attachment is present, mediaType is stored and a remove/replace menu is
            // shown. Otherwise a history of 9 or more items blocks another attachment with a
            // dialog.
            if (activePanel != null && activePanel.allowsAttachment()) {
                mediaType = 1;
                DialogUiFactory.createOptionMenu(this, null, "Xóa Media",
                        new String[]{"Chọn Media Khác"}).show();
            } else if (activePanel.getHistory() != null && activePanel.getHistory().size() >= 9) {
                MainCanvas.showDialog("Vượt quá giới hạn cho phép gửi Media!",
                        activePanel.getX(), activePanel.getY(),
                        activePanel.getWidth(), 20);
            } else {
                HomeScreen.getInstance().showMediaMenu(1, 1);
            }
        } else if (id == 10) {
            InputPanel activePanel = getActiveMedia();
            if (activePanel != null && activePanel.allowsAttachment()) {
                mediaType = 3;
                DialogUiFactory.createOptionMenu(this, null, "Xóa Media",
                        new String[]{"Chọn Media Khác"}).show();
            } else if (activePanel.getHistory() != null && activePanel.getHistory().size() >= 9) {
                MainCanvas.showDialog("Vượt quá giới hạn cho phép gửi Media!",
                        activePanel.getX(), activePanel.getY(),
                        activePanel.getWidth(), 20);
            } else {
                HomeScreen.getInstance().showMediaMenu(3, 1);
            }
        } else if (id == 9) {
            InputPanel activePanel = getActiveMedia();
            if (activePanel != null && activePanel.allowsAttachment()) {
                mediaType = 2;
                DialogUiFactory.createOptionMenu(this, null, "Xóa Media",
                        new String[]{"Chọn Media Khác"}).show();
            } else if (activePanel.getHistory() != null && activePanel.getHistory().size() >= 9) {
                MainCanvas.showDialog("Vượt quá giới hạn cho phép gửi Media!",
                        activePanel.getX(), activePanel.getY(),
                        activePanel.getWidth(), 20);
            } else {
                HomeScreen.getInstance().showMediaMenu(2, 1);
            }
        }
    }

    /**
     * Handles menu ids against the selected row. 2 and 3 reload from that post, 6 deletes it, 5
     * and 4 like and unlike, 15 expands a locked post, and 1 opens a reply panel.
     */
    public void onItemSelected(int iId) {
        int selectedRow = itemList.getSelectedIndex(0);
        System.out.println("currentME = " + selectedRow);
        Post target = messages.get(selectedRow);

        switch (iId) {
            case 2:
            case 3:
                DialogUiFactory.createWaitDialog().show();
                if (groupMode) {
                    NetworkClient.getInstance().requestComments(target.timestamp, 0L, (short) 58);
                } else {
                    NetworkClient.getInstance().requestComments(target.timestamp, 0L, (short) 6);
                }
                break;

            case 6:
                NetworkClient.getInstance().deleteItem(target.timestamp);
                // The post is removed from messages and from the list at the same index so both
                // stay aligned.
                messages.remove(selectedRow);
                itemList.removeItem(0, selectedRow, true);
                if (selectedRow == replyIndex) {
                    replyIndex = -1;
                } else if (selectedRow < replyIndex) {
                    replyIndex--;
                }
                break;
            case 5:
                NetworkClient.getInstance().setItemFlag(target.timestamp, (short) 1);
                // A like sets replies to 1 and raises pageSize by one; an unlike reverses both.
                // The rating bar state is then set to 4 or 5 on the redrawn item.
                target.replies = 1;
                target.pageSize++;
                itemList.refreshCell(0, selectedRow);
                FeedItem lsAdd = (FeedItem) itemList.getItem(0, selectedRow);
                lsAdd.getRatingBar().focusItem(4);
                break;
            case 4:
                NetworkClient.getInstance().setItemFlag(target.timestamp, (short) 0);
                target.replies = 0;
                target.pageSize--;
                itemList.refreshCell(0, selectedRow);
                FeedItem lsRemove = (FeedItem) itemList.getItem(0, selectedRow);
                lsRemove.getRatingBar().focusItem(5);
                break;
            case 15:
                target.locked = true;
                itemList.refreshCell(0, selectedRow, true);
                ((FeedItem) itemList.getItem(0, selectedRow)).getBodyText().setExpanded(true);
                break;
            case 1:
                System.out.println("[ReplyME]");
                replyTarget = target.buildTags();

                // Hide another item
                if (replyIndex != -1) {
                    int meReplyHeight = itemList.getItem(0, replyIndex).getHeight();
                    System.out.println("meReplyHeight = " + meReplyHeight);
                    messages.get(replyIndex).pinned = false;
                    itemList.refreshCell(0, replyIndex, false);

                    int newH = itemList.getItem(0, replyIndex).getHeight();

                    itemList.getItem(0, replyIndex).setHeight(meReplyHeight);

                    meReplyHeight = itemList.getItem(0, selectedRow).getHeight();

                    target.pinned = true;
                    itemList.refreshCell(0, selectedRow, false);
                    int replyHeight = itemList.getItem(0, selectedRow).getHeight();

                    itemList.getItem(0, selectedRow).setHeight(meReplyHeight);

                    itemList.invalidate();

                    final SlideAnimation m = new SlideAnimation(itemList);
                    // The animation's first item is always the upper row and the height passed is
                    // the new height of the upper row.
                    if (selectedRow > replyIndex) {
                        m.setPanels(
                                itemList.getItem(0, replyIndex),
                                itemList.getItem(0, selectedRow), newH);
                    } else {
                        m.setPanels(
                                itemList.getItem(0, selectedRow),
                                itemList.getItem(0, replyIndex), replyHeight);
                    }
                    // Rows between the two are added to the animation so they move with it. For
                    // replyIndex 2 and selectedRow 5, rows 3 and 4 are added.
                    if (Math.abs(selectedRow - replyIndex) > 1) {
                        int min = (selectedRow < replyIndex) ? selectedRow : replyIndex;
                        int max = (selectedRow > replyIndex) ? selectedRow : replyIndex;
                        StringList containers = new StringList();
                        for (int i = min + 1; i < max; i++) {
                            containers.add(itemList.getItem(0, i));
                        }
                        m.setItems(containers);
                    }
                    m.start();
                    replyIndex = selectedRow;
                } else { // Show ME
                    target.pinned = true;
                    replyIndex = selectedRow;
                    itemList.refreshCell(0, selectedRow, true);
                }

                // Keeps the content at least one screen tall after the panel opens.
                if (itemList.getContentHeight() < Config.screenHeight) {
                    itemList.setContentSize(itemList.getContentWidth(), Config.screenHeight);
                }
                new ConfirmAction(itemList).start();
                break;
        }
    }

    /**
     * Section 1 loads more comments. For a comment row with an interactive headline, the current
     * user's own name opens a chat room, and any other name opens a menu whose labels are handled
     * in handleMenuChoice.
     */
    public void onItemSelected(ListView sender, int rowIndex, int columnIndex) {
        System.out.println("[ME] select at :" + rowIndex + "," + columnIndex);
        if (rowIndex == 1) {
            loadMoreComments();
            return;
        }
        FeedItem bar = (FeedItem) sender.getItem(rowIndex, columnIndex);
        Label headline = bar.getHeadline();
        if (headline.isInteractive()) {
            String[] strings = headline.getLines();
            if (StringUtil.equals(strings[0], Config.nickName)) {
                HomeScreen.getInstance().openChatRoomFor(null);
            } else {
                DialogUiFactory.createOptionMenu(this, null, null, new String[]{
                    "Xem ME", "Chat", "Sao chép", "Xem thông tin"
                }).show();
            }
        }
    }

    public void onItemFocused(ListView sender, int columnIndex) {}

    public void onItemMoved(ListView sender, int oldIndex, int newIndex) {}

    public void onItemCheckChanged(ListView sender, int columnIndex, int rowIndex, boolean checked) {}

    /**
     * Result from the Kul or icon picker. Type 1 maps a TileMap cell to an index and selects it in
     * the panel; type 2 appends the IconGrid icon to the text. The local mediaType hides the
     * field.
     */
    public void onItemSelected(ItemEvent item, int startX, int sectionIndex, int mode) {
        GuiManager.goBack();
        int mediaType = item.getId();
        if (mediaType == 1) {
            short x = (short) ((TileMap) item.getSource()).indexOf(startX, sectionIndex);
            getActiveMedia().setSelected(x);
        } else if (mediaType == 2) {
            IconGrid grd = (IconGrid) item.getSource();
            getActiveMedia().appendText(grd.getValueAt(startX, sectionIndex));
        }
    }

    public void onEnter(TextField txt) {}

    public void onKeyReleased(TextField txt, char ch, int code) {}

    public void onKeyPressed(TextField txt, char ch, int code) {}

    public void onKeyRepeated(TextField txt, char ch, int code) {}

    public void onExit(TextField txt) {}

    public void clearSelection(TextField txt) {}

    public void onFocusGained(TextField txt) {}

    public void onFocusLost(TextField txt) {}

    public void onResume(TextField txt) {}

    public void onStart(TextField txt) {}

    public void onStop(TextField txt) {}

    /**
     * Shows "release" once the upward drag passes the list's overflow. With 600 px of content in a
     * 280 px view the threshold is -320, so dy = -330 shows release.
     */
    public void onDragMove(Form2 sender, int dx, int dy) {
        if (loadMoreItem != null) {
            if (dy < -(itemList.getContentHeight() - getContentHeight())) {
                loadMoreItem.showRelease();
            } else {
                loadMoreItem.showPull();
            }
        }
    }

    /**
     * Starting a drag hides the keyboard in key mode and closes any open form.
     */
    public void onDragStart(Form2 sender, int dx, int dy) {
        if (GuiManager.isKeyMode()) {
            GuiManager.hideVirtualKeyboard();
        }
        if (MainCanvas.hasForm()) {
            MainCanvas.closeForm();
        }
        System.out.println("[start]" + dx + "," + dy);
    }

    /**
     * Loads more when the pull panel is in state 1 when the drag stops.
     */
    public void onDragStop(Form2 sender, int dx, int dy) {
        System.out.println("[stop]" + dx + "," + dy);
        if (loadMoreItem != null && loadMoreItem.state == 1) {
            loadMoreComments();
        }

    }

    /**
     * Activates the panel only past the same threshold as onDragMove, only when the content is
     * taller than the list, and only when the state is not already 1.
     */
    public void onDragRelease(Form2 sender, int dx, int dy) {
        System.out.println("............" + "[Release]" + dx + "," + dy);
        if (loadMoreItem != null) {
            if (dy < -(itemList.getContentHeight() - getContentHeight())) {
                if (itemList.getContentHeight() > itemList.getHeight()
                        && loadMoreItem.state != 1) {
                    loadMoreItem.showLoading();
                    itemList.setHeight(getContentHeight());
                }
            }
        }
    }

    /**
     * Dispatches by menu label rather than id. The user actions use the selected row's Post; the
     * media choices use the active panel and the stored mediaType. "Đóng" does nothing.
     */
    public void onMenuAction(int iId, String menuLabel) {
        int selectedRow = itemList.getSelectedIndex(0);
        Post data = messages.get(selectedRow);
        if (menuLabel.equals("Sao chép")) {
            Config.clipboard = data.body;
        } else if (menuLabel.equals("Xem ME")) {
            HomeScreen.getInstance().openChatRoomFor(data.author);
            GameOverlay.showOverlay(Config.screenWidth >> 1, Config.screenHeight, 1);
        } else if (menuLabel.equals("Chat")) {
            HomeScreen.getInstance().addContactByName(data.author, 0);
        } else if (menuLabel.equals("Xem thông tin")) {
            HomeScreen.getInstance().addBuddy(data.author);
        } else if (menuLabel.equals("Đóng")) {
        } else if (menuLabel.equals("Chọn Media Khác")) {
            HomeScreen.getInstance().showMediaMenu(mediaType, 1);
        } else if (menuLabel.equals("Xóa Kul")) {
            getActiveMedia().clearSelection();
        } else if (menuLabel.equals("Xóa Media")) {
            getActiveMedia().onTextChanged();
        } else if (menuLabel.equals("Chọn Kul Khác")) {
            HomeScreen.showSettingsPanel((GadgetListener) this);
        }
    }
}
