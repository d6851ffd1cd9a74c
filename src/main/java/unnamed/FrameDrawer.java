/*
 * Static painters for frames and image regions: the nine-image bubble frame (four corners, four
 * edges and a centre, the edges and centre tiled), the eight-image frame, the three-slice bar, the
 * colour frame of flat buttons and a single region of a strip image. Every painter restores the
 * clip it found.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FrameDrawer {

	private FrameDrawer() {
	}

	/**
	 * Repeats img over the rectangle, clipped to it and to the clip already set.
	 */
	public static void draw(Graphics g, int x, int y, int w, int h, Image img) {
		if (img == null || w <= 0 || h <= 0) {
			return;
		}
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		int iw = img.getWidth(), ih = img.getHeight();
		for (int ty = y; ty < y + h; ty += ih) {
			for (int tx = x; tx < x + w; tx += iw) {
				g.drawImage(img, tx, ty, Graphics.TOP | Graphics.LEFT);
			}
		}
		g.setClip(cx, cy, cw, ch);
	}

	private static int w(Image img) {
		return img == null ? 0 : img.getWidth();
	}

	private static int h(Image img) {
		return img == null ? 0 : img.getHeight();
	}

	private static void put(Graphics g, Image img, int x, int y) {
		if (img != null) {
			g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Draws the region (srcX, srcY, width, height) of img at (x, y) with the Graphics anchor.
	 */
	public static void drawRegion(Graphics g, Image img, int srcX, int srcY, int width, int height,
			int x, int y, int anchor) {
		if (img == null || width <= 0 || height <= 0) {
			return;
		}
		g.drawRegion(img, srcX, srcY, width, height, Sprite.TRANS_NONE, x, y,
				anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}

	/**
	 * The nine-image frame of chat bubbles: corners in the corners, the top and bottom edges
	 * tiled between the top and bottom corners, the left and right edges between the left and
	 * right corners, and the centre tiled over what is left.
	 */
	public static void drawFrame(Graphics g, int x, int y, int width, int height, Image center,
			Image topLeft, Image bottomRight, Image left, Image right, Image topRight, Image top,
			Image bottom, Image bottomLeft) {
		int l = w(left), r = w(right), t = h(top), b = h(bottom);
		draw(g, x + l, y + t, width - l - r, height - t - b, center);
		draw(g, x + w(topLeft), y, width - w(topLeft) - w(topRight), t, top);
		draw(g, x + w(bottomLeft), y + height - b, width - w(bottomLeft) - w(bottomRight), b, bottom);
		draw(g, x, y + h(topLeft), l, height - h(topLeft) - h(bottomLeft), left);
		draw(g, x + width - r, y + h(topRight), r, height - h(topRight) - h(bottomRight), right);
		put(g, topLeft, x, y);
		put(g, topRight, x + width - w(topRight), y);
		put(g, bottomLeft, x, y + height - h(bottomLeft));
		put(g, bottomRight, x + width - w(bottomRight), y + height - h(bottomRight));
	}

	/**
	 * The frame of flat buttons: a fill, a one-pixel border and a one-pixel shadow along the
	 * bottom and right edges.
	 */
	public static void drawFrame(Graphics g, int x, int y, int width, int height, int fillColor,
			int borderColor, int shadowColor) {
		g.setColor(fillColor);
		g.fillRect(x, y, width, height);
		g.setColor(shadowColor);
		g.drawLine(x + 1, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 1);
		g.setColor(borderColor);
		g.drawRect(x, y, width - 2, height - 2);
	}

	/**
	 * A three-slice bar: the left and right images at the ends, the centre image tiled between.
	 */
	public static void drawFrame(Graphics g, int x, int y, int width, int height, Image left,
			Image center, Image right) {
		draw(g, x + w(left), y, width - w(left) - w(right), height, center);
		put(g, left, x, y);
		put(g, right, x + width - w(right), y);
	}

	/**
	 * The eight-image frame drawn around a rectangle. With cornerStyle 0 the corners sit inside
	 * the rectangle; otherwise each corner is centred on the rectangle's corner point.
	 */
	public static void draw(Graphics g, int x, int y, int width, int height, int cornerStyle,
			Image top, Image left, Image bottomLeft, Image topLeft, Image bottom, Image topRight,
			Image bottomRight, Image right) {
		int dx = cornerStyle == 0 ? 0 : w(topLeft) >> 1;
		int dy = cornerStyle == 0 ? 0 : h(topLeft) >> 1;
		draw(g, x + w(topLeft) - dx, y, width - w(topLeft) - w(topRight) + 2 * dx, h(top), top);
		draw(g, x + w(bottomLeft) - dx, y + height - h(bottom), width - w(bottomLeft) - w(bottomRight) + 2 * dx,
				h(bottom), bottom);
		draw(g, x, y + h(topLeft) - dy, w(left), height - h(topLeft) - h(bottomLeft) + 2 * dy, left);
		draw(g, x + width - w(right), y + h(topRight) - dy, w(right),
				height - h(topRight) - h(bottomRight) + 2 * dy, right);
		put(g, topLeft, x - dx, y - dy);
		put(g, topRight, x + width - w(topRight) + dx, y - dy);
		put(g, bottomLeft, x - dx, y + height - h(bottomLeft) + dy);
		put(g, bottomRight, x + width - w(bottomRight) + dx, y + height - h(bottomRight) + dy);
	}
}
