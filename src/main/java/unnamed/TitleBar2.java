/*
 * Builds a title bar from an optional left icon, a text label and a right-hand command button, on
 * a fixed background colour and border. The constructor lays them out 3 pixels from the top.
 * relayout later centres each part vertically for a new height. The icon itself is painted by
 * paintContent; the iconPanel child only holds a hand image at the icon's centre.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mg.ola.AppState;

public class TitleBar2 extends Container2
{
  private Container2 iconPanel;
  private Image icon;
  private Label label;
  private Button button;

  public TitleBar2(Image icon, int command, CommandListener4 listener, BookItem info, int width) {
    this.icon = icon;
    Image buttonImage = AppState.getCurrentScreen().getTitleIcon();
    int iconWidth = 0;
    int iconGap = 0;
    if (icon != null) {
      iconWidth = icon.getWidth();
      iconGap = 6;
      this.iconPanel = new Container2(icon.getWidth(), icon.getHeight());
      this.iconPanel.setPosition(3, 3);
      this.iconPanel.addImage(GuiManager.getHandImage(), icon.getWidth() >> 1, icon.getHeight() >> 1);
    }

    // The label gets what is left after 3-pixel insets, the icon, its gap on both sides, and the
    // button: width 240, icon 20 and button 30 give 240-6-20-12-30 = 172.
    int labelWidth = width - 6 - iconWidth - iconGap * 2 - buttonImage.getWidth();
    this.label = new Label(info.message, labelWidth);
    this.label.setPosition(3 + iconWidth + iconGap, 3);
    this.label.setFocusable(false);
    Image handImage = GuiManager.getHandImage();
    this.label.addImage(handImage, 0, Fonts.font.getHeight() >> 1);
    this.button = new Button(buttonImage, command, listener);
    this.button.setPosition(width - 3 - buttonImage.getWidth(), 3);
    if (this.iconPanel != null) {
      this.add(this.iconPanel);
    }

    this.add(this.label);
    this.add(this.button);
    this.setWidth(width);
    // Bar height follows the label's height, with 3 pixels above and below.
    this.setHeight(this.label.getHeight() + 6);
    this.setBackgroundColor(15526634);
    this.setBorder(Borders.create(2));
  }
  /**
   * Only positions change, so the widths from the constructor still hold; iconPanel exists
   * whenever icon is non-null, because the constructor created it under the same test.
   */
  public void relayout(int height) {
    int iconWidth = 0;
    int iconGap = 0;
    if (this.icon != null) {
      iconWidth = this.icon.getWidth();
      iconGap = 6;
      this.iconPanel.setPosition(3, height - this.icon.getHeight() >> 1);
    }

    int labelY = height - this.label.getHeight() >> 1;
    this.label.setPosition(3 + iconWidth + iconGap, labelY);
    this.button.setPosition(this.getWidth() - 3 - this.button.getWidth(), height - this.button.getHeight() >> 1);
    this.setHeight(height);
  }
  protected void paintContent(Graphics g, int x, int y) {
    if (this.icon != null) {
      g.drawImage(this.icon, x + 3, y + (this.getHeight() - this.icon.getHeight() >> 1), 0);
    }

    super.paintContent(g, x, y);
  }
}
