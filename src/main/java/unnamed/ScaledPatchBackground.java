/*
 * The patch style of buttons, check boxes and panels: nine skin images, four corners, four edges
 * and a centre, stretched over any size by repeating the edges and the centre. Its padding is the
 * space a widget drawn on it keeps free inside its edges. One style object is shared by many
 * widgets; each paints it at its own size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScaledPatchBackground extends Container2 {

	private final Image topLeft, top, topRight, left, center, right, bottomLeft, bottom, bottomRight;

	private Padding padding = new Padding(0, 0, 0, 0);

	public ScaledPatchBackground(Image topLeft, Image top, Image topRight, Image left, Image center,
			Image right, Image bottomLeft, Image bottom, Image bottomRight) {
		this.topLeft = topLeft;
		this.top = top;
		this.topRight = topRight;
		this.left = left;
		this.center = center;
		this.right = right;
		this.bottomLeft = bottomLeft;
		this.bottom = bottom;
		this.bottomRight = bottomRight;
	}

	public void setPadding(Padding padding) {
		this.padding = padding;
	}

	public Padding getPadding() {
		return padding;
	}

	protected void paintContent(Graphics g, int x, int y) {
		FrameDrawer.drawFrame(g, x, y, getWidth(), getHeight(), center, topLeft, bottomRight, left,
				right, topRight, top, bottom, bottomLeft);
	}
}
