/*
 * Caches byte arrays in the thumbnailrms record store and wipes that store on construction. index
 * holds one SortEntry per record: count is the caller's key, index is the record id and time is
 * the insertion time. After each insert the list is kept sorted by key so findIndex can
 * binary-search it. When the index grows too large, evictOldest drops half the entries by time;
 * when space runs low or the store is full, recreateStore throws everything away.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStoreCache {
	protected RecordStore store;
	/**
	 * findIndex requires this list to be in ascending key order, which the sort in put restores
	 * after every insert.
	 */
	StringList index;
	CountComparator comparator;

	public RecordStoreCache() {
		comparator = new CountComparator();
		// The store is wiped here, so nothing from an earlier instance or run is reused.
		recreateStore();
	}

	// deletes the store and opens it again empty
	private void recreateStore() {
		// The index is reset before the store is deleted, so it never names record ids from the
		// old store.
		index = new StringList(64);
		try {
			// Deletion fails when no store exists yet; that case is printed and ignored.
			RecordStore.deleteRecordStore("thumbnailrms");
		} catch (RecordStoreNotOpenException e1) {
			e1.printStackTrace();
		} catch (RecordStoreFullException e1) {
			e1.printStackTrace();
		} catch (RecordStoreException e1) {
			e1.printStackTrace();
		}
		try {
			// Reopens the store empty: created if needed, private (authmode 0) and writable.
			store = RecordStore.openRecordStore("thumbnailrms", true, 0, true);
		} catch (RecordStoreFullException e1) {
			e1.printStackTrace();
		} catch (RecordStoreNotFoundException e1) {
			e1.printStackTrace();
		} catch (RecordStoreException e1) {
			e1.printStackTrace();
		}
	}
	
	// binary search in the index sorted by key
	private int findIndex(int key) {
		// Binary search over the keys: with keys 3, 8, 15, key 8 matches at mid 1, while key 9
		// moves start to 2, then end to 1, and the loop exits with -1.
		int end = index.size() - 1;
		int start = 0;
		while (start <= end) {
			int mid = (start + end) / 2;
			SortEntry se = (SortEntry)index.get(mid);
			if (se.count < key) start = mid + 1;
			else if (se.count > key) end = mid - 1;
			else return mid;
		}
		// -1 means not found, and getEntry turns it into null.
		return -1;
	}
	
	private SortEntry getEntry(int idx) {
		SortEntry se = null;
		if (idx != -1) {
			se = (SortEntry)index.get(idx);
		}
		return se;
	}
	
	private void evictOldest() {
		// After this sort the index is in TimeComparator order, not key order; put sorts it by key
		// again after adding.
		ArrayUtils.sort(index, new TimeComparator());

		try {
			// Removes the first half of the time-sorted list, walking downward so removeAt does
			// not shift positions not yet visited: 65 entries give i from 31 to 0, deleting 32
			// records and leaving 33.
			for (int i = (index.size() >> 1) - 1; i > -1; i--) {
				SortEntry se = (SortEntry)index.removeAt(i);
				store.deleteRecord(se.index);
				System.out.println("DELETE RECORD " + se.index);
			}
			System.out.println("------------REMAIN RECORD: "+ store.getNumRecords());
			System.out.println("------------REMAIN Size: "+ store.getSizeAvailable() + "," + store.getSize());
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		System.gc();
	}

	public boolean contains(int key) {
		int idx = findIndex(key);
		// Checks only the in-memory index, not the store itself.
		if (idx != -1) return true;
		return false;
	}
	
	public void put(int key, byte[] record) {
		boolean getOut = false;
		try {
			int idx = findIndex(key);
			SortEntry se = getEntry(idx);
			// An existing key overwrites its record in place and keeps its original time.
			if (se != null) {
				store.setRecord(se.index, record, 0, record.length);
			} else {
				System.out.println("---------------Before Size: "+ store.getSizeAvailable() + "," + store.getSize());
				// Eviction starts only past 64 entries, so the index can reach 65 before the next
				// new key triggers it.
				if (index.size() > 64) {
					evictOldest();
				} else if (store.getSizeAvailable() - record.length <= 5120) {
					store.closeRecordStore();
					System.gc();
					recreateStore();
				}
				
				// The record id from addRecord becomes the SortEntry index, and the key goes into
				// count.
				int id = store.addRecord(record, 0, record.length);
				se = new SortEntry(id);
				se.count = key;
				se.time = System.currentTimeMillis();
				index.add(se);
				// sort
				ArrayUtils.sort(index, comparator);
			}
			System.out.println("---------------NUMRECORD: "+ store.getNumRecords());
			System.out.println("---------------After Size: "+ store.getSizeAvailable() + "," + store.getSize());
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
			// A full store drops everything: the store is closed and recreated, and the record
			// being put is not stored.
			getOut = true;
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

		if (getOut) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
			recreateStore();
			System.gc();
		}
	}

	public void remove(int key) {
		int idx = findIndex(key);
		SortEntry se = getEntry(idx);
		if (se != null) {
			// The index entry is removed before the record is deleted, so the key becomes unknown
			// even if the delete fails.
			index.removeAt(idx);
			// remove from store
			try {
				store.deleteRecord(se.index);
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (InvalidRecordIDException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	public byte[] get(int key) {
		int idx = findIndex(key);
		SortEntry se = getEntry(idx);

		// Returns null on a miss or on any store error.
		if (se != null) {
			try {
				return store.getRecord(se.index);
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (InvalidRecordIDException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	

}
