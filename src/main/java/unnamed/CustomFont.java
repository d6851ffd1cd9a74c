/*
 * A font kind built from a MIDP system font of the given face, style and size (the values of
 * javax.microedition.lcdui.Font), drawn in black.
 */
package unnamed;

public class CustomFont extends Font {

	public CustomFont(int face, int style, int size) {
		super(face, style, size, 0);
	}
}
