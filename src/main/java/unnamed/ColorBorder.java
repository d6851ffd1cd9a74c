/*
 * A border of one colour drawn inside the edges of a box; a width of 0 draws a one-pixel line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ColorBorder extends Container2 {

	private final int color;

	private final int lineWidth;

	public ColorBorder(int color, int lineWidth) {
		this.color = color;
		this.lineWidth = Math.max(1, lineWidth);
	}

	protected void paintContent(Graphics g, int x, int y) {
		g.setColor(color);
		for (int i = 0; i < lineWidth; i++) {
			g.drawRect(x + i, y + i, getWidth() - 1 - 2 * i, getHeight() - 1 - 2 * i);
		}
	}
}
