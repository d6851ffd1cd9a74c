/*
 * Adapts RecordStoreCache to the Cache interface by turning each name into an int key with
 * Hash.hash, so names with the same hash share one entry. load, save and delete ignore null
 * arguments and swallow every exception, so a failure looks like a miss or does nothing.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class ThumbnailCache extends RecordStoreCache implements Cache {

	@Override
	public byte[] load(String name) {
		try {
			if (name != null) {
				return get(Hash.hash(name));
			}
		} catch (Exception e) {}
		return null;
	}

	@Override
	public void save(String name, byte[] arr) {
		try {
			if (name != null && arr != null) {
				put(Hash.hash(name), arr);
			}
		} catch (Exception e) {}
	}

	public void delete(String name) {
		try {
			if (name != null) {
				remove(Hash.hash(name));
			}
		} catch (Exception e) {}
	}

	@Override
	public boolean exists(String name) {
		if (name == null) return false;
		return contains(Hash.hash(name));
	}

	@Override
	public void reopenStore() {
		// Closes the shared store, then deletes the thumbnailrms record store; failures in either
		// step are printed and ignored.
		try {
			store.closeRecordStore();
		} catch (RecordStoreNotOpenException e1) {
			e1.printStackTrace();
		} catch (RecordStoreException e1) {
			e1.printStackTrace();
		}
		try {
			RecordStore.deleteRecordStore("thumbnailrms");
		} catch (RecordStoreNotFoundException e1) {
			e1.printStackTrace();
		} catch (RecordStoreException e1) {
			e1.printStackTrace();
		}
	}
	
	

}
