/*
 * A widget showing an image, or one rectangle cut out of an image strip or sheet. It takes the size
 * of the shown part; when it is made larger, the image offset places the part inside it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ImageItem extends Container2 {

	private final Image image;

	private final int srcX, srcY, srcWidth, srcHeight;

	private int offsetX, offsetY;

	public ImageItem(Image image) {
		this(image, 0, 0, image == null ? 0 : image.getWidth(), image == null ? 0 : image.getHeight());
	}

	public ImageItem(Image image, int srcX, int srcY, int srcWidth, int srcHeight) {
		super(srcWidth, srcHeight);
		this.image = image;
		this.srcX = srcX;
		this.srcY = srcY;
		this.srcWidth = srcWidth;
		this.srcHeight = srcHeight;
	}

	public void setImageOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	protected void paintContent(Graphics g, int x, int y) {
		if (image != null && srcWidth > 0 && srcHeight > 0) {
			g.drawRegion(image, srcX, srcY, srcWidth, srcHeight, Sprite.TRANS_NONE, x + offsetX, y + offsetY,
					Graphics.TOP | Graphics.LEFT);
		}
		super.paintContent(g, x, y);
	}
}
