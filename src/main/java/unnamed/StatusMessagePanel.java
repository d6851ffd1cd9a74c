/*
 * Shows a one-line status text whose message and font are picked by a numeric game state from 1 to
 * 7. The constructor starts in state 1 and makes the panel unfocusable. paintContent draws the text
 * 5 pixels from the left, centred vertically.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class StatusMessagePanel extends Container2
{
  private String statusText;
  private Font font = Fonts.font;
  public StatusMessagePanel(int width, int height) {
    this.setWidth(width);
    this.setHeight(height);
    this.setState(1);
    this.setFocusable(false);
  }
  /**
   * Unknown state numbers leave the previous text and font in place.
   */
  public void setState(int state) {
    switch (state) {
    case 1:
      this.statusText = "Chuẩn bị ...";
      this.font = Fonts.font;
      break;
    case 2:
      this.statusText = "Đang suy nghĩ...";
      this.font = Fonts.font;
      break;
    case 3:
      this.statusText = "Đang di chuyển...";
      this.font = Fonts.font;
      break;
    case 4:
      this.statusText = "Hãy chọn và đập 1 trứng!";
      // State 4 is the only one drawn in the accent font.
      this.font = Fonts.accentFont;
      break;
    case 5:
      this.statusText = "Đổi lượt...";
      this.font = Fonts.font;
      break;
    case 6:
      this.statusText = "Đã trúng giải!";
      this.font = Fonts.font;
      break;
    case 7:
      this.statusText = "Hết thời gian! Hệ thống tự chọn trứng!";
      this.font = Fonts.font;
    }

  }
  protected void paintContent(Graphics g, int x, int y) {
    if (this.statusText != null) {
      // The vertical centring uses the height of Fonts.font even when the accent font is selected.
      this.font.drawString(g, this.statusText, x + 5, y + (this.getHeight() - Fonts.font.getHeight() >> 1), 0);
    }
  }
}
