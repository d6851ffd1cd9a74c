/*
 * Draws a log entry: a type icon with a status icon overlapping its right edge, then the entry
 * title, with the time on the row below. The time string is formatted once in the constructor.
 * paintContent draws nothing unless showIcon was set, leaving only the styled background.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;
import javax.microedition.lcdui.Graphics;

public class TimestampItem extends Container2 {
    private Font font = Fonts.font;
    private MediaEntry entry;
    private String timeText;
    private boolean showIcon;

    public TimestampItem(MediaEntry log, boolean showIcon, int cww) {
        this.entry = log;
        this.showIcon = showIcon;
        setStyle(DialogUiFactory.getSecondaryStyle());
        setWidth(cww);
        // Two font rows plus 15 px: 5 above, 5 between and 5 below.
        setHeight(Fonts.font.getHeight()*2 + 15);
        timeText = StringUtil.formatDate(entry.time, "hh:mm dd/MM/yyyy");
    }

    protected void paintContent(Graphics g, int x, int y) {
        if (showIcon) {
            int dx = x + 5;
            int ystart = y + 5;
            int potype = -17;
            // Types 1, 2 and 3 each pick their own icon; any other type uses -17. Status '0' and
            // any unlisted status keep 0.
            if (entry.type == 1) {
                potype = -14;
            } else if (entry.type == 3) {
                potype = -16;
            } else if (entry.type == 2) {
                potype = -15;
            }
            int meridiemType = 0;
            if (entry.status == '0') {
                meridiemType = 0;
            } else if (entry.status == '2') {
                meridiemType = -18;
            } else if (entry.status == '1') {
                meridiemType = -19;
            }
            Icons.drawIcon(g, potype, dx, ystart, 0);
            int tdx = Icons.getIconWidth(potype);
            Icons.drawIcon(g, meridiemType, dx + tdx, ystart - 2, 24);
            // The text column starts 5 px to the right of the type icon.
            dx += tdx + 5;
            font.drawString(g, entry.title, dx, ystart, 0);
            ystart += font.getHeight() + 5;
            font.drawString(g, timeText, dx, ystart, 0);
        }
    }
}
