/*
 * Shows a scrollable list of game rooms under a title header and keeps it current from server
 * events. updateRooms fills or extends roomList, and onPlayerJoined and onPlayerLeft find a room
 * by name through indexOfRoom and redraw only that row. The list view pulls its rows from this
 * object as a CellProvider. Section 0 holds one row per room, or a single loading row while
 * roomList is still null, and section 1 holds a "view more" button. Picking a room joins it at
 * once or asks for a password first, and menu and button actions go to GameScreen static calls
 * that reuse the stored title.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import com.mg.ola.Util;
import javax.microedition.lcdui.Image;

public class RoomListScreen extends Screen implements CommandListener2,
        CommandListener4, CellProvider, EditorKeyListener, TextInputListener2 {
    private StringList roomList;
    private String title;
    private ListView roomListView;
    private Image backgroundImage;
    private ImageStrip profile;
    private ProgressHeader titleLabel;
    private int mode = -1;

    public RoomListScreen(int mode) {
        // The background and egg images come from the current screen at construction and are
        // handed to every PlayerRowPanel built in getItemView.
        this.backgroundImage = AppState.getCurrentScreen().getGameIcon();
        this.profile = AppState.getCurrentScreen().getIconStrip();
        this.mode = mode;
        this.titleLabel = DialogUiFactory.createRightCommand("Đập Trứng", (String)null, (String)null);
        // The list fills the screen below the header, and the setLocation offset keeps the two
        // from overlapping.
        this.roomListView = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
        this.roomListView.setPosition(0, ProgressHeader.headerHeight);
        this.roomListView.setListListener((CommandListener2)this);
        this.roomListView.setListener((EditorKeyListener)this);
        // roomList is still null here, so getItemCount reports one row in section 0 and the first
        // draw shows the loading row.
        this.roomListView.refresh();
        this.content.add(titleLabel);
        this.content.add(roomListView);

    }

    protected boolean onMenu() {
        // 3 leave room, 4 update, 1 create group room, 5 auto join, 2 close tab
        int[] id = new int[]{3, 4, 1, 5, 2};
        String[] name = new String[]{"Rời phòng", "Cập nhật", "Tạo phòng đập trứng nhóm", "Tự động vào phòng", "Đóng Tab"};
        // Unassigned entries stay zero, so the leave-room entry at index 0 gets status 0 while the
        // others get 7 or 11.
        int[] status = new int[5];
        status[1] = 7;
        status[2] = 7;
        status[3] = 7;
        status[4] = 11;

        // The id of the chosen entry comes back through onMenuAction on this object.
        PagedGrid menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), status, id, name, 2, 3, this);
        MainCanvas.setOverlay(menu);
        menu.show();
        return true;
    }

    /**
     * With append set, rooms are added after the existing ones and one view item is inserted per
     * room. For example, 10 shown plus 5 arriving gives a roomList of 15. A null array in append
     * mode only reloads the view. Without append the list is cleared and refilled, and a null
     * array leaves section 0 empty rather than loading, because roomList is no longer null.
     */
    public void setRooms(String title, String caption, RoomInfo[] rooms, boolean append) {
        this.title = title;
        // roomList is created on the first update and nothing sets it back to null, so the loading
        // row is never shown again.
        if(this.roomList == null) {
            this.roomList = new StringList();
        }

        if(append) {
            if(rooms != null) {
                this.roomListView.autoRedraw = false;

                for(int i = 0; i < rooms.length; ++i) {
                    this.roomList.add(rooms[i]);
                    this.roomListView.addItem(0, false);
                }

                this.roomListView.autoRedraw = true;
                // One notifyChanged after the batch lets the view pick up all the inserted items
                // together.
                this.roomListView.invalidate();
            } else {
                this.roomListView.refresh();
            }
        } else {
            this.roomList.clear();
            if(rooms != null) {
                for(int i = 0; i < rooms.length; ++i) {
                    this.roomList.add(rooms[i]);
                }
            }

            this.roomListView.refresh();
        }

        this.titleLabel.setTitle(caption);
        // A pending invite in the session text is passed on to HomeScreen only after the room list
        // has arrived.
        if(Util.parseInvite(AppState.sessionText) != null) {
            HomeScreen.getInstance().onRoomSelected("", 0, false);
        }

    }

    public void onJoin(String roomName, String player, short code, short state) {
        int index = this.indexOfRoom(roomName);
        if(index != -1) {
            // Player counts are adjusted locally from the event, and a room name that is not in
            // the list is ignored.
            ++((RoomInfo)this.roomList.get(index)).playerCount;
            this.roomListView.refreshCell(0, index);
        }

    }

    public void onQuit(String roomName, String player, String newOwner) {
        int index = this.indexOfRoom(roomName);
        if(index != -1) {
            RoomInfo room = (RoomInfo)this.roomList.get(index);
            // The owner changes only when the event names a new one, but the count always drops.
            if(newOwner != null) {
                room.owner = newOwner;
            }

            --room.playerCount;
            this.roomListView.refreshCell(0, index);
        }

    }

    /**
     * Linear scan that returns the first room whose name matches, or -1 when there is no match or
     * no list yet.
     */
    public int indexOfRoom(String roomName) {
        int result = -1;
        if(this.roomList != null) {
            int count = this.roomList.size();

            for(int i = 0; i < count; ++i) {
                if(StringUtil.equals(roomName, ((RoomInfo)this.roomList.get(i)).name)) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    public int getRowCount(int section) {
        // Section 1 always has one row, and section 0 has one placeholder row until the first
        // update arrives.
        return section == 1?1:(this.roomList == null?1:this.roomList.size());
    }

    public Container2 getItemView(int section, int row) {
        int width = Config.screenWidth;
        if(section == 1) {
            if(this.roomList != null) {
                int margin = 5;
                Container2 moreRow = new Container2();
                // button 50 loads the rooms after the last one shown
                Button moreButton = DialogUiFactory.createButton(11, UiStrings.viewMore, 50, this);
                moreButton.setWidth(DialogUiFactory.buttonHeight);
                // Subtraction binds tighter than the shift, so this centres the square button. For
                // example, width 240 and buttonHeight 40 give x = 100.
                moreButton.setPosition(width - DialogUiFactory.buttonHeight >> 1, margin);
                moreRow.add(moreButton);
                moreRow.setWidth(width);
                moreRow.setHeight(moreButton.getHeight() + margin * 2);
                return moreRow;
            }

            Container2 emptyRow = new Container2();
            emptyRow.setHeight(0);
            emptyRow.setVisible(false);
            emptyRow.setFocusable(false);
            emptyRow.setSelectable(false);
        }

        if(this.roomList == null) {
            Container2 loadingRow = new Container2();
            loadingRow.setVisible(false);
            loadingRow.setWidth(width);
            // The loading row is as tall as the whole list, and the bubble is centred both ways
            // inside it.
            loadingRow.setHeight(this.roomListView.getHeight());
            LoadingAnimation loading = new LoadingAnimation(AppState.getLoadingImage(), 1, 14);
            loading.setPosition(width - loading.getWidth() >> 1, loadingRow.getHeight() - loading.getHeight() >> 1);
            loadingRow.add(loading);
            return loadingRow;
        } else {
            // Row indexes map straight onto roomList positions.
            RoomInfo room = (RoomInfo)this.roomList.get(row);
            return new PlayerRowPanel(this.backgroundImage, this.profile, room, Config.screenWidth);
        }
    }

    public int getSectionCount() {
        return 2;
    }

    public Container2 getSectionHeader(int section) {
        return null;
    }

    public int getItemHeight(int section, int row) {
        return 0;
    }

    public void onItemSelected(ListView list, int section, int row) {
        if(section != 0) {
            return;
        }

        RoomInfo room = (RoomInfo)this.roomList.get(row);
        if(room.hasPassword) {
            // The chosen room is not stored here. onInputSubmitted finds it again from the list
            // view's selection.
            TextInputDialog dialog = new TextInputDialog("Mật khẩu của phòng: ", "", 2, 1);
            dialog.setListener(this);
            dialog.show();
        } else {
            GameScreen.joinRoom(room.name, "");
        }

    }

    public void onItemFocused(ListView list, int section) {
    }

    public void onItemMoved(ListView list, int section, int row) {
    }

    public void onItemCheckChanged(ListView list, int section, int row, boolean checked) {
    }

    public void onCommand(Button button) {
        if(button.getId() == 50) {
            // The next page starts after the last room listed, or at 0 when there is none, and is
            // passed with append true.
            RoomInfo last = (RoomInfo)this.roomList.last();
            long lastRoomId = 0L;
            if(last != null) {
                lastRoomId = Long.parseLong(last.id);
            }

            GameScreen.requestRoom(this.title, lastRoomId, true);
        }
    }

    public void onItemSelected(int action) {
        if (action == 1) {
            // Tạo phòng mới
            GameScreen.requestRoomAllowance();
        } else if (action == 2) {
            // Tab "14" is selected on HomeScreen, the same id RoomScreen opens after an invite.
            HomeScreen.getInstance().selectTab("14");
        } else if (action == 3) {
            HomeScreen home = HomeScreen.getInstance();
            // The game is left only when the egg-smash screen exists and is active, but the screen
            // is marked busy either way.
            if(home.eggGame != null && home.eggGame.active) {
                GameScreen.leaveRoom(null);
            }

            this.setBusy(true);
        } else if (action == 4) {
            // An update restarts from room id 0 and appends to the list.
            GameScreen.requestRoom(this.title, 0L, true);
        } else if (action == 5 && this.current != null && this.current instanceof GameScreen) {
            ((GameScreen)this.current).autoJoin();
        }

    }

    public void onInputSubmitted(TextInputDialog dialog, String password) {
        // The second element of the selection is used as the row into roomList.
        int row = this.roomListView.getSelection()[1];
        GameScreen.joinRoom(((RoomInfo)this.roomList.get(row)).name, password);
    }

    public void onInputCancelled(TextInputDialog dialog) {
    }
}
