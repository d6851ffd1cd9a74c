/*
 * Entries under int keys in a record store of one version: the store's name carries the version
 * (mediarms1, resourcerms3), so a reader asking for another version finds nothing and dropping a
 * version deletes its whole store. Entries go through an RmsStore handle and its cache; commit
 * writes them out.
 */
package unnamed;

public abstract class CachedRecordStore {
	private int version;
	private RmsStore handle;

	public CachedRecordStore(String name, int type, int cacheSize, int maxSize, int sizeIncrement,
			int discardAge, int protectAge, boolean appendOnly, int version) {
		this.version = version;
		handle = RmsStore.open(name + version, type, cacheSize, maxSize, sizeIncrement, discardAge,
				protectAge, appendOnly);
	}

	/**
	 * Returns the version the entry was stored under.
	 */
	public int writeEntry(int key, byte[] data) {
		handle.writeRecord(key, data);
		return version;
	}

	public byte[] readEntry(int key, int version) {
		if (version != this.version) {
			return null;
		}
		return handle.readRecord(key);
	}

	public void deleteEntry(int key, int version) {
		if (version == this.version) {
			handle.deleteRecord(key);
		}
	}

	/**
	 * Returns the version, or -1 when an entry could not be written.
	 */
	public int commit() {
		return handle.flush() ? version : -1;
	}

	public void closeStore() {
		handle.release();
	}

	public static void deleteStore(String name, int version) {
		StoreFiles.delete(name + version);
	}
}
