/*
 * Draws an icon followed by optional text, each centred vertically in a row. The row's height is
 * the taller of the icon and the font, plus 5 pixels above and below.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconLabel extends Container2 {
	private Image icon;
	private String text;

	private Font textFont;

	public IconLabel(Image icon) {
		textFont = Fonts.font;
		this.icon = icon;
		setHeight(5 + ((this.icon.getHeight() > textFont.getHeight()) ? this.icon.getHeight() : textFont.getHeight()) + 5);
		add(DialogUiFactory.getSecondaryStyle());
	}

	public void setText(String text, boolean enabled, int width) {
		this.text = text;
		focused = enabled;
		setWidth(width);
	}

	protected void paintContent(Graphics g, int x, int y) {
		int padding = 5;
		int spacing = 5;
		int currentX = x + padding;
		// The icon sits 5 pixels from the left, and the text starts 5 pixels after the icon's
		// right edge. Children paint last, over both.
		g.drawImage(icon, currentX, y + (getHeight() - icon.getHeight() >> 1), 0);

		currentX += icon.getWidth() + spacing;
		if (text != null) {
			Font font = textFont;
			font.drawString(g, text, currentX, y + (getHeight() - font.getHeight() >> 1), 0);
		}

		super.paintContent(g, x, y);
	}
}
