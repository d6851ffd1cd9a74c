/*
 * Shows a buddy list as a tree of contact groups and keeps that tree in step with a contact store
 * while nicks, groups and settings change. The tree's rows are laid out around the store's group
 * array: row 0 holds a mood/status panel, rows 1 to n map to store groups 0 to n-1, and row n+1 is
 * an invisible spacer. Store updates come in through public methods such as addNicks,
 * moveNicksToGroup and removeNick. These patch the group arrays and then refresh or reselect tree
 * rows, usually with autoRedraw off until the batch is done. Menus, soft buttons and text dialogs
 * all send user actions through shared numeric codes and dialog types.
 */
package unnamed;

import com.mg.ola.AppRegistry;
import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import com.mg.ola.MentionHandler;
import com.mg.ola.PrefixFilter;
import javax.microedition.lcdui.Image;

/**
 * The store chosen in the constructor is the single data source, and every tree row index is a
 * store group index plus one. Any change to the store has to be followed by a refresh,
 * refreshSection or selectChild call so that the rows stay aligned.
 */
public class ChatGroupList extends Screen implements ListDataSource, CommandListener3, ActionHandler, CommandListener4, CellProvider, EditorKeyListener, ImageCallback, ValueListener, AnimationListener, TextInputListener2 {
    /**
     * Height of the invisible last row, so the final group can scroll clear of the bottom edge.
     */
    private static final int emptyRowHeight = HomeScreen.listHeight;
    private ContactGroupList chatStore;
    /**
     * Framed status-message panel built by onSoftMenu code 9; its child 0 is read as a TextField
     * by onMessage and onValue.
     */
    private Container2 popup;
    /**
     * Contacts picked in onStep, kept until the type 4 name dialog is submitted or onFinish clears
     * them.
     */
    private StringList pendingGroupMembers;
    /**
     * Row 0 panel; it is replaced each time the tree recreates row 0, so it always points at the
     * current panel.
     */
    private MoodPanel headerItem;
    private ListView tree;

    /**
     * Only types 0 and 1 are handled; each one picks both the contact store and the header title.
     * The tree gets the screen height minus the header, so the header must be created before the
     * tree.
     */
    public ChatGroupList(int type) {
        Container2 header = null;
        if (type == 0) {
            this.chatStore = AppRegistry.getInstance().getOlaBuddies();
            header = DialogUiFactory.createRightCommand(ChatMessages.identity("Danh b\u1ea1"), null, null);
        } else if (type == 1) {
            this.chatStore = AppRegistry.getInstance().getYahooBuddies();
            header = DialogUiFactory.createRightCommand(ChatMessages.identity("Yahoo"), null, null);
        }
        this.tree = new ListView(Config.screenWidth, Config.screenHeight - header.getHeight());
        this.tree.setListener(this);
        this.tree.setRenderer(MainCanvas.extra, this, this);
        // refresh pulls getRowCount, getChildCount, createGroupItem and createItem from this
        // object, so chatStore must already be set at this point.
        this.tree.refresh();
        this.content.add(header);
        this.content.add(this.tree);
        Layout layout = new Layout(1, true);
        layout.apply(this.content);
    }

    public void refresh(int msgCode, int param) {
        // Refreshes every contact cell in place without rebuilding rows, then pulls the scroll
        // offset back into range in case the content has shrunk.
        Section[] groups = this.chatStore.getItems();
        if (groups != null) {
            int groupCount = groups.length;
            // Starts at 1 and ends at groupCount inclusive because row 0 is the header panel and
            // group k sits at row k+1.
            for (int i = 1; i < groupCount + 1; i++) {
                int nickCount = this.tree.getRowCount(i);
                for (int j = 0; j < nickCount; j++) {
                    BuddyChatItem item = (BuddyChatItem) this.tree.getItem(i, j);
                    item.refresh();
                }
            }
            this.tree.autoRedraw = true;
            this.tree.invalidate();
            // Scroll offsets are zero or negative. For example, content of 500 and a view of 300
            // give maxScroll -200; a scrollY of -250 is past the end and is moved back to -200.
            int maxScroll = -(this.tree.getContentHeight() - this.tree.getHeight());
            if (!(this.tree.getScrollY() >= maxScroll)) {
                this.tree.scrollTo(this.tree.getScrollX(), maxScroll);
            }
        }
    }

    @Override // unnamed.Container2
    protected boolean handleKeyEvent(int keyCode) {
        // The configured shortcut keys are checked only when the base class did not consume the
        // key, and only in store mode 0.
        boolean handled = super.handleKeyEvent(keyCode);
        if (!handled) {
            short listMode = this.chatStore.getMode();
            if (listMode == 0) {
                // Key codes come from the user-configurable AppState.indexList, so they are
                // compared at runtime rather than as constants.
                if (keyCode == AppState.indexList[SettingKeys.NICK_VISIBILITY_KEY]) {
                    if (AppState.loginMode == 2) {
                        HomeScreen.getInstance().onPublicRoomTap(listMode);
                    } else {
                        HomeScreen.getInstance().onFriendTap(listMode);
                    }
                    handled = true;
                } else if (keyCode == AppState.indexList[SettingKeys.ONLINE_FILTER_KEY]) {
                    toggleOnlineFilter();
                    handled = true;
                }
            }
        }
        return handled;
    }

    @Override // unnamed.Container2
    protected boolean onMenu() {
        String str;
        String title = null;
        // Both branches build a paged icon grid in which the icon, code and label arrays are
        // parallel. Each code is one of the buttonIds that onSoftMenu handles.
        if (this.chatStore.getMode() == 0) {
            if (AppState.itemsA != null) {
                title = AppState.currentTitle;
            }
            // str falls back to a fixed label, so it is never null and the menu is always built
            // before show is called.
            if (title == null) {
                str = "Game";
            } else {
                str = title;
            }
            PagedGrid menu = null;
            if (str != null) {
                // Nine entries laid out as a 3x3 page; the fifth entry switches between codes 10
                // and 8 depending on AppState.mediaCode, and its label follows the same test.
                int[] indices = {1, 6, 2, 11, AppState.loginMode == 2 ? 10 : 8, 9, 5, 3, 4};
                // The label at position 4 shows the action that toggleOnlineFilter would perform
                // next, based on the current ONLINE_ONLY value.
                String[] names = {"Chat Nh\u00f3m", "Ph\u00f2ng chat", "Chat v\u1edbi", AppState.indexList[SettingKeys.ONLINE_ONLY] == 1 ? "Hi\u1ec7n \u0111\u1ea7y \u0111\u1ee7" : "Ch\u1ec9 hi\u1ec7n nick online", AppState.loginMode == 2 ? "\u1ea8n nick" : "Hi\u1ec7n nick", "\u0110\u1ed5i th\u00f4ng \u0111i\u1ec7p", str, "C\u00e0i \u0111\u1eb7t", "\u0110\u0103ng xu\u1ea5t"};
                int[] roomIcons = {13, 7, 15, 7, 7, 7, 12, 14, 11};
                menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), roomIcons, indices, names, 3, 3, this);
            }
            MainCanvas.setOverlay(menu);
            menu.show();
        } else if (this.chatStore.getMode() == 1) {
            // In mode 1, pendingText takes priority over currentTitle whenever itemsB is set.
            if (AppState.itemsB != null) {
                title = AppState.pendingText;
            } else if (AppState.itemsA != null) {
                title = AppState.currentTitle;
            }
            if (title == null) {
                str = "Game";
            } else {
                str = title;
            }
            PagedGrid menu = null;
            if (str != null) {
                // Five entries in a 2x3 grid; this branch tests AppState.mediaType, while the mode
                // 0 branch tests mediaCode.
                int[] roomIndices = {2, 3, 5, AppState.mediaType == 2 ? 10 : 8, 4};
                String[] roomNames = {"Chat v\u1edbi", "C\u00e0i \u0111\u1eb7t", str, AppState.mediaType == 2 ? "\u1ea8n nick" : "Hi\u1ec7n nick", "\u0110\u0103ng xu\u1ea5t"};
                int[] quickIcons = {15, 14, 12, 7, 11};
                menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), quickIcons, roomIndices, roomNames, 2, 3, this);
            }
            MainCanvas.setOverlay(menu);
            menu.show();
        }
        return true;
    }

    /**
     * Any value other than 1 becomes 1, so the setting always ends up as either 0 or 1 after a
     * toggle.
     */
    public void toggleOnlineFilter() {
        if (AppState.indexList[SettingKeys.ONLINE_ONLY] == 1) {
            AppState.indexList[SettingKeys.ONLINE_ONLY] = 0;
        } else {
            AppState.indexList[SettingKeys.ONLINE_ONLY] = 1;
        }
        // The new value is persisted and committed before the view is rebuilt, so it survives a
        // restart.
        MainCanvas.gui.putInt(SettingKeys.ONLINE_ONLY, AppState.indexList[SettingKeys.ONLINE_ONLY]);
        MainCanvas.gui.save();
        // refreshView rebuilds every row, and createGroupItem and createItem read the new filter
        // value while doing so.
        refresh();
    }

    /**
     * Linear exact-match search by name that returns the store index, or -1. Callers use the
     * result directly as an array index, so the name must already exist in the store.
     */
    private int findGroupIndex(String name) {
        Section[] groups = this.chatStore.getItems();
        for (int i = 0; i < groups.length; i++) {
            if (groups[i].getName().compareTo(name) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds a contact through the store and, if the store placed it anywhere other than the end,
     * selects both the new index and the last index so that both rows are redrawn.
     */
    private void refreshGroupItem(int groupIndex, KeyValue data) {
        Section group = this.chatStore.getItems()[groupIndex];
        int dataIndex = this.chatStore.addContact(group, data);
        this.tree.autoRedraw = false;
        // The section is collapsed while redraw is off, so the insertion happens without
        // intermediate repaints.
        this.tree.addItem(groupIndex + 1, false);
        if (dataIndex != group.getItems().length - 1) {
            this.tree.refreshCell(groupIndex + 1, dataIndex);
            this.tree.refreshCell(groupIndex + 1, group.getItems().length - 1);
        }
        this.tree.autoRedraw = true;
        this.tree.invalidate();
    }

    /**
     * The group is located again after sorting because sortItems can move it. The +1 turns the
     * store index into the tree row index.
     */
    public void addGroup(String groupName) {
        Section group = new Section(groupName);
        this.chatStore.addItem(group);
        this.chatStore.sortItems();
        int index = findGroupIndex(groupName);
        this.tree.selectRow(index + 1);
        this.tree.getSectionCell(index + 1).setActive(true);
        this.tree.setFocused(true);
    }

    /**
     * Merges server-sent nicks into the named group of type 2, creating the group if it is
     * missing.
     */
    public void setChatGroups(String groupName, ChatGroup[] nicks) {
        Section group;
        Section group2 = this.chatStore.findGroup(groupName, (short) 2);
        if (group2 == null) {
            group = new Section(groupName);
            this.chatStore.addItem(group);
        } else {
            group = group2;
        }
        // The existing entries are read before replacement so that new nicks are appended to them
        // rather than overwriting them.
        ParsedEntry[] previousEntries = (ParsedEntry[]) group.getItems();
        if (nicks != null) {
            ParsedEntry[] entries = new ParsedEntry[nicks.length];
            // Every incoming nick becomes a ParsedEntry with status 1, state 2 and type 2, and its
            // alias is parsed into the entry.
            for (int i = 0; i < nicks.length; i++) {
                entries[i] = new ParsedEntry();
                entries[i].setStatus((short) 1);
                entries[i].setName(nicks[i].id);
                entries[i].setValue(nicks[i].title);
                entries[i].setContent(nicks[i].owner);
                entries[i].setState((short) 2);
                entries[i].setType((short) 2);
                entries[i].parse(entries[i].getContent());
            }
            if (previousEntries != null) {
                // Example: with 3 existing and 2 new entries, the merged array has 5 slots; the
                // old entries fill 0–2, the new ones fill 3–4, and the whole array is then sorted
                // by name.
                ParsedEntry[] newEntries = new ParsedEntry[entries.length + previousEntries.length];
                System.arraycopy(previousEntries, 0, newEntries, 0, previousEntries.length);
                System.arraycopy(entries, 0, newEntries, previousEntries.length, entries.length);
                entries = newEntries;
            }
            group.setItems(entries);
            // Sorting happens after setItems, so the group ends up holding the sorted array.
            ArrayUtils.sort(entries, new NameComparator());
        }
        // The group is marked type 2 even when nicks is null.
        group.setType((short) 2);
        this.chatStore.sortItems();
        refresh();
    }

    /**
     * The renamed group is rebuilt as a new Section that carries over the items, expanded flag and
     * type. Because re-sorting may move it, the whole tree is refreshed rather than one section.
     */
    public void renameGroup(String oldName, String newName) {
        int index = findGroupIndex(oldName);
        Section group = this.chatStore.getItems()[index];
        Section newGroup = new Section(newName);
        newGroup.setItems(group.getItems());
        newGroup.expanded = group.expanded;
        newGroup.setType(group.getType());
        this.chatStore.setItemAt(newGroup, index);
        this.chatStore.sortItems();
        this.tree.refresh();
    }

    public void renameNick(String oldName, String newName) {
        KeyValue data = this.chatStore.find(oldName);
        KeyValue[] temp = {data};
        // The new name is set on the entry itself first; updateNicks then matches by key and
        // reapplies it with any timestamp prefix.
        data.setValue(newName);
        updateAliases(temp);
        NetworkClient.getInstance().sendRenameNick(oldName, newName);
        StoreManager tempStore = MainCanvas.screenHandler;
        // The full group array is saved after every rename so that the stored profile matches what
        // is displayed.
        tempStore.getProfileStore().save(this.chatStore.getItems(), tempStore.minVersion);
    }

    /**
     * For every store entry whose key matches one of the given nicks, copies in the new display
     * value, adding a timestamp prefix when the entry holds a nonzero long value. Afterwards each
     * nicks[j] holds the text actually displayed. A key that appears in several groups is updated
     * in each of them.
     */
    public void updateAliases(KeyValue[] nicks) {
        this.tree.autoRedraw = false;
        Section[] nickGroups = this.chatStore.getItems();
        if (nickGroups != null) {
            for (int ig = 0; ig < nickGroups.length; ig++) {
                KeyValue[] kvItems = nickGroups[ig].getItems();
                if (kvItems != null) {
                    for (int i = 0; i < kvItems.length; i++) {
                        for (int j = 0; j < nicks.length; j++) {
                            if (StringUtil.equals(kvItems[i].getName(), nicks[j].getName())) {
                                String text = nicks[j].getValue();
                                if (text != null) {
                                    // A null incoming value leaves the stored text unchanged, but
                                    // it is still copied back into nicks[j].
                                    if (kvItems[i].getLongValue() != 0) {
                                        text = ChatMessages.formatTimestamped(kvItems[i].getLongValue(), text);
                                    }
                                    kvItems[i].setValue(text);
                                }
                                nicks[j].setValue(kvItems[i].getValue());
                                this.tree.refreshCell(ig + 1, i);
                            }
                        }
                    }
                }
            }
        }
        this.tree.autoRedraw = true;
        this.tree.invalidate();
    }

    /**
     * Applies pending timestamp data from AppState.categories to matching entries by key, storing
     * the stamp and prefixing the displayed value with it.
     */
    public void applyAvatars() {
        KeyValue[] avatarData = AppState.categories;
        boolean updated = false;
        if (avatarData != null) {
            Section[] nickGroups = this.chatStore.getItems();
            if (nickGroups != null) {
                for (int ig = 0; ig < nickGroups.length; ig++) {
                    KeyValue[] kvItems = nickGroups[ig].getItems();
                    if (kvItems != null) {
                        for (int i = 0; i < kvItems.length; i++) {
                            for (int j = 0; j < avatarData.length; j++) {
                                if (StringUtil.equals(kvItems[i].getName(), avatarData[j].getName())) {
                                    long stamp = avatarData[j].getLongValue();
                                    // A stamp of zero is skipped and does not count as an update.
                                    if (stamp != 0) {
                                        updated = true;
                                        kvItems[i].setLongValue(stamp);
                                        kvItems[i].setValue(ChatMessages.formatTimestamped(stamp, kvItems[i].getValue()));
                                        this.tree.refreshCell(ig + 1, i);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The pending data is cleared only if at least one nonzero stamp was applied; otherwise it
        // stays for the next call.
        if (updated) {
            AppState.categories = null;
        }
    }

    /**
     * Removes the first entry whose key equals name, marks it status 0 and tells any open chat
     * screen about it. Returns the name of the group it was in, or null if no entry matched.
     */
    public String removeNick(String name) {
        Section[] groups = this.chatStore.getItems();
        for (int i = 0; i < groups.length; i++) {
            Section group = groups[i];
            KeyValue[] items = group.getItems();
            if (items != null) {
                for (int j = 0; j < items.length; j++) {
                    if (StringUtil.equals(items[j].getName(), name)) {
                        this.chatStore.removeContact(group, j);
                        // The row index is i+1 because row 0 is the header.
                        this.tree.removeItem(i + 1, j, false);
                        items[j].setStatus((short) 0);
                        HomeScreen home = HomeScreen.getInstance();
                        if (home.chatScreen != null) {
                            // A one-element array is passed so that the chat screen's updateNicks
                            // reads the entry's now-cleared status.
                            home.chatScreen.updateContacts(new KeyValue[]{items[j]});
                        }
                        StoreManager tempStore = MainCanvas.screenHandler;
                        tempStore.getProfileStore().save(this.chatStore.getItems(), tempStore.minVersion);
                        return group.getName();
                    }
                }
            }
        }
        return null;
    }

    /**
     * The group must exist, because findGroupIndex's result is used as an index without a check;
     * the store is saved after the change.
     */
    public void addBuddy(String groupName, KeyValue data) {
        refreshGroupItem(findGroupIndex(groupName), data);
        StoreManager tempStore = MainCanvas.screenHandler;
        tempStore.getProfileStore().save(this.chatStore.getItems(), tempStore.minVersion);
    }

    public void highlightGroup(String name) {
        int[] indices = this.chatStore.findContactIndex(name);
        if (indices != null) {
            // Pre-increment turns the store group index into a tree row index, and it changes the
            // returned array in place.
            this.tree.refreshCell(++indices[0], indices[1]);
        }
    }

    public void refresh() {
        this.tree.autoRedraw = true;
        // Passing null as the third renderer argument turns off the avatar provider when
        // SHOW_AVATARS is not 1.
        this.tree.setRenderer(MainCanvas.extra, this, AppState.indexList[SettingKeys.SHOW_AVATARS] == 1 ? this : null);
        this.tree.refresh();
        // In mode 0 the mention suggestions are rebuilt from the current store, so they follow
        // every full refresh.
        if (this.chatStore.getMode() == 0) {
            PrefixFilter prefixFilter = new PrefixFilter();
            prefixFilter.indexItems(this.chatStore);
            MentionHandler.getInstance().setSuggestions(prefixFilter);
        }
    }

    public void scrollToTop() {
        // Row 0, child 0 is the header panel.
        this.tree.refreshCell(0, 0);
    }

    @Override // unnamed.Screen
    protected void onShow() {
        this.tree.setActive(true);
    }

    /**
     * Applies server updates to existing entries matched by key: value (if not null), alias,
     * status, type, flags and rank. Each entry is then replaced by a fresh ParsedEntry copy.
     * Returns the entries whose type changed or that count as the user's own nick update, or null
     * if there are none.
     */
    public StringList updateStatus(KeyValue[] nicks) {
        StringList changeList = null;
        if (this.headerItem != null && this.headerItem.getInputRow() != null) {
            ((Container2) this.headerItem.getInputRow()).setEnabled(false);
        }
        // Input on the header and the tree is switched off during the batch so that key handling
        // cannot see half-updated rows.
        this.tree.setActive(false);
        this.tree.autoRedraw = false;
        Section[] nickGroups = this.chatStore.getItems();
        if (nickGroups != null) {
            for (int ig = 0; ig < nickGroups.length; ig++) {
                KeyValue[] kvItems = nickGroups[ig].getItems();
                if (kvItems != null) {
                    for (int i = 0; i < kvItems.length; i++) {
                        KeyValue item = kvItems[i];
                        for (int j = 0; j < nicks.length; j++) {
                            if (StringUtil.equals(item.getName(), nicks[j].getName())) {
                                boolean isRemoveUserObject = item.getType() != nicks[j].getType();
                                // True only for the entry keyed by Config.nickName, and only when
                                // its status differs from AppState.pageIndex or its alias differs
                                // from AppState.sessionText.
                                boolean isMyNickUpdateTarget = StringUtil.equals(Config.nickName, nicks[j].getName()) && (AppState.pageIndex != nicks[j].getStatus() || !StringUtil.equals(AppState.sessionText, nicks[j].getContent()));
                                if (isRemoveUserObject || isMyNickUpdateTarget) {
                                    if (changeList == null) {
                                        changeList = new StringList();
                                    }
                                    // The entry added here is the one about to be updated in place
                                    // and then replaced, so it will carry the new field values.
                                    changeList.add(item);
                                }
                                String nickValue = nicks[j].getValue();
                                String aliasValue = nicks[j].getContent();
                                if (nickValue != null) {
                                    item.setValue(nickValue);
                                }
                                item.setContent(aliasValue);
                                item.setStatus(nicks[j].getStatus());
                                item.setType(nicks[j].getType());
                                item.setFlags(nicks[j].getFlags());
                                item.setRank(nicks[j].getRank());
                                // Replacing the array slot with a copy re-creates the parsed form
                                // from the updated fields, and item is pointed at the copy.
                                kvItems[i] = new ParsedEntry(item);
                                item = kvItems[i];
                                // The displayed value is written back so that the caller sees the
                                // final text.
                                nicks[j].setValue(item.getValue());
                                this.tree.refreshCell(ig + 1, i);
                            }
                        }
                    }
                }
                // Every group section is refreshed, whether or not it had a match.
                this.tree.refreshSection(ig + 1);
            }
        }
        if (nickGroups != null) {
            // Moves type 2 entries ahead of the rest in each group, swapping tree rows in step so
            // the rows match the array.
            for (int ig2 = 0; ig2 < nickGroups.length; ig2++) {
                KeyValue[] kvItems2 = nickGroups[ig2].getItems();
                if (kvItems2 != null) {
                    for (int i2 = 0; i2 < kvItems2.length; i2++) {
                        if (kvItems2[i2].getType() != 2) {
                            boolean swapped = false;
                            // move online entries (type 2) ahead of the others
                            for (int j2 = kvItems2.length - 1; j2 > i2; j2--) {
                                if (kvItems2[j2].getType() == 2) {
                                    swapped = true;
                                    KeyValue item2 = kvItems2[i2];
                                    kvItems2[i2] = kvItems2[j2];
                                    kvItems2[j2] = item2;
                                    Container2 cvItem1 = this.tree.getItem(ig2 + 1, i2);
                                    Container2 cvItem2 = this.tree.getItem(ig2 + 1, j2);
                                    // Both views are fetched before either move, because moving
                                    // one changes what the second index would return.
                                    this.tree.moveChild(cvItem2, ig2 + 1, i2);
                                    this.tree.moveChild(cvItem1, ig2 + 1, j2);
                                }
                            }
                            // When no type 2 entry follows a non-type-2 slot, every later slot is
                            // also non-type-2, so the scan of that group can end.
                            if (!swapped) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        this.tree.autoRedraw = true;
        this.tree.invalidate();
        if (this.headerItem != null && this.headerItem.getInputRow() != null) {
            ((Container2) this.headerItem.getInputRow()).setEnabled(true);
        }
        // After the batch, focus goes to the last focusable row, scanning back from the end of the
        // tree's container.
        Container2 rootContainer = this.tree.getContent();
        int lastIndex = rootContainer.lastIndex();
        while (true) {
            if (lastIndex >= 0) {
                Container2 item3 = rootContainer.getChild(lastIndex);
                if (item3.isFocusable()) {
                    item3.setActive(true);
                    break;
                }
                lastIndex--;
            } else {
                break;
            }
        }
        return changeList;
    }

    /**
     * Sets each contact row's expanded state from the group header's value. When value is false, a
     * contact stays expanded only if the online filter for this mode is on and the contact is not
     * type 2, the same rule createItem uses.
     */
    public void setGroupExpanded(int groupIndex, boolean value) {
        short type = this.chatStore.getMode();
        // Mode 0 reads ONLINE_ONLY; any other mode reads YAHOO_ONLINE_ONLY.
        int listMode = type == 0 ? AppState.indexList[SettingKeys.ONLINE_ONLY] : AppState.indexList[SettingKeys.YAHOO_ONLINE_ONLY];
        boolean isOlaMode = listMode == 1;
        int count = this.tree.getRowCount(groupIndex);
        for (int i = 0; i < count; i++) {
            BuddyChatItem root = (BuddyChatItem) this.tree.getItem(groupIndex, i);
            if (value) {
                root.setExpanded(true);
            } else if (root.getBuddy().getType() == 2 || !isOlaMode) {
                root.setExpanded(false);
            } else {
                root.setExpanded(true);
            }
        }
        this.tree.autoRedraw = true;
        this.tree.invalidate();
    }

    @Override // unnamed.CellProvider
    public int getItemHeight(int index, int type) {
        if (index == 0) {
            return -5;
        }
        return DialogUiFactory.margin;
    }

    @Override // unnamed.CellProvider
    public int getRowCount(int itemIndex) {
        // Row 0 (the header) and row n+1 (the spacer) each have exactly one child; a group row has
        // one child per entry, or none.
        Section[] items = this.chatStore.getItems();
        if (itemIndex == 0 || itemIndex == items.length + 1) {
            return 1;
        }
        KeyValue[] kvItems = items[itemIndex - 1].getItems();
        if (kvItems != null) {
            return kvItems.length;
        }
        return 0;
    }

    @Override // unnamed.ListDataSource
    public int getSectionCount() {
        Section[] items = this.chatStore.getItems();
        if (items != null) {
            // Two extra rows for the header panel and the spacer; with no groups only the header
            // row remains.
            return items.length + 2;
        }
        return 1;
    }

    @Override // unnamed.ListDataSource
    public Container2 getItemView(int groupIndex, int itemIndex, Image avatarImage) {
        Section[] items = this.chatStore.getItems();
        if (groupIndex == 0) {
            // Each rebuild of row 0 creates a new panel and replaces headerItem, which
            // moveNicksToGroup and onMessage code 100 read.
            this.headerItem = new MoodPanel(Config.screenWidth + 10, this.chatStore.getMode(), this.chatStore.getMode() == 0 ? 100 : -1, this);
            return this.headerItem;
        }
        if (groupIndex != items.length + 1) {
            try {
                ParsedEntry contact = this.chatStore.getContact(groupIndex - 1, itemIndex);
                BuddyChatItem item = new BuddyChatItem(contact, DialogUiFactory.contentWidth);
                item.setAvatar(avatarImage);
                item.setListener(this.tree);
                item.setIndent(7);
                // An expanded group shows its contacts except those hidden by the online filter;
                // when the group is collapsed, every child gets setExpanded(true).
                if (items[groupIndex - 1].expanded) {
                    int listMode = this.chatStore.getMode() == 0 ? AppState.indexList[SettingKeys.ONLINE_ONLY] : AppState.indexList[SettingKeys.YAHOO_ONLINE_ONLY];
                    boolean isOlaMode = listMode == 1;
                    if (contact.getType() == 2 || !isOlaMode) {
                        item.setExpanded(false);
                    } else {
                        item.setExpanded(true);
                    }
                } else {
                    item.setExpanded(true);
                }
                return item;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The spacer cannot be selected, seen or used; it only adds emptyRowHeight to the
            // content height.
            Container2 empty = new Container2();
            empty.setSelectable(false);
            empty.setVisible(false);
            empty.setEnabled(false);
            empty.setHeight(emptyRowHeight);
            return empty;
        }
        return null;
    }

    @Override // unnamed.ListDataSource
    public Container2 getSectionHeader(int groupIndex) {
        int listMode = this.chatStore.getMode() == 0 ? AppState.indexList[SettingKeys.ONLINE_ONLY] : AppState.indexList[SettingKeys.YAHOO_ONLINE_ONLY];
        boolean isOlaMode = listMode == 1;
        Section[] items = this.chatStore.getItems();
        // The header and spacer rows get zero-height, disabled group headers, so only their single
        // child shows.
        if (groupIndex == 0 || groupIndex == items.length + 1) {
            Container2 empty = new Container2();
            empty.setEnabled(false);
            empty.setSelectable(false);
            empty.setHeight(0);
            return empty;
        }
        // With the online filter on, a group with no online contacts is hidden behind a
        // zero-height header unless it is type 2.
        if (isOlaMode) {
            int onlineCount = this.chatStore.countOnlineContacts(groupIndex - 1);
            if (onlineCount == 0 && items[groupIndex - 1].getType() != 2) {
                Container2 empty2 = new Container2();
                empty2.setEnabled(false);
                empty2.setSelectable(false);
                empty2.setHeight(0);
                return empty2;
            }
        }
        Section group = items[groupIndex - 1];
        // The second TitleBar argument is true only for type 0 groups in mode 0.
        return new TitleBar(group.getName(), this.chatStore.getMode() == 0 && group.getType() == 0, group.expanded);
    }

    @Override // unnamed.ListView2.TreeListener
    public void onItemCheckChanged(ListView tempTree, int groupIndex, int itemIndex, boolean isEmptyArea) {
        if (!isEmptyArea) {
            // The label list, plus the separate delete label, has to match the strings that
            // onMenuCommand compares against.
            String[] cmdText = {"Th\u00eam Nick", "Th\u00eam nh\u00f3m", "\u0110\u1ed5i t\u00ean nh\u00f3m"};
            DialogUiFactory.createOptionMenu(this, null, "X\u00f3a nh\u00f3m", cmdText).show();
        }
    }

    @Override // unnamed.CellProvider
    public void onItemMoved(ListView tempTree, int groupIndex, int itemIndex) {
        System.out.println("[GetFocus]" + groupIndex + "," + itemIndex);
    }

    @Override // unnamed.CellProvider
    public void onItemSelected(ListView tempList, int groupIndex, int itemIndex) {
        System.out.println("select : " + groupIndex + "," + itemIndex);
    }

    @Override // unnamed.CellProvider
    public void onItemFocused(ListView tempList, int groupIndex) {
        System.out.println("select header : " + groupIndex);
        // Row 0 is the header panel, not a group, so it has no Section to toggle.
        if (groupIndex == 0) {
            return;
        }
        Section group = this.chatStore.getItems()[groupIndex - 1];
        group.expanded = !group.expanded;
        tempList.autoRedraw = false;
        tempList.refreshSection(groupIndex);
        tempList.autoRedraw = true;
        // The flag is flipped first and its negation is passed, so a group that has just been
        // expanded gets value false and the filter rule in setGroupExpanded.
        setGroupExpanded(groupIndex, !group.expanded);
    }

    @Override // unnamed.ActionHandler
    public void onMenuAction(int index, String selectItem) {
        System.out.println("[Title]" + selectItem);
        if (selectItem.equals("Th\u00eam nh\u00f3m")) {
            TextInputDialog dialog = new TextInputDialog("Th\u00eam nh\u00f3m", "");
            // Each dialog type set here chooses a branch in onInputSubmitted.
            dialog.setId(1);
            dialog.setListener(this);
            dialog.show();
        } else if (selectItem.equals("\u0110\u1ed5i t\u00ean nh\u00f3m")) {
            // Selection element 0 is the tree row, and subtracting 1 gives the store group index.
            int index2 = this.tree.getSelection()[0] - 1;
            Section group = this.chatStore.getItems()[index2];
            TextInputDialog dialog2 = new TextInputDialog("\u0110\u1ed5i t\u00ean nh\u00f3m", group.getName());
            dialog2.setId(2);
            dialog2.setListener(this);
            dialog2.show();
        } else if (selectItem.equals("Chat v\u1edbi")) {
            TextInputDialog dialog3 = new TextInputDialog("Chat v\u1edbi", null);
            dialog3.setId(3);
            dialog3.setListener(this);
            dialog3.show();
        } else if (selectItem.equals("\u0110\u0103ng xu\u1ea5t")) {
            if (this.chatStore.getMode() == 1) {
                HomeScreen.getInstance().resetChat();
            } else {
                HomeScreen.getInstance().showLoginDialog(true);
            }
        } else if (selectItem.equals("C\u00e0i \u0111\u1eb7t")) {
            int settingIndex = this.chatStore.getMode() == 0 ? 1001 : 1004;
            SettingsScreen scene = new SettingsScreen(settingIndex, true);
            scene.openSubScreen();
            scene.setReturnToMain(false);
        } else if (selectItem.equals("X\u00f3a nh\u00f3m")) {
            int index22 = this.tree.getSelection()[0] - 1;
            Section group2 = this.chatStore.getItems()[index22];
            KeyValue[] groupItem = group2.getItems();
            // Deleting is refused when only one group is left or when the group still contains
            // entries. An empty group is removed from the store, the tree and the server in that
            // order.
            if (this.chatStore.countGroups() <= 1) {
                DialogUiFactory.createMessageDialog("Danh s\u00e1ch chat ph\u1ea3i c\u00f3 \u00edt nh\u1ea5t 1 nh\u00f3m! ").show();
            } else if (groupItem == null || groupItem.length == 0) {
                this.chatStore.removeItem(index22);
                this.tree.removeSection(index22 + 1);
                NetworkClient.getInstance().sendDeleteGroup(group2.getName());
            } else {
                DialogUiFactory.createMessageDialog("Kh\u00f4ng th\u1ec3 x\u00f3a nh\u00f3m c\u00f3 ch\u1ee9a nick! ").show();
            }
        } else if (selectItem.equals("Chat Nh\u00f3m")) {
            HomeScreen.openRoomRequest(2, this);
        } else if (selectItem.equals("Th\u00eam Nick")) {
            TextInputDialog dialog4 = new TextInputDialog("Th\u00eam Nick", "");
            dialog4.setListener(this);
            dialog4.setId(5);
            dialog4.show();
        }
    }

    @Override // unnamed.TextInputListener
    public void onInputSubmitted(TextInputDialog dialog, String message) {
        int inputType = dialog.getId();
        if (inputType == 1) {
            // Creating a group only sends a request; nothing is added locally here.
            NetworkClient.getInstance().sendCreateGroup(message);
        } else if (inputType == 2) {
            int index = this.tree.getSelection()[0] - 1;
            String oldName = this.chatStore.getItems()[index].getName();
            // The group is renamed here when the server confirms it (onRenameGroupOk).
            NetworkClient.getInstance().sendRenameGroup(oldName, message);
        } else if (inputType == 3) {
            HomeScreen.getInstance().addContactByName(message, (int) this.chatStore.getMode());
        } else if (inputType == 4) {
            // The members come from the earlier onStep call; they may be null if onFinish has
            // already cleared them.
            createChatGroup(message, this.pendingGroupMembers);
        } else if (inputType == 5) {
            int index2 = this.tree.getSelection()[0] - 1;
            Section currentGroup = this.chatStore.getItems()[index2];
            new BuddyNickScreen(message, currentGroup.getName(), 1).onClose();
        } else if (inputType == 6) {
            HomeScreen.getInstance().onRoomSelected(message, this.chatStore.getMode(), true);
        }
    }

    @Override // unnamed.TextInputListener
    public void onInputCancelled(TextInputDialog dialog) {
        // Cancelling the chat-group name dialog pops a scene, the same way createChatGroup does
        // when it succeeds.
        if (dialog.getId() == 4) {
            GuiManager.popScene();
        }
    }

    public void createChatGroup(String name, StringList list) {
        // nicks stays null when no members were picked, so the request carries no member list.
        String[] nicks = (String[]) null;
        if (list != null && list.size() > 0) {
            nicks = new String[list.size()];
            int count = list.size();
            for (int i = 0; i < count; i++) {
                // Each list element is treated as a KeyValue, and its key is sent as the member
                // nick.
                KeyValue item = (KeyValue) list.get(i);
                nicks[i] = item.getName();
            }
        }
        System.out.println("[Client][CreatChatGroup]");
        NetworkClient.getInstance().sendCreateChatGroup(name, nicks, (short) 55);
        GuiManager.popScene();
        // The pending members are cleared after use so that a later type 4 dialog cannot reuse
        // them.
        this.pendingGroupMembers = null;
    }

    /**
     * Handles the numeric codes used by the PagedGrid menus; each code runs the same action
     * whichever menu sent it.
     */
    public void onItemSelected(int buttonId) {
        if (buttonId == 2) {
            TextInputDialog dialog = new TextInputDialog("Chat v\u1edbi", null);
            dialog.setId(3);
            dialog.setListener(this);
            dialog.show();
        } else if (buttonId == 4) {
            if (this.chatStore.getMode() == 0) {
                HomeScreen.getInstance().showLoginDialog(true);
            } else if (this.chatStore.getMode() == 1) {
                HomeScreen.getInstance().resetChat();
            }
        } else if (buttonId == 1) {
            HomeScreen.openRoomRequest(2, this);
        } else if (buttonId == 3) {
            int settingIndex = this.chatStore.getMode() == 0 ? 1001 : 1004;
            SettingsScreen scene = new SettingsScreen(settingIndex, true);
            scene.openSubScreen();
            scene.setReturnToMain(false);
        } else if (buttonId == 5) {
            if (this.chatStore.getMode() == 0) {
                ItemGridScreen.show2();
            } else if (this.chatStore.getMode() == 1) {
                ItemGridScreen.showOptional();
            }
        } else if (buttonId == 6) {
            ChatRoom.findRoom(true);
        } else if (buttonId == 7) {
            // Code 7 opens a smaller 1x3 grid with three of the main menu's codes.
            int[] roomIndices = {2, AppState.loginMode == 2 ? 10 : 8, 9};
            String[] roomNames = {"Chat v\u1edbi", AppState.loginMode == 2 ? "\u1ea8n nick" : "Hi\u1ec7n nick", "\u0110\u1ed5i th\u00f4ng \u0111i\u1ec7p"};
            int[] quickIcons = {7, 7, 7};
            PagedGrid menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), quickIcons, roomIndices, roomNames, 1, 3, this);
            MainCanvas.setOverlay(menu);
            menu.show();
        } else if (buttonId == 8) {
            HomeScreen.getInstance().onFriendTap(this.chatStore.getMode());
        } else if (buttonId == 10) {
            HomeScreen.getInstance().onPublicRoomTap(this.chatStore.getMode());
        } else if (buttonId == 9) {
            if (this.chatStore.getMode() == 0) {
                int buttonH = 20;
                // In mode 0, a framed panel prefilled with sessionText is shown with button codes
                // 101 and 102 and panel action 103, all handled in onMessage.
                this.popup = DialogUiFactory.createFramedPanel(null, AppState.sessionText, (DialogUiFactory.dialogWidth - 10) - buttonH, 2, 0, null, 103, buttonH, this);
                String currentStatus = AppState.sessionText;
                DialogUiFactory.createDialog("\u0110\u1ed5i th\u00f4ng \u0111i\u1ec7p", this.popup, DialogUiFactory.createButton(9, UiStrings.ok, 101, this), null, DialogUiFactory.createButton(9, "\u0110\u00f3ng", 102, this), DialogUiFactory.createDefaultInsets(), DialogUiFactory.buttonHeight, DialogUiFactory.dialogWidth).show();
            } else if (this.chatStore.getMode() == 1) {
                String defaultRoom = AppState.lastText;
                TextInputDialog dialog2 = new TextInputDialog("\u0110\u1ed5i th\u00f4ng \u0111i\u1ec7p", defaultRoom);
                dialog2.setListener(this);
                dialog2.setId(6);
                dialog2.show();
            }
        } else if (buttonId == 11) {
            toggleOnlineFilter();
        }
    }

    @Override // unnamed.CommandListener3
    public void onStep(StringList contacts, int mode) {
        this.pendingGroupMembers = contacts;
        TextInputDialog dialog = new TextInputDialog("T\u1ea1o t\u00ean nh\u00f3m chat", "Nh\u00f3m ");
        dialog.setListener(this);
        dialog.setId(4);
        dialog.show();
    }

    @Override // unnamed.CommandListener3
    public void onFinish() {
        this.pendingGroupMembers = null;
    }

    @Override // unnamed.ButtonListener
    public void onCommand(Button button) {
        // 100 submits the header panel's text, 101 submits the status text field and closes the
        // dialog, 102 closes it, and 103 opens the nick list under the panel.
        int buttonId = button.getId();
        if (buttonId == 100) {
            MoodPanel temp = (MoodPanel) this.tree.getItem(0, 0);
            // The header panel is read from tree row 0, child 0, and routed through onValue so
            // that both paths share the id 100 handling.
            onValue(temp.getText(), 100);
        } else if (buttonId == 101) {
            if (this.popup != null) {
                // The dialog is closed before the field is read; the popup reference is kept, so
                // its text field is still reachable.
                GuiManager.goBack();
                TextField tf = (TextField) this.popup.getChild(0);
                HomeScreen.getInstance().onRoomSelected(tf.getText(), 0, true);
            }
        } else if (buttonId == 102) {
            GuiManager.goBack();
        } else if (buttonId == 103 && this.popup != null) {
            showPopupAt(this.popup, 103);
        }
    }

    /**
     * Opens a form directly below c, as wide as c and five times as tall, listing stored nick
     * names. actionId and this listener go to MessageListMenu, and onValue handles id 103 by
     * filling the popup's text field.
     */
    private void showPopupAt(Container2 c, int actionId) {
        Container2 root = c;
        MainCanvas.showFormAt(root.getX(), root.getY() + root.getHeight(), root.getWidth(), root.getHeight() * 5, null);
        StringList items = MainCanvas.screenHandler.getProfileStore().loadRecentSearches();

        ActionMenu actionMenu = MainCanvas.getCurrentForm();
        if (actionMenu != null) {
            MessageListMenu tempForm = new MessageListMenu(items, actionMenu, actionId, this);
            actionMenu.setListListener(tempForm);
            actionMenu.setListener(tempForm);
            actionMenu.refresh();
            actionMenu.setActive(true);
        }
    }

    @Override // unnamed.ValueListener
    public void onValue(String value, int id) {
        // Id 103 puts the chosen text into the status field and focuses it; id 100 sends the
        // header panel's text.
        if (id == 103) {
            if (this.popup != null) {
                TextField tf = (TextField) this.popup.getChild(0);
                tf.setText(value);
                tf.setActive(true);
            }
        } else if (id == 100) {
            HomeScreen.getInstance().onRoomSelected(value, 0, false);
        }
    }

    @Override // unnamed.CommandListener4
    public String getThumbnailUrl(int serial, int rawKey) {
        Section[] nickGroups = this.chatStore.getItems();
        if (this.chatStore.getMode() != 0 || rawKey < 0 || nickGroups == null || serial <= 0 || serial > nickGroups.length) {
            return null;
        }
        ParsedEntry entry = this.chatStore.getContact(serial - 1, rawKey);
        if (entry != null && entry.link != null && entry.errorCode == -14 && entry.getStatus() > 0) {
            String name = ChatMessages.stripWrapper(entry.link);
            // The suffixed name built here is in the same form onThumbnail uses as the tree key,
            // so a loaded image reaches the right cell.
            return AppState.addQualitySuffix(name, true);
        }
        return null;
    }

    @Override // unnamed.CommandListener4
    public boolean loadImage(String avatarUrl) {
        // This object is passed as the callback, so finished loads arrive in onThumbnail.
        return AppState.loadQualityImage(avatarUrl, true, this);
    }

    @Override // unnamed.ImageCallback
    public void onThumbnailLoaded(String url, byte[] data) {
        // The tree looks up the cell by the suffixed URL and reports whether it found one; the
        // result only affects logging.
        if (this.tree.setImage(AppState.addQualitySuffix(url, true), data)) {
            GuiManager.logMemory("getThumbnail: " + url);
        } else {
            System.out.println("getThumbnail: " + url + " [ ERROR!!!!! ] ");
        }
    }
}
