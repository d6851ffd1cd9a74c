/*
 * Told when a SelectableList is shown.
 */
package unnamed;

public interface LayoutListener {
	void listShown(SelectableList list);
}
