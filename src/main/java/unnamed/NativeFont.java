/*
 * The font kind of font mode 3: text drawn directly with the device's default system font in one
 * colour (black unless given).
 */
package unnamed;

public class NativeFont extends Font {

	public NativeFont() {
		super();
	}

	public NativeFont(int color) {
		super();
		setColor(color);
	}
}
