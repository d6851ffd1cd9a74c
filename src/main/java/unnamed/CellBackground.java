/*
 * Highlight of a grid cell: a child that takes its parent's size and paints a frame in the theme
 * colour while the parent has the focus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class CellBackground extends Container2 {

	public CellBackground() {
		setFocusable(false);
	}

	public void draw(Graphics g, int x, int y) {
		if (parent != null) {
			setSize(parent.getWidth(), parent.getHeight());
		}
		super.draw(g, x, y);
	}

	protected void paintContent(Graphics g, int x, int y) {
		if (parent != null && parent.isFocused()) {
			GuiManager.drawSolidPanel(g, x, y, getWidth(), getHeight(), -1, GuiManager.currentColor);
		}
	}
}
