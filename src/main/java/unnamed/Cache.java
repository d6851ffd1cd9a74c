/*
 * Bytes kept under a name, such as loaded thumbnails (ThumbnailCache).
 */
package unnamed;

public interface Cache {
	byte[] load(String name);

	void save(String name, byte[] data);

	boolean exists(String name);

	/**
	 * Closes the cache and drops what it holds.
	 */
	void reopenStore();
}
