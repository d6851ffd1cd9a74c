/*
 * Draws a one-line notice that eases in from above the panel, holds, then falls back up and hides
 * itself. setMode positions the popup for each phase, and update moves through the phases in the
 * order 2, 1, 3. paint picks an icon from the item's type and style and draws the text, followed
 * by an optional subtitle after a dash.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.mg.ola.VipIcons;

public class NoticePopup extends Drawable {

	private int mode;
	/**
	 * Replaced by 30 when the hold phase starts, so the hold lasts 30 updates.
	 */
	private int timer = 60;
	private Font font = Fonts.whiteFont;
	private KeyValue item;
	private int targetPos;
	/**
	 * Starts at 0 and changes only in mode 3, where it grows more negative each frame.
	 */
	private int velocity;
	private ItemList subtitle;
	
	public NoticePopup(KeyValue item) {
		this.item = item;

		// start appearing
		setMode(2);

		// A subtitle list is built only for a non-empty subtitle; paint checks for null.
		if (!StringUtil.isEmpty(item.getContent())) {
			subtitle = new ItemList(font, item.getContent(), 0, 0, Integer.MAX_VALUE, 
				22, 2);
		}
	}
	
	// modes: 2 = appearing, 1 = hold, 3 = disappearing
	private void setMode(int mode) {
		this.mode = mode;
		
		if (mode == 2) {
			// Subtraction binds tighter than the shift, so targetPos is (panelHeight - 30) >> 1,
			// which is 35 for a height of 100; the popup starts a full panel height above the top.
			x = 5;

			// slide from top
			y = -SlidingQueuePanel.panelHeight;

			// move to vertical center
			targetPos = SlidingQueuePanel.panelHeight - 30 >> 1;

		} else if (mode == 1) {
			
			// set the message at the center
			y = SlidingQueuePanel.panelHeight - 30 >> 1;
			
			// wait for 30 frames
			timer = 30;
		} else if (mode == 3) {
			
			x = 5;
			
			// slide up out of view
			targetPos = -SlidingQueuePanel.panelHeight;
		}
	}

	@Override
	public void paint(Graphics g, int x, int y) {
		x += this.x;
		y += this.y;

		// icon
		short kind = item.getType();
		String text = item.getValue();
		// Falls back to the key when the item has no value.
		if (text == null) text = item.getName();

		short scale = item.getKind();

		// Type 2 uses the VipIcons icon for style 0 and Icons -3 for style 1; other types use
		// Icons -5 and -2. Any other style draws no icon.
		if (kind == 2) {
			if (scale == 0) {
				VipIcons icons = VipIcons.getInstance();
				icons.drawVipIcon(g, icons.findIconIndex(item.getFlags()), x + 15, y + 15, 3);
			} else if (scale == 1) {
				Icons.drawIcon(g, -3, x + (Icons.getIconWidth(-3) >> 1), 
						y + (Icons.getHeight(-3) >> 1), 0);
			}
			
		} else {
			if (scale == 0) {
				Icons.drawIcon(g, -5, x + 15, y + 15, 3);
			} else if (scale == 1) {
				Icons.drawIcon(g, -2, x + (Icons.getIconWidth(-2) >> 1), 
					y + (Icons.getHeight(-2) >> 1), 0);
			}
		}
		// Text starts 35 pixels right of the popup's left edge and 8 below its top.
		x += 35;
		
		int textY = y + 8;

		font.drawString(g, text, x, textY, 0);

		if (subtitle != null) {
			// The subtitle follows the text, a dash and BuddyChatItem.separatorWidth.
			x += font.stringWidth(text);
			font.drawString(g, " - ", x, textY, 0);

			x += BuddyChatItem.separatorWidth;
			
			subtitle.draw(g, x, y + 4);
		}
	}

	@Override
	public void update() {
		// Once mode 3 has hidden the popup, update does nothing more.
		if (!visible) return;
		
		// Each frame closes half the gap to the target: with a height of 100, y goes -100, -33, 1,
		// 18, 26, 30, 32, 33, and then snaps to 35.
		if (mode == 2) {
			
			// ease towards the target position
			y += targetPos - y >> 1;

			// Halving can stall short of the target, so any gap of 2 pixels or less snaps to it
			// and starts the hold.
			if (y - targetPos >= -2 
					&& y - targetPos <= 2) {
				
				// remove tolerance & change to next mode
				y = targetPos;
				setMode(1);
			}
		} else if (mode == 1) {
			
			// timer
			timer--;
			if (timer <= 0) {
				
				// go to next state
				setMode(3);
			}
		} else if (mode == 3) {
			
			// The popup accelerates upward, moving 2, 4, 6 pixels and so on, until y passes
			// -panelHeight; there it is parked and hidden.
			velocity -= 2;
			y += velocity;
			
			if (y < targetPos) {
				// if targetPos is negative, then this element will not 
				// be visible any more; disable it
				y = targetPos;
				
				visible = false;
			}
		}
	}

}
