/*
 * Callbacks for saves and partial loads or saves of data identified by a path, plus read and
 * delete results passed as strings.
 */
package unnamed;

public interface DataCallback {
	void onDataSaved(String path, int size, byte[] data);

	void onPartialDataLoaded(String path, int id, byte[] data, int size, int position);

	void onDataRead(String result);

	void onPartialDataSaved(String path, int size, byte[] data, int id, int position);

	void onDataDeleted(String result);
}
