/*
 * Shows a VIP vault. When owner is null (isBuyable) the vault offers buying, adding days, trading,
 * switching, activating and deleting; otherwise those actions are not offered. onShow requests the
 * list, and setVipData builds a header, a footer with the day count and a three-section ListView
 * that calls back into getRowCount and createRowView. onAction handles buttons and dialog answers,
 * and onMenuCommand handles grid choices. Both record the selected row in selectedIndex so a later
 * setVipData can restore it. vipNames, vipDays and vipActive are parallel arrays indexed by the
 * row in section 1.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class VipVaultScreen extends Screen implements CommandListener2, CommandListener4, CellProvider, EditorKeyListener, TextInputListener2 {
    private String owner;
    private String activeVip;
    private short[] vipDays;
    /**
     * Holds the row last acted on, kept across refreshes for the restore loop in setVipData. The
     * local variable of the same name in setVipData is a separate value.
     */
    private int selectedIndex;
    private StringList vipNames;
    private ListView vipList;
    private ProgressHeader titleBar = DialogUiFactory.createRightCommand("Kho VIP", null, null);
    private DateInfoRow headerCell;
    private Container2 container = new Container2(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
    /**
     * The menu toggles this between 0 and 2 and sends it through setVipStatus.
     */
    private short vipStatus;
    private boolean[] vipActive;

    public VipVaultScreen() {
        content.add(titleBar, 0);
        content.add(container, 1);
        new Layout(1, false).apply(content);
    }

    @Override
    protected void onShow() {
        System.out.println("[ShowNotify] ............................................ " + (GuiManager.currentPopup() != null));
        super.onShow();
        // The list is requested only when AppState.vipChanged is set. Otherwise the screen keeps
        // whatever setVipData last built.
        if (AppState.vipChanged) {
            NetworkClient.getInstance().requestVipList(null);
        }
    }

    @Override
    protected boolean onMenu() {
        // The grid overlay opens only when the base screen leaves the menu key unhandled. Its
        // action ids come back through onMenuCommand.
        boolean handled = super.onMenu();
        if (!handled) {
            if (isBuyable()) {
                String visibilityLabel = "Không cho xem kho VIP";
                // The label of the toggle entry depends on whether vipStatus is zero.
                if (vipStatus != 0) {
                    visibilityLabel = "Cho xem kho VIP";
                }
                // Action 14 is offered only when owner is null. Action 15 calls refreshVipStore
                // and 11 selects tab "12".
                int[] actionIds = {14, 15, 11};
                String[] labels = {visibilityLabel, "Cập nhật", "Đóng Tab"};
                int[] imageIds = {7, 7, 11};
                PagedGrid grid = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), imageIds, actionIds, labels, 1, 3, this);
                MainCanvas.setOverlay(grid);
                grid.show();
            } else {
                int[] actionIds = {15, 11};
                String[] labels = {"Cập nhật", "Đóng Tab"};
                int[] imageIds = {7, 11};
                PagedGrid grid = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), imageIds, actionIds, labels, 1, 3, this);
                MainCanvas.setOverlay(grid);
                grid.show();
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Requires vipDays and vipActive to hold an entry for each name and at least one entry
     * overall, because the header reads vipDays at the active index, which falls back to 0.
     */
    public void setVipData(String owner, int days, short vipStatus, String activeVip, long expirationTime, short[] vipDays, String[] vipNamesArray, boolean[] vipActive) {
        this.owner = owner;
        this.vipStatus = vipStatus;
        this.activeVip = activeVip;
        this.vipDays = vipDays;
        this.vipActive = vipActive;
        this.vipNames = new StringList();
        for (int j = 0; j < vipNamesArray.length; j++) {
            this.vipNames.add(vipNamesArray[j]);
        }
        int width = Config.screenWidth - 4;
        // This is the index of activeVip among the names, or 0 when it is absent. It only chooses
        // which day count the header shows.
        int selectedIndex = 0;
        for (int k = 0; k < vipNamesArray.length; k++) {
            if (StringUtil.equals(activeVip, vipNamesArray[k])) {
                selectedIndex = k;
                break;
            }
        }
        this.headerCell = new DateInfoRow(vipDays.length == 0 ? 0 : vipDays[selectedIndex], expirationTime, width);
        this.headerCell.setFocusable(false);
        this.headerCell.alignment = 1;
        this.headerCell.setBackgroundColor(16055774);
        this.headerCell.setBorderColor(12960708);
        Container2 footerCell = new Container2();
        footerCell.alignment = 2;
        footerCell.setBackgroundColor(13553609);
        footerCell.setBorderColor(12960708);
        int padding = 5;
        Button buyButton = null;
        if (isBuyable()) {
            buyButton = DialogUiFactory.createButton(11, "Mua VIP", 7, this);
            buyButton.setWidth(DialogUiFactory.buttonHeight);
        }
        Container2 daysLabel = new KeyValueRow("Ngày VIP: ", days + "");
        if (buyButton != null) {
            footerCell.add(buyButton);
        }
        footerCell.add(daysLabel);
        footerCell.setWidth(width);
        if (buyButton != null) {
            footerCell.setHeight(buyButton.getHeight() + (padding * 2));
        } else {
            // Without a button the footer uses the label height plus 8 plus the padding, so 20 + 8
            // + 10 gives 38.
            footerCell.setHeight(daysLabel.getHeight() + 8 + (padding * 2));
        }
        footerCell.setFocusable(isBuyable());
        if (buyButton != null) {
            buyButton.setPosition(padding, footerCell.getHeight() - buyButton.getHeight() >> 1);
            // With the buy button on the left, the days label is right-aligned inside the padding.
            daysLabel.setPosition(width - padding - daysLabel.getWidth(), footerCell.getHeight() - daysLabel.getHeight() >> 1);
        } else {
            // Centres vertically, because subtraction binds before the shift: a 38-pixel footer
            // and a 20-pixel label give (38 - 20) >> 1 = 9.
            daysLabel.setPosition(padding, footerCell.getHeight() - daysLabel.getHeight() >> 1);
        }
        ProgressHeader progressHeader = this.titleBar;
        progressHeader.setTitle(owner == null ? ChatMessages.identity("Kho VIP") : ChatMessages.selectSecond("Kho VIP", owner));
        // The list takes what remains of the container after the header and footer. A container of
        // 300 with a header of 30 and a footer of 38 leaves 232.
        this.vipList = new ListView(width, this.container.getHeight() - this.headerCell.getHeight() - footerCell.getHeight());
        this.vipList.setSelectionMode(1);
        this.vipList.setListListener(this);
        this.vipList.setListener(this);
        this.vipList.setMargins(0, 3, 0);
        this.vipList.refresh();
        this.container.clear();
        this.container.add(this.headerCell, 0);
        this.container.add(footerCell, 1);
        this.container.add(this.vipList, 2);
        Layout layout = new Layout(1, false);
        layout.setPadding(0, 2, 0, 2);
        layout.apply(this.container);
        // restore the previous selection, falling back to the nearest row above it
        for (int index = this.selectedIndex; index >= 0; index--) {
            // Cell coordinates are section then row, so this searches section 1, the VIP rows. If
            // no cell is found down to row 0, nothing is selected.
            Container2 cellAt = this.vipList.getItem(1, index);
            if (cellAt != null) {
                cellAt.setSelected(true);
                this.vipList.setFocused(true);
                return;
            }
        }
    }

    /**
     * True once a list with at least one VIP has been shown.
     */
    public boolean hasItems() {
        return vipNames != null && vipNames.size() > 0;
    }

    public boolean isBuyable() {
        return this.owner == null;
    }

    public void onItemSelected(ListView listView, int section, int row) {
    }

    public void onItemFocused(ListView listView, int section) {
    }

    public void onItemMoved(ListView listView, int section, int row) {
    }

    public void onItemCheckChanged(ListView listView, int section, int row, boolean checked) {
    }

    @Override
    public int getRowCount(int i) {
        // Sections 0 and 2 hold the count row and the button row. Section 1 has one row per
        // vipDays entry and none before data arrives.
        if (i == 0 || i == 2) {
            return 1;
        }
        return this.vipDays == null ? 0 : this.vipDays.length;
    }

    @Override
    public int getSectionCount() {
        return 3;
    }

    @Override
    public int getItemHeight(int section, int row) {
        return 0;
    }

    @Override
    public Container2 getSectionHeader(int section) {
        return null;
    }

    @Override
    public Container2 getItemView(int rowType, int index) {
        int width = this.vipList.getWidth();
        if (rowType == 0) {
            Container2 lineContainer = new Container2();
            lineContainer.setFocusable(false);
            lineContainer.alignment = 2;
            lineContainer.setBackgroundColor(15788778);
            lineContainer.setBorderColor(12960708);
            int padding = 5;
            // The count shown is the number of names, not the number of day entries.
            Container2 labelValuePair = new KeyValueRow("Hiện có: ", this.vipNames.size() + "");
            labelValuePair.setPosition(padding, padding);
            lineContainer.add(labelValuePair);
            lineContainer.setWidth(width);
            lineContainer.setHeight(labelValuePair.getHeight() + (padding * 2));
            return lineContainer;
        } else if (rowType == 2) {
            Container2 buttonContainer = new Container2();
            if (isBuyable()) {
                buttonContainer.alignment = 3;
                buttonContainer.setBackgroundColor(16777215);
                buttonContainer.setBorderColor(12960708);
                Button addDaysButton = DialogUiFactory.createButton(11, "Thêm ngày", 8, this);
                Button buyButton = DialogUiFactory.createButton(11, "Mua VIP", 7, this);
                addDaysButton.setWidth(DialogUiFactory.buttonHeight);
                buyButton.setWidth(DialogUiFactory.buttonHeight);
                int padding = 5;
                // The gap places the two buttons at opposite edges: a width of 236 and
                // buttonHeight 80 give 236 - 10 - 160 = 66.
                int gap = width - (padding * 2) - (DialogUiFactory.buttonHeight * 2);
                Layout buttonLayout = new Layout(2, true);
                buttonLayout.setPadding(padding, padding, padding, padding);
                buttonLayout.setSpacing(gap);
                buttonContainer.add(addDaysButton);
                buttonContainer.add(buyButton);
                buttonLayout.apply(buttonContainer);
                buttonContainer.setWidth(width);
            } else {
                // When owner is set, the row stays in the list but is hidden, disabled and zero in
                // height.
                buttonContainer.setFocusable(false);
                buttonContainer.setVisible(false);
                buttonContainer.setEnabled(false);
                buttonContainer.setHeight(0);
            }
            return buttonContainer;
        } else {
            ItemCardPanel vipCell = new ItemCardPanel(this.vipDays[index], 1, 6, 18, 5, this.vipActive[index], isBuyable(), width, this);
            vipCell.alignment = 2;
            vipCell.setBackgroundColor(16777215);
            vipCell.setBorderColor(12960708);
            // With the button row hidden, the last card takes alignment 3, which the button row
            // carries when owner is null.
            if (!isBuyable() && index == this.vipDays.length - 1) {
                vipCell.alignment = 3;
            }
            return vipCell;
        }
    }

    @Override
    public void onCommand(Button button) {
        // The selection is read before the id is checked, so every press, dialog buttons included,
        // records the selected row.
        int selectedIndex = this.vipList.getSelection()[1];
        this.selectedIndex = selectedIndex;
        String vipName = (String) this.vipNames.get(selectedIndex);
        int id = button.getId();
        if (id == 7) {
            HomeScreen.getInstance().requestBuyVip();
        } else if (id == 8) {
            HomeScreen.getInstance().requestVipItem();
        } else if (id == 9) {
            DialogUiFactory.createProgressDialog("Đang cập nhật kho VIP...").show();
            NetworkClient.getInstance().deleteVip(new String[]{vipName});
        } else if (id == 10) {
            GuiManager.goBack();
        } else if (id == 16) {
            DialogUiFactory.createProgressDialog("Đang cập nhật kho VIP...").show();
            NetworkClient.getInstance().updateVip(vipName);
        } else if (id == 17) {
            GuiManager.goBack();
        }
    }

    @Override
    public void onItemSelected(int i) {
        if (i == 11) {
            HomeScreen.getInstance().selectTab("12");
            return;
        }
        if (i == 14) {
            // Toggles between 2 and 0. Any other value is sent unchanged.
            if (this.vipStatus == 2) {
                this.vipStatus = (short) 0;
            } else if (this.vipStatus == 0) {
                this.vipStatus = (short) 2;
            }
            NetworkClient.getInstance().setVipStatus(this.vipStatus);
            return;
        }
        // When the vault has items there is no return after the refresh, so it falls through. When
        // owner is null it also records the current selection, though no later branch matches 15.
        if (i == 15) {
            HomeScreen.getInstance().refreshVipStore(this.owner);
            if (!hasItems()) {
                return;
            }
        }
        if (!isBuyable()) {
            return;
        }
        // Every command below works on the selected row, so it is stored in selectedIndex for the
        // restore in setVipData.
        int selectedIndex = this.vipList.getSelection()[1];
        this.selectedIndex = selectedIndex;
        String vipName = (String) this.vipNames.get(selectedIndex);
        short days = this.vipDays[selectedIndex];
        if (i == 6) {
            System.out.println(" TRADING VIP");
            new TradeFormScreen(vipName, days).display(18);
        } else if (i == 1) {
            System.out.println(" ACTIVE VIP");
            // The confirmation appears only when the selected VIP is not already the active one.
            // Choosing the active one does nothing.
            if (!StringUtil.equals(this.activeVip, vipName)) {
                DialogUiFactory.createConfirmDialog("Khi đổi VIP, bạn sẽ mất 1 ngày sử dụng. Bạn có đồng ý không?", 16, 17, this).show();
            }
        } else if (i == 5) {
            DialogUiFactory.createConfirmDialog("Bạn có muốn xóa bỏ VIP này? ", 9, 10, this).show();
        } else if (i == 18) {
            DialogUiFactory.createProgressDialog("Đang cập nhật kho VIP...").show();
            // Action 18 toggles: an active VIP is cancelled and an inactive one is activated.
            if (this.vipActive[selectedIndex]) {
                NetworkClient.getInstance().cancelVip(new String[]{vipName});
            } else {
                NetworkClient.getInstance().activateVip(new String[]{vipName});
            }
        }
    }

    @Override
    public void onInputSubmitted(TextInputDialog textInputDialog, String str) {
        int selectedIndex = this.vipList.getSelection()[1];
        // Sends the entered text with the selected VIP name, passing 0 and 0L for the remaining
        // arguments.
        NetworkClient.getInstance().sendVipOrder(str, (String) this.vipNames.get(selectedIndex), 0, 0L);
    }

    @Override
    public void onInputCancelled(TextInputDialog textInputDialog) {
    }
}
