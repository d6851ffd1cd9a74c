/*
 * A flat button that paints no background of its own and draws its own face: a frame or background
 * image, centred text, and an overlay while pressed. Every constructor sets flat after the
 * superclass runs, so the base Button's flat handling applies to every instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ButtonItem extends Button {
	/**
	 * Empty, so nothing is painted behind the face; all drawing happens in paintFace.
	 */
	protected void paintBackground(Graphics g, int x, int y) {

	}

	protected void paintFace(Graphics g, int x, int y) {
		// A frame wins over backgroundImage; the image is drawn only when framed is false.
		if (framed) {
			FrameDrawer.drawFrame(g, x, y, bounds.width, bounds.height,
					frameColor, frameBorderColor, frameShadowColor);
		} else if (backgroundImage != null) {
			g.drawImage(backgroundImage, x, y, 0);
		}

		if (text != null) {
			// Text is centred. For example, a 60x20 button with a 12-pixel font gives textX = x+30
			// and textY = y+4, and HCENTER anchors the string on textX.
			int textX = x + (bounds.width >> 1);
			int textY = y + ((bounds.height - font.getHeight()) >> 1);
			if (boldWhenFocused && focused) {
				// drawn twice, one pixel apart, for a bold look
				font.setAlternateColor(true);
				font.drawString(g, text, textX, textY, Graphics.HCENTER);
				font.drawString(g, text, textX - 1, textY, Graphics.HCENTER);
				// resetStyle undoes setAlternateColor, so later draws with this font are not left
				// in the alternate colour.
				font.resetStyle();
			} else {
				font.drawString(g, text, textX, textY, Graphics.HCENTER);
			}
		}
		if (isPressed() && pressedImage != null) {
			int clipX = g.getClipX();
			int Y = g.getClipY();
			int width = g.getClipWidth();
			int height = g.getClipHeight();

			// The clip is narrowed to getClipRect only for the overlay. The clip saved above is
			// then restored, so later painting is not confined to this button.
			Rect rect = getClipRect(x, y);

			g.setClip(rect.x, rect.y, rect.width, rect.height);
			g.drawImage(pressedImage, x + ((getWidth() - pressedImage.getWidth()) >> 1), y
					+ (this.getHeight() - (pressedImage.getHeight() >> 1)), 0);

			g.setClip(clipX, Y, width, height);

		}
	}

	public ButtonItem(String text, int commandId, CommandListener4 listener) {
		super(text, commandId, listener, Fonts.font);
		flat = true;
	}

	public ButtonItem(Image icon, int commandId, CommandListener4 listener) {
		super(icon, commandId, listener);
		flat = true;
	}

	public ButtonItem(String text, int commandId, CommandListener4 listener,
			Font font) {
		super(text, commandId, listener, font);
		flat = true;
	}

}
