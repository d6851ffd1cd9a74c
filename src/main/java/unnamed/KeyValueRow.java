/*
 * A "label: value" line: the label followed by the value in the accent font, as wide and tall as
 * the two texts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class KeyValueRow extends Container2 {

	private final String key;

	private final String value;

	public KeyValueRow(String key, String value) {
		this.key = key == null ? "" : key;
		this.value = value == null ? "" : value;
		setSize(Fonts.font.stringWidth(this.key) + Fonts.accentFont.stringWidth(this.value),
				Math.max(Fonts.font.getHeight(), Fonts.accentFont.getHeight()));
		setFocusable(false);
	}

	protected void paintContent(Graphics g, int x, int y) {
		Fonts.font.drawString(g, key, x, y, 0);
		Fonts.accentFont.drawString(g, value, x + Fonts.font.stringWidth(key), y, 0);
		super.paintContent(g, x, y);
	}
}
