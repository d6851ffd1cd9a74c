/*
 * Opens the record store named resourcerms through CachedRecordStore, with a cache size of 4096
 * when Config.verbose is set and 8192 otherwise.
 */
package unnamed;

public class ResourceStore extends CachedRecordStore {
	
	/**
	 * Creates the resource store; the cache size depends on the configuration.
	 */
	public ResourceStore() {
		super("resourcerms",
				1024,
				cacheSize(),
				0,
				0,
				Integer.MAX_VALUE,
				10,
				true,
				3);
	}

	private static final int cacheSize() {
		if (Config.verbose) {
			return 4096;
		}
		return 8192;
	}

}
