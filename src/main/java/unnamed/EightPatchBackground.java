/*
 * A frame of eight skin images round a box: the top corners and the top edge along the top, the
 * left and right edges down the sides, the two caps at the bottom corners, and the fill image
 * repeated over the inside and along the bottom between the caps.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EightPatchBackground extends Container2 {

	private final Image topLeft, topRight, top, left, leftCap, right, rightCap, fill;

	public EightPatchBackground(Image topLeft, Image topRight, Image top, Image left, Image leftCap,
			Image right, Image rightCap, Image fill) {
		this.topLeft = topLeft;
		this.topRight = topRight;
		this.top = top;
		this.left = left;
		this.leftCap = leftCap;
		this.right = right;
		this.rightCap = rightCap;
		this.fill = fill;
	}

	private static int h(Image img) {
		return img == null ? 0 : img.getHeight();
	}

	private static int w(Image img) {
		return img == null ? 0 : img.getWidth();
	}

	protected void paintContent(Graphics g, int x, int y) {
		int width = getWidth(), height = getHeight();
		int t = h(top), l = w(left), r = w(right);
		FrameDrawer.draw(g, x + l, y + t, width - l - r, height - t, fill);
		FrameDrawer.draw(g, x + w(leftCap), y + height - h(leftCap), width - w(leftCap) - w(rightCap),
				h(leftCap), fill);
		FrameDrawer.drawFrame(g, x, y, width, t, topLeft, top, topRight);
		FrameDrawer.draw(g, x, y + h(topLeft), l, height - h(topLeft) - h(leftCap), left);
		FrameDrawer.draw(g, x + width - r, y + h(topRight), r, height - h(topRight) - h(rightCap), right);
		FrameDrawer.drawFrame(g, x, y + height - h(leftCap), width, h(leftCap), leftCap, null, rightCap);
	}
}
