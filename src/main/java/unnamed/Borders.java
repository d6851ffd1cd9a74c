/*
 * Makes the toolkit's standard borders: a frame of the given width in the theme colour.
 */
package unnamed;

public final class Borders {

	private Borders() {
	}

	public static ColorBorder create(int width) {
		return new ColorBorder(GuiManager.currentColor, width);
	}
}
