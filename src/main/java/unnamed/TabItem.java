/*
 * Paints a feed card with the white background and light-blue border. The constructor passes frame
 * 1, no border image and no text-input listener to FeedItem. paintPanel draws a plain filled
 * rectangle with an outline instead of the parent's frame, then the same divided rating strip
 * along the bottom.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TabItem extends FeedItem {

    private boolean rounded = false;

    public TabItem(Post c, boolean processInput, InputPanel inputBox, int cww) {
        super(c, null, 1, inputBox, true, cww, null);
    }

    protected void paintPanel(Graphics g, int sx, int sy, int cw, int ch, int extra) {
        g.setColor(0xffffff);
        // When rounded, the body stops 4 px short of the bottom, and three narrowing rows (inset
        // 1, 2 and 4 px) stand in for the bottom corners.
        if (rounded) {
            g.fillRect(sx, sy, cw, ch - 4);
            g.fillRect(sx + 4, sy + ch - 1, cw - 8, 1);
            g.fillRect(sx + 2, sy + ch - 2, cw - 4, 1);
            g.fillRect(sx + 1, sy + ch - 4, cw - 2, 2);
        } else {
            g.fillRect(sx, sy, cw, ch - 1);
        }
        g.setColor(0xB7D2DB);
        if (!rounded) {
            g.drawRect(sx, sy, cw, ch-2);
        }
        if (ratingBar != null) {
            g.setColor(0xEDF0F7);
            int rbh = ratingBar.getHeight();
            int rby = sy + ch - rbh - 2;
            if (rounded) {
                g.fillRect(sx + 1, rby, cw - 2, rbh);
                g.fillRect(sx + 2, sy + ch - 2, cw - 4, 1);
            } else {
                g.fillRect(sx + 1, rby, cw - 1, rbh);
            }
            g.setColor(borderColor);
            g.fillRect(sx + 1, rby - 1, cw - 1, 1);
            int nbadge = ratingBar.countItems();
            // Separators split the strip evenly: cw 122 with 3 badges gives gap 40, so lines fall
            // at sx+40 and sx+80.
            int gap = (cw - 2) / nbadge;
            for (int i = 1; i < nbadge; i++) {
                g.fillRect(sx + gap * i, rby, 1, rbh + 1);
            }
        }
    }
}
