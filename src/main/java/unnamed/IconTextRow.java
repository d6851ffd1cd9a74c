/*
 * Shows a single row with an icon on the left and a wrapped label to its right. The row is as tall
 * as the taller of the two plus padding, and paintContent draws the icon before the children.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconTextRow extends Container2 {
    private Image icon;
     
    public IconTextRow(Image i, String msg, String sender, int pos, int w, CommandListener4 commandlistener4) {
         
        this.icon= i;
        // The label gets the row width minus the icon width and 10 pixels of margin. For example,
        // w 200 with a 30-pixel icon gives 160.
        int labelText = w - 10 - i.getWidth();
        Label l = new Label(msg, labelText);
        l.setWrapping(true);
        l.setMenu(MediaMenu.getInstance());
        int x = 10 + i.getWidth();
        int y = 5;
        l.setPosition(x, y);
        add(l);
         
        int iconHeight = i.getHeight();
        int labelHeight = l.getHeight() + 5;
        // The row height follows the taller item. An icon 32 high against a label 20 + 5 high
        // gives a height of 10 + 32 = 42.
        int maxHeight = iconHeight > labelHeight ? iconHeight:labelHeight;
        int height = 10 + maxHeight;
         
        setHeight(height);
        setWidth(w);
        setBackground(new ColorBox(0xFFFFFF, 0xA9A9A9));

    }
     
    protected void paintContent(Graphics g, int x, int y){
         
        int dx = x + 5;
        int dy = y + 5;

        // The icon is drawn before super paints the label, so the label lies above it.
        g.drawImage(this.icon, dx, dy, 0);
        super.paintContent(g, x, y);
         
    }
     
     
}
