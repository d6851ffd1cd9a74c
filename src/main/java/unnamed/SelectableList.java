/*
 * Lays out, paints and routes input for a scrollable list of groups, each with an optional header
 * row followed by item rows that a CellRenderer supplies. relayout asks the model for every row
 * once and caches the heights in headerSizes and itemSizes, and it must run before the other
 * methods read those caches. Painting and pointer hit-testing later walk the same cached heights
 * and add the same pads and gaps, so their y arithmetic must stay in step with relayout. The
 * selection is one flat index that counts headers and items together. locateItem and flatIndex
 * convert between that index and (group, item), and key and pointer handling move the selection
 * and notify a SelectionListener2.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelectableList extends Form2 {
    protected int borderWidth = 2;
    /**
     * Cached header heights, one per group, filled by relayout. It is set to null when no group
     * had a header, and that null is how every walk, countItems, flatIndex and locateItem decide
     * whether headers take a flat slot.
     */
    private short[] headerSizes;
    /**
     * Cached row heights indexed [group][item]. appendItem and removeItem swap in a new array of
     * the new length for that group instead of resizing in place.
     */
    private short[][] itemSizes;

    /**
     * relayout, dispatchEvent, paintItems and the key and pointer handlers skip their work while
     * this is null; appendItem and updateItem call it without checking.
     */
    protected CellRenderer model;

    private SelectionListener2 itemListener;
    private LayoutListener layoutListener;

    /**
     * Vertical spacing: headerGap follows each group's header slot, itemGap sits only between
     * items of one group, and groupGap plus sectionGap follow every group, with relayout taking
     * one trailing sectionGap back off the total.
     */
    protected int groupGap;
    protected int headerGap;
    protected int itemGap;
    protected int bottomPad;
    protected int topPad;
    protected int sectionGap;

    public boolean enabled = true;

    /**
     * Fixes the viewport size, hides the inherited scrollbar and detaches from any host; no rows
     * exist until a model is set and relayout has run.
     */
    public SelectableList(int width, int height) {
        setWidth(width);
        setHeight(height);
        scrollbar.setVisible(false);
        setLayout((Host) null);
    }

    /**
     * Image binding: the image source names each row's image and loads it, the cache keeps the
     * bytes, and the rows are built with their decoded image (null, for a placeholder, until it
     * is there).
     */
    private ThumbnailCache cache;
    private CommandListener3 imageSource;
    private Hashtable images = new Hashtable();
    private Vector failed = new Vector();
    private String loading;
    private long loadTime;

    /**
     * Sets the model and, with an image source (null for none), the images of its rows.
     */
    public void setup(ThumbnailCache cache, CellRenderer model, CommandListener3 imageSource) {
        this.cache = cache;
        this.model = model;
        this.imageSource = imageSource;
    }

    public void setListener(SelectionListener2 listener) {
        this.itemListener = listener;
    }
    public void setLayoutListener(LayoutListener listener) {
        this.layoutListener = listener;
    }

    /**
     * Only stores the reference; relayout must follow before painting or input can see the new
     * model's rows.
     */
    public void setModel(CellRenderer model) {
        this.model = model;
    }

    /**
     * Rebuilds both height caches from the model, sets the content size, and pulls the selection
     * back if rows disappeared. Example: topPad 4, one group with a 20-high header, headerGap 2,
     * two items of 10, itemGap 1, groupGap 3, sectionGap 5, bottomPad 6 gives y =
     * 4+20+2+10+1+10+3+5 = 55 and content height 55-5+6 = 56.
     */
    public void relayout() {
        setPaintEnabled(false);
        // The current width is kept and passed to setContentSize as the content width.
        int oldHeight = getWidth();
        int y = topPad;
        // i counts flat slots as rows are visited; it ends as the last valid flat index, or -1
        // when the model has no rows.
        int i = -1;
        boolean hasHeader = false;
        if (model != null) {
            int size = model.getGroupCount();
            itemSizes = new short[size][];
            headerSizes = new short[size];
            for (int group = 0; group < size; group++) {
                i++;
                // active is decided once per group from the header's slot and reused for all of
                // that group's items.
                boolean active = (i == selectedIndex);
                Container2 br;
                br = model.getHeader(group, active);
                if (br != null) {
                    hasHeader = true;
                    // Heights are narrowed to short, so a row taller than 32767 would wrap around.
                    headerSizes[group] = (short) br.getHeight();
                    y += headerSizes[group];
                } else {
                    // whoops, no header for this group
                    i--;
                }
                int itemSize = model.getItemCount(group);
                itemSizes[group] = new short[itemSize];
                y += headerGap;
                for (int item = 0; item < itemSize; item++) {
                    i++;
                    br = getItem(group, item, active);
                    itemSizes[group][item] = (short) br.getHeight();
                    y += itemSizes[group][item];
                    // itemGap goes only between items, so a group of n items adds n-1 gaps.
                    if (item < itemSize - 1)
                        y += itemGap;
                }
                y = y + groupGap + sectionGap;
            }
        }
        // A null array here tells every later walk and the flat-index helpers that headers take no
        // slot.
        if (!hasHeader)
            headerSizes = null;
        // The last group's trailing sectionGap is removed before bottomPad is added.
        setContentSize(oldHeight, y - sectionGap + bottomPad);
        setPaintEnabled(true);
        refresh();
        // When the old selection now lies past the last slot, it moves onto the last one, and that
        // row is re-measured in its active state.
        if (i < selectedIndex) {
            selectedIndex = i;
            int[] sel = locateItem(selectedIndex);
            if (sel != null)
                updateItem(sel[0], sel[1]);
        }
    }

    /**
     * Adds one row to a group without a full relayout, measuring it inactive and adding its height
     * plus one itemGap to the content height. itemSizes must already exist for the group, and the
     * model must already report the new item at index oldLength. Example: content 56, new row 10,
     * itemGap 1 gives 67.
     */
    public void appendItem(int group) {
        int newHeight = getContentHeight();
        int oldLength = itemSizes[group].length;
        short[] newArray = new short[oldLength + 1];
        System.arraycopy(itemSizes[group], 0, newArray, 0, oldLength);
        itemSizes[group] = newArray;
        int item = oldLength;
        Container2 br = getItem(group, item, false);
        // If the model returns null, the new slot stays 0 and the content height is unchanged.
        if (br != null) {
            itemSizes[group][item] = (short) br.getHeight();
            newHeight += itemSizes[group][item] + itemGap;
        }
        setContentSize(getContentWidth(), newHeight);
        refresh();
    }

    /**
     * Removes one cached row height and shrinks the content by that height, plus one itemGap when
     * other items remain. It then adjusts the flat selection so it stays on the same row or moves
     * to the nearest remaining one.
     */
    public void removeItem(int group, int item) {
        int newHeight = getContentHeight() - itemSizes[group][item];
        int oldLength = itemSizes[group].length;
        short[] newArray = new short[oldLength - 1];
        // Later items are shifted down one place inside the old array first, so the following copy
        // into the shorter array keeps them in order and drops only the leftover last slot.
        System.arraycopy(itemSizes[group], item + 1, itemSizes[group], item, oldLength - (item + 1));
        System.arraycopy(itemSizes[group], 0, newArray, 0, newArray.length);
        if (oldLength > 1) {
            newHeight -= itemGap;
        }
        itemSizes[group] = newArray;
        // The flat index is taken after the array swap; earlier groups' counts are unchanged, so
        // it still names the removed row's old slot.
        int relItem = flatIndex(group, item);
        // Example without headers: items at slots 0..3, selection 3, remove item 3; relItem 3
        // equals relTotal 3 and the selection, so the selection drops to 2.
        int relTotal = countItems();
        if (relTotal == 0) { // no more items
            selectedIndex = 0;
        } else if (relItem < selectedIndex || (relItem == relTotal && selectedIndex == relItem)) {
            // deleted an item above the selected item
            selectedIndex--;
        }
        // Lifts a selection that was already negative, such as the -1 relayout leaves when the
        // model had no rows, back to 0.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        setContentSize(getContentWidth(), newHeight);
        refresh();
    }

    /**
     * Re-measures one row in place, in its active state when it is the selected row, and moves the
     * content height by the difference. Header slots (item -1) and negative groups are ignored.
     * Example: content 56, old height 12, new height 15 gives 59.
     */
    public void updateItem(int group, int item) {
        if (group < 0 || item < 0) {
            return;
        }
        int newHeight = getContentHeight() - itemSizes[group][item];
        // Zeroing first means a null row from the model leaves height 0, and the subtraction
        // already made stands.
        itemSizes[group][item] = 0;
        int[] sel = locateItem(selectedIndex);
        Container2 br = getItem(group, item, group == sel[0] && item == sel[1]);
        if (br != null) {
            itemSizes[group][item] = (short) br.getHeight();
            newHeight += itemSizes[group][item];
        }
        setContentSize(getContentWidth(), newHeight);
        refresh();
    }

    /**
     * Counts all flat slots: one per group for headers whenever headerSizes exists, plus every
     * item row, while groups with a null array add nothing. Example: three groups with headers
     * holding 2, 0 and 4 items gives 3+6 = 9.
     */
    private int countItems() {
        int count = 0;
        count = headerSizes != null ? headerSizes.length : 0;
        if (itemSizes != null) {
            for (int i = 0; i < itemSizes.length; i++) {
                if (itemSizes[i] == null) {
                    continue;
                } else {
                    count += itemSizes[i].length;
                }
            }
        }
        return count;
    }

    /**
     * Maps (group, item) to a flat slot by summing earlier groups' item counts and, when headers
     * exist, adding one header slot per group up to and including this one. Example with headers
     * and group 0 holding 2 items: group 1, item 0 gives 2+0+2 = 4, after H0 at 0, items at 1 and
     * 2, and H1 at 3.
     */
    private int flatIndex(int group, int item) {
        int flat = 0;
        for (int j = 0; j < group; j++) {
            flat += itemSizes[j].length;
        }
        flat += item;
        if (headerSizes != null) {
            flat += group + 1;
        }
        return flat;
    }

    /**
     * Single reused result array that every locateItem call overwrites, so callers copy both
     * values out before calling locateItem again, as handleKey does.
     */
    private int[] indexBuf = new int[2];
    /**
     * Inverse of flatIndex: walks the groups, spending one slot on each header when headers exist,
     * and returns {group, -1} for a header slot. Example with headers and group 0 holding 2 items:
     * i=3 becomes 2, is not below 2, drops to 0, then becomes -1 at group 1's header, giving {1,
     * -1}. An index past the end yields {0, -1}.
     */
    private int[] locateItem(int i) {
        int group = 0;
        int item = -1;
        if (itemSizes != null) {
            for (int k = 0; k < itemSizes.length; k++) {
                // shift for header
                if (headerSizes != null) {
                    i--;
                }
                if (i < itemSizes[k].length) {
                    group = k;
                    item = i;
                    break;
                }
                i -= itemSizes[k].length;
            }
        }
        indexBuf[0] = group;
        indexBuf[1] = item;
        return indexBuf;
    }

    /**
     * A negative item means the group's header, which matches the -1 that locateItem returns for
     * header slots.
     */
    public Container2 getItem(int group, int item, boolean active) {
        if (item < 0) {
            return model.getHeader(group, active);
        }
        return model.getItemView(group, item, image(group, item), active);
    }

    /**
     * Sends an event only to the selected row, after placing that row at its current position, and
     * always reports the event as consumed, even when nothing was selected.
     */
    protected boolean dispatchEvent(int type, Rect event) {
        int i = -1;
        // Starting from the scroll offset plus topPad gives the row the same y origin that
        // paintItems uses.
        int y = scrollbar.getOffset() + topPad;
        if (itemSizes == null || model == null) {
            return true;
        }
        for (int group = 0; group < itemSizes.length; group++) {
            if (headerSizes != null) {
                i++;
                if (i == selectedIndex) {
                    Container2 br = model.getHeader(group, focused);
                    if (br != null) {
                        br.setPosition(0, y);
                        br.handleEvent(type, event);
                        return true;
                    }
                }
                y += headerSizes[group];
            }
            if (itemSizes[group] == null) {
                continue;
            }
            for (int item = 0; item < itemSizes[group].length; item++) {
                i++;
                if (i == selectedIndex) {
                    Container2 br = getItem(group, item, focused);
                    if (br != null) {
                        br.setPosition(model.getIndent(group, item), y);
                        br.handleEvent(type, event);
                        break;
                    }
                }
                y += itemSizes[group][item];
                if (item < itemSizes[group].length - 1) {
                    y += itemGap;
                }
            }
            y = y + groupGap + sectionGap;
        }
        return true;
    }

    // hook called before a header (item -1) or an item is painted
    protected void onItemPaint(int group, int item) {
    }

    /**
     * Reports the selected slot as selected; for a header slot the item passed is -1.
     */
    protected void fireItemAction() {
        int[] rel = locateItem(selectedIndex);
        if (itemListener != null) {
            itemListener.itemSelected(this, rel[0], rel[1]);
        }
    }

    /**
     * Uses the same lookup as fireItemAction but reports a deselection.
     */
    protected void fireItemChanged() {
        int[] rel = locateItem(selectedIndex);
        if (itemListener != null) {
            itemListener.itemDeselected(this, rel[0], rel[1]);
        }
    }

    /**
     * Gives the selected row the first chance at the key. If the row declines, -2 and -1 move the
     * selection to the next or previous focusable slot, and -5 or newline activate the selected
     * item or header. The inherited handler runs for every key, and the list repaints only when
     * the key was used.
     */
    public boolean handleKey(int keyCode) {
        boolean used = false;
        int[] relative = null;
        int group = 0;
        int item = -1;
        boolean change = false;
        if (model != null) {
            // group and item are copied out because the move loops overwrite indexBuf through
            // locateItem.
            relative = locateItem(selectedIndex);
            group = relative[0];
            item = relative[1];
            Container2 br = getItem(group, item, true);
            if (br != null) {
                used = br.handleKey(keyCode);
            }
            if (used) {
            } else if (keyCode == -2) { // down
                // Scans forward, skipping slots whose row is null or not focusable; if none
                // qualifies, selection and focus stay put and the key counts as unused. Example:
                // selection 2, slot 3 unfocusable, slot 4 focusable moves the selection to 4.
                for (int i = selectedIndex + 1; i < countItems(); i++) {
                    int[] next = locateItem(i);
                    int nextGroup = next[0];
                    int nextItem = next[1];
                    Container2 br2 = getItem(nextGroup, nextItem, false);
                    if (br2 != null && br2.isFocusable()) {
                        selectedIndex = i;
                        br2.setFocused(true);
                        used = true;
                        change = true;
                        if (itemListener != null) {
                            // The listener hears the old slot's deselection before the new slot's
                            // selection.
                            itemListener.itemDeselected(this, group, item);
                            itemListener.itemSelected(this, nextGroup, nextItem);
                        }
                        break;
                    }
                }
            } else if (keyCode == -1) { // up
                // Same scan as the down case, walking backward toward slot 0.
                for (int i = selectedIndex - 1; i >= 0; i--) {
                    int[] next = locateItem(i);
                    int nextGroup = next[0];
                    int nextItem = next[1];
                    Container2 br2 = getItem(nextGroup, nextItem, false);
                    if (br2 != null && br2.isFocusable()) {
                        selectedIndex = i;
                        br2.setFocused(true);
                        used = true;
                        change = true;
                        if (itemListener != null) {
                            itemListener.itemDeselected(this, group, item);
                            itemListener.itemSelected(this, nextGroup, nextItem);
                        }
                        break;
                    }
                }
            } else if (keyCode == -5 || keyCode == '\n') {
                if (!used) {
                    if (itemListener != null) {
                        if (item >= 0) {
                            itemListener.itemActivated(this, group, item);
                        } else {
                            itemListener.headerActivated(this, group);
                        }
                        used = true;
                    }
                }
            }
            // The old row, fetched before the move, loses focus only after a move succeeded.
            if (change && br != null) {
                br.setFocused(false);
            }
        }
        // Runs whether or not the list used the key, and its result is ignored.
        super.handleKey(keyCode);
        if (used) {
            refresh();
        }
        return used;
    }

    /**
     * Only the selected row sees key releases; the list itself never acts on them.
     */
    public boolean handleKeyRelease(int keyCode) {
        boolean used = false;
        if (model != null) {
            int[] relative = locateItem(selectedIndex);
            int group = relative[0];
            int item = relative[1];
            Container2 br = getItem(group, item, true);
            if (br != null) {
                used = br.handleKeyRelease(keyCode);
            }
        }
        return used;
    }

    /**
     * Hit-tests the pointer against the cached heights and selects the header or item it falls on.
     * That row handles the pointer first, and if it declines, the listener is told the row was
     * activated.
     */
    public boolean handlePointer(int xpos, int ypos) {
        boolean used = false;
        if (contains(xpos, ypos)) {
            // pointer position within the scrolled content
            int localY = ypos - getAbsoluteY() - scrollbar.getOffset();
            int i = -1;
            int offset = 0;
            int y = offset + topPad;
            if (itemSizes == null || model == null) {
                return used;
            }
            for (int group = 0; group < itemSizes.length; group++) {
                if (headerSizes != null) {
                    i++;
                    // Rows are visited top-down, so once the pointer lies above the current y no
                    // later row can match and the walk stops.
                    if (localY < y)
                        break;
                    // Both row edges count as inside, and the offset is already removed from
                    // localY.
                    if (localY <= y + headerSizes[group]) {
                        selectedIndex = i;
                        Container2 br = getItem(group, -1, false);
                        if (br != null) {
                            br.setPosition(0, y);
                            // The row receives the raw pointer coordinates, not the
                            // scroll-adjusted localY.
                            used = br.handlePointer(xpos, ypos);
                        }
                        if (!used) {
                            if (itemListener != null) {
                                itemListener.headerActivated(this, group);
                            }
                        }
                    }
                    y += headerSizes[group];
                }
                y += headerGap;
                for (int item = 0; item < itemSizes[group].length; item++) {
                    i++;
                    if (localY < y)
                        break;
                    if (localY <= y + itemSizes[group][item]) {
                        selectedIndex = i;
                        Container2 br = getItem(group, item, true);
                        if (br != null) {
                            br.setPosition(model.getIndent(group, item), y + scrollbar.getOffset());
                            used = br.handlePointer(xpos, ypos);
                        }
                        if (!used) {
                            if (itemListener != null) {
                                itemListener.itemActivated(this, group, item);
                            }
                        }
                    }
                    y += itemSizes[group][item];
                    if (item < itemSizes[group].length - 1) {
                        y += itemGap;
                    }
                }
                y = y + groupGap + sectionGap;
            }
        }
        return used;
    }

    /**
     * The layout listener is told only after the inherited show handling has run.
     */
    public void onShow() {
        super.onShow();
        if (layoutListener != null) {
            layoutListener.listShown(this);
        }
    }

    /**
     * Draws only the rows that overlap the viewport. Rows whose bottom is above 0 are skipped but
     * still advance y, and drawing stops once a row starts at or below the view height.
     */
    protected void paintItems(Graphics g, int xo, int yo) {
        int i = -1;
        int offset = scrollbar.getOffset();
        int y = offset + topPad;
        boolean active;

        if (itemSizes == null || model == null) {
            return;
        }
        for (int group = 0; group < itemSizes.length; group++) {
            if (headerSizes != null) {
                i++;
                if (y + headerSizes[group] >= 0) {
                    // A header below the view ends painting for every remaining group, while the
                    // item case below only leaves the current group.
                    if (y >= getHeight()) {
                        return;
                    }
                    // Rows are drawn active only while the list has focus, so an unfocused list
                    // shows no highlighted selection.
                    active = (focused && i == selectedIndex);
                    Container2 br = model.getHeader(group, active);
                    onItemPaint(group, -1);
                    if (br != null) {
                        br.setParent(this);
                        br.setPosition(0, y);
                        br.paint(g, xo + 0, yo + y, active, active);
                    }
                }
                y += headerSizes[group];
            }
            y += headerGap;
            if (itemSizes[group] == null) {
                continue;
            }
            for (int item = 0; item < itemSizes[group].length; item++) {
                i++;
                // The indent shifts the item right both in the position stored on the row and in
                // the drawing origin.
                int tx = model.getIndent(group, item);
                if (y + itemSizes[group][item] >= 0) {
                    if (y >= getHeight()) {
                        break;
                    }
                    active = (focused && i == selectedIndex);
                    Container2 br = getItem(group, item, active);
                    onItemPaint(group, item);
                    br.setParent(this);
                    br.setPosition(tx, y);
                    br.paint(g, xo + tx, yo + y, active, active);
                }
                y += itemSizes[group][item];
                if (item < itemSizes[group].length - 1) {
                    y += itemGap;
                }
            }
            y = y + groupGap + sectionGap;
        }
    }

    /**
     * The decoded image of an item row from memory or the cache, or null.
     */
    private Image image(int group, int item) {
        String url = imageSource == null ? null : imageSource.getThumbnailUrl(group, item);
        if (url == null) {
            return null;
        }
        Image img = (Image) images.get(url);
        if (img == null && cache != null) {
            img = ListView.decode(cache.load(url));
            if (img != null) {
                images.put(url, img);
            }
        }
        return img;
    }

    /**
     * Takes the bytes of an image: keeps them in the cache and repaints the rows with the image.
     * False when no image came or the bytes are no image.
     */
    public boolean saveImage(String url, byte[] data) {
        if (url == null || url.equals(loading)) {
            loading = null;
        }
        Image img = ListView.decode(data);
        if (img == null) {
            if (url != null) {
                failed.addElement(url);
            }
            return false;
        }
        if (cache != null) {
            cache.save(url, data);
        }
        images.put(url, img);
        repaint();
        return true;
    }

    /**
     * Asks for the first missing image of the rows, one at a time (again after 10 s without an
     * answer).
     */
    public void tick() {
        super.tick();
        if (imageSource == null || model == null || loading != null && System.currentTimeMillis() - loadTime < 10000) {
            return;
        }
        loading = null;
        for (int group = 0; group < model.getGroupCount(); group++) {
            for (int item = 0; item < model.getItemCount(group); item++) {
                String url = imageSource.getThumbnailUrl(group, item);
                if (url != null && !images.containsKey(url) && !failed.contains(url)
                        && (cache == null || !cache.exists(url))) {
                    if (imageSource.loadImage(url)) {
                        loading = url;
                        loadTime = System.currentTimeMillis();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Makes the flat slot the selection.
     */
    public void selectIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Brings the selected row into sight and repaints; with measure the row is measured again in
     * its selected look first.
     */
    public void updateView(boolean measure) {
        int[] sel = locateItem(selectedIndex);
        int group = sel[0];
        int item = sel[1];
        if (measure && model != null && item >= 0) {
            updateItem(group, item);
        }
        if (itemSizes == null || group >= itemSizes.length) {
            return;
        }
        // the same walk as paintItems, down to the selected row
        int y = topPad;
        for (int g = 0; g < group; g++) {
            if (headerSizes != null) {
                y += headerSizes[g];
            }
            y += headerGap;
            for (int i = 0; i < itemSizes[g].length; i++) {
                y += itemSizes[g][i] + (i < itemSizes[g].length - 1 ? itemGap : 0);
            }
            y += groupGap + sectionGap;
        }
        int h = headerSizes != null ? headerSizes[group] : 0;
        if (item >= 0) {
            y += h + headerGap;
            for (int i = 0; i < item; i++) {
                y += itemSizes[group][i] + itemGap;
            }
            h = itemSizes[group][item];
        }
        int scroll = getScrollY();
        if (y + scroll < 0) {
            scroll = -y;
        } else if (y + h + scroll > getHeight()) {
            scroll = getHeight() - y - h;
        }
        scrollTo(getScrollX(), scroll);
    }
}
