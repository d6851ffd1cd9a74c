/*
 * Record stores by name: whether one exists, and deleting one, closed first if a handle still
 * holds it open (a store manager dropped at logout keeps its stores open).
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class StoreFiles {

	public static boolean exists(String name) {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

	public static void delete(String name) {
		RmsStore.discard(name);
		try {
			RecordStore.deleteRecordStore(name);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
