/*
 * A background of one fill colour with a one-pixel frame of a second colour. While useTheme is set
 * it is drawn as the toolkit's panel with stepped corners; otherwise as a plain rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ColorBox extends Container2 {

	private final int fillColor;

	private final int frameColor;

	public boolean useTheme = true;

	public ColorBox(int fillColor, int frameColor) {
		this.fillColor = fillColor;
		this.frameColor = frameColor;
	}

	protected void paintContent(Graphics g, int x, int y) {
		if (useTheme) {
			GuiManager.drawSolidPanel(g, x, y, getWidth(), getHeight(), fillColor, frameColor);
		} else {
			g.setColor(fillColor);
			g.fillRect(x, y, getWidth(), getHeight());
			g.setColor(frameColor);
			g.drawRect(x, y, getWidth() - 1, getHeight() - 1);
		}
	}
}
