/*
 * Skin of a small button: two frames of one strip image, width by height, the normal one at
 * normalX and the focused one at focusX.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ButtonStyle {

	private final Image image;

	private final int focusX, normalX, width, height;

	public ButtonStyle(Image image, int focusX, int normalX, int width, int height) {
		this.image = image;
		this.focusX = focusX;
		this.normalX = normalX;
		this.width = width;
		this.height = height;
	}

	public void paint(Graphics g, int x, int y, boolean focused) {
		FrameDrawer.drawRegion(g, image, focused ? focusX : normalX, 0, width, height, x, y, 0);
	}
}
