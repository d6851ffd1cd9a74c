/*
 * Told which cell of an ItemEvent grid was chosen: row, column and page.
 */
package unnamed;

public interface GadgetListener {
	void onItemSelected(ItemEvent grid, int row, int column, int page);
}
