/*
 * Checks RmsStore, which keeps byte records under integer locations on the emulator's record
 * stores, and ResourceStore, whose entries are read under a version. Each test writes under its
 * own store name, releases the store, opens it again and reads back. The assertions therefore
 * cover what reached the record store, not what stayed in memory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class RmsStoreTest {

	@BeforeClass
	public static void device() {
		// The record stores these tests open come from the emulator, so it starts before any test.
		Emulator.start();
	}

	/**
	 * Only the name and the cache size vary between tests; every other argument is the same.
	 */
	private static RmsStore open(String name, int cacheSize) {
		return RmsStore.open(name, 512, cacheSize, 0, 0, Integer.MAX_VALUE, 10, true);
	}

	@Test
	public void aRewrittenLocationKeepsItsRecordAndReopeningFindsEachLocation() throws Exception {
		RmsStore store = open("rmstest1", 2048);
		store.writeRecord(1, "one".getBytes());
		store.writeRecord(15, "fifteen".getBytes());
		store.flush();
		// This rewrite comes after the flush and is not flushed itself, so only release can write
		// it out.
		store.writeRecord(1, "uno".getBytes());
		store.release();

		store = open("rmstest1", 2048);
		assertEquals("uno", new String(store.readRecord(1)));
		assertEquals("fifteen", new String(store.readRecord(15)));
		assertNull(store.readRecord(2));
		store.release();
		RecordStore rms = RecordStore.openRecordStore("rmstest1", false);
		// Two locations give two records, so the rewrite of location 1 replaced its record rather
		// than adding a third.
		assertEquals(2, rms.getNumRecords());
		rms.closeRecordStore();
	}

	@Test
	public void aDeletedLocationIsGoneAfterReopening() {
		RmsStore store = open("rmstest2", 2048);
		store.writeRecord(1, "one".getBytes());
		store.writeRecord(2, "two".getBytes());
		store.flush();
		// The record was flushed first, so the deletion has to remove a record that is already
		// stored.
		store.deleteRecord(2);
		store.release();

		store = open("rmstest2", 2048);
		assertFalse(store.hasRecord(2));
		assertNull(store.readRecord(2));
		assertTrue(store.hasRecord(1));
		store.release();
	}

	@Test
	public void writesThatOverflowTheCacheAreKept() {
		// A cache of 8 is set against three 6-byte records; all three must still read back after
		// reopening.
		RmsStore store = open("rmstest3", 8);
		store.writeRecord(1, "abcdef".getBytes());
		store.writeRecord(2, "ghijkl".getBytes());
		store.writeRecord(3, "mnopqr".getBytes());
		store.release();

		store = open("rmstest3", 8);
		assertEquals("abcdef", new String(store.readRecord(1)));
		assertEquals("ghijkl", new String(store.readRecord(2)));
		assertEquals("mnopqr", new String(store.readRecord(3)));
		store.release();
	}

	@Test
	public void resourceEntriesAreReadUnderTheirVersionOnlyAndGoWithTheirStore() {
		ResourceStore store = new ResourceStore();
		int version = store.writeEntry(42, "pack".getBytes());
		assertEquals(version, store.commit());
		store.closeStore();

		store = new ResourceStore();
		assertEquals("pack", new String(store.readEntry(42, version)));
		assertNull(store.readEntry(42, version + 1));
		store.closeStore();

		// This removes the entry, so ResourceStore keeps its entries in the store "resourcerms"
		// under their version.
		CachedRecordStore.deleteStore("resourcerms", version);
		store = new ResourceStore();
		assertNull(store.readEntry(42, version));
		store.closeStore();
	}
}
