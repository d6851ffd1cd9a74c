/*
 * Draws one room row: an avatar on the left, and two text lines beside it. The first line holds
 * the name with the occupancy "(current/max)" and an optional icon on the right. The second holds
 * "@handle" in the accent font with a formatted owner value on the right. The constructor
 * precomputes and truncates all strings and sizes the row, so painting only places them;
 * paintBackground draws 1-pixel top and bottom rules around a bgColor fill.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mg.ola.Util;

public class PlayerRowPanel extends Container2
{
  private Font font = Fonts.font;
  private ImageStrip icon;
  private Image avatar;
  private String scoreText;
  private String timeText;
  private String nameText;
  private String rankText;
  private RoomInfo room;
  public PlayerRowPanel(Image avatar, ImageStrip icon, RoomInfo room, int width) {
    this.room = room;
    this.avatar = avatar;
    this.icon = icon;
    // Builds the occupancy text, e.g. 3 of 8 gives "(3/8)".
    StringBuffer buffer = new StringBuffer();
    buffer.append('(');
    buffer.append(room.playerCount);
    buffer.append('/');
    buffer.append(room.maxPlayers);
    buffer.append(')');
    this.scoreText = buffer.toString();
    try {
      // ownerId is parsed as a long and formatted by Util.formatKen; if parsing or formatting
      // throws, the raw ownerId string is shown instead.
      this.timeText = Util.formatKen(Long.parseLong(room.ownerId));
    } catch (Exception e) {
      this.timeText = room.ownerId;
    }
    this.nameText = room.name;
    this.rankText = (new StringBuffer("@")).append(room.owner).toString();
    Font textFont = Fonts.font;
    int nameWidth = textFont.stringWidth(this.nameText);
    int rankWidth = textFont.stringWidth(this.rankText);
    // 115 pixels stay reserved for the avatar, the gaps and the right-hand text, so name and rank
    // are cut to what remains.
    int maxWidth = width - 115;
    if (nameWidth > maxWidth) {
      this.nameText = Label.truncate(textFont, this.nameText, maxWidth, false);
    }

    maxWidth = width - 115;
    if (rankWidth > maxWidth) {
      this.rankText = Label.truncate(textFont, this.rankText, maxWidth, false);
    }

    int imageRowHeight = avatar.getHeight() + 10;
    int textRowHeight = textFont.getHeight() * 2 + 15;
    this.setWidth(width);
    // The height is the larger of the avatar plus 10 and two text rows plus 15 pixels of spacing.
    this.setHeight(imageRowHeight > textRowHeight ? imageRowHeight : textRowHeight);
    this.setBorderColor(15987960);
  }
  protected void paintSelection(Graphics g, int x, int y) {
    if (this.isSelected()) {
      g.setColor(11197685);
      g.fillRect(x, y, this.getWidth(), this.getHeight());
    }

  }
  protected void paintBackground(Graphics g, int x, int y) {
    g.setColor(14475499);
    g.fillRect(x, y, this.getWidth(), 1);
    g.setColor(this.bgColor);
    g.fillRect(x, y + 1, this.getWidth(), this.getHeight() - 2);
    g.setColor(14475499);
    g.fillRect(x, y + this.getHeight() - 1, this.getWidth(), 1);
  }
  protected void paintContent(Graphics g, int x, int y) {
    int left = x + 5;
    int top = y + 5;
    if (this.avatar != null) {
      g.drawImage(this.avatar, left, top, 0);
      if (this.focused) {
        // The hand image starts at the avatar's centre while the row is highlighted.
        g.drawImage(GuiManager.getHandImage(), left + (this.avatar.getWidth() >> 1), top + (this.avatar.getHeight() >> 1), 0);
      }
    }

    int textX = left + this.avatar.getWidth() + 5;
    if (this.nameText != null) {
      this.font.drawString(g, this.nameText, textX, top, 0);
    }

    int right = x + this.getWidth() - 5;
    // With room.flag set, cell 7 of the icon strip is drawn at the right edge, and the occupancy
    // text moves 5 pixels to the left of it.
    if (this.room.hasPassword) {
      int iconX = right - this.icon.cellWidth;
      g.drawRegion(this.icon.image, this.icon.cellWidth * 7, 0, this.icon.cellWidth, this.icon.cellHeight, 0, iconX, top, 0);
      iconX -= 5;
      if (this.scoreText != null) {
        this.font.drawString(g, this.scoreText, iconX - this.font.stringWidth(this.scoreText), top, 0);
      }
    } else if (this.scoreText != null) {
      this.font.drawString(g, this.scoreText, right - this.font.stringWidth(this.scoreText), top, 0);
    }

    // The second text row starts one font height plus 5 pixels below the first.
    int secondRow = top + (5 + this.font.getHeight());
    if (this.rankText != null) {
      Fonts.accentFont.drawString(g, this.rankText, textX, secondRow, 0);
    }

    if (this.timeText != null) {
      this.font.drawString(g, this.timeText, right - this.font.stringWidth(this.timeText), secondRow, 0);
    }

  }
}
