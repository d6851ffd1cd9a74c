/*
 * Told that a popup shown with a timeout was not closed in time.
 */
package unnamed;

public interface PopupTimeoutListener {
	void onTimeout(Popup popup, int id);
}
