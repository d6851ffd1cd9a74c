/*
 * Image source of a list: the image address of a row (null for a row without image), and the
 * request to load an address, which answers whether the load was started.
 */
package unnamed;

public interface CommandListener3 {
	String getThumbnailUrl(int section, int row);

	boolean loadImage(String url);
}
