/*
 * Draws a list row with an optional leading icon or checkbox and a text that scrolls back and
 * forth when it is wider than the row. The constructor decides once whether scrolling is possible;
 * startScroll and stopScroll switch it on and off, and tick moves the offset 2 pixels a step while
 * both are set. NoteScreen.hasChanges switches the leading image to a checkbox icon whose state
 * comes from checked.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollingLabelRow extends Container2
{
  private NoteItem entry;
  private Image icon;
  public boolean checked;
  boolean scrolling;
  boolean canScroll = true;
  int scrollStep = 0;
  int scrollOffset;
  int scrollLimit;
  private NoteScreen info;
  public ScrollingLabelRow(Image icon, NoteItem entry, int width, NoteScreen info) {
    this.icon = icon;
    this.entry = entry;
    this.info = info;
    // 30 pixels are reserved for the leading image and the gaps.
    int available = width - 30;
    int textWidth = Fonts.font.stringWidth(entry.noteText);
    if (textWidth <= available) {
      this.canScroll = false;
    } else {
      this.canScroll = true;
      this.scrollStep = -2;
      // scrollLimit is negative: width 130 and a 150-pixel text give available 100 and limit -50.
      this.scrollLimit = available - textWidth;
    }

    this.setWidth(width);
    // As high as the icon or a text line, whichever is higher, with the 5-pixel gap above and below.
    this.setHeight(Math.max(icon == null ? 0 : icon.getHeight(), Fonts.font.getHeight()) + 10);
  }
  protected void startScroll() {
    this.scrolling = true;
  }
  /**
   * Resetting offset and step means the next scroll starts again from the text's own start, moving
   * left.
   */
  protected void stopScroll() {
    this.scrolling = false;
    this.scrollOffset = 0;
    this.scrollStep = -2;
  }
  public void tick() {
    super.tick();
    if (this.canScroll && this.scrolling) {
      this.scrollOffset += this.scrollStep;
      // Reverse direction a quarter width beyond either end of the text
      int margin = this.getWidth() >> 2;
      // With width 130 the margin is 32, so the offset runs 0, -2, ... down to -82, turns, runs up
      // to 32, and turns again.
      if (this.scrollOffset >= margin || this.scrollOffset <= this.scrollLimit - margin) {
        this.scrollStep = -this.scrollStep;
      }

      this.repaint();
    }
  }
  protected void paintContent(Graphics g, int x, int y) {
    if (this.focused) {
      g.setColor(14670564);
      g.fillRect(x, y, this.getWidth(), this.getHeight() - 1);
    }

    int startX = x;
    int startY = y;
    int gap = 5;
    // The text is shifted right past whichever leading image will be drawn, the checkbox taking
    // priority over the icon.
    if (this.info.hasChanges) {
      x += gap + Icons.getIconWidth(-8);
    } else if (this.icon != null) {
      x += gap + this.icon.getWidth();
    }

    Font textFont = Fonts.font;
    textFont.drawString(g, this.entry.noteText, x + gap + this.scrollOffset, y + (this.getHeight() - textFont.getHeight() >> 1), 0);
    if (this.info.hasChanges) {
      int iconHeight = Icons.getHeight(-8);
      // Icon -8 is drawn when checked and icon -9 otherwise, both at the left edge and centred
      // vertically.
      if (this.checked) {
        Icons.drawIcon(g, -8, startX + gap, startY + (this.getHeight() - iconHeight >> 1), 0);
      } else {
        Icons.drawIcon(g, -9, startX + gap, startY + (this.getHeight() - iconHeight >> 1), 0);
      }
    } else if (this.icon != null) {
      g.drawImage(this.icon, startX + gap, startY + (this.getHeight() - this.icon.getHeight() >> 1), 0);
    }

  }

}
