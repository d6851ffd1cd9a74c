/*
 * Draws a row of page dots, using the selected image at the current index and the normal image
 * elsewhere. tick reads the index from the Form2 given by setIndexSource and repaints only when it
 * changes. Nothing is drawn or polled for one page or fewer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DotIndicator extends Container2
{
  private Image selectedImage;
  private Image normalImage;
  private int count;
  private int cellWidth;
  private int cellHeight;
  private Form2 indexSource;
  public DotIndicator(Image selectedImage, Image normalImage, int count, int width, int height) {
    this.selectedImage = selectedImage;
    this.normalImage = normalImage;
    this.count = count;
    // Each dot cell is as wide and tall as the larger of the two images, so dots stay on a fixed
    // pitch.
    this.cellWidth = normalImage.getWidth() > selectedImage.getWidth() ? normalImage.getWidth() : selectedImage.getWidth();
    this.cellHeight = normalImage.getHeight() > selectedImage.getHeight() ? normalImage.getHeight() : selectedImage.getHeight();
    this.setWidth(width);
    this.setHeight(height);
    this.setFocusable(false);
  }
  public void setCount(int count) {
    this.count = count;
  }
  public void setIndexSource(Form2 source) {
    this.indexSource = source;
  }
  protected void paintContent(Graphics g, int x, int y) {
    if (this.count > 1) {
      // Four dots of width 8 need 4*8 + 5*3 = 47 pixels; in a 100-pixel panel the row starts at
      // (100-47)/2 = 26.
      int totalWidth = this.cellWidth * this.count + 5 * (this.count - 1);
      int offsetX = this.getWidth() - totalWidth >> 1;
      // Too many dots for the width start at the left edge instead of a negative offset.
      if (offsetX < 0) {
        offsetX = 0;
      }

      int offsetY = this.getHeight() - this.cellHeight >> 1;
      if (offsetY < 0) {
        offsetY = 0;
      }

      int dotX = x + offsetX;
      int dotY = y + offsetY;

      for (int i = 0; i < this.count; ++i) {
        if (this.selectedIndex == i) {
          g.drawImage(this.selectedImage, dotX, dotY, 0);
        } else {
          g.drawImage(this.normalImage, dotX, dotY, 0);
        }

        dotX += this.cellWidth + 5;
      }

    }
  }
  public void tick() {
    if (this.count > 1 && this.indexSource != null) {
      int index = this.indexSource.getIndex();
      if (index != this.selectedIndex) {
        this.selectedIndex = index;
        this.repaint();
      }
    }

  }
}
