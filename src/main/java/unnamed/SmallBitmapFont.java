/*
 * The font kind of font mode 0: a BitmapFont rendered from the small system font.
 */
package unnamed;

public class SmallBitmapFont extends BitmapFont {

	public SmallBitmapFont() {
		this(0);
	}

	public SmallBitmapFont(int color) {
		super(javax.microedition.lcdui.Font.SIZE_SMALL, color);
	}
}
