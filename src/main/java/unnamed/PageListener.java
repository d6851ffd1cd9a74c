/*
 * Told by a paged grid (ItemEvent) when a long press on one of its cells starts the grid's edit
 * mode.
 */
package unnamed;

public interface PageListener {
	void onEditModeEntered(Container2 cell);
}
