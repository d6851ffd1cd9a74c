/*
 * Renders one conversation entry in a thread list. The constructor picks a subtitle from the
 * thread's records and sizes the row. paintContent then draws, left to right, an optional
 * selection marker, an avatar chosen from the thread's kind, retries, mode and count fields, and
 * two text lines, plus an unread marker. Selection and highlight only change which marker icon is
 * painted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.VipIcons;

public class RoomEntryRow extends Container2 {
	private MessageThread message;
	private Font font = Fonts.font;
	private String subtitle;
	private boolean selected;
	private boolean highlighted;

	public RoomEntryRow(MessageThread messageThread, int width, int height,
			CommandListener4 listener) {
		message = messageThread;

		// The subtitle is computed only when the last record is non-null and the thread has unread
		// messages. Otherwise it stays null, and paintContent falls back to other text for the
		// second line.
		if (messageThread.get(messageThread.size() - 1) != null
				&& messageThread.hasUnread()) {
			// Walks back from the newest record, skipping types 5 and 6; the first other record
			// decides the subtitle and ends the loop. Types 7, 8 and 11 replace its text with a
			// fixed string or an invite text.
			for (int i = messageThread.size() - 1; i >= 0; i--) {
				MessageRecord message = messageThread.get(i);
				if (message.type != 6 && message.type != 5) {
					subtitle = message.text;
					if (message.type == 7) {
						subtitle = "Giao d\u1ecbch VIP";
						break;
					}
					if (message.type == 8) {
						subtitle = "M\u1eddi tham gia ch\u01a1i \u0111\u1eadp tr\u1ee9ng nh\u00f3m!";
						break;
					}
					if (message.type == 11) {
						subtitle = ChatMessages.groupChatInvite(messageThread.sender);
					}
					break;
				}
			}
		}

		// Two font lines plus 15, but never below 40. For example, a 12-pixel font gives 39, so 40
		// is used.
		int minHeight = 15 + font.getHeight() * 2;
		int minimum = 40;
		setHeight(minHeight > minimum ? minHeight : minimum);
		setWidth(width);
		setStyle(DialogUiFactory.getSecondaryStyle());

		Container2 arrow = new Button(
				AppState.getCurrentScreen().getArrowImage(), height, listener);
		arrow.setPosition(getWidth() - arrow.getWidth() - 5, getHeight() - arrow.getHeight() >> 1);

		Container2 icon = new Container2(30, 30);
		icon.setCursor(GuiManager.getHandImage(), 15, 23);

		add(icon);
		add(arrow);

		setBackground(Borders.create(2));
	}

	public void setSelected(boolean isSelected) {
		selected = isSelected;
		// Deselecting also clears the highlight, so a row is never highlighted while unselected.
		if (!isSelected) {
			setChecked(false);
		}
	}

	public void setChecked(boolean b) {
		highlighted = b;
	}

	public boolean isChecked() {

		return highlighted;
	}

	protected void paintContent(Graphics graphics, int x, int y) {
		int left = x + 14;
		int iconY = y;

		// When selected, the marker icon is drawn centred vertically, and everything after it
		// shifts right by 14 plus that icon's width.
		if (selected) {
			int w = Icons.getHeight(-8);
			if (highlighted) {
				Icons.drawIcon(
						graphics,
						-8, left,
						iconY + (getHeight() - w >> 1), 0);
			} else {
				Icons.drawIcon(
						graphics,
						-9, left,
						iconY + (getHeight() - w >> 1), 0);
			}
			left += 14
					+ Icons
							.getIconWidth(-8);
		}

		// avatarY is reused as scratch below: for avatar and badge y values, for an icon id in the
		// retries 1 branch, and finally for the text line positions.
		int avatarY;
		if (message.kind == 3) {
			ChatRoom chatRoom = HomeScreen.getInstance().chatRoom;
			// Kind 3 draws the chat room screen's image and draws nothing when that screen or its
			// image is absent.
			if (chatRoom != null && chatRoom.backgroundImage != null) {
				avatarY = iconY
						+ (getHeight() - chatRoom.backgroundImage
								.getHeight() >> 1);
				graphics.drawImage(chatRoom.backgroundImage, left, avatarY, 0);
			}
		} else if (message.kind == 2) {
			avatarY = iconY
					+ (getHeight() - Icons.getHeight(-10) >> 1);
			Icons.drawIcon(
					graphics,
					-10, left,
					avatarY, 0);
		} else if (message.retries == 0) {
			int avatarSize = 0;

			VipIcons icon = VipIcons.getInstance();
			// Mode 2 uses a 30-pixel avatar: a default icon when selectedIndex is -1, otherwise
			// the VIP icon found for that index.
			if (message.mode == 2) {
				avatarSize = 30;
				if (message.selectedIndex == -1) {
					avatarY = iconY
							+ (getHeight() - Icons
									.getHeight(-11) >> 1);
					Icons.drawIcon(
							graphics,
							-11,
							left, avatarY, 0);
				} else {
					avatarY = iconY
							+ (getHeight() - avatarSize >> 1);
					icon.drawVipIcon(graphics, icon
							.findIconIndex(message.selectedIndex), left, avatarY,
							0);
				}
			} else {
				avatarSize = Icons.getHeight(-5);
				avatarY = iconY
						+ (getHeight() - avatarSize >> 1);
				Icons.drawIcon(
						graphics,
						-5, left,
						avatarY, 0);
			}

			// Badges sit left of the avatar, ending badgeOffset pixels before it. count 3, 4, and
			// 1 or 2 pick different badges; lastIndex 1 shows none.
			if (message.lastIndex != 1) {
				int badgeX = left;
				int badgeOffset = 2;
				if (message.count == 3) {
					Icons.drawIcon(
							graphics,
							-21, badgeX
									- Icons
											.getIconWidth(-21)
									- badgeOffset, iconY + (30 - avatarSize >> 1), 0);
				} else {
					if (message.count == 4) {
						Image badgeImage = AppState.getCurrentScreen()
								.getImageForType();
						if (badgeImage != null) {
							avatarY = iconY
									+ (30 - badgeImage.getHeight() >> 1);
							graphics.drawImage(badgeImage, badgeX - badgeImage
									.getWidth()
									- badgeOffset, avatarY, 0);
						}
					} else if (message.count == 2 || message.count == 1) {
						avatarY = iconY
								+ (getHeight() - avatarSize >> 1);
						Icons.drawIcon(
								graphics,
								-19, badgeX
										- Icons
												.getIconWidth(-21)
										- badgeOffset, avatarY, 0);
					}
				}
			}
		} else if (message.retries == 1) {
			avatarY = message.mode == 2 ? -3
					: -2;
			int avatarYOffset = iconY
					+ (getHeight() - Icons.getHeight(avatarY) >> 1);
			Icons.drawIcon(graphics, avatarY, left,
					avatarYOffset, 0);
		}

		// Text starts 30 pixels right of the avatar's left edge. The title is 5 pixels from the
		// top, and the second line sits one font height plus 5 lower.
		left += 30;
		avatarY = y + 5;
		font.drawString(graphics, message.title, left, avatarY, 0);
		avatarY += font.getHeight() + 5;

		// The second line is the bold subtitle when there are unread messages, or nothing if none
		// was found. Otherwise it is the peer id for kind 1, and the title again for other kinds.
		if (message.hasUnread()) {
			if (subtitle != null) {
				font.setBold(true);
				font.drawString(graphics, subtitle, left, avatarY, 0);
				font.setBold(false);
			}
		} else if (message.kind == 1) {
			font.drawString(graphics, message.sender, left, avatarY, 0);

		} else {
			font.drawString(graphics, message.title, left, avatarY, 0);
		}

		// The unread marker goes at the row's top, back at the avatar's left edge.
		if (message.hasUnread()) {
			Icons.drawIcon(graphics,
					-1, left
							- 30, y, 0);
		}

		super.paintContent(graphics, x, y);
	}

}
