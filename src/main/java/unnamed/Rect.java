/*
 * A plain rectangle: position and size as public fields. getClipRect returns one for the visible
 * part of a widget, and GuiManager keeps one for the whole screen.
 */
package unnamed;

public class Rect {
	public int x;

	public int y;

	public int width;

	public int height;

	public Rect() {
	}

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
