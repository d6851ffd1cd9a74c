/*
 * Events of a ListView: a row fired, a section header fired, focus moved onto a row, and a row's
 * menu or long press (the flag is set when it fell outside the row's content).
 */
package unnamed;

public interface EditorKeyListener {
	void onItemSelected(ListView list, int section, int row);

	void onItemFocused(ListView list, int section);

	void onItemMoved(ListView list, int section, int row);

	void onItemCheckChanged(ListView list, int section, int row, boolean flag);
}
