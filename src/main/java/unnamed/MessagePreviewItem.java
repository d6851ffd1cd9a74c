/*
 * Paints one list row for a FriendInfo: an optional avatar on the left, then the phone and
 * displayId on two lines. A fill goes behind the row when it is selected, and a 1-pixel line runs
 * along the bottom.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MessagePreviewItem extends Container2 {
	private FriendInfo message;

	public MessagePreviewItem(FriendInfo friendInfo, int width) {
		message = friendInfo;

		int avatarHeight = (message.avatar != null) ? message.avatar.getHeight() : 0;

		int contentHeight = Fonts.font.getHeight() * 2 + 15;

		setWidth(width);
		// The row height is the larger of the avatar height and two text lines plus 15 pixels.
		// Border painting is left empty.
		setHeight((avatarHeight > contentHeight) ? avatarHeight : contentHeight);
	}

	protected void paintBorder(Graphics g, int leftInset, int topInset) {
	}

	protected void paintItem(Graphics g, int leftInset, int topInset) {
		if (isSelected()) {
			g.setColor(3977202);
			g.fillRect(leftInset, topInset, getWidth(), getHeight());
		}

		int padding = 5;
		int x = leftInset + padding;
		int y = topInset + padding;
		if (message.avatar != null) {
			g.drawImage(message.avatar, x, y, 0);
			x += message.avatar.getWidth() + padding;
		}

		if (message.phone != null) {
			Fonts.font.drawString(g, message.phone, x, y, 0);
		}
		y += Fonts.font.getHeight();

		Fonts.font.drawString(g, message.displayId, x, y, 0);

		g.setColor(14540253);
		g.fillRect(leftInset, topInset + getHeight() - 1, getWidth(), 1);
	}
}
