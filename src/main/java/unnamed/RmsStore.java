/*
 * A pooled handle on one MIDP record store, whose records are addressed by a location the caller
 * picks. Each record starts with its location (4 bytes), and opening the store rebuilds the
 * location index from them, so a location keeps its record across runs and a rewrite reuses it.
 * Reads and writes go through a cache of at most cacheSize bytes: flush writes the changed records
 * to the store, clear does the same and then empties the cache, and a deletion goes to the store at
 * once. open hands out one handle per store name and counts its users; the last release flushes and
 * closes the store.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RmsStore {
	private static Hashtable pool = new Hashtable();

	private String name;
	private RecordStore store;
	private int users;
	private int cacheSize;
	private int cached;
	private boolean failed;
	/** location -> record id */
	private Hashtable index = new Hashtable();
	/** location -> record bytes, without the location */
	private Hashtable cache = new Hashtable();
	/** locations whose cached bytes the store does not have yet */
	private Hashtable dirty = new Hashtable();

	public static RmsStore open(String name, int type, int cacheSize, int maxSize,
			int sizeIncrement, int discardAge, int protectAge, boolean appendOnly) {
		RmsStore handle = (RmsStore) pool.get(name);
		if (handle == null) {
			handle = new RmsStore();
			handle.name = name;
			handle.cacheSize = cacheSize;
			try {
				handle.store = RecordStore.openRecordStore(name, true);
				RecordEnumeration records = handle.store.enumerateRecords(null, null, false);
				while (records.hasNextElement()) {
					int id = records.nextRecordId();
					handle.index.put(new Integer(ByteCodec.decodeInt(handle.store.getRecord(id))), new Integer(id));
				}
				records.destroy();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
			pool.put(name, handle);
		}
		handle.users++;
		return handle;
	}

	public byte[] readRecord(int location) {
		Integer key = new Integer(location);
		byte[] data = (byte[]) cache.get(key);
		Integer id = (Integer) index.get(key);
		if (data == null && id != null) {
			try {
				byte[] record = store.getRecord(id.intValue());
				data = new byte[record.length - 4];
				System.arraycopy(record, 4, data, 0, data.length);
				keep(key, data);
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public void writeRecord(int location, byte[] data) {
		Integer key = new Integer(location);
		keep(key, data);
		dirty.put(key, key);
	}

	public void deleteRecord(int location) {
		Integer key = new Integer(location);
		byte[] old = (byte[]) cache.remove(key);
		if (old != null) {
			cached -= old.length;
		}
		dirty.remove(key);
		Integer id = (Integer) index.remove(key);
		if (id != null) {
			try {
				store.deleteRecord(id.intValue());
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean hasRecord(int location) {
		Integer key = new Integer(location);
		return cache.containsKey(key) || index.containsKey(key);
	}

	// holds the bytes in the cache, first emptying it when they would not fit
	private void keep(Integer key, byte[] data) {
		if (cached + data.length > cacheSize) {
			clear();
		}
		byte[] old = (byte[]) cache.put(key, data);
		cached += data.length - (old == null ? 0 : old.length);
	}

	/**
	 * Writes every changed record, a new location as a new record and a known one over its own
	 * record. Returns false when a write since the last flush failed (the store full, say); a
	 * record that failed stays changed.
	 */
	public boolean flush() {
		if (store == null)
			return false;
		Hashtable left = new Hashtable();
		Enumeration keys = dirty.keys();
		while (keys.hasMoreElements()) {
			Integer key = (Integer) keys.nextElement();
			byte[] data = (byte[]) cache.get(key);
			byte[] record = new byte[data.length + 4];
			System.arraycopy(ByteCodec.encodeInt(key.intValue()), 0, record, 0, 4);
			System.arraycopy(data, 0, record, 4, data.length);
			try {
				Integer id = (Integer) index.get(key);
				if (id == null) {
					index.put(key, new Integer(store.addRecord(record, 0, record.length)));
				} else {
					store.setRecord(id.intValue(), record, 0, record.length);
				}
			} catch (RecordStoreException e) {
				e.printStackTrace();
				left.put(key, key);
				failed = true;
			}
		}
		dirty = left;
		boolean written = !failed;
		failed = false;
		return written;
	}

	/**
	 * Flushes, then drops every cached record; what could not be written is lost.
	 */
	public void clear() {
		if (!flush()) {
			failed = true;
		}
		cache.clear();
		dirty.clear();
		cached = 0;
	}

	/** Closes the store of that name, whoever still holds it, so that it can be deleted. */
	static void discard(String name) {
		RmsStore handle = (RmsStore) pool.get(name);
		if (handle != null) {
			handle.users = 1;
			handle.release();
		}
	}

	public void release() {
		if (--users == 0) {
			flush();
			pool.remove(name);
			if (store == null)
				return;
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}
}
