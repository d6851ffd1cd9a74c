/*
 * Runs the paged home grid of gadget icons. A single instance sets the layout from the screen
 * size, loads the gadget list from saved settings or builds a default list, and creates an
 * ItemEvent grid that it serves with page counts, items and cell widgets. Gadget data lives in
 * pages, a list of per-page lists of MenuIcon stored row by row, and every read or write goes
 * through getItem, setItem, insertItem or removeItem so that cells and data stay in step. A tap
 * picks an action from the item kind; a gadget that starts a load is marked busy with a spinner
 * and a countdown task until deactivate clears both. Edit mode swaps the grid's layout for
 * reordering and removal, and leaving it saves the pages back to settings.
 */
package unnamed;

import com.mg.ola.AppRegistry;
import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import javax.microedition.lcdui.Image;

public class HomeController extends Screen
        implements RoomListener, CommandListener4, TimeoutListener, GadgetListener, CellProvider, PageListener {

    /**
     * The grid view. The constructor gives it id 1, and onGadgetSelected checks that id before
     * reading an item.
     */
    private ItemEvent grid;
    /**
     * One entry per page, each a list of MenuIcon in row-major order. loadGadgets replaces the
     * whole list.
     */
    private StringList pages = new StringList();
    private ImageSet resources = AppState.getCurrentScreen();
    private static HomeController instance;
    private Image background;
    private boolean editMode;
    /**
     * Layout installed on the grid while editing. setEditMode switches back to PathCalculator's
     * default when editing ends.
     */
    private TableNavigator selectionHandler = new TableNavigator(this);

    /**
     * Default grid size. The constructor only ever raises these values, and because they are
     * static they keep the raised values for any later instance.
     */
    static int columnCount = 3;
    static int rowCount = 3;

    /**
     * Static layout values set by the constructor. Every cell position is computed from them as
     * marginLeft + col*(gapX+cellWidth) + pg*screenWidth across, and marginTop +
     * row*(gapY+cellHeight) down.
     */
    static int marginTop;
    static int marginLeft;
    static int marginRight;
    static int marginBottom;
    static int gapX;
    static int gapY;
    static int cellWidth;
    static int cellHeight;
    static int screenWidth;
    /**
     * Page, row and column of the gadget last added by addItem, in that order. It stays null until
     * then and is read by showItemMenu.
     */
    private int[] lastAddedPosition;
    /**
     * Highlight drawn behind removable gadgets while edit mode is on.
     */
    private Image selectedBackground = AppState.getCurrentScreen().getSelectedBackground();
    private ClockLabel clock;
    private BalloonPopup ticker;

    /**
     * Private, so only getInstance creates the object. Order matters here: the column and row
     * counts must be settled before loadGadgets runs, because the default list is split into pages
     * of columnCount*rowCount items.
     */
    private HomeController() {
        GuiManager.logMemory("[InitHomeController]");
        Image icon = resources.getChatIcon();
        int w = icon.getWidth();
        int h = icon.getHeight();
        // Every cell takes its size from the chat icon, so all gadget icons are laid out as if
        // they had that size.
        cellHeight = h;
        cellWidth = w;
        background = resources.getBackgroundImage();
        // A screen at least 320 wide gets four columns, and one at least 400 wide gets five. A
        // height above 240 gives four rows, and a height of at least 400 gives five. For example,
        // a 240x320 screen ends up with 3 columns and 4 rows.
        if (Config.screenWidth >= 400) columnCount = 5;
        else if (Config.screenWidth >= 320) columnCount = 4;
        if (Config.screenHeight > 240) rowCount = 4;
        if (Config.screenHeight >= 400) rowCount = 5;
        loadGadgets();

        marginTop = Config.scaleWidth(10);
        marginLeft = Config.scaleWidth(10);
        marginRight = Config.scaleWidth(10);
        marginBottom = Config.scaleWidth(10);
        // The horizontal gap shares the leftover width among columnCount-1 gaps. For example, if
        // the margins come out at 10, a 240-wide screen with 48-wide icons and 3 columns gives
        // (240-10-10-144)/2 = 38.
        gapX = (Config.screenWidth - marginLeft - marginBottom - columnCount * cellWidth) / (columnCount - 1);
        // The vertical gap leaves room for one line of label text under each icon, plus 3 pixels.
        gapY = Fonts.font.getHeight() + 3;

        screenWidth = Config.screenWidth;
        // The grid spans the full screen and takes this controller as both its room listener and
        // its gadget listener.
        grid = new ItemEvent(Config.screenWidth, Config.screenHeight);
        grid.setId(1);
        grid.setRoomListener(this);
        grid.setGadgetListener(this);
        grid.setPageListener(this);
        grid.setMargins(marginTop, marginLeft, marginRight, marginBottom);
        grid.setGap(gapX, gapY);
        grid.layout();
        content.add(grid);
        new Layout(1, false).apply(content);
        content.setMenu(DialogUiFactory.getMenuModel());
        clock = new ClockLabel();
        content.add(clock);
        ticker = new BalloonPopup();
        content.add(ticker);
        content.setActive(true);
        setCommands(DialogUiFactory.createRightIcon(), null, DialogUiFactory.createUpIcon());
        AppState.enabledE = true;
        GuiManager.logMemory("HomeControllerMemory");
    }

    /**
     * The clock is updated before the screen is shown, so it does not first draw a stale time.
     */
    protected void onShow() {
        clock.updateTime(System.currentTimeMillis());
        ticker.show();
        super.onShow();
    }

    protected void onHide() {
        ticker.hide();
        super.onHide();
    }

    /**
     * Creates the single instance on first use. If construction throws, the exception is printed
     * and null is returned, and the next call tries again.
     */
    public static HomeController getInstance() {
        if (HomeController.instance == null) {
            try {
                HomeController.instance = new HomeController();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }
        return HomeController.instance;
    }

    /**
     * Lets other code replace or clear the shared instance; once it is cleared, getInstance builds
     * a new one.
     */
    public static void setInstance(HomeController instance) {
        HomeController.instance = instance;
    }

    /**
     * Checks run in order. A visible loading overlay is dismissed first; otherwise edit mode is
     * left and the layout saved; otherwise control returns home. The method always returns true,
     * so the key is always consumed.
     */
    protected boolean handleBack() {
        if (GameOverlay.isLoadingShowing()) {
            GameOverlay.hideLoading();
            return true;
        }
        if (isEditing()) {
            setEditMode(false);
            saveGadgets();
        } else {
            HomeScreen.getInstance().returnToHome();
        }
        return true;
    }

    /**
     * In edit mode, the menu key removes the focused gadget, but only when its scale is not 1. The default
     * gadgets built in loadGadgets have scale 1, so it cannot remove them. Outside edit mode,
     * it opens a one-entry popup with this controller as its listener.
     */
    protected boolean onMenu() {
        if (isEditing()) {
            int[] pos = grid.getSelection();
            if (pos != null) {
                int pg = pos[0];
                int row = pos[1];
                int col = pos[2];
                MenuIcon item = getItem(row, col, pg);
                if (item.scale != 1) {
                    System.out.println("[...RemoveCell]" + pg + "," + row + "," + col);
                    removeItem(row, col, pg);
                    grid.setOccupied(row, col, pg, true);
                }
            }
        } else {
            int[] mnuOK = {3};
            String[] mnuTxt = {"Đăng xuất"};
            int[] mnuCmd = {11};
            PagedGrid pops = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), mnuCmd, mnuOK, mnuTxt, 1, 3, this);
            MainCanvas.setOverlay(pops);
            pops.show();
        }
        return true;
    }

    /**
     * Searches the grid root's direct children in order. Widget ids are the item kinds set in
     * createWidget, so the argument is a gadget kind. Returns null when no child has that id.
     */
    private GadgetCell findWidgetById(int id) {
        Container2 root = grid.getContent();
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            Container2 child = root.getChild(i);
            if (child.getId() == id) return (GadgetCell) child;
        }
        return null;
    }

    /**
     * The spinner is centred in the cell because subtraction binds before the shift: with a
     * 48-wide cell and a 16-wide sprite, x is (48-16)>>1 = 16. Adding it at index 0 is what lets
     * isActive and deactivate find it as the first child.
     */
    private void attachBubble(GadgetCell widget) {
        Container2 bubble = new LoadingAnimation(AppState.getLoadingImage(), 1, 14);
        // a first child with id 3 marks the gadget as loading
        bubble.setId(3);
        bubble.setPosition(cellWidth - bubble.getWidth() >> 1, cellHeight - bubble.getHeight() >> 1);
        widget.add(bubble, 0);
    }

    /**
     * Marks a gadget busy. It attaches the spinner and makes sure exactly one CountdownTimer with
     * this id sits in MainCanvas.tasks, reusing one already there. The timer gets this controller
     * as its listener. The id must belong to a gadget on the grid, because the widget is used
     * without a null check.
     */
    public void markActive(int id) {
        GadgetCell widget = findWidgetById(id);
        attachBubble(widget);
        CountdownTimer found = null;
        StringList tasks = MainCanvas.tasks;
        int size = tasks.size();
        for (int i = 0; i < size; ++i) {
            CountdownTimer task = (CountdownTimer) tasks.get(i);
            if (task.getId() == id) {
                found = task;
                break;
            }
        }
        if (found == null) {
            found = new CountdownTimer(id, 30, this);
            found.start();
            tasks.add(found);
        }
    }

    /**
     * Undoes markActive. It removes the spinner only if the first child still has id 3, removes
     * the first task with this id, then resets the matching HomeScreen screen for kinds 1, 2 and
     * 4. For kinds 1 and 2 it also hides the overlay with the same number. Like markActive, it
     * expects the gadget to be on the grid.
     */
    public void deactivate(int id) {
        Container2 widget = findWidgetById(id);
        Container2 child = widget.getChild(0);
        if (child != null && child.getId() == 3) {
            widget.removeChild(0);
        }
        StringList tasks = MainCanvas.tasks;
        int size = tasks.size();
        for (int i = 0; i < size; ++i) {
            CountdownTimer task = (CountdownTimer) tasks.get(i);
            if (task.getId() == id) {
                tasks.removeAt(i);
                break;
            }
        }
        HomeScreen home = HomeScreen.getInstance();
        if (id == 1) {
            if (home.meScreen != null) home.meScreen.refreshScroll();
            GameOverlay.hideOverlay(1);
        } else if (id == 2) {
            if (home.rssScreen != null) home.rssScreen.removeOverlay();

            GameOverlay.hideOverlay(2);
        } else if (id == 4) {
            if (home.chatRoom != null) home.chatRoom.hideLoading();
        }
    }

    /**
     * A gadget counts as busy while its first child is the id-3 spinner. A kind that is not on the
     * grid reads as not busy.
     */
    public boolean isActive(int id) {
        Container2 widget = findWidgetById(id);
        if (widget != null) {
            Container2 child = widget.getChild(0);
            if (child != null && child.getId() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the focused cell's position and lifts it 6 pixels while editing, or puts it back
     * when editing ends. For example, page 1, row 0, column 2 with marginLeft 10, gapX 38,
     * cellWidth 48 and width 240 gives x = 10 + 76 + 96 + 240 = 422. Removable gadgets (scale not
     * 1) get the selected background while editing and lose it afterwards. The title bar then
     * depends on whether the focused gadget is removable.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        int[] focus = grid.getSelection();
        int pg = focus[0];
        int row = focus[1];
        int col = focus[2];
        int dx = marginLeft + gapX * col + cellWidth * col + pg * screenWidth;
        int dy = marginTop + gapY * row + cellHeight * row;

        Container2 cell = grid.getCell(row, col, pg);
        if (editMode) {
            grid.setLayout(this.selectionHandler);
            cell.moveTo(dx, dy - 6);
        } else {
            grid.setLayout(PathCalculator.getDefault());
            cell.moveTo(dx, dy);
        }
        int pgs = getPageCount();
        for (int pgi = 0; pgi < pgs; ++pgi) {
            int rows = getPageRowCount(pgi);
            int cols = getPageItemCount(pgi);
            for (int rowi = 0; rowi < rows; ++rowi) {
                for (int coli = 0; coli < cols; ++coli) {
                    GadgetCell widget = (GadgetCell) grid.getCell(rowi, coli, pgi);
                    if (widget != null && getItem(rowi, coli, pgi).scale != 1) {
                        widget.setHighlight(editMode ? selectedBackground : null);
                    }
                }
            }
        }
        boolean occupied = getItem(row, col, pg).scale != 1;
        if (editMode) {
            if (occupied) setCommands(DialogUiFactory.createThirdIcon(), null, DialogUiFactory.createFirstIcon());
            else setCommands(null, null, DialogUiFactory.createFirstIcon());
        } else {
            setCommands(null, null, DialogUiFactory.createUpIcon());
        }
    }

    /**
     * A move within one page swaps the two cells and their items, so both slots stay filled and no
     * other index changes; the moved cell lands 6 pixels higher, like an edit-mode focus. A move
     * across pages removes the item from its page and inserts it at the destination, which shifts
     * the later items there. Dragging is disabled during that change, and the edit layout is set
     * again afterwards.
     */
    public void moveCell(int srcRow, int srcCol, int srcPage, int dstRow, int dstCol, int dstPage) {
        if (srcPage == dstPage) {
            // Dropping a cell onto its own slot does nothing.
            if (srcRow == dstRow && srcCol == dstCol) return;
            Container2 cellSrc = grid.getCell(srcRow, srcCol, srcPage);
            Container2 cellDst = grid.getCell(dstRow, dstCol, dstPage);
            final int dx1 = marginLeft + gapX * srcCol + cellWidth * srcCol + srcPage * screenWidth;
            final int dy1 = marginTop + gapY * srcRow + cellHeight * srcRow;
            final int dx2 = marginLeft + gapX * dstCol + cellWidth * dstCol + dstPage * screenWidth;
            final int dy2 = marginTop + gapY * dstRow + cellHeight * dstRow;

            cellSrc.moveTo(dx2, dy2 - 6);
            cellDst.moveTo(dx1, dy1);
            MenuIcon item1 = getItem(srcRow, srcCol, srcPage);
            MenuIcon item2 = getItem(dstRow, dstCol, dstPage);

            grid.setCell(cellSrc, dstRow, dstCol, dstPage);
            grid.setCell(cellDst, srcRow, srcCol, srcPage);
            setItem(item1, dstRow, dstCol, dstPage);
            setItem(item2, srcRow, srcCol, srcPage);
            if (grid.isDragging()) cellSrc.setSelected(true);
        } else {
            grid.dragEnabled = false;
            MenuIcon item1 = removeItem(srcRow, srcCol, srcPage);
            grid.setOccupied(srcRow, srcCol, srcPage, false);
            insertItem(item1, dstRow, dstCol, dstPage);
            grid.setSelected(dstRow, dstCol, dstPage, false);
            if (grid.isDragging()) grid.getCell(dstRow, dstCol, dstPage).setSelected(true);
            grid.dragEnabled = true;
            grid.clearSelection();
            grid.setLayout(this.selectionHandler);
        }
    }

    boolean isEditing() {
        return editMode;
    }

    /**
     * Shows this screen again with transition 20.
     */
    public void refreshLayout() {
        display(20);
    }

    /**
     * Starts a BlinkTimer on the gadget that addItem placed last, with interval 3 and 20
     * remaining. Does nothing if no gadget has been added yet.
     */
    public void showItemMenu() {
        if (lastAddedPosition != null) {
            final Container2 cell = grid.getCell(lastAddedPosition[1], lastAddedPosition[2], lastAddedPosition[0]);
            BlinkTimer menu = new BlinkTimer(cell);
            menu.setInterval(3);
            menu.setRemaining(20);
            menu.start();
        }
    }

    /**
     * Uses the saved page lists when settings have them; only when nothing is saved does it build
     * the default 20 gadgets. The four arrays in each branch are matched by index and must keep
     * the same length and order. The two layouts order the gadgets differently, so the same gadget
     * can fall on a different page.
     */
    private void loadGadgets() {
        pages = MainCanvas.screenHandler.getProfileStore().loadEntries();
        if (pages == null) {
            pages = new StringList();
            int[] kinds = null;
            String[] shortLabels = null;
            String[] labels = null;
            Image[] icons = null;
            final int scale = 1;
            if (columnCount > 3) {
                kinds = new int[] {
                    3, 4, 10, 17, 16, 18, 11, 6, 14, 1,
                    2, 22, 21, 15, 19, 5, 7, 8, 20, 9
                };
                shortLabels = new String[] {
                    "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", ""
                };
                labels = new String[] {
                    "Camera", "Phòng chat", "Đập Trứng", "Kho Game", "Thông báo",
                    "Kho VIP", "KEN", "Kho Media", "Chat", "ME", "Đọc báo", "Bin Box",
                    "Cửa hàng", "Cá nhân", "Nhật ký", "Tải xuống", "Cài đặt",
                    "Hỗ trợ", "Thẻ nhớ", "Yahoo"
                };
                icons = new Image[] {
                    resources.getCameraIcon(), resources.getPhoneChatIcon(), resources.getTroopIcon(),
                    resources.getGameStoreIcon(), resources.getNoticeIcon(), resources.getVipStoreIcon(),
                    resources.getKenIcon(), resources.getMediaStoreIcon(), resources.getChatIcon(),
                    resources.getMeIcon(), resources.getNewsIcon(), resources.getBinBoxIcon(),
                    resources.getShopIcon(), resources.getProfileIcon(), resources.getDiaryIcon(),
                    resources.getDownloadIcon(), resources.getSettingsIcon(), resources.getSupportIcon(),
                    resources.getMemoryIcon(), resources.getYahooIcon()
                };
            } else {
                kinds = new int[] {
                    3, 4, 10, 17, 16, 18, 11, 6, 22, 14,
                    1, 2, 19, 21, 5, 15, 7, 8, 20, 9
                };
                shortLabels = new String[] {
                    "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", ""
                };
                labels = new String[] {
                    "Camera", "Phòng chat", "Đập Trứng", "Kho Game", "Thông báo",
                    "Kho VIP", "KEN", "Kho Media", "Bin Box", "Chat", "ME",
                    "Đọc báo", "Nhật ký", "Cửa hàng", "Tải xuống", "Cá nhân",
                    "Cài đặt", "Hỗ trợ", "Thẻ nhớ", "Yahoo"
                };
                icons = new Image[] {
                    resources.getCameraIcon(), resources.getPhoneChatIcon(), resources.getTroopIcon(),
                    resources.getGameStoreIcon(), resources.getNoticeIcon(), resources.getVipStoreIcon(),
                    resources.getKenIcon(), resources.getMediaStoreIcon(), resources.getBinBoxIcon(),
                    resources.getChatIcon(), resources.getMeIcon(), resources.getNewsIcon(),
                    resources.getDiaryIcon(), resources.getShopIcon(), resources.getDownloadIcon(),
                    resources.getProfileIcon(), resources.getSettingsIcon(), resources.getSupportIcon(),
                    resources.getMemoryIcon(), resources.getYahooIcon()
                };
            }
            // Splits the items into full pages plus one partial page. For 20 items on a 4x4 grid,
            // perPage is 16, giving 2 pages with counts 16 and 4. On a 3x3 grid it gives 3 pages
            // of 9, 9 and 2.
            int itemCount = kinds.length;
            int perPage = columnCount * rowCount;
            int pageCount = itemCount / perPage + (itemCount % perPage == 0 ? 0 : 1);
            int[] pageItems = new int[pageCount];
            for (int i = 0; i < pageCount; ++i) {
                pageItems[i] = itemCount >= perPage ? perPage : itemCount;
                itemCount -= perPage;
            }
            // k runs across pages, so each page carries on in the arrays where the previous page
            // stopped.
            for (int i = 0, k = 0; i < pageCount; ++i) {
                int count = pageItems[i];
                StringList gadgets = (StringList) pages.get(i);
                // When a page entry is missing, a new list is appended. Because pages are filled
                // in order, the appended list lands at index i.
                if (gadgets == null) {
                    gadgets = new StringList();
                    pages.add(gadgets);
                }
                for (int j = 0; j < count; ++j, ++k) {
                    MenuIcon item = new MenuIcon();
                    item.kind = kinds[k];
                    item.scale = scale;
                    item.label = shortLabels[k];
                    item.description = labels[k];
                    item.icon = icons[k];
                    gadgets.add(item);
                }
            }
        }
    }

    /**
     * Returns the first page holding fewer than columnCount*rowCount items, or -1 when every page
     * is full; addItem then appends a new page.
     */
    private int findFreePage() {
        final int capacity = columnCount * rowCount;
        int pgCount = pages.size();
        for (int pg = 0; pg < pgCount; ++pg) {
            StringList items = (StringList) pages.get(pg);
            if (items.size() < capacity) return pg;
        }
        return -1;
    }

    /**
     * Scans every page row by row. The break leaves only the column loop, so a later match
     * overwrites found. With duplicate kinds, the last one in page and row order is returned; with
     * no match, the result is null.
     */
    private GadgetCell findWidgetByItem(int kind) {
        GadgetCell found = null;
        int pgCount = getPageCount();
        for (int i = 0; i < pgCount; ++i) {
            int rows = getPageRowCount(i);
            for (int j = 0; j < rows; ++j) {
                int cols = getPageItemCount(i);
                for (int k = 0; k < cols; ++k) {
                    MenuIcon item = getItem(j, k, i);
                    if (item != null && item.kind == kind) {
                        found = (GadgetCell) grid.getCell(j, k, i);
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Updates gadget kind 14: it sets the frames and the label, starts blinking only if blink is
     * requested and the gadget is not already busy, and stops blinking when blink is false. A
     * blink request while the gadget is busy leaves the current blink running.
     */
    public void setChatBadge(String txt, boolean blink) {
        grid.clearSelection();
        GadgetCell widget = findWidgetByItem(14);
        if (widget != null) {
            widget.setImages(resources.getNormalFrame(), resources.getFocusFrame(), resources.getPressedFrame());
            widget.setLabel(txt);
            if (!widget.isBusy() && blink) {
                widget.startBlink();
            } else if (!blink) {
                widget.stopBlink();
            }
        }
    }

    /**
     * Shows n on gadget kind 16 and makes it blink. A value of zero or less changes nothing, so an
     * earlier badge stays until resetWidget clears it.
     */
    public void setNotificationCount(int n) {
        grid.clearSelection();
        GadgetCell widget = findWidgetByItem(16);
        if (widget != null && n > 0) {
            widget.setImages(resources.getNormalFrame(), resources.getFocusFrame(), resources.getPressedFrame());
            widget.setLabel(new StringBuffer().append(n).toString());
            widget.startBlink();
        }
    }

    /**
     * Same pattern for gadget kind 18, with the label formatted by ChatMessages.sadEmoticon.
     * Amounts of zero or less change nothing.
     */
    public void showVipLevel(int money) {
        grid.clearSelection();
        GadgetCell widget = findWidgetByItem(18);
        if (widget != null && money > 0) {
            widget.setImages(resources.getNormalFrame(), resources.getFocusFrame(), resources.getPressedFrame());
            widget.setLabel(ChatMessages.sadEmoticon(money));
            widget.startBlink();
        }
    }

    /**
     * Clears the label and the blink only when the gadget is busy; the selection is cleared in
     * every case.
     */
    public void resetWidget(int kind) {
        GadgetCell widget = findWidgetByItem(kind);
        if (widget != null && widget.isBusy()) {
            widget.stopBlink();
            widget.setLabel((String) null);
        }
        grid.clearSelection();
    }

    /**
     * A cell maps to its page list as row*width+col, where width is getPageItemCount, which equals
     * columnCount once a page holds at least that many items. With 3 columns, row 2 column 0 is
     * index 6. On a page of only 2 items the width is 2, so row 0 column 1 is index 1.
     */
    public MenuIcon getItem(int row, int col, int pg) {
        return (MenuIcon) ((StringList) pages.get(pg)).get(row * getPageItemCount(pg) + col);
    }

    public void setItem(MenuIcon item, int row, int col, int pg) {
        ((StringList) pages.get(pg)).set(item, row * getPageItemCount(pg) + col);
    }

    public void insertItem(MenuIcon item, int row, int col, int pg) {
        ((StringList) pages.get(pg)).insertAt(item, row * getPageItemCount(pg) + col);
    }

    /**
     * The item is removed by identity after being looked up at that slot, so the later items on
     * the page shift down by one.
     */
    public MenuIcon removeItem(int row, int col, int pg) {
        MenuIcon item = getItem(row, col, pg);
        ((StringList) pages.get(pg)).remove(item);
        return item;
    }

    /**
     * Adds the item to the first page with room. If every page is full, it adds a page to both the
     * data and the grid. It then scrolls to that page and selects the new cell. Row and column
     * come from the last index: with 3 columns and 5 items, index 4 gives row 1, column 1. The
     * pages are then saved and the position kept for showItemMenu.
     */
    public void addItem(MenuIcon item) {
        int pg = findFreePage();
        if (pg == -1) {
            pages.add(new StringList());
            grid.addPage();
            pg = pages.size() - 1;
        }
        StringList items = (StringList) pages.get(pg);
        items.add(item);
        grid.setPage(pg);
        // Pages sit side by side, so page pg starts pg grid-widths to the right; scrolling by the
        // negative of that brings it into view.
        grid.scrollTo(-(pg * grid.getWidth()), grid.getScrollY());
        int lastItem = items.size() - 1;
        int row = lastItem / columnCount;
        int col = lastItem % columnCount;
        grid.getCell(row, col, pg).setSelected(true);
        saveGadgets();
        lastAddedPosition = new int[3];
        lastAddedPosition[0] = pg;
        lastAddedPosition[1] = row;
        lastAddedPosition[2] = col;
    }

    /**
     * Builds the cell for one item and returns null for an empty slot. The widget id is the item
     * kind, which findWidgetById, markActive and isActive rely on.
     */
    public Container2 createTile(int row, int col, int pg) {
        MenuIcon item = getItem(row, col, pg);
        if (item == null) return null;
        GadgetCell widget = null;
        try {
            widget = new GadgetCell(item.icon, item.description, 0, null, cellWidth);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        widget.setFont(Fonts.font);
        widget.setBackground(background);
        widget.setListener(this);
        widget.setId(item.kind);
        String label = item.description;
        // A label may use the gap next to its cell, less 4 pixels; longer labels are wrapped to
        // that width.
        int maxWidth = cellWidth + gapX - 4;
        if (maxWidth < Fonts.font.stringWidth(item.description))
            label = Label.truncate(Fonts.font, label, maxWidth, false);
        widget.setText(label, maxWidth);
        return widget;
    }

    /**
     * Writes back the same pages list that loadGadgets reads, so the gadget layout is kept in
     * settings.
     */
    public void saveGadgets() {
        MainCanvas.screenHandler.getProfileStore().saveEntries(pages);
    }

    /**
     * Rows are the item count divided by columnCount, rounded up. For example, 7 items on 3
     * columns need 3 rows, and an empty page needs 0.
     */
    public int getPageRowCount(int page) {
        int itemCount = ((StringList) pages.get(page)).size();
        int rows = itemCount / columnCount + (itemCount % columnCount == 0 ? 0 : 1);
        return rows;
    }

    /**
     * Columns in use: the item count when it is below columnCount, otherwise columnCount. getItem
     * also uses this value as the row stride.
     */
    public int getPageItemCount(int page) {
        int itemCount = ((StringList) pages.get(page)).size();
        int cols = itemCount < columnCount ? itemCount : columnCount;
        return cols;
    }

    public int getPageCount() {
        return pages.size();
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return Config.screenHeight;
    }

    /**
     * Ignored while editing and while the gadget is busy. Kinds that start a load call markActive
     * first, so repeated taps are dropped until deactivate runs for that kind. Several branches
     * open a screen by key when the matching HomeScreen field is already set, and otherwise call a
     * method that creates or fetches it.
     */
    public void onItemSelected(ItemEvent grid, int row, int col, int pg) {
        if (editMode) return;
        GuiManager.log("[SelectGadget]" + pg + "," + row + "," + col);
        MenuIcon item = null;
        // An item is read only for the grid with id 1, which is the grid this controller creates.
        if (grid.getId() == 1) item = getItem(row, col, pg);
        if (isActive(item.kind)) {
            GuiManager.log("[isLoading]");
            return;
        }
        HomeScreen home = HomeScreen.getInstance();
        switch (item.kind) {
            case 1:
                home.returnToChat();
                break;
            case 2:
                if (home.rssScreen == null) {
                    home.handleUrl(Config.nickName, null);
                } else {
                    home.openScreen("4");
                    home.returnToHome();
                }
                break;
            case 3:
                HomeScreen.showWaitDialog(-1);
                break;
            case 13:
                System.out.println("[OpenBookMarkRSS]" + item.label);
                if (home.rssScreen != null && home.rssScreen.hasBookmark(item.label)) {
                    home.openScreen("4");
                    home.returnToHome();
                } else {
                    home.handleUrl(Config.nickName, "rss://" + item.label);
                }
                break;
            case 8:
                HomeScreen.getInstance().callSupportNumber();
                break;
            case 12:
                System.out.println("[OpenBookMarkME]" + item.label);
                if (home.meScreen == null || !home.meScreen.hasBookmark(item.label)) {
                    home.openChatRoomFor(item.label);
                } else {
                    home.openScreen("3");
                    home.returnToHome();
                }
                break;
            case 15:
                home.addBuddy(Config.nickName);
                break;
            case 9:
                if (home.yahooList == null) {
                    home.showYahooFirst();
                    home.openScreen("9");
                    home.returnToHome();
                } else {
                    home.openScreen("10");
                    home.returnToHome();
                }
                break;
            case 20:
                markActive(20);
                home.openChatHistory(-1, -1, this);
                break;
            case 14:
                if (AppRegistry.getInstance().countOnlineChatGroups() > 0) {
                    home.openScreen("1");
                    home.chatScreen.onResume(false);
                    home.returnToHome();
                } else {
                    home.openScreen("2");
                    home.returnToHome();
                }
                break;
            case 10:
                if (home.eggGame == null) GameScreen.requestRoomCategories();
                home.initEggGame();
                home.openScreen("14");
                home.returnToHome();
                break;
            case 4:
                if (home.chatRoom != null) {
                    home.openScreen("7");
                    home.returnToHome();
                } else {
                    ChatRoom.exitToLobby();
                }
                break;
            case 16:
                System.out.println("[Client][GetNotifyList]");
                markActive(16);
                NetworkClient.getInstance().getNotifyList(0L, (short) 29);
                break;
            case 22:
                markActive(22);
                BinBoxScreen.viewMyBin(0L, false);
                break;
            case 6:
                if (home.mediaStore == null) {
                    home.openMediaStore();
                } else {
                    home.openScreen("8");
                    home.returnToHome();
                }
                break;
            case 11:
                markActive(11);
                new KenTopUpScreen2().display();
                break;
            case 21:
                HomeScreen.getInstance().openPlatformUrl("http://shop.example");
                break;
            case 17:
                if (home.gameStore != null) {
                    home.openScreen("11");
                    home.returnToHome();
                } else {
                    home.refreshGameStore();
                }
                break;
            case 5:
                markActive(5);
                home.showDownloadScreen();
                home.openScreen("5");
                home.returnToHome();
                break;
            case 18:
                if (home.vipStore != null && home.vipStore.hasItems()) {
                    home.openScreen("12");
                    home.returnToHome();
                } else {
                    markActive(18);
                    NetworkClient.getInstance().requestVipList(null);
                }
                break;
            case 19:
                if (home.diary != null && home.diary.isLoaded()) {
                    home.openScreen("17");
                    home.returnToHome();
                } else {
                    markActive(19);
                    NoteScreen.getNoteListOfUser(Config.nickName, null, 0, false);
                }
                break;
            case 7:
                markActive(7);
                new SettingsScreen().openSubScreen();
                break;
            default:
                break;
        }
    }

    public void onEditModeEntered(Container2 bubble) {
        System.out.println("[Enter to Edit Mode]");
        setEditMode(true);
    }

    public void onCommand(Button button) {
        System.out.println("[DoButtonAction]");
    }

    /**
     * Any slot action clears the busy state of the given gadget id through deactivate.
     */
    public void onTimeout(int id, int slot) {
        deactivate(id);
    }

    /**
     * Command 1 returns home, 2 enters edit mode and 3 opens the login dialog; any other command
     * is ignored.
     */
    public void onItemSelected(int cmd) {
        if (cmd == 1) {
            HomeScreen.getInstance().returnToHome();
        } else if (cmd == 2) {
            setEditMode(true);
        } else if (cmd == 3) {
            HomeScreen.getInstance().showLoginDialog(true);
        }
    }
}
