/*
 * A fixed row of seven icon slots along a screen edge, each with an optional count badge, where a
 * badge of -1 hides the slot. loadStyle sets the static icon sheet and sizes from the current
 * screen, and must run before painting. layout then spaces the visible slots at a fixed pitch, and
 * handleTap uses that same pitch to turn a touch into a slot. Slot indices are also the ids passed
 * to setBadge and reported to the CellProvider, so callers address items by position.
 */
package unnamed;

import com.mg.ola.AppState;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconBar extends Container2 {
	private static int itemHeight = 22;

    private static int iconWidth = 15;
    private static int iconHeight = 12;
    private static int gap = 10;
    /**
     * Counts above 9999 are shown as this fixed text.
     */
    private static final int badgeWidth = TinyNumberFont.widthOfText("9999+") + 1;
    // icon index in the strip for each item; item 0 is drawn by firstItem
    private static final int[] iconIndexMap = new int[]{-1, 0, 1, 8, 2, 3, 4};

    /**
     * One entry per slot, and its length must match iconIndexMap.
     */
    private int[] badges = new int[7];
    private static Image iconImage;
    private int[] offsets;   // horizontal offsets of the icons
    private int spacing;
    private CellProvider listener;
    private IconListItem firstItem;


    public IconBar() {
        for (int i = 0; i < badges.length; ++i) {
            badges[i] = -1;
        }
        setHeight(itemHeight);
        setCursor(GuiManager.getHandImage(), 0, 0);
        focusIndex = 1;
    }

    public void setListener(CellProvider listener) {
        this.listener = listener;
    }

    public static void loadStyle() {
        ImageStrip style = AppState.getCurrentScreen().getIconStrip();
        IconBar.iconImage = style.image;
        IconBar.iconWidth = style.cellWidth;
        IconBar.iconHeight = style.cellHeight;
        IconBar.gap = Config.scaleWidth(gap);
        // Each row holds the icon plus a line of badge digits, with 2 px to spare.
        IconBar.itemHeight = iconHeight + TinyNumberFont.height + 2;
    }

    public void clearBadge(int command) {
        setBadge(command, 0);
    }

    public void setBadge(int command, int badge) {
        // command is the item index
        badges[command] = badge;

        if (focusIndex == -1) {
            focusIndex = command;
        }
    }

    public void focusItem(int index) {
        // Focus moves only if the index names a visible slot. The bar is marked focused either
        // way.
        for (int i = 0; i < badges.length; ++i) {
            if (badges[i] < 0) {
                continue;
            }
            if (i == index) {
                focusIndex = i;
                break;
            }
        }
        setFocused(true);
    }

    public void layout(int spacing, int width) {
        this.spacing = spacing;
        int actualIconWidth = IconBar.iconWidth;

        offsets = new int[badges.length];

        int j = 0;
        for (int i = 0; i < badges.length; ++i) {
            if (badges[i] >= 0) {
                // Each visible slot is centred in its own spacing-wide cell. For example, spacing
                // 40 and iconWidth 15 give offsets 12, 52, 92 and so on, because (40-15)/2 is 12
                // in integer division. Hidden slots take no cell.
                offsets[i] = spacing * j + (spacing - actualIconWidth) / 2;
                j++;
            }
        }

        // The width comes from the caller and is not checked against how many cells fit in it.
        setWidth(width);

        for (int i = 0; i < badges.length; ++i) {
            if (badges[i] >= 0) {
                focusIndex = i;
                break;
            }
        }
    }

    public int countItems() {

        int activeCount = 0;
        for (int i = 0; i < badges.length; ++i) {
            if (badges[i] >= 0) {
                activeCount++;
            }
        }

        return activeCount;
    }

    protected void paintCursor(Graphics g, int xpos, int ypos) {
        // the cursor is drawn in paintForeground
    }

    // draw icons and badges
    protected void paintForeground(Graphics g, int xpos, int ypos) {

        if (iconImage == null) {
            return;
        }
        int x = xpos;
        int y = ypos;


        for (int i = 0; i < badges.length; ++i) {
            if (badges[i] < 0) {
                continue;
            }

            int curx = x + offsets[i];
            // Icons are centred vertically in itemHeight. Badges sit 1 px right of the icon at 2
            // px from the top.
            int cury = y + (itemHeight - iconHeight >> 1);
            if (i != 0) {
                FrameDrawer.drawRegion(g, iconImage, iconIndexMap[i] * iconWidth, 0, iconWidth, iconHeight, curx, cury, 0);
            } else if (firstItem != null) {
                // firstItem is moved to the slot's absolute position and drawn with zero offset,
                // so its own coordinates carry the placement.
                firstItem.setX(curx);
                firstItem.setY(cury);
                firstItem.draw(g, 0, 0);
            }
            if (badges[i] > 0) {
                curx += 1 + iconWidth;
                String badgeText = "9999+";
                if (badges[i] <= 9999) {
                    badgeText = badges[i] + "";
                }
                TinyNumberFont.draw(g, badgeText, curx, y + 2);
            }

            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();
            Rect c = getClipRect(x, y);
            if (c != null) {
                g.setClip(c.x, c.y, c.width, c.height);
            }
            // The hand cursor is drawn at the focused slot's offset, inside this component's clip
            // rect. The saved clip is restored afterwards.
            if (isFocused()) {
                g.drawImage(cursorImage, x + offsets[focusIndex], y + (itemHeight >> 1), 0);
            }
            g.setClip(cx, cy, cw, ch);
        }
    }

    public int getFocused() {
        return focusIndex;
    }

    public boolean handlePointer(int xpos, int ypos) {
        int x = xpos - getAbsoluteX();
        int y = ypos - getAbsoluteY();
        int itemIndex = 0;
        for (int i = 0; i < badges.length; ++i) {
            if (badges[i] < 0) {
                continue;
            }
            // Cells are counted over visible slots only, matching layout. A touch exactly on a
            // shared edge such as x=40 goes to the earlier cell because it is tested first.
            if (x >= spacing * itemIndex && x <= spacing * (itemIndex + 1)) {
                focusIndex = i;
                if (listener != null) {
                    listener.onItemSelected(i);
                }
                return true;
            }
            ++itemIndex;
        }

        return false;
    }

    public boolean handleKey(int keyCode) {
        switch (keyCode) {
            case -3:
                // The search skips hidden slots. At either end nothing changes and the key is
                // reported as unhandled.
                for (int i = focusIndex - 1; i >= 0; --i) {
                    if (badges[i] < 0) {
                        continue;
                    }
                    focusIndex = i;
                    repaint();
                    return true;
                }
                break;
            case -4:
                for (int i = focusIndex + 1; i < badges.length; ++i) {
                    if (badges[i] < 0) {
                        continue;
                    }
                    focusIndex = i;
                    repaint();
                    System.out.println("lastFocus: = " + focusIndex);
                    return true;
                }
                break;
            case -5:
            case 10:
                // Fire reports the slot index, not a command id. It consumes the key even when
                // nothing is selected.
                if (badges[focusIndex] >= 0 && listener != null) {
                    listener.onItemSelected(focusIndex);
                }
                return true;
            default:
                break;
        }

        return false;
    }
}
