/*
 * Paints a labelled row. When highlighted, a fill is drawn inset by 1 pixel. The label sits at
 * labelOffset, centred vertically, and a 1-pixel bottom line is drawn in accentColor unless it is
 * -1, which means no line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class StatusItem extends Container2 {
	private String label;
	public int accentColor;
	private int labelOffset;

	public StatusItem(String label, int labelOffset, int width, int height) {
		accentColor = -1;
		this.label = label;
		this.labelOffset = labelOffset;
		setWidth(width);
		setHeight(height);
	}

	protected void paintContent(Graphics g, int leftInset, int topInset) {
		if (focused) {
			g.setColor(11197685);
			g.fillRect(leftInset + 1, topInset + 1, getWidth() - 2, getHeight() - 2);
		}

		Font font = Fonts.font;
		font.drawString(g, label, leftInset + labelOffset, topInset + (getHeight() - font.getHeight() >> 1), 0);
		if (accentColor != -1) {
			g.setColor(accentColor);
			g.fillRect(leftInset, topInset + getHeight() - 1, getWidth(), 1);
		}
	}
}
