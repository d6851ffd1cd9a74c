/*
 * Model of a SelectableList: groups, their header rows, their item rows (built for the focused
 * or the plain look) and the indent of an item row.
 */
package unnamed;

public interface CellRenderer {
	int getGroupCount();

	Container2 getHeader(int group, boolean active);

	int getItemCount(int group);

	Container2 getItem(int group, int item, boolean active);

	int getIndent(int group, int item);
}
