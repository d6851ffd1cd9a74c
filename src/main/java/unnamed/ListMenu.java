/*
 * A horizontal row of icon-plus-label items cut from one ImageStrip, with a hand cursor that moves
 * between them. The constructor sizes the row from the widest label, and paintContent and
 * paintCursor reuse that itemSpan to place every item. Left and right keys clamp focusIndex, and
 * fire reports values[focusIndex] to the CellProvider. A tap anywhere inside opens a PagedGrid
 * overlay that repeats the same icons, values and labels.
 */
package unnamed;

import com.mg.ola.MainCanvas;

import javax.microedition.lcdui.Graphics;

public class ListMenu extends Container2 {
    private CellProvider listener;
    private ImageStrip sheet;
    private int itemSpan;
    private int[] values;
    private String[] labels;
    private int[] iconIndex;
    private Font font;
    private int gap;

    public ListMenu(ImageStrip sheet, int[] iconIndex, int[] values, String[] labels, int gap, Font font, CellProvider listener) {
        this.sheet = sheet;
        this.values = values;
        this.listener = listener;
        this.labels = labels;
        this.iconIndex = iconIndex;
        this.gap = gap;
        this.font = font;
        int textW = 0;
        // Every item gets the same slot width, set by the widest label, so labels of different
        // lengths still line up in equal columns.
        for (int i = 0; i < values.length; ++i) {
            int w = font.stringWidth(labels[i]);
            textW = (textW > w) ? textW : w;
        }
        int len = values.length;
        int sh = sheet.cellHeight;
        int fh = font.getHeight();
        // Slot width is the icon cell, 2 px, then the widest label. For example, a 16 px cell and
        // a 40 px widest label give 58.
        int real_iw = textW + 2 + sheet.cellWidth;
        itemSpan = real_iw;
        setWidth(real_iw * len + gap * (len - 1));
        // The row is as tall as the taller of an icon cell and a text line, and paintContent
        // centres both in that height.
        setHeight((sh > fh) ? sh : fh);
        setCursor(GuiManager.getHandImage(), 0, 0);
        // The cursor starts on the first item.
        focusIndex = 0;
    }

    public boolean handleKey(int keyCode) {
        boolean handled = false;
        int len = values.length;
        // Focus is clamped at both ends rather than wrapping, so repeated left presses stay on
        // item 0.
        if (keyCode == -3) { // left
            --focusIndex;
            if (focusIndex < 0) {
                focusIndex = 0;
            }
            handled = true;
        } else if (keyCode == -4) { // right
            ++focusIndex;
            if (focusIndex >= len) {
                focusIndex = len - 1;
            }
            handled = true;
        } else if (keyCode == -5) { // fire key
            if (listener != null)
                listener.onItemSelected(values[focusIndex]);
            handled = true;
        }
        repaint();
        return handled;
    }

    public boolean handlePointer(int x, int y) {
        boolean handled = false;
        // Any point inside the row opens the grid, and the tapped item is not looked up. The grid
        // gets one row holding every item and is laid out over this menu's absolute bounds.
        if (contains(x, y)) {
            String[] titleArray = labels;
            Container2[] items = new Container2[values.length];
            for (int i = 0; i < items.length; ++i) {
                items[i] = new ImageItem(sheet.image, sheet.cellWidth * iconIndex[i], 0, sheet.cellWidth, sheet.cellHeight);
            }
            PagedGrid c = new PagedGrid(items, values, titleArray, 1, items.length, listener);
            MainCanvas.setOverlay(c);
            c.relayout(getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight(), 20);
            handled = true;
        }
        repaint();
        return handled;
    }

    protected void paintContent(Graphics g, int xpos, int ypos) {
        int x1 = xpos;
        int x2 = xpos + 2 + sheet.cellWidth;
        int y1 = ypos + (getHeight() - sheet.cellHeight >> 1);
        int y2 = ypos + (getHeight() - font.getHeight() >> 1);
        int len = values.length;
        for (int i = 0; i < len; ++i) {
            g.drawRegion(sheet.image, sheet.cellWidth * iconIndex[i], 0, sheet.cellWidth, sheet.cellHeight, 0, x1, y1, 0);
            font.drawString(g, labels[i], x2, y2, 0);
            // The next item starts gap plus itemSpan further right, and its label starts 2 px
            // after its icon. With gap 4 and itemSpan 58, item 2 starts at xpos+124.
            x1 += gap + itemSpan;
            x2 = x1 + 2 + sheet.cellWidth;
        }
    }

    protected void paintCursor(Graphics g, int xpos, int ypos) {
        // The hand is drawn at the focused slot's left edge, offset right and down by half the
        // hand image's size.
        g.drawImage(GuiManager.getHandImage(), ((xpos + (itemSpan + gap) * focusIndex)) + (GuiManager.getHandImage().getWidth() >> 1), ypos + (GuiManager.getHandImage().getHeight() >> 1), 0);
    }
}
