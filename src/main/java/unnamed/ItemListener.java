/*
 * Told by an image list when a row's image has been decoded, and when a row's image with the
 * given address hash is dropped.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface ItemListener {
	void onImageLoaded(int section, int row, Image image);

	void clearThumbnail(int hash, int section, int row);
}
