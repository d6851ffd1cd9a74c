/*
 * A background cut from one skin image: the image is split into a three by three grid, the four
 * corner cells are drawn in the corners and the edge and centre cells are repeated over the rest,
 * so one image frames a box of any size. A box the size of the image shows the image unchanged.
 * The skin also gives the nine cells as nine images, clockwise from the top-left corner with the
 * centre last; they frame the box the same way.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class NinePatchBackground extends Container2 {

	private final Image image;

	private final Image[] pieces;

	public NinePatchBackground(Image image) {
		this.image = image;
		this.pieces = null;
	}

	/**
	 * The nine pieces: top left, top, top right, right, bottom right, bottom, bottom left, left,
	 * centre. Without pieces nothing is drawn.
	 */
	public NinePatchBackground(Image[] pieces) {
		this.image = null;
		this.pieces = pieces;
	}

	/**
	 * Repeats the region (sx, sy, sw, sh) of the image over the rectangle (x, y, w, h).
	 */
	private void tile(Graphics g, int sx, int sy, int sw, int sh, int x, int y, int w, int h) {
		if (sw <= 0 || sh <= 0 || w <= 0 || h <= 0) {
			return;
		}
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		for (int ty = y; ty < y + h; ty += sh) {
			for (int tx = x; tx < x + w; tx += sw) {
				g.drawRegion(image, sx, sy, sw, sh, Sprite.TRANS_NONE, tx, ty, Graphics.TOP | Graphics.LEFT);
			}
		}
		g.setClip(cx, cy, cw, ch);
	}

	protected void paintContent(Graphics g, int x, int y) {
		if (pieces != null) {
			FrameDrawer.drawFrame(g, x, y, getWidth(), getHeight(), pieces[8], pieces[0], pieces[4], pieces[7],
					pieces[3], pieces[2], pieces[1], pieces[5], pieces[6]);
		}
		if (image == null) {
			return;
		}
		int iw = image.getWidth(), ih = image.getHeight();
		int w = getWidth(), h = getHeight();
		int cw = Math.min(iw / 3, w >> 1), ch = Math.min(ih / 3, h >> 1);
		int mw = iw - 2 * cw, mh = ih - 2 * ch;
		tile(g, cw, ch, mw, mh, x + cw, y + ch, w - 2 * cw, h - 2 * ch);
		tile(g, cw, 0, mw, ch, x + cw, y, w - 2 * cw, ch);
		tile(g, cw, ih - ch, mw, ch, x + cw, y + h - ch, w - 2 * cw, ch);
		tile(g, 0, ch, cw, mh, x, y + ch, cw, h - 2 * ch);
		tile(g, iw - cw, ch, cw, mh, x + w - cw, y + ch, cw, h - 2 * ch);
		tile(g, 0, 0, cw, ch, x, y, cw, ch);
		tile(g, iw - cw, 0, cw, ch, x + w - cw, y, cw, ch);
		tile(g, 0, ih - ch, cw, ch, x, y + h - ch, cw, ch);
		tile(g, iw - cw, ih - ch, cw, ch, x + w - cw, y + h - ch, cw, ch);
	}
}
