/*
 * Told which entry of an option menu was chosen: its index and its label.
 */
package unnamed;

public interface ActionHandler {
	void onMenuAction(int index, String label);
}
