/*
 * A list item with a fixed height of 16 pixels. It parses its text into IconInfo and draws a
 * built-in icon chosen by icon type, with an optional overlay at its top right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class IconListItem extends ListItem {

        public IconInfo info;
        public int iconIndex;
        public int overlayIndex;

        public IconListItem(String iconText, int kind, int value, int x, int y, int width) {
                this.text = iconText;
                this.kind = kind;
                this.value = value;
                this.x = x;
                this.y = y;
                this.width = width;
                this.height = 16;
                info = new IconInfo();
                // Drops the first two characters and the last one before parsing, so iconText must
                // be at least three characters long. A 10-character text passes characters 2 to 8.
                info.parse(iconText.substring(2, iconText.length() - 1));

                if (info.kind == 1) {
                        this.iconIndex = -14;
                } else if (info.kind == 3) {
                        this.iconIndex = -16;
                } else if (info.kind == 2) {
                        this.iconIndex = -15;
                } else {
                        // Icon types other than 1, 2 and 3 all use icon -17.
                        this.iconIndex = -17;
                }

                if (info.flag == '0') {
                        this.overlayIndex = 0;
                } else if (info.flag == '2') {
                        this.overlayIndex = -18;
                } else if (info.flag == '1') {
                        this.overlayIndex = -19;
                } else {
                        // 1000 marks no overlay, because draw only draws overlays whose index is 0
                        // or below.
                        this.overlayIndex = 1000;
                }
        }

        @Override
        public void draw(Graphics g, int x, int y) {
                Icons.drawIcon(g, this.iconIndex, x + this.paddingX(), y + this.paddingY(), 0);
                if (this.overlayIndex <= 0) {
                        // Anchored TOP|RIGHT at the icon's right edge, so the overlay's right edge
                        // lines up with the icon's and its top sits 2 pixels above the icon's top.
                        Icons.drawIcon(g, this.overlayIndex, x + this.paddingX() + this.iconWidth(), y + this.paddingY() - 2, Graphics.TOP | Graphics.RIGHT);
                }
        }
}
