/*
 * A row of command icons, each with an optional small count badge, where a badge of -1 hides the
 * item completely. setBadge edits the badges, and layoutItems then rebuilds the offsets array from
 * them. paintForeground and handleTap both read those offsets, so layoutItems must run after
 * badges change and before painting or tapping. Keys move focus only across visible items, and
 * fire or tap reports the command id to the CellProvider.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BadgeMenu extends Container2 {
    /**
     * These sizes are static and the constructor overwrites them, so every instance uses the
     * values from the last one built.
     */
    private static int itemHeight = 22;

    private static int itemCount = 4;
    private static int iconWidth = 15;
    private static int iconHeight = 12;
    private static int padding = 10;
    /**
     * A count above 99 is shown as this fixed text, and this width is reserved for it.
     */
    private static final int badgeWidth = TinyNumberFont.widthOfText("99+") + 1;

    private int[] commands;
    /**
     * 0 shows the icon with no number. A positive count also draws that number after the icon.
     */
    private int[] badges;    // badge count per item, -1 hides the item
    private int[] offsets;   // horizontal offsets of the items
    private Image iconImage;
    private CellProvider listener;
    private int[] iconIndices; // indices of the items' icons in the image

    public void setListener(CellProvider listener) {
        this.listener = listener;
    }

    /**
     * @param iconImage image holding all the icons side by side
     * @param iconWidth Width of each icon
     * @param iconHeight Height of each icon
     * @param commands command ids of the items
     */
    public BadgeMenu(Image iconImage, int iconWidth, int iconHeight, int[] commands) {
        this.commands = commands;
        this.iconImage = iconImage;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        itemHeight = iconImage.getHeight();
        itemCount = commands.length;
        // Every item starts hidden until setBadge gives it a value of 0 or more.
        badges = new int[itemCount];
        for (int i = 0; i < badges.length; ++i) {
            badges[i] = -1;
        }
        setHeight(itemHeight);
        setCursor(GuiManager.getHandImage(), 0, 0);
        // Focus starts on item 1. layoutItems later moves it to the first visible item.
        focusIndex = 1;
    }

    public void setIconIndices(int[] iconIndicies) {
        this.iconIndices = iconIndicies;
    }

    private int indexOfCommand(int command) {
        for (int i = 0; i < commands.length; i++) {
            if (commands[i] == command) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 0 keeps the item visible but drops its number. To hide it, set -1 with setBadge.
     */
    public void clearBadge(int command) {
        setBadge(command, 0);
    }

    public void setBadge(int command, int badge) {
        int index = indexOfCommand(command);
        // An unknown command id throws rather than being ignored.
        if (index == -1) {
            throw new RuntimeException("The command " + command + " do not exit !");
        }

        badges[index] = badge;

        // Focus is only taken when nothing is focused, so changing a badge never moves an existing
        // focus.
        if (focusIndex == -1) {
            focusIndex = index;
        }
    }

    public void layoutItems() {
        int curx = 0;
        offsets = new int[badges.length];
        // Hidden items take no space and keep offset 0. For example, with iconWidth 15, padding 10
        // and badges {-1,0,7}, item 1 gets offset 0 and item 2 gets offset 25. The total width is
        // 50, plus the width of "7", plus 1.
        for (int i = 0; i < badges.length; ++i) {
            if (badges[i] >= 0) {
                offsets[i] = curx;
                curx += iconWidth + padding;
                if (badges[i] > 0) {
                    if (badges[i] > 99) {
                        curx += badgeWidth;
                    } else {
                        curx += TinyNumberFont.widthOfNumber(badges[i]) + 1;
                    }
                }
            }
        }
        setWidth(curx);

        // Focus is reset to the first visible item after every layout, whatever it was before.
        for (int i = 0; i < badges.length; ++i) {
            if (badges[i] >= 0) {
                focusIndex = i;
                break;
            }
        }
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

        // Each visible icon is centred vertically in itemHeight. Its badge text starts 1 px right
        // of the icon, 2 px below the top.
        for (int i = 0; i < badges.length; ++i) {
            if (badges[i] < 0) {
                continue;
            }

            int curx = x + offsets[i];
            FrameDrawer.drawRegion(g, iconImage, iconIndices[i] * iconWidth, 0, iconWidth, iconHeight, curx, y + (itemHeight - iconHeight >> 1), 0);
            if (badges[i] > 0) {
                curx += 1 + iconWidth;
                String badgeText = "99+";
                if (badges[i] <= 99) {
                    badgeText = badges[i] + "";
                }
                TinyNumberFont.draw(g, badgeText, curx, y + 2);
            }

            // The clip is saved, narrowed to this component's clip rect while the hand cursor is
            // drawn at the focused item, then restored. This stops the cursor spilling over
            // neighbouring widgets.
            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();
            Rect c = getClipRect(x, y);
            if (c != null) {
                g.setClip(c.x, c.y, c.width, c.height);
            }
            if (focused) {
                g.drawImage(cursorImage, x + offsets[focusIndex], y + (itemHeight >> 1), 0);
            }
            g.setClip(cx, cy, cw, ch);
        }
    }

    public int getFocused() {
        return focusIndex;
    }

    public boolean handlePointer(int x, int y) {
        int xpos = x - getAbsoluteX();
        int ypos = y - getAbsoluteY();
        // The scan runs from the last item back, so the tap selects the rightmost visible item
        // whose offset is at or left of the tap. Any tap right of the first visible offset
        // therefore hits something.
        for (int i = badges.length - 1; i >= 0; --i) {
            if (badges[i] < 0) {
                continue;
            }
            if (xpos >= offsets[i]) {
                focusIndex = i;
                if (listener != null) {
                    listener.onItemSelected(commands[focusIndex]);
                }
                return true;
            }
        }

        return false;
    }

    public boolean handleKey(int keyCode) {
        switch (keyCode) {
            case -3:
                // The search skips hidden items. Focus changes only if a visible item exists in
                // that direction, so at either end the key is reported as unhandled.
                for (int i = focusIndex - 1; i >= 0; --i) {
                    if (badges[i] < 0) {
                        continue;
                    }
                    repaint();
                    focusIndex = i;
                    return true;
                }
                break;
            case -4:
                for (int i = focusIndex + 1; i < badges.length; ++i) {
                    if (badges[i] < 0) {
                        continue;
                    }
                    repaint();
                    focusIndex = i;
                    System.out.println("lastFocus: = " + focusIndex);
                    return true;
                }
                break;
            case -5:
            case 10:
                // Selection is reported with the command id, not the index. With no listener the
                // key is not consumed.
                if (badges[focusIndex] >= 0 && listener != null) {
                    listener.onItemSelected(commands[focusIndex]);
                    return true;
                }
                break;
            default:
                break;
        }

        return false;
    }
}
