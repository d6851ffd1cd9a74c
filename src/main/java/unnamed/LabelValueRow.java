/*
 * Shows a NamedFlag as a row on a flat background. An enabled flag shows its value alone, and a
 * disabled one shows "name: value". The row is the label plus 1 pixel above and below.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LabelValueRow extends Container2 {
      
      public LabelValueRow(NamedFlag tag, int xWidth) {
          int padding = 2;
          int gap = 1;
          Container2 label;
          if (tag.enabled) {
              // Enabled flags wrap to xWidth minus the 2-pixel padding on each side. The other
              // branch wraps to the same width.
              label = new Label(tag.value, xWidth - padding * 2, true);
          } else {
              StringBuffer sb = new StringBuffer();
              sb.append(tag.name);
              sb.append(": ");
              sb.append(tag.value);
              label = new Label(sb.toString(), xWidth - padding * 2, true);
          }

          label.setPosition(padding, gap);
          add(label);
          // The row width follows the label's width, not xWidth.
          setWidth(label.getWidth() + padding * 2);
          int height = label.getHeight() + gap * 2;
          setHeight(height);
      }

      protected void paintBackground(Graphics g, int x, int y) {
          g.setColor(14077926);
          g.fillRect(x, y, getWidth(), getHeight());
      }
    
}
