/*
 * Button of a tab bar: the tab's icon with its title under it, the highlight image behind them
 * while the tab is selected or focused, and a badge at the top right (the three badge images with
 * the badge text on them) while a badge text is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TabBadge extends Button {

	private Image highlight;

	private String badgeText;

	private Image badgeLeft, badgeCenter, badgeRight;

	public TabBadge(Image icon, String title, int id, CommandListener4 listener) {
		this.code = id;
		this.listener = listener;
		this.text = title;
		flat = true;
		if (icon != null) {
			this.icon = new ImageItem(icon);
		}
		setSize(Math.max(icon == null ? 0 : icon.getWidth(), font.stringWidth(title == null ? "" : title)),
				(icon == null ? 0 : icon.getHeight()) + (title == null ? 0 : font.getHeight()));
	}

	public void setHighlight(Image highlight) {
		this.highlight = highlight;
	}

	public void setBadgeText(String badgeText) {
		this.badgeText = badgeText;
		repaint();
	}

	public void setBadgeImages(Image left, Image center, Image right) {
		badgeLeft = left;
		badgeCenter = center;
		badgeRight = right;
	}

	/**
	 * Shows text as the title, cut to width.
	 */
	public void setLabel(String text, int width) {
		this.text = Label.truncate(font, text, width, false);
		repaint();
	}

	protected void paintFace(Graphics g, int x, int y) {
		int w = getWidth();
		if (highlight != null && (isSelected() || focused)) {
			g.drawImage(highlight, x + (w - highlight.getWidth() >> 1), y + (getHeight() - highlight.getHeight() >> 1), 0);
		}
		if (text != null) {
			font.drawString(g, text, x + (w >> 1), y + getHeight() - font.getHeight(), 1);
		}
	}

	protected void paintIcon(Graphics g, int x, int y) {
		if (icon != null) {
			icon.draw(g, x + (getWidth() - icon.getWidth() >> 1), y);
		}
		int w = getWidth();
		if (badgeText != null) {
			int bw = Fonts.whiteFont.stringWidth(badgeText) + 4;
			int bh = Math.max(Fonts.whiteFont.getHeight(), badgeCenter == null ? 0 : badgeCenter.getHeight());
			int bx = x + w - bw - (badgeRight == null ? 0 : badgeRight.getWidth());
			FrameDrawer.drawFrame(g, bx - (badgeLeft == null ? 0 : badgeLeft.getWidth()), y,
					bw + (badgeLeft == null ? 0 : badgeLeft.getWidth()) + (badgeRight == null ? 0 : badgeRight.getWidth()),
					bh, badgeLeft, badgeCenter, badgeRight);
			Fonts.whiteFont.drawString(g, badgeText, bx + 2, y + (bh - Fonts.whiteFont.getHeight() >> 1), 0);
		}
	}
}
