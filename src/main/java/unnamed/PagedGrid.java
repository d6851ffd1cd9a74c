package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.MainCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A popup grid of icon cells with labels that reports the chosen cell's code to a CellProvider. It
 * opens either from the screen bottom or anchored above or below a region. The first constructor
 * builds cells from an ImageStrip and moves entries beyond one page into overflow arrays, turning
 * the last cell into an entry that opens a second PagedGrid for them. The second constructor takes
 * ready-made cell containers. open or relayout set up a GridLayout and position; pointer and
 * activate handling then pick a cell and clear the overlay. cellWidth and cellHeight are static,
 * so building any grid resets them for all instances.
 */
public class PagedGrid extends Container2 {

    private int mode;
    private int pageCols = 3;
    private int pageRows = 3;
    /**
     * Number of cells on one page; in the first constructor the last of them becomes the overflow
     * entry when codes exceed it.
     */
    private int cellCount;
    private static int cellWidth;
    private static int cellHeight;
    private CellProvider callback;
    /**
     * Parallel to codes and filled with true; activate refuses disabled cells, and the overflow
     * grid receives the matching slice.
     */
    private boolean[] enabled;
    private int[] codes;
    /**
     * These three arrays hold the entries from index cellCount-1 onwards; they stay null unless
     * the first constructor found more codes than fit on a page.
     */
    private int[] overflowCodes;
    private String[] overflowNames;
    private int[] overflowIcons;
    private int scrollOffset;
    /**
     * True places the grid below the anchor region and false above it; paintBackground draws the
     * pointer on the matching side.
     */
    private boolean scrollDown;
    private int rows;
    private int columns;
    private int gridColor;

    public PagedGrid(ImageStrip icons, int[] iconIndexes, int[] codes, String[] names, int pageCols, int pageRows, CellProvider callback) {
        // Computed with the default 3×3 values, then recomputed once the parameters are stored.
        this.cellCount = this.pageCols * this.pageRows;
        this.scrollDown = true;
        this.gridColor = 3684408;
        this.pageCols = pageCols;
        this.pageRows = pageRows;
        this.cellCount = pageRows * pageCols;
        int codeCount = codes.length;
        int i;
        // entries beyond one page go to an overflow page opened from the last cell
        if (codes.length > this.cellCount) {
            codeCount = this.cellCount;
            // The page's last cell is given up to the overflow entry, so the overflow holds one
            // more than the excess; e.g. a 3×3 page with 12 codes keeps 8 regular cells and moves
            // codes 8–11 (4 entries).
            int j = codes.length - this.cellCount + 1;
            this.overflowCodes = new int[j];
            this.overflowIcons = new int[j];
            this.overflowNames = new String[j];

            for (i = 0; i < this.overflowCodes.length; ++i) {
                this.overflowCodes[i] = codes[i + this.cellCount - 1];
                this.overflowIcons[i] = iconIndexes[i + this.cellCount - 1];
                this.overflowNames[i] = names[i + this.cellCount - 1];
            }
        }

        // pageCols becomes the row count and pageRows the column count, so the screen width is
        // divided by pageRows.
        this.rows = this.pageCols;
        this.columns = this.pageRows;
        cellWidth = Config.screenWidth / this.pageRows;
        cellHeight = 50;
        this.codes = codes;
        this.enabled = new boolean[codes.length];

        for (i = 0; i < codes.length; ++i) {
            this.enabled[i] = true;
        }

        this.callback = callback;
        Image image = icons.image;
        int iconWidth = icons.cellWidth;
        int iconHeight = icons.cellHeight;
        int imageRows = icons.rows;
        CellBackground background = new CellBackground();
        Font style = Fonts.whiteFont;
        // The icon is centred horizontally and, together with a font line and 2-pixel gap,
        // vertically; e.g. a cell 80 wide with a 32-pixel icon gives x = 24.
        int xImage = cellWidth - iconWidth >> 1;
        int yImage = cellHeight - iconHeight - Fonts.font.getHeight() - 2 >> 1;

        for (i = 0; i < codeCount; ++i) {
            Container2 item = new Container2(cellWidth, cellHeight);
            item.add(background);
            Container2 iconItem;
            String label;
            if (this.overflowCodes != null && i == this.cellCount - 1) {
                // The overflow cell always uses strip index 5. Indexes map to column index %
                // imageRows and row index / imageRows, so with imageRows 4, index 5 is at column
                // 1, row 1.
                iconItem = new ImageItem(image, 5 % imageRows * iconWidth, 5 / imageRows * iconHeight, iconWidth, iconHeight);
                label = "Kh\u00e1c";
            } else {
                iconItem = new ImageItem(image, iconIndexes[i] % imageRows * iconWidth, iconIndexes[i] / imageRows * iconHeight, iconWidth, iconHeight);
                label = names[i];
            }

            iconItem.setPosition(xImage, yImage);
            item.add(iconItem);
            Container2 labelItem = new Label(label, cellWidth, 1, true, style);
            labelItem.setFocusable(true);
            // Labels are centred, and a label wider than the cell is pinned to x = 0.
            int xLabel = cellWidth - style.stringWidth(label) >> 1;
            xLabel = xLabel < 0 ? 0 : xLabel;
            labelItem.setPosition(xLabel, yImage + iconHeight + 2);
            item.add(labelItem);
            this.add(item);
        }

        this.setScrollable(true);
    }

    public PagedGrid(Container2[] cells, int[] codes, String[] names, int rows, int columns, CellProvider callback) {
        // In this constructor pageCols and pageRows keep their defaults and overflowCodes stays
        // null, so the overflow branch of activate never applies.
        this.cellCount = this.pageCols * this.pageRows;
        this.scrollDown = true;
        this.gridColor = 3684408;
        this.rows = rows;
        this.columns = columns;
        this.callback = callback;
        this.codes = codes;
        this.enabled = new boolean[codes.length];

        for (int i = 0; i < codes.length; ++i) {
            this.enabled[i] = true;
        }

        cellWidth = Config.screenWidth / columns;
        cellHeight = 50;
        Font style = Fonts.whiteFont;

        // Each cell is centred with its label 2 pixels below; cells must have at least
        // codes.length entries, and labels wider than the cell are wrapped first.
        for (int i = 0; i < codes.length; ++i) {
            Container2 item = new Container2(cellWidth, cellHeight);
            int height = cells[i].getHeight() + 2 + style.getHeight();
            cells[i].setPosition(cellWidth - cells[i].getWidth() >> 1, cellHeight - height >> 1);
            String label = names[i];
            if (style.stringWidth(label) > cellWidth) {
                label = Label.truncate(style, label, cellWidth, false);
            }

            Container2 name = new Label(label, style);
            name.setPosition(cellWidth - style.stringWidth(label) >> 1, cells[i].getY() + cells[i].getHeight() + 2);
            item.add(cells[i]);
            item.add(name);
            this.add(item);
        }

    }

    public void show() {
        this.open(1);
    }

    /**
     * Mode 1 starts the grid just below the screen and sets its relative position so its bottom
     * meets the screen bottom; the height is read after the layout is attached.
     */
    public void open(int mode) {
        this.mode = mode;
        GridLayout layout = new GridLayout(true);
        layout.setCellWidth(cellWidth);
        layout.setCellHeight(cellHeight);
        layout.setColumns(this.columns);
        layout.setRows(this.rows);
        layout.setOwner(this);
        this.setWidth(Config.screenWidth);
        if (this.mode == 1) {
            this.setPosition(0, Config.screenHeight);
            this.moveTo(0, Config.screenHeight - this.getHeight());
            this.repaint();
        }

    }

    /**
     * The anchor spans y to y+height. The grid needs rows × 50 + 10 pixels and goes above when
     * that fits, else below when that fits, else keeps its previous side; e.g. rows 2, y 300 and
     * paddingRight 5 give 300 - 110 - 5 > 0, so it goes above.
     */
    public void relayout(int scrollOffset, int y, int paddingLeft, int height, int paddingRight) {
        this.scrollOffset = scrollOffset;
        int decHeight = this.rows * cellHeight + 10;
        if (y - decHeight - paddingRight > 0) {
            this.scrollDown = false;
        } else if (y + height + decHeight + paddingRight < Config.screenHeight) {
            this.scrollDown = true;
        }

        this.repaint();
        int topPadding = 5;
        int bottomPadding = 5;
        // Ten pixels instead of five on the side facing the anchor leave room for the pointer
        // triangle drawn in paintBackground.
        if (this.scrollDown) {
            topPadding = 10;
        } else {
            bottomPadding = 10;
        }

        GridLayout layout = new GridLayout(true);
        layout.setCellWidth(cellWidth);
        layout.setCellHeight(cellHeight);
        layout.setColumns(this.columns);
        layout.setRows(this.rows);
        layout.setPadding(topPadding, 0, bottomPadding, 0);
        layout.setOwner(this);
        this.setWidth(Config.screenWidth);
        if (this.scrollDown) {
            this.setPosition(0, y + height);
        } else {
            this.setPosition(0, y - this.getHeight());
        }

    }

    /**
     * Keys -6 and -7 close the overlay; every key is reported as consumed.
     */
    public boolean handleKey(int keyCode) {
        super.handleKey(keyCode);
        if (keyCode == -6 || keyCode == -7) {
            MainCanvas.clearOverlay();
            this.repaint();
        }
        return true;
    }

    public boolean handlePointer(int x, int y) {
        if (this.contains(x, y)) {
            if (this.children != null) {
                // Children are searched last to first, so the topmost matching cell wins; a tap
                // outside the grid closes the overlay.
                for (int i = this.children.size() - 1; i >= 0; --i) {
                    Container2 item = (Container2)this.children.get(i);
                    if (item.contains(x, y)) {
                        this.selectedIndex = i;
                        this.activate();
                        return true;
                    }
                }
            }

        } else {
            MainCanvas.clearOverlay();
            this.repaint();
        }
        return true;
    }

    protected boolean activate() {
        if (this.callback != null) {
            if (this.overflowCodes != null && this.selectedIndex == this.cellCount - 1) {
                // Column count for the overflow grid is the entry count divided by pageRows,
                // rounded up; e.g. 4 entries with pageRows 3 give 2, and 6 entries also give 2.
                int cols = this.overflowCodes.length / this.pageRows + 1;
                if (this.overflowCodes.length % this.pageRows == 0) {
                    --cols;
                }

                PagedGrid grid = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), this.overflowIcons, this.overflowCodes, this.overflowNames, cols, this.pageRows, this.callback);
                // Enabled flags are copied from the same offset as the overflow arrays, so the
                // flags line up with the codes.
                boolean[] enabled = new boolean[this.codes.length - this.cellCount + 1];

                for (int i = 0; i < enabled.length; ++i) {
                    enabled[i] = this.enabled[i + this.cellCount - 1];
                }

                grid.enabled = enabled;
                MainCanvas.setOverlay(grid);
                grid.show();
                return true;
            }

            // A disabled cell returns false and leaves the overlay open.
            if (!this.enabled[this.selectedIndex]) {
                return false;
            }

            MainCanvas.clearOverlay();
            // The callback receives the cell's code, not its index.
            this.callback.onItemSelected(this.codes[this.selectedIndex]);
            this.repaint();
            return true;
        }
        return false;
    }

    /**
     * Keys move the focus between the cells; the cell holding the focus is the one fire chooses.
     */
    protected void onFocusMoved(Container2 child) {
        while (child != null && child.parent != this) {
            child = child.parent;
        }
        this.selectedIndex = this.indexOf(child);
    }

    public void setCallback(CellProvider callback) {
        this.callback = callback;
    }

    /**
     * Mode 1 fills the whole area. Otherwise a 5-pixel strip on the anchor side stays unfilled
     * apart from a triangle at scrollOffset, and deltaTop and scroll shorten the vertical lines to
     * the filled part.
     */
    protected void paintBackground(Graphics graphics, int x, int y) {
        int deltaTop = 0;
        int scroll = 0;
        if (this.mode == 1) {
            graphics.setColor(0);
            graphics.fillRect(x, y, this.getWidth(), this.getHeight());
        } else {
            if (this.scrollDown) {
                deltaTop = 5;
                graphics.setColor(0);
                graphics.fillRect(x, y + 5, this.getWidth(), this.getHeight() - 5);
                GuiManager.drawTriangleRight(graphics, x + this.scrollOffset, y + 5, 5, 0, 0);
            } else {
                graphics.setColor(0);
                graphics.fillRect(x, y, this.getWidth(), this.getHeight() - 5);
                GuiManager.drawTriangleLeft(graphics, x + this.scrollOffset, y + this.getHeight() - 5, 5, 0, 0);
            }

            scroll = 5;
        }

        int px = x;
        int py = y;
        graphics.setColor(this.gridColor);
        // Draws columns-1 vertical and rows-1 horizontal 1-pixel lines at the cell boundaries.
        for (int i = 0; i < this.columns - 1; ++i) {
            px += cellWidth;
            graphics.fillRect(px, py + deltaTop, 1, this.getHeight() - scroll);
        }

        px = x;
        py = y;

        for (int i = 0; i < this.rows - 1; ++i) {
            py += cellHeight;
            graphics.fillRect(px, py, this.getWidth(), 1);
        }

    }
}
