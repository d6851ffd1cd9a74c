/*
 * Shows media folders as collapsible sections whose rows are loaded page by page. Rows are
 * requested with NetworkClient.requestMedia and merged in by refreshSlots. Each loaded section
 * always ends with one url-less MediaItem, which createItemView draws as a view-more button;
 * pressing it asks for the next page. As the grid's CellProvider, the class answers the ListView's
 * requests for counts and cell views. The option menus opened in onSelect report back to
 * onMenuAction, which acts on the grid's current selection.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class MediaListScreen extends Screen implements CommandListener2, ActionHandler, CommandListener4, CellProvider, EditorKeyListener, Lifecycle {
    /**
     * Scene that was current when this screen was built. onMenuAction updates it on exit, but only
     * when it is a HomeController.
     */
    private Screen screen;
    private MediaEntry[] media;
    /**
     * Loaded items per folder, parallel to media. The array is created by the first refreshSlots
     * call that has items, and an entry is null until its folder is filled and again after it is
     * collapsed.
     */
    private StringList[] slots;
    /**
     * Expanded flag per folder, parallel to media. All start false; onItemToggle flips them and
     * createSectionHeader draws them.
     */
    private boolean[] selected;
    private ListView grid;
    private ProgressHeader header;

    public MediaListScreen(MediaEntry[] media) {
        this.screen = GuiManager.currentScreen();
        this.media = media;
        this.selected = new boolean[media.length];
        // The list takes the full screen height less the header's height.
        this.grid = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
        this.grid.setMargins(0, 10, 0);
        this.grid.setListListener(this);
        this.grid.setListener(this);
        this.grid.refresh();
        this.header = DialogUiFactory.createRightCommand("Kho Media", null, null);
        Container2 root = new Container2(Config.screenWidth, Config.screenHeight);
        root.add(this.header);
        root.add(this.grid);
        (new Layout(1, false)).apply(root);
        this.setContent(root);
        // The left icon command is added only while HomeScreen holds a pendingAction. That is the
        // same condition under which onMenuAction sends media directly, without a second menu.
        if (HomeScreen.getInstance().pendingPoint != null) {
            this.setCommands((Container2)null, (Container2)null, DialogUiFactory.createLeftIcon());
        }

    }

    protected boolean onMenu() {
        // The local one-entry menu is shown only when the base class leaves the menu key
        // unhandled. Its code 10 comes back through onCommand.
        boolean handled = super.onMenu();
        if (!handled) {
            handled = true;
            int[] codes = new int[]{10};
            String[] labels = new String[]{"\u0110\u00f3ng Tab"};
            int[] icons = new int[]{11};
            PagedGrid menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), icons, codes, labels, 1, 3, this);
            MainCanvas.setOverlay(menu);
            menu.show();
        }

        return handled;
    }

    protected boolean handleBack() {
        boolean handled = false;
        // Returns to whatever HomeScreen keeps under this screen. With nothing to pop, the key is
        // reported unhandled.
        Screen previous = HomeScreen.popScreen();
        if (previous != null) {
            previous.update();
            handled = true;
        }

        return handled;
    }

    /**
     * Merges one page of items for folderId into that folder's section. A null items array changes
     * nothing.
     */
    public void refreshSlots(long folderId, MediaEntry[] items) {
        int section = 0;
        int row = 0;
        if (items != null) {
            if (this.slots == null) {
                this.slots = new StringList[this.media.length];
            }

            // Grid updates are switched off while cells are removed and added, then switched back
            // on before a single invalidate.
            this.grid.autoRedraw = false;

            for(int i = 0; i < this.media.length; ++i) {
                if (folderId == this.media[i].mediaId) {
                    section = i;
                    if (this.slots[i] == null) {
                        this.slots[i] = new StringList();
                    } else {
                        // drop the trailing "more" entry before appending the new page
                        row = this.slots[i].size() - 1;
                        // row keeps the index of the removed entry, which is where the first new
                        // item lands, so focus moves there at the end. With five items plus the
                        // view-more entry, row is 5 and the new page fills rows 5 onward.
                        this.slots[i].removeAt(row);
                        this.grid.removeItem(i, row, false);
                    }

                    for(int j = 0; j < items.length; ++j) {
                        this.slots[i].add(items[j]);
                        this.grid.addItem(i, false);
                    }

                    // an item without url is shown as the "more" button
                    MediaEntry moreEntry = new MediaEntry();
                    // The view-more entry is added again even when items is empty, so the section
                    // always ends with one.
                    this.slots[i].add(moreEntry);
                    this.grid.addItem(i, false);
                    // Only the first matching folder is filled. If none matches, section and row
                    // stay 0 and focus goes to cell (0, 0).
                    break;
                }
            }

            this.grid.autoRedraw = true;
            this.grid.invalidate();
            this.grid.getItem(section, row).setActive(true);
        }
    }

    public int getRowCount(int section) {
        if (this.slots == null) {
            return 0;
        } else {
            StringList items = this.slots[section];
            return items != null && items.size() != 0 ? items.size() : 0;
        }
    }

    public Container2 getItemView(int section, int row) {
        int width = Config.screenWidth - 10;
        MediaEntry item = (MediaEntry)this.slots[section].get(row);
        // A null url marks the view-more entry that refreshSlots appends.
        if (item.getUrl() == null) {
            int margin = 5;
            Container2 view = new Container2();
            Button button = DialogUiFactory.createButton(11, UiStrings.viewMore, 1, this);
            button.setWidth(DialogUiFactory.buttonHeight);
            // The shift applies after the subtraction, which centres the square button: width 230
            // and button 30 give x = 100.
            button.setPosition(width - DialogUiFactory.buttonHeight >> 1, margin);
            view.add(button);
            view.setWidth(width);
            // Row height is the button plus the 5-pixel margin above and below it.
            view.setHeight(button.getHeight() + margin * 2);
            return view;
        } else {
            return new TimestampItem(item, true, width);
        }
    }

    public int getSectionCount() {
        return this.media.length;
    }

    public Container2 getSectionHeader(int section) {
        return new TitleBar(this.media[section].title, false, this.selected[section]);
    }

    public int getItemHeight(int section, int row) {
        return 5;
    }

    public void onItemSelected(ListView list, int section, int row) {
        String[] options = new String[]{"Xem Media", "G\u1eedi Media", "Sao ch\u00e9p Media"};
        // The chosen label is handled by onMenuAction.
        Menu menu = DialogUiFactory.createOptionMenu(this, null, null, options);
        menu.show();
    }

    /**
     * Expands or collapses a folder's section and keeps focus on its header.
     */
    public void onItemFocused(ListView list, int section) {
        list.autoRedraw = false;
        this.selected[section] = !this.selected[section];
        if (this.selected[section]) {
            MediaEntry folder = this.media[section];
            NetworkClient client = NetworkClient.getInstance();
            // Expanding requests the first page, at offset 0.
            client.requestMedia(folder.mediaId, 0);
        } else if (this.slots != null && this.slots[section] != null) {
            // Rows are removed from the last one backwards, so the indices still to be removed do
            // not shift.
            int row = this.slots[section].size() - 1;

            while(row >= 0) {
                this.slots[section].removeAt(row);
                list.removeItem(section, row, false);
                --row;
            }

            // With the list gone, getItemCount reports 0, and the next refreshSlots for this
            // folder starts a new list.
            this.slots[section] = null;
        }

        list.selectRow(section);
        list.autoRedraw = true;
        list.invalidate();
        list.getSectionCell(section).setActive(true);
    }

    public void onItemMoved(ListView list, int section, int row) {
    }

    public void onItemCheckChanged(ListView list, int section, int row, boolean changed) {
    }

    public void onMenuAction(int code, String label) {
        HomeScreen home = HomeScreen.getInstance();
        if (label.equals("Tho\u00e1t")) {
            home.selectTab("8");
            if (this.screen instanceof HomeController) {
                this.screen.update();
            }

        } else {
            // Every other label acts on the selected row. The selection must point into a loaded
            // section, since slots is read without a null check.
            int[] selection = this.grid.getSelection();
            int section = selection[0];
            int row = selection[1];
            MediaEntry item = (MediaEntry)this.slots[section].get(row);
            if (label.equals("Xem Media")) {
                home.downloadMedia(item.getUrl(), item.mediaId, 0, 0, (short)5);
            } else if (label.equals("G\u1eedi Media")) {
                // With a pending action the media is sent at once. Without one, a second menu asks
                // how to send it.
                if (home.pendingPoint != null) {
                    home.sendMessageData(item.getUrl(), item.type, item.data, false);
                } else {
                    // Both of these labels return to this same method.
                    String[] options = new String[]{"G\u1eedi \u0111\u1ebfn", "G\u1eedi ME"};
                    Menu menu = DialogUiFactory.createOptionMenu(this, null, null, options);
                    menu.show();
                }
            } else if (label.equals("Sao ch\u00e9p Media")) {
                Config.clipboard = ChatMessages.wrapEscaped(item.getUrl());
            } else if (label.equals("G\u1eedi \u0111\u1ebfn")) {
                home.sendFileTransfer(item.getUrl(), item.type, item.data, false, this);
            } else if (label.equals("G\u1eedi ME")) {
                home.sendOfflineData(item.getUrl(), item.type, item.data, false);
            }

        }
    }

    public void onCommand(Button button) {
        // Code 1 is the view-more button made in createItemView.
        if (button.getId() == 1) {
            int section = this.grid.getSelection()[0];
            MediaEntry folder = this.media[section];
            StringList items = this.slots[section];
            NetworkClient client = NetworkClient.getInstance();
            // Passes the list's current size as the offset, and that size counts the trailing
            // view-more entry, so one is taken off.
            client.requestMedia(folder.mediaId, items.size() - 1);
        }
    }

    public void onItemSelected(int code) {
        if (code == 10) {
            HomeScreen.getInstance().selectTab("8");
        }
    }

    public void onShow() {
    }

    public void onHide() {
        // Hiding this screen always reopens the "8" screen on HomeScreen.
        HomeScreen.getInstance().openScreen("8");
        HomeScreen.getInstance().update();
    }
}
