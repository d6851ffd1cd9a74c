/*
 * A rounded outline in the theme colour, drawn inside a box at the given distances from its top,
 * left, bottom and right edges, with corners of the given arc width and height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class RoundBorder extends Container2 {

	private final int top, left, bottom, right, arcWidth, arcHeight;

	public RoundBorder(int top, int left, int bottom, int right, int arcWidth, int arcHeight) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
	}

	protected void paintContent(Graphics g, int x, int y) {
		g.setColor(GuiManager.currentColor);
		g.drawRoundRect(x + left, y + top, getWidth() - left - right - 1, getHeight() - top - bottom - 1,
				arcWidth, arcHeight);
	}
}
