/*
 * Draws a fixed-height row with an IconSheet icon inside the top-left padding and a non-selectable
 * title field to its right, centred vertically. The row height is the icon size plus 5 pixels on
 * each side.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;

import javax.microedition.lcdui.Graphics;

public class IconTitleItem extends Container2 {
	private int iconIndex;
	private TextField titleLabel;

	public IconTitleItem(int iconIndex, String title, int width) {
		this.iconIndex = -1;
		this.iconIndex = iconIndex;

		int padding = 5;
		int iconSize = Icons.iconSize;
		int height = padding + Icons.iconSize + padding;

		int titleX = padding + iconSize + padding;
		// The title width leaves 5 pixels before the icon, 5 between the icon and the title, and 5
		// after the title.
		int titleWidth = width - padding - iconSize - padding - padding;
		titleLabel = DialogUiFactory.createTextItem(null, title, titleWidth, 2, 0);
		titleLabel.selectable = false;
		((Container2) titleLabel).setPosition(titleX, height - ((Container2) titleLabel).getHeight() >> 1);
		add(titleLabel);

		setBorderColor(0xffffff);

		setBackgroundColor(0xd5d5d5);

		setBorderColor(0xd6cfe6);

		setWidth(width);
		setHeight(height);
	}

	public TextField getTitleLabel() {
		return titleLabel;
	}

	protected void paintContent(Graphics g, int leftInset, int topInset) {
		int padding = 5;
		// An index of -1 draws no icon.
		if (iconIndex != -1) {
			Icons.drawIcon(g, iconIndex, leftInset + padding, topInset + padding, 0);
		}
		super.paintContent(g, leftInset, topInset);
	}
}
