/*
 * Shows the user's Bin, or the Box of the user or of another user, as a list, and handles every
 * menu, dialog and list callback for it. The static viewMyBin and viewMyBox methods send requests
 * through NetworkClient. loadMessages replaces the whole list, addMessages appends older entries
 * and addMessage puts one entry on top. The list builds its rows through getItemType and
 * createItemView: type 0 holds the owner's header and breakup-proposal rows, type 1 the messages
 * and type 2 the load-more panel. The fields mode, ownBox, ownerName, tags and privacy, set in
 * loadMessages, decide which rows and which menu entries appear.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class BinBoxScreen implements ListDataSource, CommandListener3, ActionHandler, CommandListener4, CellProvider, EditorKeyListener, ImageCallback, ItemProvider, PrivacyListener, TextInputListener, TextInputListener2 {

    /**
     * Laid out below the ProgressHeader strip, so its height is the screen height minus
     * headerHeight.
     */
    private ListView listView;
    /**
     * Holds one Post per message row of type 1, in display order, so a row's position is also its
     * index here.
     */
    private StringList messages;
    /**
     * The type 2 panel built last by createItemView; it is kept so clearPending, addMessage and
     * addMessages can call onPullRelease, and handleTab can call showLoading.
     */
    private PullRefreshPanel pendingView;

    /**
     * Used in the header row and as the starting text of the change-message dialog; loadMessages
     * overwrites it.
     */
    private String headerText = "8 vạn 600 ngàn ngày yêu!!!!!!";
    /**
     * ownerName is the nick whose Box is shown. tags comes from the ';'-separated string given to
     * loadMessages, and tags[0] is compared with the user's nick to tell who proposed the breakup.
     */
    private String ownerName = Config.nickName, tags[];
    /**
     * Box privacy level: 0, 1 or 2, matching the three labels in isEnabled and the values
     * PrivacyOptionsMenu sends.
     */
    private short privacy;
    private Image icon;
    // 1 = Bin, 2 = Box
    private int mode;
    /**
     * True only when ownerName equals Config.nickName; it chooses the full owner menu and is
     * passed to each FeedItem.
     */
    private boolean ownBox;
    /**
     * The only collection id for which getMediaUrl returns URLs; 1 is the type that holds the
     * message rows.
     */
    private int targetType = 1;

    public BinBoxScreen() {
        IconBar.loadStyle();
        this.icon = AppState.getCurrentScreen().getHeaderIcon();
        listView = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
        listView.setMargins(0, 0, 5);
        listView.setSpacing(5, 5, 5);
        listView.setPosition(0, ProgressHeader.headerHeight);
        listView.setRenderer(MainCanvas.extra, this, this);
        listView.setListListener(this);
        listView.setListener(this);
    }

    /**
     * Opens the tab menu for the current mode as an overlay grid and always returns true. Each
     * entry's action id is one that handleAction dispatches on. Bin and a foreign Box use a 2-by-3
     * grid and the owner's Box a 3-by-3 grid. When mode is neither 1 nor 2, nothing is shown.
     */
    public boolean isEnabled() {
        if (mode == 1) {
            String btnSend = "Gửi Bin";
            int actions[] = {202, 201, 211, 210, 208, 207};
            String labels[] = {"Tải lại", btnSend, "Lời cầu hôn đã nhận", "Xem Box", "Xem Box người khác", "Đóng Tab"};
            int icons[] = {2, 6, 7, 7, 7, 11};
            PagedGrid menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), icons, actions, labels, 2, 3, this);
            MainCanvas.setOverlay(menu);
            menu.show();
        } else if (mode == 2) {
            if (ownBox) {
                String btnSend = "Gửi Box";
                // This stays null for a privacy value outside 0 to 2, and that null is passed as
                // the grid label.
                String privacyText = null;
                switch (privacy) {
                    case 0:
                        privacyText = "Chế độ Công khai";
                        break;
                    case 1:
                        privacyText = "Chế độ Bạn bè";
                        break;
                    case 2:
                        privacyText = "Chế độ Riêng tư";
                        break;
                }
                int actions[] = {201, 202, 203, 205, 204, 206, 208, 209, 207};
                String labels[] = {btnSend, "Tải lại", privacyText, "Chia tay luôn!", "Đề nghị chia tay", "Đổi thông điệp Box", "Xem Box người khác", "Xem Bin", "Đóng Tab"};
                int icons[] = {6, 2, 7, 7, 7, 7, 7, 7, 11};
                PagedGrid menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), icons, actions, labels, 3, 3, this);
                MainCanvas.setOverlay(menu);
                menu.show();
            } else {
                int actions[] = {202, 208, 209, 207};
                String labels[] = {"Tải lại", "Xem Box người khác", "Xem Bin", "Đóng Tab"};
                int icons[] = {2, 7, 7, 11};
                PagedGrid menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), icons, actions, labels, 2, 3, this);
                MainCanvas.setOverlay(menu);
                menu.show();
            }
        }
        return true;
    }

    public boolean isSelectable() {
        return false;
    }

    public String getTitle() {
        if (mode == 1) {
            return "Bin";
        }
        return "Box";
    }

    public Container2 getView() {
        return listView;
    }

    /**
     * Requests a page of the user's Bin. time 0 asks for the newest page with one request code;
     * any other time, such as a last entry's lastUpdate from handleTab, uses the other code.
     * progress decides whether a wait dialog covers the request.
     */
    public static final void viewMyBin(long time, boolean progress) {
        if (progress) {
            DialogUiFactory.createWaitDialog().show();
        }
        System.out.println("[Client]viewMyBin " + time);
        if (time == 0) {
            NetworkClient.getInstance().requestBin(time, (short) 45);
        } else {
            NetworkClient.getInstance().requestBin(time, (short) 46);
        }
    }

    /**
     * Like viewMyBin, but it picks requestOwnBox when nickName is the user's own nick and
     * requestBox for anyone else. In both cases time 0 selects one code and any other time the
     * other.
     */
    public static final void viewMyBox(String nickName, long time, boolean progress) {
        if (progress) {
            DialogUiFactory.createWaitDialog().show();
        }
        System.out.println("[Client]viewMyBox " + time);
        if (StringUtil.equals(nickName, Config.nickName)) {
            if (time == 0) {
                NetworkClient.getInstance().requestOwnBox(time, (short) 43);
            } else {
                NetworkClient.getInstance().requestOwnBox(time, (short) 44);
            }
        } else {
            if (time == 0) {
                NetworkClient.getInstance().requestBox(nickName, time, (short) 43);
            } else {
                NetworkClient.getInstance().requestBox(nickName, time, (short) 44);
            }
        }
    }

    /**
     * Replaces the whole list for a new Bin or Box page: it switches the home view, resets every
     * per-owner field, rebuilds messages in place and reloads the list. tags is cleared before the
     * optional split, so an empty tags string leaves null rather than the last owner's tags, and
     * the breakup row is then hidden. A null array yields an empty list.
     */
    public void setBox(int mode, short privacy, String ownerName, String thumbnail, String headerText, String tags, ArticleData messages[]) {
        HomeController.getInstance().deactivate(22);
        this.mode = mode;
        this.ownBox = StringUtil.equals(ownerName, Config.nickName);
        cancelLoading();
        this.tags = null;
        this.privacy = privacy;
        this.headerText = headerText;
        this.ownerName = ownerName;
        if (!StringUtil.isEmpty(tags)) {
            this.tags = StringUtil.split(tags, ";");
        }
        // The StringList is reused through clear() once it exists, so the list view keeps the same
        // data object across reloads.
        if (this.messages == null) {
            this.messages = new StringList();
        } else {
            this.messages.clear();
        }
        if (messages != null) {
            for (int i = 0; i < messages.length; i++) {
                this.messages.add(wrapMessage(messages[i]));
            }
        }
        listView.refresh();
    }

    public void cancelLoading() {
        if (pendingView != null) {
            pendingView.onPullRelease();
        }
    }

    /**
     * Puts one new message at the top: index 0 of messages and row 0 of type 1 are inserted
     * together, so positions stay in step. The new cell is marked dirty before relayout so it gets
     * painted.
     */
    public void addMessage(ArticleData message) {
        if (pendingView != null) {
            pendingView.onPullRelease();
        }
        if (messages == null) {
            messages = new StringList();
        }
        messages.insertAt(wrapMessage(message), 0);
        listView.insertRow(1, 0, true);
        listView.getItem(1, 0).setDirty(true);
        listView.invalidate();
    }

    /**
     * Appends an older page after the existing rows. autoLayout is turned off while each row is
     * added, and one layoutRows runs at the end instead of a layout per row. Unlike loadMessages,
     * it sets only mode and leaves owner, tags and privacy as they were.
     */
    public void appendItems(int mode, ArticleData messages[]) {
        this.mode = mode;
        if (pendingView != null) {
            pendingView.onPullRelease();
        }
        if (this.messages == null) {
            this.messages = new StringList();
        }
        listView.autoRedraw = false;
        for (int i = 0; i < messages.length; i++) {
            this.messages.add(wrapMessage(messages[i]));
            listView.addItem(1, false);
        }
        listView.autoRedraw = true;
        listView.invalidate();
    }

    /**
     * Every stored message goes through here, so each Post in the list has replies set to -1.
     */
    private Post wrapMessage(ArticleData data) {
        Post post = new Post(data, true);
        post.replies = -1;
        return post;
    }

    /**
     * Row count per type: 2 header slots for type 0, the single load-more panel for type 2, and
     * one row per message for everything else, which is 0 before any load.
     */
    public int getRowCount(int type) {
        if (type == 0) {
            return 2;
        } else if (type == 2) {
            return 1;
        } else {
            return messages == null ? 0 : messages.size();
        }
    }

    /**
     * Builds one row. For type 0, rows show only on the user's own Box: index 0 is the icon and
     * header text with action 100, and index 1 is the breakup proposal when tags is present. Any
     * other case gets a zero-size, invisible, unfocusable placeholder, so the slot takes no space.
     * Type 2 makes a fresh load-more panel. Message rows become FeedItems whose panel action 103
     * comes back to handleAction.
     */
    public Container2 getItemView(int type, int index, Image ava) {
        int padding = 2 * 2;
        int w = Config.screenWidth - padding;
        if (type == 0) {
            Container2 item = null;
            boolean hide = false;
            if (mode == 1) {
                hide = true;
            } else if (mode == 2) {
                if (!StringUtil.equals(ownerName, Config.nickName)) {
                    hide = true;
                } else {
                    if (index == 0) {
                        item = new IconTextRow(icon, headerText, "Chia tay", 100, w, this);
                    } else if (index == 1 && tags != null) {
                        // When the user made the proposal, there is only the cancel button (id
                        // 102). Otherwise an accept button (id 101) is shown too, and the message
                        // names the proposer from tags[0].
                        boolean byMe = StringUtil.equals(Config.nickName, tags[0]);
                        String value = null;
                        if (byMe) {
                            value = ChatMessages.breakupMessage(null);
                        } else {
                            value = ChatMessages.breakupMessage(tags[0]);
                        }
                        int inset = 5;
                        // Example: with a 240-pixel screen, w = 236 and waitWidth = 226. The label
                        // is capped at 226, and the gap between the two buttons is 226 minus two
                        // button heights, which spreads them across the row.
                        int waitWidth = w - inset * 2;
                        item = new Container2();
                        int labelWidth = Fonts.font.stringWidth(value);
                        Container2 label = new Label(value, labelWidth > waitWidth ? waitWidth : labelWidth);
                        Container2 buttons = new Container2();
                        Button button1 = null;
                        if (!byMe) {
                            button1 = DialogUiFactory.createButton(11, "Chấp nhận", 101, this);
                        }
                        Button button2 = DialogUiFactory.createButton(11, "Hủy", 102, this);
                        if (button1 != null) {
                            button1.setWidth(DialogUiFactory.buttonHeight);
                        }
                        button2.setWidth(DialogUiFactory.buttonHeight);
                        if (button1 != null) {
                            buttons.add(button1);
                        }
                        buttons.add(button2);
                        int panelWidth = waitWidth - DialogUiFactory.buttonHeight * 2;
                        Layout panelLayout = new Layout(2, true);
                        panelLayout.setSpacing(panelWidth);
                        panelLayout.apply(buttons);
                        item.add(label);
                        item.add(buttons);
                        Layout wrapper = new Layout(1, true);
                        wrapper.setPadding(inset, inset, inset, inset);
                        wrapper.setSpacing(inset);
                        wrapper.apply(item);
                        item.setWidth(w);
                        // Centres horizontally: (w - width) >> 1. A 100-wide label in a 236-wide
                        // row sits at x = 68.
                        label.setPosition(w - label.getWidth() >> 1, label.getY());
                        buttons.setPosition(w - buttons.getWidth() >> 1, buttons.getY());
                        item.setBackground(new ColorBox(16777215, 12047067));
                    } else {
                        hide = true;
                    }
                }
            }
            if (hide) {
                item = new Container2();
                item.setHeight(0);
                item.setWidth(0);
                item.setVisible(false);
                item.setSelectable(false);
                item.setFocusable(false);
            }
            return item;
        } else if (type == 2) {
            pendingView = new PullRefreshPanel(w);
            // hasMore is false on every panel built here.
            pendingView.hasMore = false;
            return pendingView;
        } else {
            Post item = (Post) messages.get(index);
            // Ownership code for the FeedItem: 1 for every Bin entry, 3 for a Box entry written by
            // the Box owner, 4 for one written by anyone else, and 0 if mode is unset.
            int ownership = 0;
            if (mode == 1) {
                ownership = 1;
            } else if (mode == 2) {
                ownership = StringUtil.equals(ownerName, item.author) ? 3 : 4;
            }
            FeedItem feedItem = new FeedItem(item, ava, ownership, null, ownBox, w, this);
            feedItem.setRatingListener(this);
            feedItem.applyFont(MediaMenu.getInstance());
            feedItem.setPanelListener(this, 103);
            return feedItem;
        }
    }

    public int getSectionCount() {
        return 3;
    }

    public Container2 getSectionHeader(int type) {
        return null;
    }

    public int getItemHeight(int id, int type) {
        return 2;
    }

    /**
     * Evicts every media image of a post from MainCanvas.extra. The key is built exactly as in
     * getMediaUrl and setThumbnail (wrapper stripped, then the quality suffix), so the same
     * entries are hit. Null tokens and null URLs are skipped.
     */
    private void removeMedia(Post post) {
        if (post == null) {
            return;
        }
        StringList medias = post.getItems();
        if (medias == null) {
            return;
        }
        int count = medias.size();
        for (int j = 0; j < count; j++) {
            Token token = (Token) medias.get(j);
            if (token == null || token.text == null) {
                continue;
            }
            String url = AppState.addQualitySuffix(ChatMessages.stripWrapper(token.text), false);
            if (url == null) {
                continue;
            }
            MainCanvas.extra.delete(url);
        }
    }

    /**
     * Returns at once when no shared image cache exists; otherwise it clears media for every
     * listed post.
     */
    public void clearMedia() {
        if (MainCanvas.extra == null) {
            return;
        }
        int messageCount = messages.size();
        for (int i = 0; i < messageCount; i++) {
            Post post = (Post) messages.get(i);
            removeMedia(post);
        }
    }

    public boolean loadImage(String url) {
        return AppState.loadQualityImage(url, false, this);
    }

    /**
     * Stores downloaded bytes under the same suffixed key the list used to ask for them. setImage
     * returns false when nothing takes the key, and only a log line differs.
     */
    public void onThumbnailLoaded(String url, byte raw[]) {
        String key = AppState.addQualitySuffix(url, false);
        if (listView.setImage(key, raw)) {
            GuiManager.logMemory("getThumbnail: " + url);
        } else {
            System.out.println("getThumbnail: " + url + " [ ERROR!!!!! ] ");
        }
    }

    /**
     * Gives the list the image URL for a message row. It returns null for other collections, for a
     * missing post, and for any media that is marked, has no text or has a weight other than 1.
     */
    public String getThumbnailUrl(int collection, int index) {
        if (collection == targetType) {
            TokenCursor item = (Post) messages.get(index);
            if (item != null) {
                Token media = item.current();
                if (media != null && !media.isMarked() && media.text != null && media.weight == 1) {
                    return AppState.addQualitySuffix(ChatMessages.stripWrapper(media.text), false);
                }
            }
        }
        return null;
    }

    /**
     * Submit and cancel do the same thing: they redraw the selected cell and mark its avatar
     * dirty. Both do nothing when nothing is selected.
     */
    public void onSubmit(String text) {
        int locations[] = listView.getSelection();
        if (locations != null) {
            listView.refreshCell(locations[0], locations[1]);
            ((FeedItem) listView.getItem(locations[0], locations[1])).getAvatar().setDirty(true);
        }
    }

    public void onCancel(String text) {
        int locations[] = listView.getSelection();
        if (locations != null) {
            listView.refreshCell(locations[0], locations[1]);
            ((FeedItem) listView.getItem(locations[0], locations[1])).getAvatar().setDirty(true);
        }
    }

    /**
     * Dispatches the dialog button ids set up in this class. 101 and 102 come from the breakup
     * row, 104 and 105 from the confirm dialog for action 205, and 106 and 107 from the delete
     * confirm dialog for action 6. goBack first closes the confirm dialog before any wait dialog
     * appears.
     */
    public void onCommand(Button item) {
        int id = item.getId();
        if (id == 101) {
            DialogUiFactory.createWaitDialog().show();
            System.out.println("[Client]acceptDivorce");
            NetworkClient.getInstance().acceptDivorce();
        } else if (id == 102) {
            DialogUiFactory.createWaitDialog().show();
            System.out.println("[Client]cancelDivorce");
            NetworkClient.getInstance().cancelDivorce();
        } else if (id == 104) {
            GuiManager.goBack();
            DialogUiFactory.createWaitDialog().show();
            System.out.println("[Client]divorceImmediately ");
            NetworkClient.getInstance().divorceImmediately();
        } else if (id == 105) {
            GuiManager.goBack();
        } else if (id == 106) {
            GuiManager.goBack();
            int locations[] = listView.getSelection();
            int sectionIndex = locations[0];
            int position = locations[1];
            // The post is read before it is removed, because its text is what the delete request
            // sends. The local row and list entry are then dropped at once, without waiting for a
            // reply.
            Post post = (Post) messages.get(position);
            if (mode == 1) {
                System.out.println("[CLient]deleteBinMessage " + post.text);
                NetworkClient.getInstance().deleteBinMessage(post.text);
            } else if (mode == 2) {
                System.out.println("[CLient]deleteBoxMessage " + post.text);
                NetworkClient.getInstance().deleteBoxMessage(post.text);
            }
            messages.removeAt(position);
            listView.removeItem(sectionIndex, position, true);
        } else if (id == 107) {
            GuiManager.goBack();
        }
    }

    /**
     * Handles menu action ids from isEnabled, panel action 103 and feed actions 1 and 6. Both text
     * dialogs set dismissOnOk to false and carry a tag (1 to change the Box message, 2 to look up
     * another Box), which onInputSubmitted reads before it dismisses the dialog itself.
     */
    public void onItemSelected(int type) {
        if (type == 206) {
            TextInputDialog dialog = new TextInputDialog("Đổi thông điệp Box", headerText);
            dialog.setId(1);
            dialog.setListener(this);
            dialog.dismissOnOk = false;
            dialog.show();
        } else if (type == 201 || type == 1) {
            if (mode == 1) {
                ComposeScreen.createSendBin().show();
            } else if (mode == 2) {
                ComposeScreen.createSendBox().show();
            }
        } else if (type == 6) {
            DialogUiFactory.createConfirmDialog("Bạn có muốn xóa không?", 106, 107, this).show();
        } else if (type == 202) {
            if (mode == 1) {
                viewMyBin(0, true);
            } else if (mode == 2) {
                viewMyBox(ownerName, 0, true);
            }
        } else if (type == 204) {
            DialogUiFactory.createWaitDialog().show();
            System.out.println("[Client] divorce ");
            NetworkClient.getInstance().divorce();
        } else if (type == 103) {
            // Marks the selected message locked and rebuilds its row, then flags the body text
            // dirty so the change is redrawn.
            int position = listView.getSelection()[1];
            Post item = (Post) messages.get(position);
            item.locked = true;
            listView.refreshCell(1, position, true);
            FeedItem cell = (FeedItem) listView.getItem(1, position);
            cell.getBodyText().setDirty(true);
        } else if (type == 205) {
            DialogUiFactory.createConfirmDialog(ChatMessages.confirmWantTo("Chia tay luôn!"), 104, 105, this).show();
        } else if (type == 203) {
            // The privacy menu gets this screen as its listener, so onPrivacyChanged updates the
            // privacy field and the next menu shows the new mode.
            new PrivacyOptionsMenu(this.privacy, this).showOptions();
        } else if (type == 208) {
            TextInputDialog dialog = new TextInputDialog("Xem Box người khác", "");
            dialog.setId(2);
            dialog.setListener(this);
            dialog.dismissOnOk = false;
            dialog.show();
        } else if (type == 207) {
            HomeScreen.getInstance().selectTab("16");
        } else if (type == 209) {
            viewMyBin(0, true);
        } else if (type == 210) {
            viewMyBox(Config.nickName, 0, true);
        } else if (type == 211) {
            DialogUiFactory.createWaitDialog().show();
            NetworkClient.getInstance().getReceivedProposalList(0, (short) 50);
        }
    }

    /**
     * ownerIndex 2 is the load-more panel: it asks for entries older than the last listed message,
     * using its lastUpdate (0 if that entry is null), with no wait dialog, and shows the panel's
     * spinner. ownerIndex 1 opens the per-message option menu, whose labels onOptionSelected
     * matches by exact text.
     */
    public void onItemSelected(ListView src, int ownerIndex, int ownerType) {
        if (ownerIndex == 2) {
            long lastUpdated = 0;
            if (messages != null) {
                Post item = (Post) messages.get(messages.size() - 1);
                if (item != null) {
                    lastUpdated = item.lastUpdate;
                }
            }
            if (mode == 1) {
                viewMyBin(lastUpdated, false);
            } else if (mode == 2) {
                viewMyBox(ownerName, lastUpdated, false);
            }
            pendingView.showLoading();
        } else if (ownerIndex == 1) {
            String items[] = {"Xem ME", "Chat", "Sao chép toàn bộ nội dung", "Xem thông tin"};
            DialogUiFactory.createOptionMenu(this, null, null, items).show();
        }
    }

    public void onItemFocused(ListView src, int index) {
    }

    public void onItemMoved(ListView src, int ownerType, int ownerIndex) {
    }

    public void onItemCheckChanged(ListView src, int ownerType, int ownerIndex, boolean value) {
    }

    /**
     * Called by PrivacyOptionsMenu after it sends the new level.
     */
    public void onPrivacyChanged(short privacy) {
        this.privacy = privacy;
    }

    /**
     * The dialog is dismissed here because both dialogs set dismissOnOk to false. Tag 1 sends the
     * new Box message and tag 2 opens the Box of the typed nick.
     */
    public void onInputSubmitted(TextInputDialog dlg, String text) {
        dlg.dismiss();
        if (dlg.getId() == 1) {
            DialogUiFactory.createWaitDialog().show();
            System.out.println("[client]changeBoxStatusMessage" + text);
            NetworkClient.getInstance().changeBoxStatusMessage(text);
        } else if (dlg.getId() == 2) {
            viewMyBox(text, 0, true);
        }
    }

    public void onInputCancelled(TextInputDialog dlg) {
    }

    /**
     * Applies the chosen option to the selected message, matching the exact label strings built in
     * handleTab. Nothing happens when nothing is selected.
     */
    public void onMenuAction(int index, String opt) {
        int locations[] = listView.getSelection();
        if (locations != null) {
            int position = locations[1];
            Post item = (Post) messages.get(position);
            if (opt.equals("Sao chép toàn bộ nội dung")) {
                Config.clipboard = item.body;
            } else if (opt.equals("Xem ME")) {
                HomeScreen.getInstance().openChatRoomFor(item.author);
                GameOverlay.showOverlay(Config.screenWidth >> 1, Config.screenHeight, 1);
            } else if (opt.equals("Chat")) {
                HomeScreen.getInstance().addContactByName(item.author, 0);
            } else if (opt.equals("Xem thông tin")) {
                HomeScreen.getInstance().addBuddy(item.author);
            } else if (opt.equals("Đóng")) {
            }
        }
    }
}
