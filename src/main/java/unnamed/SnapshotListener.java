/*
 * Receives CameraCaptureForm results: snapshot bytes with their encoding, cancellation, error
 * codes and the cancel command.
 */
package unnamed;

public abstract interface SnapshotListener {
	public abstract void onSnapshot(byte[] data, String format);

	public abstract void onCancel();

	public abstract void onError(int errorCode);
	
	public abstract void onOk();
}
