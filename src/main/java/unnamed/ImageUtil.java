/*
 * Prepares downloaded pictures for display. Kind 1 is the avatar of a user card: the picture
 * scaled to 50 x 50 pixels.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import com.mg.ola.Util;

public final class ImageUtil {
	private ImageUtil() {
	}

	public static Image transform(Image image, int kind) {
		if (kind == 1)
			return Util.scaleImage(image, 50, 50);
		return image;
	}
}
