/*
 * Runs the lobby of one joined room. It shows a member list with each player's ready state, a chat
 * panel that slides up from below the screen, and a grid menu for ready, chat, invite and leave.
 * Server events arrive through setRoom, onMemberJoined, onMemberRenamed, updateMemberStates and
 * onChatReceived, and each one finds members by name with indexOfMember and redraws single rows or
 * the whole list. Each Item2 entry also carries state: size is the ready flag, set to 1 by
 * sendReady and 0 by sendNotReady, and visible marks a member with unread chat while the panel is
 * closed. Invite choices end in onMenuItemChosen or onStep, which send names through the room
 * chat.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import com.mg.ola.Util;

public class RoomScreen extends Screen implements CommandListener2,
        ActionHandler, CommandListener4, CellProvider, EditorKeyListener,
        EditMode, AnimationListener, TextInputListener2 {
    /**
     * Created up front so getItemCount and indexOfMember work before the first setRoom.
     */
    private StringList members = new StringList();
    private ListView memberList;
    private ProgressHeader titleLabel;
    private RoomInfo room;
    private ChatRoomPanel chatView;
    /**
     * Kept in step with the panel's position and the list height by openChat and closeChat only.
     */
    private boolean chatOpen;

    public RoomScreen(RoomInfo room) {
        this.room = room;
        // The panel is half the screen tall and starts just below the bottom edge, so it stays
        // hidden until openChat moves it up.
        this.chatView = new ChatRoomPanel(Config.screenWidth, Config.screenHeight >> 1, room.name, this);
        this.chatView.setVisible(false);
        this.chatView.setPosition(0, Config.screenHeight);
        this.titleLabel = DialogUiFactory.createRightCommand(room.title, (String)null, (String)null);
        this.memberList = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
        this.memberList.setListListener((CommandListener2)this);
        this.memberList.setListener((EditorKeyListener)this);
        this.memberList.setPosition(0, ProgressHeader.headerHeight);
        this.content.add(this.titleLabel);
        this.content.add(this.memberList);
        this.content.add(this.chatView);
    }

    /**
     * The base screen gets the key first. With chat closed, an action key is typed into the panel
     * before opening it, so that first keystroke is kept. With chat open, key codes -6 and -7
     * close it.
     */
    protected boolean handleKeyEvent(int keyCode) {
        boolean handled = super.handleKeyEvent(keyCode);
        if(!handled) {
            if(!this.isChatOpen()) {
                if(KeyCodes.isTextKey(keyCode)) {
                    this.chatView.typeKey(keyCode);
                    this.openChat();
                    handled = true;
                }
            } else if(keyCode == -6 || keyCode == -7) {
                this.closeChat();
                handled = true;
            }
        }

        return handled;
    }

    public void openChat() {
        // Opening chat clears every unread marker, since all messages are now visible.
        int count = this.members.size();

        for(int i = 0; i < count; ++i) {
            ((Item2)this.members.get(i)).visible = false;
        }

        this.chatOpen = true;
        this.chatView.setVisible(true);
        this.chatView.setFocused(true);
        // The panel sits at the bottom and the list shrinks by its height. For example, a screen
        // of 320, a header of 30 and a panel of 160 leave a list of 130.
        this.chatView.setPosition(0, Config.screenHeight - this.chatView.getHeight());
        this.chatView.scrollToBottom();
        this.memberList.setHeight(Config.screenHeight - ProgressHeader.headerHeight - this.chatView.getHeight());
    }

    public void closeChat() {
        this.chatOpen = false;
        this.chatView.setFocused(false);
        this.chatView.setVisible(false);
        // Focus returns to the content so keys reach the list again, and the list is restored to
        // full height and scrolled to the top.
        this.content.setFocused(true);
        this.chatView.setPosition(0, Config.screenHeight);
        this.memberList.setHeight(Config.screenHeight - ProgressHeader.headerHeight);
        this.memberList.scrollTo(0, 0);
    }

    public boolean isChatOpen() {
        return this.chatOpen;
    }

    /**
     * The right soft key leaves the room, as "Rời phòng" of the menu does.
     */
    protected boolean handleBackCommand() {
        this.onItemSelected(3);
        return true;
    }

    protected boolean onMenu() {
        // The player's own ready state decides the first menu entry. It is 0 when the player is
        // not in the list.
        Item2 self = this.getSelectedMember();
        int state = 0;
        if(self != null) {
            state = self.size;
        }

        // 4 ready, 5 not ready, 6 open chat, 7 close chat, 1 invite, 8 invite message, 3 leave room
        int[] ids;
        String[] labels;
        int[] status;
        String readyLabel;
        // The owner gets an extra "8" entry. In both branches, ids and labels must stay in the
        // same order because PagedGrid pairs them by index. The first id is 4 or 5 depending on
        // the ready state, and the second is 6 or 7 depending on whether chat is open.
        if(StringUtil.equals(Config.nickName, this.room.owner)) {
            ids = new int[]{state == 0 ? 4 : 5, this.chatOpen ? 7 : 6, 1, 8, 3};
            readyLabel = state == 0 ? "Sẵn sàng" : "Chờ";
            if (StringUtil.equals(Config.nickName, this.room.owner)) {
                readyLabel = "Bắt đầu";
            }

            labels = new String[]{readyLabel, this.chatOpen ? "Đóng Chat" : "Mở Chat", "Mời thêm", "Chọn làm thông điệp", "Rời phòng"};
            status = new int[5];
            status[0] = 7;
            status[1] = 7;
            status[2] = 7;
            status[3] = 7;
        } else {
            // In this branch status[3], the leave entry, stays zero. In the owner branch status[4]
            // stays zero.
            ids = new int[]{state == 0 ? 4 : 5, this.chatOpen ? 7 : 6, 1, 3};
            readyLabel = state == 0 ? "Sẵn sàng" : "Chờ";
            if (StringUtil.equals(Config.nickName, this.room.owner)) {
                readyLabel = "Bắt đầu";
            }

            labels = new String[]{readyLabel, this.chatOpen ? "Đóng Chat" : "Mở Chat", "Mời thêm", "Rời phòng"};
            status = new int[4];
            status[0] = 7;
            status[1] = 7;
            status[2] = 7;
        }

        // The id the user chooses comes back through onMenuAction.
        PagedGrid menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), status, ids, labels, 2, 3, this);
        MainCanvas.setOverlay(menu);
        menu.show();
        return true;
    }

    public void addChat(String roomName, String sender, String text, boolean flag) {
        // Chat for other rooms is dropped. The message always goes to the panel, and while the
        // panel is closed the sender's row is marked unread.
        if(StringUtil.equals(roomName, this.room.name)) {
            NamedFlag message = new NamedFlag();
            message.value = text;
            message.name = sender;
            message.enabled = flag;
            this.chatView.receiveMessage(message);
            if(!this.chatOpen) {
                int index = this.indexOfMember(sender);
                Item2 member = (Item2)this.members.get(index);
                if(member != null) {
                    member.visible = true;
                }
            }

        }
    }

    /**
     * The room is replaced only when a new one is given. Members are rebuilt from parallel arrays
     * whose length is set by codes, so names, and states when given, must be at least that long.
     * Without states, each size keeps its default.
     */
    public void setStatus(RoomInfo room, String[] names, short[] codes, short[] states) {
        int[] extraStates = (int[])null;
        if(room != null) {
            this.room = room;
        }

        if(this.members == null) {
            this.members = new StringList();
        } else {
            this.members.clear();
        }

        for(int i = 0; i < codes.length; ++i) {
            Item2 member = new Item2();
            member.label = names[i];
            member.code = codes[i];
            if(states != null) {
                member.size = states[i];
            }

            if(extraStates != null) {
                member.size = extraStates[i];
            }

            this.members.add(member);
        }

        // The list reloads first and then the title is rebuilt from the new member count.
        this.memberList.refresh();
        this.refreshTitle();
    }

    /**
     * Returns the first member whose label matches the name, or -1 if there is none.
     */
    public int indexOfMember(String name) {
        int result = -1;
        int count = this.members.size();

        for(int i = 0; i < count; ++i) {
            if(StringUtil.equals(name, ((Item2)this.members.get(i)).label)) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Handles a player leaving. If a new owner is named, the room's owner is updated, that
     * member's ready state is reset to 0, the entry is swapped with members.swap(0, index) and both
     * affected rows are redrawn. The leaver is then removed if present. It is also called locally
     * after a kick, with no new owner.
     */
    public void onQuit(String roomName, String leaver, String newOwner) {
        if(StringUtil.equals(roomName, this.room.name)) {
            int index;
            if(newOwner != null) {
                this.room.owner = newOwner;
                index = this.indexOfMember(newOwner);
                ((Item2)this.members.get(index)).size = 0;
                this.members.swap(0, index);
                this.memberList.refreshCell(0, 0);
                this.memberList.refreshCell(0, index);
            }

            index = this.indexOfMember(leaver);
            if(index >= 0) {
                this.members.removeAt(index);
                this.memberList.removeItem(0, index, true);
                this.refreshTitle();
            }

        }
    }

    public void onJoin(String roomName, String name, short code, short state) {
        if(StringUtil.equals(roomName, this.room.name)) {
            int index = this.indexOfMember(name);
            // An entry with the same name is removed first so a rejoin does not create a
            // duplicate, and the new member is then appended at the end.
            if(index >= 0) {
                this.members.removeAt(index);
                this.memberList.removeItem(0, index, false);
            }

            Item2 member = new Item2();
            member.label = name;
            member.code = code;
            member.size = state;
            this.members.add(member);
            this.memberList.addItem(0, true);
            this.refreshTitle();
        }
    }

    /**
     * Empty updates and updates for other rooms are ignored, and names not in the list are
     * skipped. One repaint follows the whole batch.
     */
    public void updateStatus(String roomName, KeyValue[] states) {
        if(states != null && states.length != 0) {
            if(StringUtil.equals(roomName, this.room.name)) {
                for(int i = 0; i < states.length; ++i) {
                    int index = this.indexOfMember(states[i].getName());
                    if(index >= 0) {
                        ((Item2)this.members.get(index)).size = states[i].getState();
                    }
                }

                GuiManager.requestRepaint("");
            }

        }
    }

    private void sendChatMessage(String text) {
        // Sends the text as room chat. onStep also uses it to send invited names.
        NetworkClient.getInstance().sendChat((short)1, text, this.room.name, (short)37);
    }

    /**
     * The own row is marked ready before the request goes out, so it updates at once. The owner
     * also gets a wait dialog.
     */
    private void sendReady() {
        int index = this.indexOfMember(Config.nickName);
        if(index != -1) {
            ((Item2)this.members.get(index)).size = 1;
            this.memberList.refreshCell(0, index);
        }

        if(StringUtil.equals(this.room.owner, Config.nickName)) {
            DialogUiFactory.createWaitDialog().show();
        }

        System.out.println("[Client]setReadyInMultiPlayerGameRoom: " + this.room.name);
        NetworkClient.getInstance().setReady((short)1, this.room.name, (short)0);
    }

    private void sendNotReady() {
        int index = this.indexOfMember(Config.nickName);
        if(index != -1) {
            ((Item2)this.members.get(index)).size = 0;
            this.memberList.refreshCell(0, index);
        }

        System.out.println("[Client]setNotReadyInMultiPlayerGameRoom: " + this.room.name);
        NetworkClient.getInstance().setNotReady((short)1, this.room.name, (short)0);
    }

    /**
     * Returns the entry whose label equals Config.nickName, or null when the player is not listed.
     */
    private Item2 getSelectedMember() {
        Item2 self = null;
        int index = this.indexOfMember(Config.nickName);
        if(index != -1) {
            self = (Item2)this.members.get(index);
        }

        return self;
    }

    public RoomInfo getRoom() {
        return this.room;
    }

    public int getRowCount(int section) {
        return this.members.size();
    }

    /**
     * Only the player's own row gets a button, carrying command 101 when not ready and 102 when
     * ready. The owner sees a different label but the same ids, so pressing it still calls
     * sendReady or sendNotReady.
     */
    public Container2 getItemView(int section, int row) {
        int width = Config.screenWidth;
        Item2 member = (Item2)this.members.get(row);
        PlayerRow playerRow;
        if(StringUtil.equals(Config.nickName, member.label)) {
            String label = member.size == 0?"Sẵn sàng":"Chờ";
            // 101 sets ready, 102 sets not ready
            int commandId = member.size == 0?101:102;
            if(StringUtil.equals(Config.nickName, this.room.owner)) {
                label = "Bắt đầu";
            }

            playerRow = new PlayerRow(member, width, label, commandId, this, true);
        } else {
            playerRow = new PlayerRow(member, width, (String)null, -1, null, true);
        }

        return playerRow;
    }

    public int getSectionCount() {
        return 1;
    }

    public Container2 getSectionHeader(int section) {
        return null;
    }

    public int getItemHeight(int section, int row) {
        return 0;
    }

    public void onItemSelected(ListView list, int section, int row) {
        Item2 member = (Item2)this.members.get(row);
        // A row with unread chat opens the panel. Otherwise an option menu is shown, and for the
        // owner looking at another player it also carries the kick label that onMenuItemChosen
        // matches.
        if(member.visible) {
            this.openChat();
        } else if(StringUtil.equals(Config.nickName, this.room.owner) && !StringUtil.equals(member.label, Config.nickName)) {
            DialogUiFactory.createOptionMenu(this, (String)null, "Đá khỏi phòng", new String[]{"Xem ME", "Chat", "Xem thông tin"}).show();
        } else {
            DialogUiFactory.createOptionMenu(this, (String)null, (String)null, new String[]{"Xem ME", "Chat", "Xem thông tin"}).show();
        }

    }

    public void onItemFocused(ListView list, int section) {
    }

    /**
     * Leaving a row closes an open chat panel.
     */
    public void onItemMoved(ListView list, int section, int row) {
        if(this.isChatOpen()) {
            this.closeChat();
        }

    }

    public void onItemCheckChanged(ListView list, int section, int row, boolean checked) {
    }

    public void onItemSelected(int action) {
        if(action == 3) {
            GameScreen.leaveRoom(this.room.name);
        } else if (action == 1) {
            String[] options = new String[]{"Bạn bè", "Khác"};
            // The chat-list option is offered only when HomeScreen has a chat screen.
            if(HomeScreen.getInstance().chatScreen != null) {
                options = new String[]{"Bạn bè", "Danh sách chat", "Khác"};
            }

            DialogUiFactory.createOptionMenu(this, (String)null, (String)null, options).show();
        } else if (action == 4) {
            this.sendReady();
        } else if (action == 5) {
            this.sendNotReady();
        } else if (action == 6) {
            this.openChat();
        } else if (action == 7) {
            this.closeChat();
        } else if (action == 8) {
            // The invite text built from the room name is handed to HomeScreen.onRoomSelected.
            String invite = Util.buildInvite(this.room.name);
            HomeScreen.getInstance().onRoomSelected(invite, 0, false);
        }

    }

    public void onInputSubmitted(TextInputDialog dialog, String text) {
        this.sendChatMessage(text);
    }

    public void onInputCancelled(TextInputDialog dialog) {
    }

    /**
     * The typed text is sent through the panel with the player's own nickname as the sender.
     */
    public void onEnter(TextField field) {
        NamedFlag message = new NamedFlag();
        message.value = field.getText();
        message.name = Config.nickName;
        this.chatView.sendMessage(message);
    }

    public void onKeyPressed(TextField field, char ch, int keyCode) {
    }

    public void onKeyReleased(TextField field, char ch, int keyCode) {
    }

    public void onKeyRepeated(TextField field, char ch, int keyCode) {
    }

    public void onFocusGained(TextField field) {
    }

    public void onFocusLost(TextField field) {
    }

    public void onResume(TextField field) {
    }

    public void clearSelection(TextField field) {
    }

    public void onStop(TextField field) {
    }

    public void onStart(TextField field) {
    }

    public void onExit(TextField field) {
    }

    /**
     * Options are matched by exact text, so these strings must equal the labels built in
     * onItemSelected and onMenuAction. The member is taken from the list's current selection.
     */
    public void onMenuAction(int index, String option) {
        int row = this.memberList.getSelection()[1];
        Item2 member = (Item2)this.members.get(row);
        if(option.equals("Đá khỏi phòng")) {
            NetworkClient.getInstance().kickPlayer((short)1, this.room.name, member.label);
            // After the kick request, the member is removed locally through the same path as a
            // leave, with no new owner.
            this.onQuit(this.room.name, member.label, (String)null);
        } else if(option.equals("Xem ME")) {
            HomeScreen.getInstance().openChatRoomFor(member.label);
        } else if(option.equals("Chat")) {
            HomeScreen.getInstance().addContactByName(member.label, 0);
        } else if(option.equals("Xem thông tin")) {
            HomeScreen.getInstance().addBuddy(member.label);
        } else if(option.equals("Khác")) {
            // This free-text dialog reports to onInputSubmitted, which sends the entered text as
            // room chat.
            TextInputDialog dialog = new TextInputDialog("Mời thêm", "");
            dialog.setListener(this);
            dialog.show();
        } else if(option.equals("Bạn bè")) {
            HomeScreen.openRoomRequest(1, this);
        } else if(option.equals("Danh sách chat")) {
            HomeScreen.openChat(1, this);
        }

    }

    /**
     * These ids come from the own-row button built in getItemView.
     */
    public void onCommand(Button button) {
        int id = button.getId();
        if(id == 101) {
            this.sendReady();
        } else if(id == 102) {
            this.sendNotReady();
        }

    }

    /**
     * The confirmation is shown first. For source 1 the key of the first chosen KeyValue is sent
     * as chat, and for source 2 the sender of the first MessageThread is sent. Screen "14" is then
     * opened and the layout refreshed.
     */
    public void onStep(StringList selected, int source) {
        DialogUiFactory.createMessageDialog("Đã gửi lời mời!").show();
        if(source == 1) {
            if(selected != null) {
                KeyValue friend = (KeyValue)selected.get(0);
                if(friend != null) {
                    this.sendChatMessage(friend.getName());
                }
            }
        } else if(source == 2 && selected != null) {
            MessageThread thread = (MessageThread)selected.get(0);
            if(thread != null) {
                this.sendChatMessage(thread.sender);
            }
        }

        HomeScreen.getInstance().openScreen("14");
        HomeScreen.getInstance().display();
    }

    public void onFinish() {
    }

    /**
     * Builds a title such as "3/4 - A" from 3 members, a maximum of 4 players and the room title
     * "A".
     */
    private void refreshTitle() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.members == null?0:this.members.size());
        buffer.append('/');
        buffer.append(this.room.maxPlayers);
        buffer.append(" - ");
        buffer.append(this.room.title);
        this.titleLabel.setTitle(buffer.toString());
    }
}
