/*
 * Draws one player row: VIP icon, name trimmed to fit, a status text chosen by info.size, and an
 * optional button on the right. The constructor sizes the row through layoutRow, adds the button
 * centred vertically, then trims the name. paintContent places everything differently in compact
 * mode, where the status sits on a second line.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.Util;
import com.mg.ola.VipIcons;
import javax.microedition.lcdui.Graphics;

public class PlayerRow extends Container2 {
      
      /**
       * Set by every call to layoutRow, so it holds the height of the most recently sized row.
       */
      public static int sharedRowHeight;
      private Item2 info;
      private String displayName;
      private boolean compact = false;

      public PlayerRow(Item2 info, int width, String commandLabel, int commandId, CommandListener4 listener, boolean compact) {
          
          this.compact = compact;
          layoutRow(info, width, compact);
          // The button is added only when a label, an id other than -1 and a listener are all
          // given. It is fixed at 70 pixels wide, 5 pixels from the right edge.
          if(commandLabel != null && commandId != -1 && listener != null){
              Button button = DialogUiFactory.createButton(11, commandLabel, commandId, listener);
              button.setWidth(70);
              int x = getWidth() - button.getWidth() - 5;
              int y = getHeight() - button.getHeight() >> 1;
              button.setPosition(x, y);
              add(button);
          }
              
         Font f = Fonts.font;
          this.displayName = info.label;
          int i = f.stringWidth(this.displayName);
          // The name may use the width minus 120 in compact mode or minus 80 otherwise. A
          // 240-pixel non-compact row allows 160 pixels.
          int j = compact ? 120 : 80;
          int max = width - j;
          if ( i > max) {
              displayName = Label.truncate(f, this.displayName, max, false);
          }
          
          
      }
      
      /**
       * Height is the larger of 30 and the font height, plus 10, plus 5 more when flipClock is
       * set. A 16-pixel font gives 40, or 45.
       */
      public void layoutRow(Item2 info, int width, boolean flipClock) {
          this.info = info;

          int avatarHeight = 30;
          int textHeight = Fonts.font.getHeight();
          int contentHeight = avatarHeight > textHeight ? avatarHeight : textHeight;
          int rowHeight = 10 + contentHeight;
          if (flipClock) {
              rowHeight += 5;
          }
          setWidth(width);
          setHeight(rowHeight);
          sharedRowHeight = getHeight();
      }

      protected void paintBackground(Graphics g, int x, int y) {
          
          if (isSelected()) {
            g.setColor(11197685);
            g.fillRect(x, y, getWidth(), getHeight());
          }
          
      }

      protected void paintContent(Graphics g, int x, int y) {
          
          int startX = x + 5;

          VipIcons iconBank = VipIcons.getInstance();
          int imageIndex = iconBank.findIconIndex(this.info.code);

          if (compact) {
              iconBank.drawVipIcon(g, imageIndex, startX, y + 5, 0);
          } else {
              // Non-compact rows centre the icon vertically using that icon's own height. Compact
              // rows pin it 5 pixels from the top.
              iconBank.drawVipIcon(g, imageIndex, startX, y + (getHeight() - iconBank.getIconHeight(this.info.code) >> 1), 0);
          }
          // The name starts after a 30-pixel avatar slot and a 5-pixel gap.
          int nameX = startX + (30 + 5);
          if (this.info.visible) {
              Icons.drawIcon(g, -1, x, y, 0);
          }
          // This is the default vertical centre for the regular font. Size 3 recomputes it for the
          // accent font.
          int nameY = getHeight() - Fonts.font.getHeight() >> 1;
          if (compact) {
              if (this.info.size == 3) {
                  Fonts.accentFont.drawString(g, this.displayName, nameX, y + 5, 0);
              } else {
                  Fonts.font.drawString(g, this.displayName, nameX, y + 5, 0);
              }
          } else if (this.info.size == 3) {

              nameY = getHeight() - Fonts.accentFont.getHeight() >> 1;
              Fonts.accentFont.drawString(g, this.displayName, nameX, y + nameY, 0);
          } else {
              Fonts.font.drawString(g, this.displayName, nameX, y + nameY, 0);
          }
          int typeX = 0;
          // Compact mode moves the status to x 40 and y 5 + font height + 5, under the name.
          if (compact) {
              typeX = 5 + 30 + 5;
              nameY = 5 + Fonts.font.getHeight() + 5;
          } else if (this.info.size == 0){
              
              typeX = (getWidth() - Fonts.font.stringWidth("Chờ") - 5);
              
          }else if (this.info.size == 1){
              
              typeX = (getWidth() - Fonts.font.stringWidth("Sẵn sàng") - 5);
              
          }

          if (this.info.size == 0) {
              Fonts.font.drawString(g, "Chưa sẳn sàng", x + typeX, y + nameY, 0);
          } else if (this.info.size == 1) {
              Fonts.accentFont.drawString(g, "Sẵn sàng", x + typeX, y + nameY, 0);
          } else if ((this.info.size == 3) && (AppState.countW == 2)) {
              String z = new StringBuffer().append(Util.toSeconds(AppState.timeV)).toString();
              Fonts.font.drawString(g, z, x + getWidth() - Fonts.font.stringWidth(z) - 5, y + nameY, 0);
          }

          // Children, such as the button, are painted after this content.
          super.paintContent(g, x, y);
          
      }
    
}
