/*
 * Draws a decorated frame and an icon for one slot. The eight edge and corner images and the
 * corner style are read once, at construction, from the current screen's ImageSet. When frameIndex
 * is zero or more, SpriteTable gives the slot's offset from the ItemList centre and its size. A
 * negative index instead frames the whole component and draws icon -5 centred.
 */
package unnamed;

import com.mg.ola.Globals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AvatarFrame extends Container2 {
	private int frameIndex;
	private Image imageTop;
	private Image imageBottom;
	private Image imageLeft;
	private Image imageRight;
	private Image imageTopLeft;
	private Image imageTopRight;
	private Image imageBottomLeft;
	private Image imageBottomRight;
	int cornerStyle;

	public AvatarFrame(int frameIndex, int width, int height) {
		ImageSet imageSet = Globals.getCurrentScreen();

		this.frameIndex = frameIndex;
		setWidth(width);
		setHeight(height);

		imageTop = imageSet.getTop();
		imageBottom = imageSet.getBottom();
		imageLeft = imageSet.getLeft();
		imageRight = imageSet.getRight();
		imageTopLeft = imageSet.getTopLeft();
		imageTopRight = imageSet.getTopRight();
		imageBottomLeft = imageSet.getBottomLeft();
		imageBottomRight = imageSet.getBottomRight();
		cornerStyle = imageSet.getCornerStyle();
	}

	protected void paintBorder(Graphics g, int leftInset, int topInset) {
		int frameX;
		int frameY;
		int frameWidth;
		int frameHeight;
		if (frameIndex >= 0) {
			frameX = leftInset + ItemList.width / 2 + SpriteTable.xOffsets[frameIndex] - SpriteTable.widths[frameIndex] / 2;
			frameY = topInset + ItemList.height / 2 + SpriteTable.yOffsets[frameIndex] - SpriteTable.heights[frameIndex] / 2;
			frameWidth = SpriteTable.widths[frameIndex];
			frameHeight = SpriteTable.heights[frameIndex];
			// Grows the sprite box by 4 pixels on each side, so a 20x20 sprite gets a 28x28 frame,
			// and clips drawing to that box.
			frameX -= 4;
			frameY -= 4;
			frameWidth += 8;
			frameHeight += 8;
			g.setClip(frameX, frameY, frameWidth, frameHeight);

			FrameDrawer.draw(g, frameX, frameY, frameWidth, frameHeight, cornerStyle, imageTop, imageLeft, imageBottomLeft,
					imageTopLeft, imageBottom, imageTopRight, imageBottomRight, imageRight);
		} else {
			// Uses the same 4-pixel margin around the component's own bounds, but sets no clip on
			// this path.
			FrameDrawer.draw(g, leftInset - 4, topInset - 4, getWidth() + 8, getHeight() + 8, cornerStyle, imageTop, imageLeft,
					imageBottomLeft, imageTopLeft, imageBottom, imageTopRight, imageBottomRight, imageRight);
		}
	}

	protected void paintIndicator(Graphics g, int leftInset, int topInset) {
		int centerX;
		int centerY;
		if (frameIndex >= 0) {
			centerX = leftInset + ItemList.width / 2 + SpriteTable.xOffsets[frameIndex];
			centerY = topInset + ItemList.height / 2 + SpriteTable.yOffsets[frameIndex];
			// Passes the slot centre with anchor 3. The fallback path works out the top-left
			// corner itself and passes anchor 0.
			Icons.drawIcon(g, frameIndex, centerX, centerY, 3);
		} else {
			centerX = leftInset + (ItemList.width - Icons.getIconWidth(-5)) / 2;
			centerY = topInset + (ItemList.height - Icons.getHeight(-5)) / 2;
			Icons.drawIcon(g, -5, centerX, centerY, 0);
		}
	}
}
