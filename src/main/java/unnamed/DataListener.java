/*
 * Receives one downloaded entry with its key, bytes, index and total.
 */
package unnamed;

public interface DataListener {

    public void onData(String url, byte data[], int index, int total);
}
