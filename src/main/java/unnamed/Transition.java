/*
 * Slides one or more layers by an offset over a few frames, then reports its mode to the listener.
 * GuiManager uses it to slide popups in and out and scenes in (mode 1 popup in, 2 popup out, 3
 * scene in). Each frame covers half of the distance left, and the last frame lands exactly.
 */
package unnamed;

import java.util.Vector;

public class Transition extends Task {
	private Vector layers = new Vector();

	private int offsetX;

	private int offsetY;

	private int movedX;

	private int movedY;

	private int mode;

	private ScreenStateListener listener;

	public void add(Container2 layer) {
		layers.addElement(layer);
	}

	public void setOffset(int dx, int dy) {
		offsetX = dx;
		offsetY = dy;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setListener(ScreenStateListener listener) {
		this.listener = listener;
	}

	public void update() {
		int dx = step(offsetX - movedX);
		int dy = step(offsetY - movedY);
		movedX += dx;
		movedY += dy;
		for (int i = 0; i < layers.size(); i++) {
			Container2 layer = (Container2) layers.elementAt(i);
			layer.setPosition(layer.getX() + dx, layer.getY() + dy);
		}
		if (movedX == offsetX && movedY == offsetY) {
			finish();
			if (listener != null) {
				listener.onStateChange(mode);
			}
		}
	}

	/**
	 * Half of what is left, or all of it when 4 pixels or less remain.
	 */
	private static int step(int left) {
		return left > 4 || left < -4 ? left / 2 : left;
	}
}
