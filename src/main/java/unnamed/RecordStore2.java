/*
 * Wraps an RmsStore handle with typed reads and writes addressed by integer location. The
 * constructor opens the store at once. close flushes, releases and drops the handle, and after
 * that every access throws from ensureOpen until open is called again. Values are converted to and
 * from bytes through ByteCodec and StringUtil. Writing null bytes deletes the record instead of
 * storing anything.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class RecordStore2 {

    private RmsStore handle;

    public RecordStore2(String recordStoreName, int type, int initialRecords, int maxSize,
            int sizeIncrement, int discardAge, int protectAge, boolean appendOnly) {
        open(recordStoreName, type, initialRecords, maxSize,
                sizeIncrement, discardAge, protectAge, appendOnly);
    }

    private void ensureOpen() {
        if (handle == null) {
            // Thrown by every access after close, including a second call to close.
            throw new RuntimeException("The record store have closed!");
        }
    }

    public void open(String recordStoreName, int type, int initialRecords, int maxSize,
            int sizeIncrement, int discardAge, int protectAge, boolean appendOnly) {
        handle = RmsStore.open(recordStoreName, type, initialRecords, maxSize,
                sizeIncrement, discardAge, protectAge, appendOnly);
    }

    public void close() {
        ensureOpen();
        // The handle is flushed while still held, and only then released and cleared.
        handle.flush();
        handle.release();
        handle = null;
    }

    private byte[] getRecord(int location) {
        ensureOpen();
        return handle.readRecord(location);
    }

    private void storeRecord(int location, byte[] data) {
        ensureOpen();
        // A null array deletes the record, so writeRecord(location, null) acts as a delete.
        if (data == null) {
            handle.deleteRecord(location);
        } else {
            handle.writeRecord(location, data);
        }
    }

    public byte[] readRecord(int location) {
        return getRecord(location);
    }

    public void writeRecord(int location, byte[] data) {
        storeRecord(location, data);
    }

    /**
     * When no bytes come back the result is 0, the same as a stored 0; hasRecord tells the two
     * apart.
     */
    public int readInt(int location) {
        int value = 0;
        byte[] data = getRecord(location);
        if (data != null) {
            value = ByteCodec.decodeInt(data);
        }
        return value;
    }

    public void writeInt(int location, int value) {
        storeRecord(location, ByteCodec.encodeInt(value));
    }

    /**
     * Returns null when no bytes come back.
     */
    public String readString(int location) {
        String value = null;
        byte[] data = getRecord(location);
        if (data != null) {
            value = StringUtil.fromBytes(data);
        }
        return value;
    }

    public void writeString(int location, String value) {
        byte[] data = (byte[]) null;
        try {
            // If encoding fails, the exception is only printed and nothing is written, so the old
            // record stays.
            storeRecord(location, StringUtil.toBytes(value));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stored as one byte, 1 for true and 0 for false. Any first byte other than 1, or no bytes at
     * all, reads as false.
     */
    public boolean readBoolean(int location) {
        boolean value = false;
        byte[] data = getRecord(location);
        if (data != null && data[0] == 1) {
            value = true;
        }
        return value;
    }

    public void writeBoolean(int location, boolean value) {
        byte[] data = new byte[1];
        if (value) {
            data[0] = 1;
        }
        storeRecord(location, data);
    }

    public boolean hasRecord(int location) {
        ensureOpen();
        return handle.hasRecord(location);
    }

    public void clear() {
        ensureOpen();
        handle.clear();
    }

    public void deleteRecord(int location) {
        ensureOpen();
        handle.deleteRecord(location);
    }

    /**
     * Static and independent of any open instance; it does nothing when no store of that name
     * exists.
     */
    public static void deleteStore(String recordStoreName) {
        if (StoreFiles.exists(recordStoreName)) {
            StoreFiles.delete(recordStoreName);
        }
    }
}
