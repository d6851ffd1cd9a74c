/*
 * Draws a decorated frame and an icon for one slot. The eight edge and corner images and the
 * corner style are read once, at construction, from the current screen's ImageSet. When frameIndex
 * is zero or more, that icon is drawn at the centre and framed at its size. A
 * negative index instead frames the whole component and draws icon -5 centred.
 */
package unnamed;

import com.mg.ola.AppState;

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
	private Image centerImage;
	private int centerX;
	private int centerY;
	private Image[] decorations;
	private Image overlay;
	private Image actionIcon;
	private Image actionIconPressed;

	public AvatarFrame(int frameIndex, int width, int height) {
		ImageSet imageSet = AppState.getCurrentScreen();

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

	/**
	 * Picture shown in a whole-component frame (negative index) in place of icon -5, with its
	 * bottom left corner at x, y.
	 */
	public void setCenterImage(Image image, int x, int y) {
		centerImage = image;
		centerX = x;
		centerY = y;
	}

	/**
	 * Replaces the edge and corner images read from the skin, and adds three decorations drawn at
	 * the top left, top right and bottom left corners and an overlay drawn over the whole frame.
	 */
	public void setFrameImages(Image top, Image bottom, Image left, Image right, Image topLeft, Image topRight,
			Image bottomLeft, Image bottomRight, int cornerStyle, Image decorationA, Image decorationB,
			Image decorationC, Image overlay) {
		imageTop = top;
		imageBottom = bottom;
		imageLeft = left;
		imageRight = right;
		imageTopLeft = topLeft;
		imageTopRight = topRight;
		imageBottomLeft = bottomLeft;
		imageBottomRight = bottomRight;
		this.cornerStyle = cornerStyle;
		decorations = new Image[] { decorationA, decorationB, decorationC };
		this.overlay = overlay;
	}

	/**
	 * Icon drawn at the bottom right corner; the pressed one while the frame has the focus.
	 */
	public void setActionIcons(Image icon, Image pressedIcon) {
		actionIcon = icon;
		actionIconPressed = pressedIcon;
	}

	protected void paintOverlay(Graphics g, int px, int py) {
		if (decorations != null) {
			g.drawImage(decorations[0], px, py, Graphics.TOP | Graphics.LEFT);
			g.drawImage(decorations[1], px + getWidth(), py, Graphics.TOP | Graphics.RIGHT);
			g.drawImage(decorations[2], px, py + getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		}
		if (overlay != null) {
			g.drawImage(overlay, px, py, Graphics.TOP | Graphics.LEFT);
		}
		Image icon = isFocused() ? actionIconPressed : actionIcon;
		if (icon != null) {
			g.drawImage(icon, px + getWidth(), py + getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	protected void paintBorder(Graphics g, int leftInset, int topInset) {
		int frameX;
		int frameY;
		int frameWidth;
		int frameHeight;
		if (frameIndex >= 0) {
			frameX = leftInset + getWidth() / 2 - Icons.getIconWidth(frameIndex) / 2;
			frameY = topInset + getHeight() / 2 - Icons.getHeight(frameIndex) / 2;
			frameWidth = Icons.getIconWidth(frameIndex);
			frameHeight = Icons.getHeight(frameIndex);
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
			centerX = leftInset + getWidth() / 2;
			centerY = topInset + getHeight() / 2;
			// Passes the slot centre with anchor 3. The fallback path works out the top-left
			// corner itself and passes anchor 0.
			Icons.drawIcon(g, frameIndex, centerX, centerY, 3);
		} else if (centerImage != null) {
			g.drawImage(centerImage, leftInset + this.centerX, topInset + this.centerY, Graphics.BOTTOM | Graphics.LEFT);
		} else {
			centerX = leftInset + (getWidth() - Icons.getIconWidth(-5)) / 2;
			centerY = topInset + (getHeight() - Icons.getHeight(-5)) / 2;
			Icons.drawIcon(g, -5, centerX, centerY, 0);
		}
	}
}
