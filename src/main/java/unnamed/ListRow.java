/*
 * Builds and paints one row of a message list. The constructor picks bubble frame images and two
 * horizontal insets by message type. For types 7, 8 and 11 it gives the whole row to a
 * dialog-style content. For other types it stacks a wrapping text label and an optional media item
 * and sums their heights into the row height. paintBackground draws the sender icon and the bubble
 * frame for the row's type. paintContent draws status images, the focus cursor and the message
 * icon before BaseRow paints the rest. The constructor reads images from
 * AppState.getCurrentScreen(), so a current screen must exist when a row is created.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.VipIcons;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListRow extends Container2 {
	protected int bgColor;
	protected Image frameTopLeft;
	protected Image frameTopRight;
	protected Image frameBottomRight;
	protected Image frameBottomLeft;
	protected Image frameLeft;
	protected Image frameTop;
	protected Image badgeImage;
	protected Image arrowImage;
	/**
	 * In paintBackground, 0 draws the sender's VIP icon found by iconIndex; any other value draws
	 * the fixed Icons entry -3 instead.
	 */
	protected int mode;
	protected MessageRecord data;
	/**
	 * labelX is the left inset where content starts and trailingGap the right inset, so the
	 * content width is always maxWidth - labelX - trailingGap.
	 */
	private int labelX;
	private int trailingGap;
	VipIcons iconCache = VipIcons.getInstance();
	Image placeholderImage = AppState.getCurrentScreen().getPlaceholderImage();

	/**
	 * -1 means no icon is known yet for the sender; paintBackground retries the lookup.
	 */
	private int iconIndex = -1;

	public ListRow(MessageRecord entry, int type, Image image, int maxWidth, TextInputListener router) {
		ImageSet images = AppState.getCurrentScreen();
		this.data = entry;
		this.mode = type;
		this.iconIndex = iconCache.findIconIndex(entry.senderId);

		// Bubble frame images and insets depend on the message type
		if (entry.type == 1 || entry.type == 9 || entry.type == 7 || entry.type == 8 || entry.type == 11) {
			this.frameTopLeft = images.getRightBubbleTopLeft();
			this.frameTopRight = images.getRightBubbleTopRight();
			this.frameBottomRight = images.getRightBubbleBottomRight();
			this.frameBottomLeft = images.getRightBubbleBottomLeft();
			this.frameLeft = images.getRightBubbleLeftEdge();
			this.frameTop = images.getRightBubbleTopEdge();
			this.badgeImage = images.getRightBubbleBadge();
			this.arrowImage = images.getRightBubbleArrow();
			this.fillImage = images.getRightBubbleFill();
			this.bgColor = 10471222;
			this.labelX = this.badgeImage.getWidth();
			// The extra 30 px on the right matches the 30 px that paintBackground keeps beside the
			// frame for the sender icon.
			this.trailingGap = 30 + this.frameLeft.getWidth();
		} else if (entry.type == 2 || entry.type == 10) {
			this.frameTopLeft = images.getLeftBubbleTopLeft();
			this.frameTopRight = images.getLeftBubbleTopRight();
			this.frameBottomRight = images.getLeftBubbleBottomRight();
			this.frameBottomLeft = images.getLeftBubbleBottomLeft();
			this.frameLeft = images.getLeftBubbleLeftEdge();
			this.frameTop = images.getLeftBubbleTopEdge();
			this.badgeImage = images.getLeftBubbleBadge();
			this.arrowImage = images.getLeftBubbleArrow();
			this.fillImage = images.getLeftBubbleFill();
			this.bgColor = 10013647;
			// Here the 30 px goes on the left, because these types draw the icon on the left and
			// shift the frame right by 30.
			this.labelX = 30 + this.badgeImage.getWidth();
			this.trailingGap = this.frameLeft.getWidth();
		} else if (entry.type == 3) {
			this.frameTopLeft = images.getNoticeBubbleTopLeft();
			this.frameTopRight = images.getNoticeBubbleTopRight();
			this.frameBottomRight = images.getNoticeBubbleBottomRight();
			this.frameBottomLeft = images.getNoticeBubbleBottomLeft();
			this.frameLeft = images.getNoticeBubbleLeftEdge();
			this.frameTop = images.getNoticeBubbleTopEdge();
			this.badgeImage = images.getNoticeBubbleBadge();
			this.arrowImage = images.getNoticeBubbleArrow();
			this.fillImage = images.getNoticeBubbleFill();
			// Notice bubbles inset the content by half the arrow width plus 5 on the left and half
			// the bottom-left corner width on the right.
			this.labelX = 5 + (this.arrowImage.getWidth() >> 1);
			this.trailingGap = this.frameBottomLeft.getWidth() >> 1;
		} else if (entry.type == 4) {
			this.labelX = 5;
			this.trailingGap = 5;
		} else if (entry.type == 6) {
			this.trailingGap = 5;
			// Right-aligns the text 5 px from the edge: with maxWidth 200 and text width 60,
			// labelX = 200 - 60 - 5 = 135.
			this.labelX = maxWidth - Fonts.font.stringWidth(entry.text) - this.trailingGap;
			this.setFocusable(false);
		} else if (entry.type == 5) {
			this.labelX = 5;
			// Left-aligns the text; the right inset takes the rest: maxWidth 200 and text width 60
			// give trailingGap 135. Types with none of these values keep insets of 0 and null
			// frames.
			this.trailingGap = maxWidth - Fonts.font.stringWidth(entry.text) - this.labelX;
			this.setFocusable(false);
		}

		Container2 contentDesigner;
		// These dialog types return early, so they get no label, no media item and no pointer
		// image, and their height comes only from the content.
		if (entry.type == 7) {
			contentDesigner = new TradeInviteDialog(entry, maxWidth - this.labelX - this.trailingGap);
			this.setContent(contentDesigner);
			this.setWidth(maxWidth);
			this.setHeight(contentDesigner.getHeight());
			return;
		}

		if (entry.type == 8) {
			contentDesigner = new InviteScreen(entry, maxWidth - this.labelX - this.trailingGap);
			this.setContent(contentDesigner);
			this.setWidth(maxWidth);
			this.setHeight(contentDesigner.getHeight());
			return;
		}

		if (entry.type == 11) {
			contentDesigner = new InviteDialog(entry, maxWidth - this.labelX - this.trailingGap);
			this.setContent(contentDesigner);
			this.setWidth(maxWidth);
			this.setHeight(contentDesigner.getHeight());
			return;
		}

		// Despite its name, this is the usable content width between the two insets.
		int padding = maxWidth - this.labelX - this.trailingGap;
		int idx = 0;
		// Starts at a 3 px top margin; a matching 3 px is added at the bottom when the height is
		// set.
		int height = 3;
		Label textLabel = null;

		if (!StringUtil.isEmpty(entry.text)) {
			if (entry.iconId < 0) {
				textLabel = new Label(entry.text, padding);
				textLabel.setPosition(this.labelX, height);
				height += textLabel.getHeight();
			} else {
				// Leave room for the 50px icon in front of the text
				textLabel = new Label(entry.text, padding - 50);
				textLabel.setPosition(50 + this.labelX, height);
				height += Math.max(50, textLabel.getHeight());
			}

			textLabel.setMenu(MediaMenu.getInstance());
			textLabel.setWrapping(true);
		} else if (entry.iconId >= 0) {
			height += 50;
		} else {
			// An empty row still reserves one line of font height.
			height += Fonts.font.getHeight();
		}

		MediaItem2 mediaItem = null;

		if (image != null || entry.count() > 0) {
			mediaItem = new MediaItem2(entry, maxWidth);
			mediaItem.setListener(router);
			mediaItem.setThumbnail(image);
			// Subtraction binds tighter than the shift, so this centers the item within the
			// content width: padding 180 and item width 100 give x = 40.
			mediaItem.setPosition(padding - mediaItem.getWidth() >> 1, height);
			height += mediaItem.getHeight() + 2;
		}

		// The label is inserted before the media item, which matches their top-to-bottom layout.
		if (textLabel != null) {
			this.add(textLabel, idx++);
		}

		if (mediaItem != null) {
			this.add(mediaItem, idx++);
		}

		this.setHeight(height + 3);
		this.setWidth(maxWidth);

		// Notice rows are never shorter than 40 px.
		if (this.getHeight() < 40 && entry.type == 3) {
			this.setHeight(40);
		}

		// Status rows are fixed at 30 px, whatever content height was computed above.
		if (entry.type == 9 || entry.type == 10) {
			if (this.popup != null) {
				this.popup.dismiss();
			}

			this.setHeight(30);
		}

		this.setCursor(GuiManager.getHandImage(), 0, 0);
	}

	public String getText() {
		return this.data.text;
	}

	protected void paintBackground(Graphics g, int x, int y) {
		int currentX = x;
		int currentY = y;
		int w = this.getWidth();
		int h = this.getHeight();

		// The icon table may not have been loaded when the row was created
		if (this.data.senderId != 0 && this.iconIndex == -1 && this.iconCache.hasIcons()) {
			this.iconIndex = this.iconCache.findIconIndex(this.data.senderId);
		}

		// The frame is 30 px narrower than the row, leaving a strip for the sender icon.
		int frameWidth = w - 30;

		if (this.data.type != 2 && this.data.type != 10) {
			if (this.data.type == 3) {
				FrameDrawer.drawFrame(g, currentX, currentY, w, h, this.fillImage, this.frameTopLeft, this.frameBottomRight, this.badgeImage, this.frameLeft, this.frameTopRight, this.frameTop, this.arrowImage, this.frameBottomLeft);
			} else if (this.data.type == 4) {
				GuiManager.drawSolidPanel(g, x, y, this.getWidth(), this.getHeight(), 14605532, 0);
			} else if (this.data.type == 5) {
				// The panel shrinks to fit the text. With the type 5 example, gap = 135 - 5 = 130,
				// so a 200 px row gets a 70 px panel: 60 of text plus 5 each side.
				int gap = this.trailingGap - this.labelX;
				GuiManager.drawSolidPanel(g, x, y, this.getWidth() - gap, this.getHeight(), 15724527, 16777215);
			} else if (this.data.type == 6) {
				// Mirror of type 5: the panel starts 130 px in and is 70 px wide, ending at the
				// row's right edge.
				int gap = this.labelX - this.trailingGap;
				GuiManager.drawSolidPanel(g, gap + x, y, this.getWidth() - gap, this.getHeight(), 15724527, 16777215);
			} else {
				// Anchor 36 is BOTTOM|LEFT in MIDP Graphics, so the icon fills the 30 px strip to
				// the right of the frame.
				if (this.mode == 0) {
					this.iconCache.drawVipIcon(g, this.iconIndex, currentX + w - 30, currentY + h, 36);
				} else {
					Icons.drawIcon(g, -3, currentX + w - Icons.getIconWidth(-3), currentY + h, 36);
				}

				FrameDrawer.drawFrame(g, currentX, currentY, frameWidth, h, this.fillImage, this.frameTopLeft, this.frameBottomRight, this.badgeImage, this.frameLeft, this.frameTopRight, this.frameTop, this.arrowImage, this.frameBottomLeft);

				if (this.data.flagged) {
					Icons.drawIcon(g, -8, currentX + 2, currentY + h - 2, 36);
				}
			}
		} else {
			// Anchor 40 is BOTTOM|RIGHT, so the icon ends at x + 30, just left of the shifted
			// frame.
			if (this.mode == 0) {
				this.iconCache.drawVipIcon(g, this.iconIndex, currentX + 30, currentY + h, 40);
			} else {
				Icons.drawIcon(g, -3, currentX + Icons.getIconWidth(-3), currentY + h, 40);
			}

			FrameDrawer.drawFrame(g, 30 + currentX, currentY, frameWidth, h, this.fillImage, this.frameTopLeft, this.frameBottomRight, this.badgeImage, this.frameLeft, this.frameTopRight, this.frameTop, this.arrowImage, this.frameBottomLeft);

			if (this.data.flagged) {
				// The flag marker goes at the frame's far right for these types, while the other
				// branch puts it at the left.
				Icons.drawIcon(g, -8, currentX + 30 + frameWidth - 2, currentY + h - 2, 40);
			}
		}
	}

	protected void paintForeground(Graphics g, int x, int y) {
	}

	protected void paintContent(Graphics g, int paintX, int paintY) {
		// The inline dialog types, 7, 8 and 11, have no cursor or icon of their own.
		if (this.data.type == 7 || this.data.type == 8 || this.data.type == 11) {
			super.paintContent(g, paintX, paintY);
			return;
		}

		int drawX = paintX + this.labelX;
		int drawY = paintY + 3;

		if (this.data.type == 9) {
			Image img = AppState.getCurrentScreen().getRightStatusImage();
			g.drawImage(img, drawX, drawY, 0);

			// The cursor sits just right of the status image, at its vertical middle.
			if (this.focused) {
				g.drawImage(this.cursorImage, drawX + img.getWidth(), drawY + (img.getHeight() >> 1), 0);
			}
		} else if (this.data.type == 10) {
			Image img = AppState.getCurrentScreen().getLeftStatusImage();
			g.drawImage(img, drawX, drawY, 0);

			if (this.focused) {
				g.drawImage(this.cursorImage, drawX + img.getWidth(), drawY + (img.getHeight() >> 1), 0);
			}
		} else if (this.focused && this.popup == null) {
			if (this.data.iconId >= 0) {
				g.drawImage(this.cursorImage, drawX + 50 + 5, drawY + (this.getHeight() >> 1), 0);
			} else {
				g.drawImage(this.cursorImage, drawX + 5, drawY + (this.getHeight() >> 1), 0);
			}
		}

		if (this.data.iconId >= 0) {
			// The icon takes the slot the constructor left free by placing the label 50 px further
			// right.
			Icons.drawIcon(g, this.data.iconId, drawX, drawY, 0);
		}

		super.paintContent(g, paintX, paintY);
	}
}
