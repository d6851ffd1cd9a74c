/*
 * A singleton background worker that downloads a key/value bundle over HTTP and passes each entry
 * to a DataListener. start2 runs it on its own thread. The loop fetches whenever url is set,
 * clears url once done or on an exception, and otherwise waits on lock until wake or stop. The
 * listener gets each entry with its index and the total count, in order. A response that ends
 * early returns from run, which ends the thread.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ThumbnailLoader implements Runnable {

    /**
     * Created lazily by getInstance; setInstance can replace or clear it.
     */
    private static ThumbnailLoader instance;

    private Object lock = new Object();
    private String url = null;
    /**
     * Once set by stop, the loop exits at its next check and closes the last connection.
     */
    private boolean stopped = false;
    private DataListener listener;

    private ThumbnailLoader() {
    }

    public static ThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new ThumbnailLoader();
        }
        return instance;
    }

    public static void setInstance(ThumbnailLoader obj) {
        instance = obj;
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        System.out.println("[Client][Get]" + url);
        this.url = url;
    }

    public void start2() {
        new Thread(this).start();
    }

    public void stop() {
        stopped = true;
        wake();
    }

    public void run() {
        HttpConnection conn = null;
        InputStream istream = null;
        while (!stopped) {
            if (url != null) {

                try {
                    conn = (HttpConnection) Connector.open(url);
                    istream = conn.openInputStream();

                    // Response: entry count (4 bytes), then per entry a 2-byte key length, the key,
                    // a 4-byte value length and the value.
                    byte countBytes[] = new byte[4];
                    if (readFully(istream, countBytes) != countBytes.length) {
                        // Short reads return from run directly, so the close step at the end of
                        // run is skipped.
                        return;
                    }
                    int count = ByteCodec.decodeInt(countBytes);
                    for (int i = 0; i < count; i++) {
                        byte keySize[] = new byte[2];
                        if (readFully(istream, keySize) != keySize.length) {
                            return;
                        }
                        byte keyName[] = readBlock(istream, ByteCodec.toShort(keySize));
                        if (keyName == null) {
                            return;
                        }
                        String key = StringUtil.fromBytes(keyName);
                        byte valueSize[] = new byte[4];
                        if (readFully(istream, valueSize) != valueSize.length) {
                            return;
                        }
                        byte value[] = readBlock(istream, ByteCodec.decodeInt(valueSize));
                        if (value == null) {
                            return;
                        }
                        if (listener != null) {
                            listener.onData(key, value, i, count);
                        }
                    }

                    url = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    url = null;
                }
                continue;
            }
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (Throwable e) {
                }
            }
        }

        try {
            if (istream != null) {
                istream.close();
            }
            if (conn != null) {
                conn.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads until data is full and returns the count. At end of stream it returns the partial
     * count, or -1 if nothing was read. Example: asking for 4 bytes from a stream with 3 left
     * returns 3, which callers treat as failure because it differs from the length.
     */
    private int readFully(InputStream is, byte data[]) throws IOException {
        int total = 0;
        while (total < data.length) {
            int read = is.read(data, total, data.length - total);
            if (read >= 0) {
                total += read;
            } else {
                if (total > 0) {
                    return total;
                }
                return -1;
            }
        }
        return total;
    }

    /**
     * Reads exactly size bytes in chunks of at most 1024. Example: size 3000 reads 1024, 1024,
     * then 952. It returns null if the stream ends first, and a negative size throws, which run
     * catches, clearing url. Size 0 returns an empty array.
     */
    private byte[] readBlock(InputStream is, int size) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid block size: " + size);
        }
        byte buffer[] = new byte[Math.min(size, 1024)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
        int total = 0;
        while (total < size) {
            int read = is.read(buffer, 0, Math.min(buffer.length, size - total));
            if (read < 0) {
                return null;
            }
            out.write(buffer, 0, read);
            total += read;
        }
        return out.toByteArray();
    }

    /**
     * Wakes the worker if it is waiting in run.
     */
    private void wake() {
        try {
            synchronized (lock) {
                lock.notify();
            }
        } catch (Throwable e) {
        }
    }
}
