/*
 * Told the code of the chosen cell, menu entry or key shortcut.
 */
package unnamed;

public interface CellProvider {
	void onItemSelected(int code);
}
