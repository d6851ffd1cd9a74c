/*
 * The small button beside a text field: a marker of the given size showing a right-pointing
 * triangle, which tells its CommandListener4 when fired.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SideButton extends Button {

	public SideButton(int id, int width, int height, CommandListener4 listener) {
		this.code = id;
		this.listener = listener;
		setSize(width, height);
	}

	protected void paintFace(Graphics g, int x, int y) {
		int w = getWidth(), h = getHeight();
		int s = Math.min(w, h) / 3;
		int cx = x + (w >> 1), cy = y + (h >> 1);
		g.setColor(focused ? GuiManager.currentColor : 0x808080);
		g.fillTriangle(cx - (s >> 1), cy - s, cx - (s >> 1), cy + s, cx + (s >> 1) + 1, cy);
	}
}
