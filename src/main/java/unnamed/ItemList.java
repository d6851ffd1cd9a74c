/*
 * A list that creates text items, using the accent font for some kinds, and places 16-pixel icon
 * items in a flowing layout. It also remembers where it was last drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ItemList extends ListBase {

        private int viewX;
        private int viewY;
        public int selectedIndex = -1;

        public ItemList() {
        }

        public ItemList(Font font, String tableString, int columnWidth,
                int paddingX, int paddingY, int width, int height) {
                super(font, tableString, columnWidth, paddingX, paddingY, width, height);
        }

        protected void addItem(String text, int kind, int value, long position,
                int lineSpacing, int lineWidth) {
                // position packs x into the high 32 bits and y into the low 32. For example, (40L
                // << 32) | 12 gives x 40 and y 12.
                int iconPosX = (int) (position >>> 32);
                int iconPosY = (int) (position & 0xFFFFFFFF);

                // If a 16-pixel icon would cross lineWidth, it moves to x 0 on the next row,
                // lineSpacing lower.
                if ((iconPosX + 16) > lineWidth) {
                        iconPosX = 0;
                        iconPosY += lineSpacing;
                }
                items.add(new IconListItem(text, kind, value, iconPosX, iconPosY, 16));
        }

        @Override
        protected ListItem createItem(String text, int kind, int value, int x, int y, int width) {

                ListItem listItem = new ListItem(text, kind, value, x, y, width, font);

                // Kinds 3, 4 and 5 use the accent font; every other kind keeps the list's font.
                switch (listItem.getType()) {
                        case 3:
                        case 4:
                        case 5:
                                listItem.setFont(Fonts.accentFont);
                                break;
                        default:
                                break;
                }

                return listItem;
        }

        public void draw(Graphics g, int currentX, int currentY) {
                // Saved before drawing, so getViewX and getViewY return the origin of the latest
                // draw, or 0 before any draw.
                this.viewX = currentX;
                this.viewY = currentY;
                super.draw(g, currentX, currentY);
        }

        //GETTERS
        public int getViewX() {
                return this.viewX;
        }

        public int getViewY() {
                return this.viewY;
        }
}
