/*
 * Paints a feed card on a pale background with a small pointer under its frame. The constructor
 * adds 6 px to the height FeedItem computed, and paintPanel takes those 6 px off again. The frame
 * therefore ends above them, and the triangle is drawn into the freed band 15 px from the left
 * edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BarItem extends FeedItem {

    public BarItem(Post c, int frame, InputPanel inputBox, int cww) {
        super(c, null, frame, inputBox, true, cww, null);
        setHeight(getHeight() + 6);
        bgColor = 0xFFF7DD;
    }

	/**
	 * FeedItem returns 2 here; this card reports 7.
	 */
	protected int getBottomGap() {
		return 7;
	}

    protected void paintPanel(Graphics g, int sx, int sy, int cw, int ch, int extra) {
        ch -= 6;
        GuiManager.drawFilledFrame(g, bgColor, borderColor, sx, sy, cw, ch);
        GuiManager.drawTriangleLeft(g, sx + 15, sy + ch - 1, 6, 0xEDF0F7, borderColor);
        if (ratingBar != null) {
            g.setColor(0xEDF0F7);
            int rbh = ratingBar.getHeight();
            int rby = sy + ch - rbh - 2;
            g.fillRect(sx + 1, rby, cw - 2, rbh);
            g.fillRect(sx + 2, rby + rbh, cw - 4, 1);
            g.setColor(borderColor);
            g.fillRect(sx + 1, rby - 1, cw - 2, 1);
            int nbadge = ratingBar.countItems();
            int gap = (cw - 2) / nbadge;
            for (int i = 1; i < nbadge; i++) {
                g.fillRect(sx + gap * i, rby, 1, rbh + 1);
            }
        }
    }
}
