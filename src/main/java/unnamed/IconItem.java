/*
 * Draws a primary icon and, only when the secondary id is zero or less, a second icon offset by
 * the primary's width and 2 px higher. The item's size is fixed by the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class IconItem extends Container2 {
    private int iconId;
    private int secondaryIconId;
    
    public IconItem(int ia, int ib, int cww, int ch) {
        this.iconId = ia;
        this.secondaryIconId = ib;
        setWidth(cww);
        setHeight(ch);
    }

    protected void paintIcons(Graphics g, int x, int y) {
        Icons.drawIcon(g, iconId, x, y, 0);
        if (secondaryIconId <= 0) {
            Icons.drawIcon(g, secondaryIconId, x + Icons.getIconWidth(iconId), y - 2, 24);
        }
    }
}
