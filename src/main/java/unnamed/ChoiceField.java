/*
 * A Label whose selection logic and cursor use only layout items that end inside the label's
 * current height; this matters when FeedItem cuts a long body to five rows. updateSelection picks
 * the starting item, while canSelect and getCursorBounds refuse or skip an item that is cut off.
 * paintContent draws either the cursor image over a link or an end mark.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Label whose cursor only stops on parts lying fully inside its visible height.
public class ChoiceField extends Label {
    public ChoiceField(String label, String text, int width) {
        super(label, width);
    }

    /**
     * A move that Label allows is still refused when the item at selectedIndex extends below the
     * visible height.
     */
    public boolean canSelect(int direction) {
        boolean result = super.canSelect(direction);
        if (result && !fitsWidth(selectedIndex)) {
            result = false;
        }
        return result;
    }

    /**
     * Scans items from last to first. In line mode, the lowest fully visible item becomes the
     * candidate; further up, a link with the same y wins, and an item with a smaller y ends the
     * scan with the candidate. Outside line mode, the last fully visible link is chosen. If
     * nothing qualifies, index 0 is used, which also covers an empty layout.
     */
    protected void updateSelection() {
        int size = textLayout.getItems().size() - 1;
        int bestSize = 0;
        int bestIdx = size;
        boolean foundValid = false;
        for (int i = size; i >= 0; i--) {
            ListItem item = textLayout.getItem(i);
            if (lineMode) {
                if (fitsWidth(i)) {
                    if (!foundValid) {
                        foundValid = true;
                        bestSize = textLayout.getItem(i).getY();
                        bestIdx = i;
                    } else {
                        if (bestSize > item.getY()) {
                            selectedIndex = bestIdx;
                            return;
                        }
                        if (TextMarkup.isLink(item.getContent())) {
                            selectedIndex = i;
                            return;
                        }
                    }
                    
                }
            } else {
                if (TextMarkup.isLink(item.getContent()) && fitsWidth(i)) {
                    selectedIndex = i;
                    return;
                }
            }
        }
        selectedIndex = 0;
        if (foundValid) {
            selectedIndex = bestIdx;
        }
    }

    /**
     * Tests vertical fit only: an item at y 100 with height 24 ends at 124 and fails in a 120 px
     * label.
     */
    private boolean fitsWidth(int idx) {
        ListItem item = textLayout.getItem(idx);
        if (item.getY() + item.getHeight() <= getHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Adds to the offsets already in ret, and leaves ret untouched when the selected item is cut
     * off. It always returns true.
     */
    public boolean getCursorBounds(int statusIdx, Rect ret) {
        if (fitsWidth(selectedIndex)) {
            if (lineMode) {
                ListItem selItem = textLayout.getItem(selectedIndex);
                ret.x += getX() + selItem.getX();
                ret.y += getY() + selItem.getY();
                ret.width = selItem.getWidth();
                ret.height = selItem.getHeight();
            } else {
                // Outside line mode, a selection that is not a link highlights the whole label.
                ListItem selItem = textLayout.getItem(selectedIndex);
                if (selItem == null || !TextMarkup.isLink(selItem.getContent())) {
                    ret.x += getX();
                    ret.y += getY();
                    ret.width = getWidth();
                    ret.height = getHeight();
                } else {
                    ret.x += getX() + selItem.getX();
                    ret.y += getY() + selItem.getY();
                    ret.width = selItem.getWidth();
                    ret.height = selItem.getHeight();
                }
            }
        }
        return true;
    }

    protected void paintContent(Graphics g, int x, int y) {
        resetClip(g);
        textLayout.draw(g, x, y);
        if (cursorVisible) {
            ListItem selItem = textLayout.getItem(selectedIndex);
            if (selItem != null) {
                // Cursor drawing is clipped to the label's visible rectangle, widened by 1 px;
                // resetClip undoes this afterwards.
                Rect pos = getClipRect(getAbsoluteX(), getAbsoluteY());
                if (pos != null) {
                    g.setClip(pos.x, pos.y, pos.width + 1, pos.height + 1);
                }
                if (TextMarkup.isLink(selItem.getContent()) && fitsWidth(selectedIndex)) {
					g.drawImage(GuiManager.getHandImage(), x + selItem.getX() + (selItem.getWidth()>> 1), y + selItem.getY() + (selItem.getHeight() >> 1), 0);
                } else {
                    if (endMarkImage != null) {
                        if (lineMode) {
                            g.drawImage(endMarkImage,
                                x + selItem.getX() + selItem.getWidth(),
                                y + selItem.getY() + (selItem.getHeight() >> 1),
                                            0);
                        } else {
                            // Outside line mode, the end mark goes at the label's right edge, half
                            // a font row down. It is moved to the clip origin when it would fall
                            // left of it or above it.
                            int cx = x + getWidth();
                            int cy = y + (textLayout.getFont().getHeight() >> 1);
                            if (cx < pos.x) {
                                cx = pos.x;
                            }
                            if (cy < pos.y) {
                                cy = pos.y;
                            }
                            g.drawImage(endMarkImage,
                                cx,
                                cy,
                                            0);
                        }
                    }
                }
                resetClip(g);
            }
        }

    }


}
