/*
 * Drives one chat screen: it builds a message list over an input bar with a toolbar, fills the
 * list from the current MessageThread, and sends typed text, emoticons, links and voice for
 * one-to-one, group and room chats through NetworkClient. The constructor lays out the widgets and
 * then calls setConversation, which later calls can repeat to switch threads while keeping each
 * thread's draft. Messages added locally or from the network go through MessageThread.append, and
 * its return value selects a list refresh mode in refreshMessages. Menu ids, toolbar ids and
 * dialog ids arrive through handleAction, onButtonClicked, onMenuSelected and onInputSubmitted.
 * Typing notifications keep static state in MainCanvas that all instances share.
 */
package unnamed;

import com.mg.ola.AppRegistry;
import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import javax.microedition.lcdui.Image;

/**
 * Acts as its own list data source, cell provider, thumbnail callback and listener for buttons,
 * menus, dialogs and the text field, so every callback reads the same conversation field, which
 * must be non-null for most of them.
 */
public class ChatViewController extends Screen implements ListDataSource, CommandListener3, ActionHandler, CommandListener4, CellProvider, GadgetListener, ActionListener, EditMode, ImageCallback, TextInputListener, AnimationListener, TextInputListener2
{
    /*--- Constructor ---*/
    public ChatViewController(MessageThread conv) {
        //--- [BUILD LAYOUT] ---
        int leftPadding = HomeScreen.leftImageWidth + 5;
        // Side margins leave room for the home screen's side images plus 5 pixels; for example, a
        // 20-pixel left image gives a 25-pixel left margin.
        int rightPadding = HomeScreen.rightImageWidth + 5;
        int spacing = 4;
        int vPad = 5;
        int hPad = 4;

        titleLabel = DialogUiFactory.createRightCommand(conv.title, null, null);

        // Without a pointer the side images are not reserved, so both margins drop to the
        // fixed 5.
        if (!Config.hasPointer) {
            // Không có ảnh hai bên: lề cố định 5
            rightPadding = 5;
            leftPadding = 5;
        }

        //--- [TEXT INPUT FIELD] ---
        inputField = DialogUiFactory.createLabel("", "", Config.screenWidth - leftPadding - rightPadding, 2, 0);
        inputField.opaque = true;
        inputField.wrapText = true;
        inputField.editable = true;
        inputField.focusable = true;
        inputField.showCaret = true;
        inputField.multiLine = false;
        // Registered as EditMode so that onKeyPressed, onEnter, onFocusGained, onFocusLost and the other
        // TextField callbacks in this class receive the field's events.
        inputField.setListener((EditMode) this);
        //--- [ROOT CONTAINER] ---
        root = new Container2();
        // Root fills the screen below the header; its y is set to headerHeight further down and is
        // moved by the keyboard and toolbar focus handlers.
        root.setSize(Config.screenWidth, Config.screenHeight - (ProgressHeader.headerHeight));

        //--- [MESSAGE LIST] ---
        messageList = new ListView(Config.screenWidth, Config.screenHeight - inputField.getHeight() - spacing - hPad - ProgressHeader.headerHeight);
        // Id 1 is checked in onFocusChanged to tell the message list apart from the toolbar, which
        // has id 2.
        messageList.setId(1);
        messageList.setSpacing(5, 15, 0);
        messageList.setMargins(0, 0, 5);
        messageList.setListListener(this);
        messageList.setFocusListener(this);
        // This object is passed as the data source and, only when the layout's index list entry is
        // 1, also as the third argument.
        messageList.setRenderer(MainCanvas.extra, this, AppState.indexList[GameState.layout] == 1 ? this : null);

        //--- [TOOLBAR (Bottom Buttons)] ---
        Image[] iconImages = new Image[]{
            AppState.getCurrentScreen().getIconAttach(),
            AppState.getCurrentScreen().getIconPhoto(),
            AppState.getCurrentScreen().getIconVideo(),
            AppState.getCurrentScreen().getIconMusic(),
            AppState.getCurrentScreen().getIconSmile()
        };
        // Each id is the command id that onButtonClicked dispatches on when the matching icon in
        // the array above is pressed, so both arrays must stay in the same order.
        int[] iconIds = new int[]{
            7,
            8,
            9,
            11,
            10
        };
        int iconSpacing = 10;

        toolbar = DialogUiFactory.createImageButtonRow(iconImages, iconIds, new Padding(0, iconSpacing, 0, iconSpacing),
                Config.screenWidth - leftPadding - rightPadding, this);

        toolbar.setId(2);
        toolbar.setFocusable(true);

        //--- [BOTTOM INPUT AREA] ---
        
        Container2 bottomContainer = new Container2();
        // The bubble image is the background of the whole input area, so the field and the toolbar
        // are drawn on it together.
        NinePatchBackground chatInputBubble = new NinePatchBackground(AppState.getCurrentScreen().getPanelImage());

        bottomContainer.setBackground(chatInputBubble);
        bottomContainer.add(inputField);//Thanh nhắn tin nhập text
        bottomContainer.add(toolbar);//Thanh chứa các nút công cụ

        // The Layout places the bottom container using spacing, the side margins and vPad as
        // padding, with hPad between the field and the toolbar.
        Layout bottomLayout = new Layout(1, true);
        bottomLayout.setAlignment(3);
        bottomLayout.setSpacing(hPad);
        bottomLayout.setPadding(spacing, leftPadding, vPad, rightPadding);
        bottomLayout.apply(bottomContainer);

        root.add(messageList);//list chứa conversation
        root.add(bottomContainer);//Thanh nhắn tin
        toolbar.setFocusListener(this);

        // -- [Layout 2] ---
        Layout layout2 = new Layout(1, true);
        layout2.setAlignment(3);
        layout2.apply(root);
        content.add(root);
        content.add(titleLabel);//Thanh tiêu đề
        root.setPosition(0, ProgressHeader.headerHeight);
        content.setVisible(true);//Hiển thị trên màn hình
        typingLabel = new Label("", Fonts.accentFont);
        typingLabel.setSelectable(true);
        // The typing label sits directly above the input area, using the y that the layout has
        // given bottomContainer at this point.
        int y = bottomContainer.getY();
        int height = typingLabel.getHeight();
        typingLabel.setPosition(0, y - height);
        root.add(typingLabel);
        root.setVisible(true);

        // The stored height is how far root is lifted when the toolbar gets focus, and it is part
        // of the lift when the keyboard is shown.
        inputBarHeight = toolbar.getHeight() + vPad;

        // set chat conversation
        setThread(conv);

        // The background is widened 5 pixels past each side while every child is moved 5 pixels
        // right, so the field and toolbar keep their screen position. For example, a container at
        // x 10, width 200 becomes x 5, width 210, and a child at local x 0 moves to 5.
        bottomContainer.setPosition(-5, bottomContainer.getY());
        bottomContainer.setWidth(bottomContainer.getWidth() + 10);
        int count = bottomContainer.getChildCount();
        for (int i = 0; i < count; ++i) {
            Container2 view = bottomContainer.getChild(i);
            view.setPosition(view.getX() + 5, view.getY());
        }
    }

    /**
     * Unsubscribes the peer first, then closes the tab; leaveConversation may set the conversation
     * field to null, so the sender is read before it.
     */
    private void removeConversation() {
        NetworkClient.getInstance().unsubscribeChat(conversation.sender);
        leaveConversation();
    }

    /**
     * Keys that the screen does not consume are passed on to the input field if they are soft keys
     * or directional keys, and the field is focused first so that it accepts them.
     */
    protected boolean handleKeyEvent(int keyCode) {
        boolean consumed = super.handleKeyEvent(keyCode);
        if (!consumed && (KeyCodes.isSoftKey(keyCode) || KeyCodes.isDirectional(keyCode))) {
            inputField.setFocused(true);
            consumed = inputField.handleKey(keyCode);
        }
        return consumed;
    }

    /**
     * Hiển thị menu popup phù hợp với loại hội thoại hiện tại
     * (chat cá nhân/nhóm/phòng chat).
     */
    protected boolean onMenu() {
        // The menu is built by conversation kind and, for one-to-one chats, by retries; ids, texts
        // and iconIds are parallel arrays passed to PagedGrid, and each chosen id comes back
        // through handleAction.
        int[] ids;
        String[] texts;
        int[] iconIds;
        int rows;

        String lastSender = null;
        // The title is used as a menu entry only when AppState.itemsA is set; otherwise the entry
        // falls back to "Game".
        if (AppState.itemsA != null) {
            lastSender = AppState.currentTitle;
        }
        String tempSender = (lastSender == null) ? "Game" : lastSender;
        if (conversation.kind == 1) { // Chat cá nhân
            if (conversation.retries == 0) {
                ids = new int[]{17, 26, 23, 19, 21, 22, 27, 36, 18};
                texts = new String[]{"Danh sách chat", "Xem ...", "Cầu hôn", tempSender, "Mời chat nhóm", "Giao dịch ...", "Cài đặt", "Thao tác", "Đóng"};
                iconIds = new int[]{0, 7, 16, 12, 13, 15, 14, 7, 11};
                rows = 3;
            } else if (conversation.retries == 1) {
                if (AppState.itemsB != null) {
                    tempSender = AppState.pendingText;
                }
                ids = new int[]{17, 19, 27, 18};
                texts = new String[]{"Danh sách chat", tempSender, "Cài đặt", "Đóng"};
                iconIds = new int[]{0, 12, 14, 11};
                rows = 2;
            } else {
                // Retries other than 0 or 1 open no menu, yet the key is still reported as
                // handled.
                return true; // Không hỗ trợ dạng khác
            }
        } else if (conversation.kind == 2) { // Nhóm                
            ids = new int[]{17, 19, 24, 25, 38, 389, 18};
            texts = new String[]{"Danh sách chat", tempSender, "Thành viên", "Mời thêm", "Rời nhóm", "Đổi thông điệp nhóm", "Đóng"};
            iconIds = new int[]{0, 12, 7, 15, 7, 7, 11};
            rows = 3;
        } else {
            ids = new int[]{17, 18};
            texts = new String[]{"Danh sách chat", "Đóng Tab"};
            iconIds = new int[]{0, 11};
            rows = 1;
        }

        PagedGrid menu;
        // The grid has the given number of rows and 3 columns, and this object receives the chosen
        // id.
        menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), iconIds, ids, texts, rows, 3, this);
        MainCanvas.setOverlay(menu);
        menu.show();
        return true; // Đã xử lý
    }

    //Sự kiện khi đối phương thay đổi trạng thái
    public void onPeerStatusChanged(String sender) {
        // Only a one-to-one chat with that same peer reacts, by scrolling the list to section 0,
        // item 0.
        if (conversation.kind == 1 && StringUtil.equals(conversation.sender, sender)) {
            messageList.scrollToItem(0, 0);
        }
    }

    //Trạng thái của bạn bè
    public void onBuddiesUpdated(KeyValue[] buddies) {
        // Stops at the first buddy whose key matches the current sender, so later entries for the
        // same name are ignored.
        for (int i = 0; i < buddies.length; ++i) {
            String sender = buddies[i].getName();
            if (StringUtil.equals(conversation.sender, sender)) {
                // Idx points at the last message and is clamped to 0 when the thread is empty, so
                // an empty thread passes 0.
                int idx = conversation.size() - 1;
                if (idx < 0) {
                    idx = 0;
                }
                String text = null;
                Object items = null;
                // Type 2 entries carry a status value: an empty value gives the online text and
                // any other value is shown quoted; every other type gives the offline text.
                if (buddies[i].getType() == 2) {
                    String value = buddies[i].getContent();
                    if (StringUtil.isEmpty(value)) {
                        text = ChatMessages.onlineStatus(sender, true);
                    } else {
                        text = ChatMessages.quoted(sender, value);
                    }
                } else {
                    text = ChatMessages.onlineStatus(sender, false);
                }
                MessageRecord record = conversation.get(idx);
                // If the last record is missing or is already a status line with state 4, the new
                // status is written through addMessageAt at that index and refresh mode 3 scrolls
                // to the last item; otherwise it is appended as a new line and mode 1 runs.
                if (record == null || record.type == 4) {
                    conversation.addMessageAt((byte) 4, sender, (short) -1, text, idx);
                    refreshMessages(3);
                } else {
                    conversation.addMessage((byte) 4, sender, (short) -1, text);
                    refreshMessages(1);
                }
                break;
            }
        }
    }

    /**
     * Call order matters: the old thread's draft is saved from the field before the field
     * switches, and the new thread's draft is loaded afterwards.
     */
    public void setThread(MessageThread conversation) {
        if (this.conversation != null) {
            this.conversation.draft = inputField.getText();
        }
        this.conversation = conversation;
        // Set tiêu đề trên màn hình
        if (conversation.kind == 1) {
            titleLabel.setTitle(ChatMessages.selectSecond("Chat với", conversation.sender));
            // The subscription is sent only while the thread's unread flag is false, and the flag
            // is then set to true, so each thread subscribes once.
            if (!conversation.unread) {
                NetworkClient.getInstance().subscribeChat(this.conversation.sender);
                conversation.unread = true;
            }
            HomeScreen.getInstance().setPersonalStatus(conversation.sender);
        } else if (conversation.kind == 3) {
            titleLabel.setTitle("[Phòng chat] " + conversation.title);
            HomeScreen.getInstance().setPersonalStatus(conversation.title);
        } else if (conversation.kind == 2) {
            titleLabel.setTitle(ChatMessages.selectSecond("Chat nhóm", conversation.title));
            HomeScreen.getInstance().setPersonalStatus(conversation.title);
        }
        inputField.setText(this.conversation.draft);
        // Pending unread messages are cleared and the history screen is opened for this thread.
        if (this.conversation.hasUnread()) {
            this.conversation.clearUnread();
            HomeScreen.getInstance().setActiveThread(conversation);
        }
        messageList.refresh();
        // Scrolls to the bottom: the offset is minus the part of the content that does not fit;
        // for example, content 500 high in a 300-high list gives y = -200.
        messageList.scrollTo(messageList.getScrollX(), -(messageList.getContentHeight() - messageList.getHeight()));
        // The list can take focus only when section 0 reports rows.
        messageList.setEnabled(messageList.getRowCount(0) > 0);
    }

    /**
     * The chat screen closes the tab and the field is set to null only when the home screen has a
     * chat screen; otherwise the conversation stays set.
     */
    private void leaveConversation() {
        HomeScreen home = HomeScreen.getInstance();
        if (home.chatScreen != null) {
            home.chatScreen.removeThread(this.conversation);
            this.conversation = null;
        }
        home.setPersonalStatus("Danh sách chat");
    }

    //Nhận kết quả: gửi nội dung dạng chữ hoặc hiển thị dữ liệu đính kèm
    public void attach(String url, int parsedSortType, byte[] bytes, boolean local) {
        // Raw bytes without a URL are shown as an attachment; any other result closes the current
        // screen and sends the URL as a chat message before returning the home screen to screen
        // "1".
        if (url == null && bytes != null) {
            receiveVoice(parsedSortType, bytes, local);
        } else {
            GuiManager.goBack();
            sendMessage(url);
            HomeScreen home = HomeScreen.getInstance();
            home.openScreen("1");
            home.display();
        }
    }

    private void receiveVoice(int parsedSortType, byte[] bytes, boolean local) {
        // The bytes, the sort type and the local flag go to the home screen's attachment viewer
        // with a fixed code of 8.
        HomeScreen.getInstance().showAttachment(bytes, parsedSortType, local, (short) 8);
    }

    //Khi màn hình được hiển thị lên
    protected void onShow() {
        System.out.println("[ChatViewController] ShowNotify ");
        inputField.setFocused(true);
    }

    //Hàm getter của conversation
    public MessageThread getThread() {
        return conversation;
    }

    /**
     * Mode comes from MessageThread.append: 1 after a plain append, 3 to scroll to the last item,
     * 2 to add the last two rows. Stat is true when root's focused child is at index 1, which
     * is the input area after messageList.
     */
    private void refreshMessages(int mode) {
        messageList.setEnabled(true);
        boolean stat = (root.getFocusIndex() == 1);
        if (mode == 1) {
            messageList.addItem(2, false);
            // The thread is capped at 30 entries: once a 31st is added the oldest record and its
            // row are removed, and if the input area has focus the view moves by the offset plus 2
            // plus the height of row 29.
            if (conversation.size() > 30) {
                conversation.removeAt(0);
                messageList.removeItem(2, 0, false);
                if (stat) {
                    messageList.scrollBy(messageList.getScrollX(), -(messageList.getContentHeight() - messageList.getHeight()) + 2 + messageList.getItem(2, 29).getHeight());
                }
            }
        } else if (mode == 3) {
            messageList.scrollToItem(2, conversation.size() - 1);
        } else if (mode == 2) {
            // Auto-scroll is off while the last two rows are added so each addition does not move
            // the view, and requestLayout then positions everything once.
            messageList.autoRedraw = false;
            messageList.addItem(2, false);
            messageList.addItem(2, false);
            messageList.autoRedraw = true;
            messageList.invalidate();
        }
        // While the user is in the input area the list always ends scrolled to the newest message.
        if (stat) {
            messageList.scrollTo(messageList.getScrollX(), -(messageList.getContentHeight() - messageList.getHeight()));
        }
    }

    //Hiển thị tin nhắn lên màn hình và gửi đi
    private void sendMessage(String content) {
        // The locally shown copy is the escaped content, while the raw content is what goes to the
        // network.
        int ret = conversation.append((byte) 1, null, (short) AppState.pageIndex,
                com.mg.ola.ChatMessages.wrapEscaped(content), (short) -1, null, false);
        refreshMessages(ret);
        inputField.clear();

        // region Phần dùng để gửi dữ liệu đi
        if (this.conversation.kind == 1) {
            NetworkClient.getInstance().sendTo(this.conversation.sender, null, content);
        } else if (this.conversation.kind == 2) {
            NetworkClient.getInstance().sendGroup(this.conversation.sender, null, content);
        } else if (this.conversation.kind == 3) {
            // Room ids are numeric strings and parsed with Long.parseLong, so a non-numeric sender
            // throws NumberFormatException here; room content is sent with fixed marker characters
            // added before and after it.
            NetworkClient.getInstance().sendRoomMessage(Long.parseLong(this.conversation.sender), "#\u001b" + content + "#", (short) 0);
        }
        // endregion
    }

    public void send(byte[] voiceData) {
        int msgType = 9;//Mã loại tin nhắn để nhận diện đây là gửi voice
        // Type 9 marks a voice entry; its text is a single space, and refresh follows the mode
        // returned by append.
        int ret = conversation.append((byte) msgType, null, (short) AppState.pageIndex, " ", (short) -1, null, false);
        refreshMessages(ret);
        inputField.clear();

        // region Phần dùng để gửi dữ liệu đi
        if (this.conversation.kind == 1) {
            System.out.println("[Client] sendPushToTalkInAmrMineType" + voiceData.length);
            NetworkClient.getInstance().sendVoice(this.conversation.sender, voiceData, (byte) 0);
        }
        // endregion
    }

    //Hiển thị tin nhắn lên màn hình và gửi đi
    private void sendText(String content, short emoji) {
        // Empty or null text is dropped only if there is no emoticon index (emoji < 0), so an
        // emoticon with empty text is still sent.
        if (StringUtil.isNullValue(content) || StringUtil.isEmpty(content)) {
            if (emoji < 0) {
                return;
            }
        }
        // Typing "ola" sends "Ola!!!"; onButtonClicked uses this for id 39.
        if (StringUtil.equals(content, "ola")) {
            content = "Ola!!!";
        }

        System.out.println("[ConversationType]" + conversation.kind);
        int ret = conversation.append((byte) 1, null, (short) AppState.pageIndex, content, emoji, null, false);
        refreshMessages(ret);
        inputField.clear();
        conversation.draft = "";

        // region Phần dùng để gửi dữ liệu đi
        emoji += 1;
        if (this.conversation.kind == 1) {
            System.out.println("[Send]" + this.conversation.sender + ": " + content);
            // With retries 0 the last record, the one just appended, gets the current time, and
            // that time is also sent as a string with the message; other retries use the text-only
            // call.
            if (this.conversation.retries == 0) {
                MessageRecord lastMsg = this.conversation.get(this.conversation.size() - 1);
                lastMsg.timestamp = System.currentTimeMillis();
                NetworkClient.getInstance().sendChatMessage(this.conversation.sender, content, "" + lastMsg.timestamp, emoji);
            } else {
                NetworkClient.getInstance().sendTo(this.conversation.sender, content, null);
            }
            // Sending ends the typing notice that onCharTyped started for this peer.
            stopTyping(conversation.sender);
        } else if (this.conversation.kind == 3) {
            NetworkClient.getInstance().sendRoomMessage(Long.parseLong(this.conversation.sender), content, emoji);
        } else if (this.conversation.kind == 2) {
            System.out.println("[SendMessageFromChatGroup]" + content + "," + emoji);
            NetworkClient.getInstance().sendGroupMessage(this.conversation.sender, content, null, emoji);
        }
        // endregion
    }

    public void addMessage(byte type, String sender, short code, String text, short typed, ActionItem[] inputItems, boolean showHand) {
        // Incoming or programmatic messages use the same refresh path as sent ones, and the peer's
        // typing label is cleared because a message arrived.
        refreshMessages(conversation.append(type, sender, code, text, typed, inputItems, showHand));
        clearTypingStatus(conversation.sender);
    }

    /**
     * The sender and the current time go into the shared MainCanvas fields; the label is changed
     * only when the sender is the current peer.
     */
    public void showTypingStatus(String sender) {
        if (StringUtil.equals(sender, conversation.sender)) {
            MainCanvas.pendingText = sender;
            MainCanvas.pendingTextTime = System.currentTimeMillis();
            typingLabel.setText(ChatMessages.repliedPending(conversation.sender));
        }
    }

    public void clearTypingStatus(String sender) {
        if (StringUtil.equals(sender, conversation.sender)) {
            typingLabel.setText("");
        }
    }

    /**
     * Only one typing recipient is tracked for all chats: the first call sends a start, repeated
     * calls for the same recipient only refresh pendingSince, and a new recipient gets a stop for
     * the previous one followed by a start.
     */
    public static final void startTyping(String recipient) {
        if (MainCanvas.pendingUrl == null) {
            System.out.println("[Client] start ......... Typing");
            NetworkClient.getInstance().sendTypingStart(recipient);
            MainCanvas.pendingUrl = recipient;
            MainCanvas.pendingSince = System.currentTimeMillis();
        } else if (StringUtil.equals(MainCanvas.pendingUrl, recipient)) {
            MainCanvas.pendingSince = System.currentTimeMillis();
        } else {
            System.out.println("[Client] [Typing Another One]");
            System.out.println("[Client] STOP Typing: " + MainCanvas.pendingUrl);
            System.out.println("[Client] START Typing: " + recipient);
            NetworkClient.getInstance().sendTypingStop(MainCanvas.pendingUrl);
            NetworkClient.getInstance().sendTypingStart(recipient);
            MainCanvas.pendingUrl = recipient;
            MainCanvas.pendingSince = System.currentTimeMillis();
        }
    }

    /**
     * A stop is sent only while a typing start is pending, and both shared fields are reset, so a
     * second call sends nothing.
     */
    public static final void stopTyping(String recipient) {
        if (MainCanvas.pendingUrl != null) {
            System.out.println("[Client] stop .......... Typing");
            NetworkClient.getInstance().sendTypingStop(MainCanvas.pendingUrl);
            MainCanvas.pendingUrl = null;
            MainCanvas.pendingSince = 0L;
        }
    }

    public int getItemHeight(int groupIndex, int itemIndex) {
        return 2;
    }

    /**
     * Sections 0 and 1 always have one row; section 2 has one row per message, so the list follows
     * the thread size.
     */
    public int getRowCount(int sectionIndex) {
        if (sectionIndex == 2) {
            return conversation.size();
        }
        return 1;
    }

    /**
     * Three fixed sections: the add/block buttons row, the info row and the message rows, in that
     * order.
     */
    public int getSectionCount() {
        return 3;
    }

    /**
     * Rows are 4 pixels narrower than the list. Sections 0 and 1 ignore itemIndex, and section 2
     * builds a ListRow from the message at itemIndex with the thread's retries value.
     */
    public Container2 getItemView(int groupIndex, int itemIndex, Image sprite) {
        int width = messageList.getWidth() - 4;
        boolean privateMode = conversation.kind == 1;
        ListRow result;
        if (groupIndex == 0) {
            Container2 wrapper;
            Button button;
            wrapper = new Container2();//Tạo khung chứa các nút
            // Group and room chats get a row of zero height with no border, background or
            // highlight, so section 0 takes up no space.
            if (!privateMode) {
                wrapper.setHeight(0);
                wrapper.setBorderVisible(false);
                wrapper.setBackgroundVisible(false);
                wrapper.setHighlightable(false);
                return wrapper;
            }
            //--- [BUTTON BẠN BÈ KHI KHÔNG CÓ TRONG DANH SÁCH BẠN BÈ] -- //            
            boolean flag = false;
            // The buttons are shown only in a one-to-one chat with retries 0 whose sender is not
            // found by findBuddy.
            if (conversation.retries == 0 && conversation.kind == 1) {
                flag = AppRegistry.getInstance().findBuddy(conversation.sender, conversation.retries) == null;
            }
            // -- [NẾU KHÔNG CÓ TRONG DANH SÁCH BẠN BÈ] -- //  
            if (flag) {
                // Both buttons share one scaled width, and the gap fills the rest of the row; for
                // example, a row width of 236 with a button width of 100 leaves a gap of 36.
                final int MAX_BUTTON_WIDTH = Config.scaleWidth(100); // Đặt width cho từng button               
                //Tạo button mời kết bạn
                button = DialogUiFactory.createButton(11, "Thêm Nick", 12, this);
                button.setWidth(MAX_BUTTON_WIDTH);
                // The hand icon is placed at the button's center, found by halving width and
                // height with a shift.
                button.setCursor(GuiManager.getHandImage(), button.getWidth() >> 1, button.getHeight() >> 1);
                //Tạo button chặn
                Button blockButton = DialogUiFactory.createButton(11, "Chặn nick", 14, this);
                blockButton.setWidth(MAX_BUTTON_WIDTH);
                blockButton.setCursor(GuiManager.getHandImage(), blockButton.getWidth() >> 1, blockButton.getHeight() >> 1);
                Layout layout2 = new Layout(2, true);
                layout2.setSpacing(width - (MAX_BUTTON_WIDTH * 2));// Khoảng cách còn lại giữa hai nút                
                wrapper.add(button);//Thêm button Thêm Nick vào
                wrapper.add(blockButton);//Thêm button Chặn nick vào                
                layout2.apply(wrapper);
                wrapper.setWidth(width);
                // Five extra pixels leave a gap under the buttons.
                wrapper.setHeight(wrapper.getHeight() + 5);// + 5 để tạo khoảng cách bên dưới
            } else {
                wrapper.setHeight(0);
                wrapper.setBorderVisible(false);
                wrapper.setBackgroundVisible(false);
                wrapper.setHighlightable(false);
            }
            return wrapper;
        } else if (groupIndex == 1) {
            Container2 wrapper = new Container2();
            Palette palette = ThemeManager.getInstance().getPalette();
            Container2 infoRow = new InfoRowItem(palette, width, 0);
            wrapper.add(infoRow);
            wrapper.setWidth(width);
            wrapper.setHeight(infoRow.getHeight() + 5);
            return wrapper;
        } else {
            MessageRecord msg = conversation.get(itemIndex);
            // Each message row gets this object as its listener, and sprite is the image the list
            // gives for that cell.
            result = new ListRow(msg, conversation.retries, sprite, width, this);
        }
        return result;
    }

    public Container2 getSectionHeader(int columnIndex) {
        return null;
    }

    public void onKeyRepeated(TextField text, char ch, int caretPosition) {
    }

    public void onKeyPressed(TextField text, char ch, int caretPosition) {
        // Nếu chat cá nhân thì gửi trạng thái đang nhập
        if (conversation.kind == 1 && conversation.retries == 0) {
            startTyping(conversation.sender);
        }
    }

    public void onKeyReleased(TextField text, char ch, int caretPosition) {
    }

    public void onExit(TextField text) {
        ((ConversationListScreen) parent).onResume(true);
    }

    public void clearSelection(TextField textField) {
        // Opens the same alert box as toolbar id 8, with id 39; its confirming click is handled in
        // onButtonClicked.
        HomeScreen.showAlertBox(this, 39, this);
    }

    public void onEnter(TextField text) {
        // Sends the field's current text with no emoticon, using sendText, which clears the field
        // and the draft.
        sendText(inputField.getText(), (short) -1);
    }

    public void onFocusGained(TextField textField) {
        keyboardVisible = true;
        // Root is lifted by the input bar plus the virtual keyboard so the input area stays
        // visible above the keyboard.
        GuiManager.showVirtualKeyboard(textField, 0, 1);
        root.moveTo(root.getX(), ProgressHeader.headerHeight - inputBarHeight - (Config.screenHeight - VirtualKeyboard.height));
    }

    public void onFocusLost(TextField textField) {
        keyboardVisible = false;
        // Returns root to just below the header, whatever shift onFocusChanged may have made.
        root.moveTo(root.getX(), ProgressHeader.headerHeight);
    }

    public void onStart(TextField textField) {
    }

    public void onStop(TextField textField) {
    }

    public void onResume(TextField textField) {
    }

    /**
     * Dispatch is by the option text, so these strings must match exactly the arrays passed to
     * createOptionMenu here and in handleAction and onButtonClicked.
     */
    public void onMenuAction(int tag, String title) {
        if (title.equals("Gửi Media")) {
            DialogUiFactory.createOptionMenu(this, null, null, new String[]{"Gửi từ kho media", "Gửi từ thẻ nhớ"}).show();
        } else if (title.equals("Sao chép")) {
            // Reads the selected row of section 2 and puts its text into Config.clipboard when it is
            // not null.
            ListRow selectedItem = (ListRow) messageList.getItem(2, messageList.getSelectedIndex(2));
            String text = selectedItem.getText();
            if (text != null) {
                Config.clipboard = text;
            }
        } else if (title.equals("Bạn bè")) {
            HomeScreen.openRoomRequest(2, this);
        } else if (title.equals("Khác")) {
            TextInputDialog dialog1 = new TextInputDialog("Mời thêm", "");
            dialog1.setId(4);
            dialog1.setListener((TextInputListener2) this);
            dialog1.show();
        } else if (title.equals("Thu âm")) {
            HomeScreen.sendMediaRequest(2, 1, null);
        } else if (title.equals("Thu hình")) {
            HomeScreen.sendMediaRequestAlt(2, 1, (MediaEntry) null);
        } else if (title.equals("Gửi từ kho media")) {
            // The point (-1, 2) is left on the home screen before opening the media store or the
            // history, for whichever screen handles the chosen item.
            HomeScreen.getInstance().pendingPoint = new Point(-1, 2);
            HomeScreen.getInstance().openMediaStore();
        } else if (title.equals("Gửi từ thẻ nhớ")) {
            HomeScreen.getInstance().pendingPoint = new Point(-1, 2);
            Screen previous = GuiManager.currentScreen();
            // When the current scene is the home screen itself, its previous screen is used as the
            // return target instead.
            if (previous.equals(HomeScreen.getInstance())) {
                previous = HomeScreen.getInstance().getSelectedScreen();
            }
            HomeScreen.getInstance().openChatHistory(-1, 2, previous);
        } else {
            HomeScreen home = HomeScreen.getInstance();
            if (title.equals("Đóng Tab")) {
                leaveConversation();
            } else if (title.equals("Thêm Nick")) {
                home.showProfile(conversation.sender);
            } else if (title.equals("Xem ME")) {
                home.openChatRoomFor(conversation.sender);
                GameOverlay.showOverlay(Config.screenWidth >> 1, Config.screenHeight, 1);
            } else if (title.equals("Xem thông tin")) {
                home.addBuddy(conversation.sender);
            }
        }
    }

    /**
     * Ids come from the toolbar (7 to 11), the section 0 buttons (12, 14), the block confirmation
     * (50) and the alert box opened with id 39, whose buttons report 39 or 0.
     */
    public void onCommand(Button button) {
        HomeScreen home = HomeScreen.getInstance();
        int id = button.getId();
        if (id == 8) {
            HomeScreen.showAlertBox(this, 39, this);
        } else if (id == 7) {
            HomeScreen.showSettingsPanel((GadgetListener) this);
        } else if (id == 9) {
            HomeScreen.showToast(conversation.sender);
        } else if (id == 10) {
            String[] items = new String[]{"Thu âm", "Thu hình", "Gửi từ kho media", "Gửi từ thẻ nhớ"};
            DialogUiFactory.createOptionMenu(this, null, null, items).show();
        } else if (id == 11) {
            HomeScreen.showWaitDialog(2);
        } else if (id == 12) {
            home.showProfile(conversation.sender);
        } else if (id == 13) {
            home.removeBuddy(conversation.sender);
        } else if (id == 14) {
            DialogUiFactory.createConfirmDialog(ChatMessages.blockMessages(conversation.sender), 50, 0, this).show();
        } else if (id == 50) {
            // A confirmed block unsubscribes and closes this thread, then goes back one screen.
            removeConversation();
            GuiManager.goBack();
        } else if (id == 0) {
            GuiManager.goBack();
        } else if (id == 39) {
            sendText("ola", (short) -1);
            GuiManager.goBack();
        }

    }

    /**
     * Focus on the toolbar (id 2) lifts root by the input bar height unless the keyboard already
     * did, and scrollPending records that lift so onFocusLost can undo it.
     */
    public void onFocus(Container2 component) {
        int id = component.getId();
        if (id == 2) {
            if (!keyboardVisible) {
                scrollPending = true;
                root.moveTo(root.getX(), ProgressHeader.headerHeight - inputBarHeight);
            }
        } else if (id == 1) {
            GuiManager.hideVirtualKeyboard();
            Container2 container = messageList.getSelectedItem();
            // When focus reaches the last child of the selected row, the list is scrolled to the
            // bottom.
            int focusIndex = container.getFocusIndex();
            if (focusIndex == container.getChildCount() - 1) {
                messageList.scrollTo(messageList.getScrollX(), -(messageList.getContentHeight() - messageList.getHeight()));
            }
        }
    }

    public void onBlur(Container2 component) {
        System.out.println("[LostFocus]");
        // The lift is undone only if it came from toolbar focus and the keyboard is not showing,
        // because the keyboard path has its own reset in onBlur.
        if (component.getId() == 2
                && !keyboardVisible
                && scrollPending) {
            root.moveTo(root.getX(), ProgressHeader.headerHeight);
            scrollPending = false;
        }
    }

    //Chọn một mục trong lưới biểu tượng: chèn vào ô nhập hoặc gửi ngay
    public void onItemSelected(ItemEvent menuItem, int index, int action, int button) {
        // The icon grid overlay is closed first, then focus returns to the input field.
        GuiManager.goBack();
        // lấy InputField và set focus cho nó
        inputField.setFocused(true);
        int id = menuItem.getId();
        // Grid id 2 inserts the chosen value at the caret; grid id 1 sends the chosen emoticon at
        // once, with its string from Icons.emoticons and its index as the emoticon code.
        if (id == 2) {
            Object grid = menuItem.getSource();
            IconGrid iconGrid = (IconGrid) grid;
            String value = iconGrid.getValueAt(index, action);
            inputField.insertText(value);
        } else if (id == 1) {
            GuiManager.hideVirtualKeyboard();
            Object grid = menuItem.getSource();
            TileMap tileMap = (TileMap) grid;
            short emoticonIndex = (short) tileMap.indexOf(index, action);
            String text = Icons.emoticons[emoticonIndex];
            sendText(text, emoticonIndex);
        }
    }

    //Xử lý mục được chọn trong menu popup
    public void onItemSelected(int code) {
        HomeScreen home = HomeScreen.getInstance();
        if (code == 17) {
            ConversationListScreen parentScreen = (ConversationListScreen) parent;
            parentScreen.onResume(true);
        } else if (code == 15) {
            home.openChatRoomFor(conversation.sender);
            GameOverlay.showOverlay(Config.screenWidth >> 1, Config.screenHeight, 1);
        } else if (code == 16) {
            home.addBuddy(conversation.sender);
        } else if (code == 18) {
            leaveConversation();
        } else if (code == 19) {
            // The item grid shown depends on retries, and values other than 0 or 1 show nothing.
            if (conversation.retries == 0) {
                ItemGridScreen.show2();
            } else if (conversation.retries == 1) {
                ItemGridScreen.showOptional();
            }
        } else if (code == 23) {
            HomeScreen.getInstance().openUrlLink(conversation.sender);
        } else if (code == 24) {
            NetworkClient.getInstance().blockUser(conversation.sender);
        } else if (code == 25) {
            String items[] = {"Bạn bè", "Khác"};
            DialogUiFactory.createOptionMenu(this, null, null, items).show();
        } else if (code == 20) {
            home.refreshVipStore(conversation.sender);
        } else if (code == 27) {
            // Settings open as a sub-screen with id 1001 and do not return to the main screen
            // afterwards.
            SettingsScreen settings = new SettingsScreen(1001, true);
            settings.openSubScreen();
            settings.setReturnToMain(false);
        } else if (code == 28) {
            DialogUiFactory.createConfirmDialog(ChatMessages.blockMessages(conversation.sender), 50, 0, this).show();
        } else if (code == 26) {
            int[] ids = new int[]{16, 15, 20, 33, 34};
            String[] texts = new String[]{"Thông tin", "ME", "Kho VIP", "Kho ảnh", "Nhật ký"};
            int[] iconIds = new int[]{7, 7, 7, 7, 7};
            PagedGrid menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), iconIds, ids, texts, 2, 3, this);
            MainCanvas.setOverlay(menu);
            menu.show();
        } else if (code == 22) {
            int ids[] = new int[]{32, 30, 31};
            String[] texts;
            int[] iconIds;
            texts = new String[]{"KEN", "VIP", "ngày VIP"};
            iconIds = new int[]{7, 7, 7};
            PagedGrid menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), iconIds, ids, texts, 1, 3, this);
            MainCanvas.setOverlay(menu);
            menu.show();
        } else if (code == 30) {
            AppState.presetRecipient = conversation.sender;
            HomeScreen.getInstance().refreshVipStore(Config.nickName);
        } else if (code == 31) {
            HomeScreen.showNotSupported();
        } else if (code == 32) {
            Screen previous = GuiManager.currentScreen();
            TransferKenScreen obj = new TransferKenScreen(conversation.sender);
            obj.openChild(previous);
        } else if (code == 21) {
            TextInputDialog dialog = new TextInputDialog("Tạo tên nhóm chat", "Nhóm ");
            dialog.setId(3);
            dialog.setListener((TextInputListener2) this);
            dialog.show();
        } else if (code == 33) {
            HomeScreen.showNotSupported();
        } else if (code == 34) {
            NoteScreen.getNoteListOfUser(conversation.sender, null, 0, true);
        } else if (code == 36) {
            // The submenu offers "Thêm Nick" (id 35) when the sender is not found as a buddy, and
            // "Xóa Nick" (id 37) when it is.
            boolean flag = AppRegistry.getInstance().findBuddy(conversation.sender, conversation.retries) == null;
            int[] ids;
            String[] texts;
            int[] iconIds;
            if (flag) {
                ids = new int[]{35, 28, 29};
                texts = new String[]{"Thêm Nick", "Chặn nick", "Mở Nick"};
                iconIds = new int[]{7, 7, 7};
            } else {
                ids = new int[]{37, 28, 29};
                texts = new String[]{"Xóa Nick", "Chặn nick", "Mở Nick"};
                iconIds = new int[]{7, 7, 7};
            }
            PagedGrid menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), iconIds, ids, texts, 1, 3, this);
            MainCanvas.setOverlay(menu);
            menu.show();
        } else if (code == 29) {
            NetworkClient.getInstance().ignoreUser(conversation.sender);
        } else if (code == 35) {
            home.showProfile(conversation.sender);
        } else if (code == 37) {
            home.removeBuddy(conversation.sender);
        } else if (code == 38) {
            // After leaving a group chat, this screen is closed without animation.
            home.quitChatRoom(conversation.sender);
            close(false);
        } else if (code == 389) {
            // The rename dialog starts with the buddy entry's value, or empty when it is null; it
            // needs findBuddy to return an entry.
            KeyValue kv = AppRegistry.getInstance().findBuddy(conversation.sender, 0);
            String txt = kv.getContent();
            TextInputDialog dialog = new TextInputDialog(txt != null ? txt : "");
            dialog.setId(5);
            dialog.setListener((TextInputListener2) this);
            dialog.show();
        }
    }

    //Mời các bạn bè đã chọn vào nhóm chat
    public void onStep(StringList list, int length) {
        // Each selected entry is a KeyValue whose key is the buddy name; all names are invited to
        // the current group in one call after the home screen returns to screen "1".
        String[] buddies = new String[list.size()];
        for (int i = 0, ln = list.size(); i < ln; ++i) {
            buddies[i] = ((KeyValue) list.get(i)).getName();
        }
        HomeScreen.getInstance().openScreen("1");
        HomeScreen.getInstance().display();
        System.out.println("[Client][InviteChatGroup] " + (buddies != null ? buddies.length : 0));
        NetworkClient.getInstance().inviteMembers(conversation.sender, buddies);
    }

    public void onFinish() {
        HomeScreen.getInstance().openScreen("1");
        HomeScreen.getInstance().display();
    }

    //Xử lý nội dung nhập từ TextInputDialog theo mã của hộp thoại
    public void onInputSubmitted(TextInputDialog dialog, String text) {
        // Dialog ids are set where each dialog is made: 3 creates a group named by the text with
        // the current peer as member, 4 invites the typed name, and 5 renames the group.
        int id = dialog.getId();
        if (id == 3) {
            String[] buddies = new String[]{conversation.sender};
            System.out.println("[Client][CreatChatGroup]");
            NetworkClient.getInstance().sendCreateChatGroup(text, buddies, (short) 55);
        } else if (id == 4) {
            String[] buddies = new String[]{text};
            System.out.println("[Client][InviteChatGroup]");
            NetworkClient.getInstance().inviteMembers(conversation.sender, buddies);
        } else if (id == 5) {
            // The rename parses the new text into the stored entry, selects that entry in the
            // contacts screen, then sends the rename with the entry's key.
            ParsedEntry entry = (ParsedEntry) AppRegistry.getInstance().findBuddy(conversation.sender, 0);
            entry.parse(text);
            HomeScreen.getInstance().contactsScreen.highlightGroup(entry.getName());
            NetworkClient.getInstance().renameGroup(entry.getName(), text, null, (short) 0);
        }
    }

    public void onInputCancelled(TextInputDialog dialog) {
    }

    /**
     * Only section 2 rows can have thumbnails, and only when the record's current token has text
     * and weight 1; the URL is the unwrapped text with the quality suffix from AppState.
     */
    public String getThumbnailUrl(int sectionIndex, int rowIndex) {
        if (sectionIndex == 2)
        {
            TokenCursor cursor = conversation.get(rowIndex);
            if (cursor != null) {
                Token token = cursor.current();
                if (token != null && token.text != null && token.weight == 1) {
                    return AppState.addQualitySuffix(ChatMessages.stripWrapper(token.text), false);
                }
            }
        }
        return null;
    }

    public boolean loadImage(String url) {
        // Loads the image through AppState with this object as callback, so the result comes back
        // in onThumbnailLoaded.
        return AppState.loadQualityImage(url, false, this);
    }

    public void onThumbnailLoaded(String url, byte[] data) {
        // The image is stored under the same suffixed URL that getThumbnailUrl produced, so the
        // list can match it to its cell.
        boolean flag = messageList.setImage(AppState.addQualitySuffix(url, false), data);
        int currentIndex = messageList.getCurrentIndex();
        // The result is recorded on the record at the list's current index, marking its token done
        // or failed.
        TokenCursor cursor = conversation.get(currentIndex);
        Token token = cursor.current();
        if (flag) {
            if (token != null) {
                cursor.markDone(token.text);
            }
            GuiManager.logMemory("getThumbnail: " + url);
        } else {
            if (token != null) {
                cursor.markFailed(token.text);
            }
            System.out.println("getThumbnail: " + url + " [ ERROR!!!!! ] ");
        }
        // The list is scrolled to the bottom again only when that record is the newest and the
        // input area has focus, since a loaded image can change row heights.
        if (currentIndex == conversation.size() - 1
                && root.getFocusIndex() == 1) {
            messageList.scrollTo(messageList.getScrollX(), -(messageList.getContentHeight() - messageList.getHeight()));
        }
    }

    public void onSubmit(String link) {
        // Both submit and cancel bring the selected cell back into view, if there is one.
        int[] cell = messageList.getSelection();
        if (cell != null) {
            messageList.scrollToItem(cell[0], cell[1]);
        }
    }

    public void onCancel(String text) {
        int[] cell = messageList.getSelection();
        if (cell != null) {
            messageList.scrollToItem(cell[0], cell[1]);
        }
    }

    /*--- [FIELDS] ---*/
    ListView messageList;              // Message list
    Container2 root;                    // Root container
    /**
     * The thread shown now; setConversation replaces it and leaveConversation can set it to null.
     */
    MessageThread conversation;                 // Conversation reference        
    /**
     * Public, and the draft it holds is copied to the thread on each switch.
     */
    public TextField inputField;        // Central inputField for entering message

    Container2 toolbar;                 // Bottom toolbar
    private ProgressHeader titleLabel;          // Title label
    /**
     * Shows or clears the peer's typing notice; it is a child of root placed above the input area.
     */
    private Label typingLabel;              // Typing status

    private boolean scrollPending;//Đã đẩy khung lên khi thanh công cụ được chọn
    /**
     * Cờ trạng thái Bàn phím ảo có đang bật hay không
     */
    private boolean keyboardVisible;
    /**
     * Chiều cao của khu vực nhập liệu chat
     */
    private int inputBarHeight;

}
