/*
 * Shows a row with icon -13 followed by a label, each centred vertically in the row. Only the
 * width is set here.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;
import javax.microedition.lcdui.Graphics;

public class IconLabelRow extends Container2 {
      private String label;

      public IconLabelRow(String s, int i) {
          this.label = s;
          setWidth(i);
          setStyle(DialogUiFactory.getSecondaryStyle());
      }

      protected void paintContent(Graphics g, int x, int y) {
          int dx = x + 5;
          // The shift binds more loosely than the subtraction, giving (row height - icon height) /
          // 2.
          int dy = getHeight() - Icons.getHeight(-13) >> 1;
          Icons.drawIcon(g, -13, dx, y + dy, 0);
          dx += 5 + Icons.getIconWidth(-13);

          Font f = Fonts.font;
          dy = getHeight() - f.getHeight() >> 1;
          f.drawString(g, label, dx, y + dy, 0);
      }
        
}
