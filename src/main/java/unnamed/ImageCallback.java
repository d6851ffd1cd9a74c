/*
 * Receives the bytes of a requested image with its address (both null when the wait ran out).
 */
package unnamed;

public interface ImageCallback {
	void onThumbnailLoaded(String url, byte[] data);
}
