/*
 * Told when a link inside a rich Label is fired, and when its menu is asked for.
 */
package unnamed;

public interface MenuCallback {
	void onLinkSelected(Label label, ListBase text, int index);

	void showItemMenu(Label label, ListBase text, int index);
}
