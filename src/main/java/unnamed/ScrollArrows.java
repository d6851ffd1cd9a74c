/*
 * Draws up and down scroll arrows centred horizontally over a scrollable area, when enabled. One
 * arrow image serves both: drawn with transform 3 (rotated 180 degrees) at the top and
 * untransformed at the bottom. contentHeight starts at 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mg.ola.AppState;

public class ScrollArrows extends ItemEvent {
    private boolean showArrows;
    private Image arrowImage = AppState.getCurrentScreen().getArrowImage();

    public ScrollArrows(int width, int height, boolean showArrows) {
        super(width, height);
        this.contentHeight = 1;
        this.showArrows = showArrows;
    }

    protected void paintForeground(Graphics g, int x, int y) {
        if (this.showArrows) {
            // Up arrow when scrolled away from the top
            if (this.getScrollY() != 0) {
                g.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(),
                        this.arrowImage.getHeight(), 3, x + (this.getWidth() - this.arrowImage.getWidth() >> 1),
                        y, 0);
            }

            // Down arrow while the bottom is not yet reached
            if (-this.getScrollY() != this.getContentHeight() - this.getHeight()) {
                g.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(),
                        this.arrowImage.getHeight(), 0, x + (this.getWidth() - this.arrowImage.getWidth() >> 1),
                        y + (this.getHeight() - this.arrowImage.getHeight()), 0);
            }
        }

    }
}
