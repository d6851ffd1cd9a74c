/*
 * Model of a SelectableList: groups, their header rows, their item rows (built for the focused
 * or the plain look, with the row's image when the list has loaded it) and the indent of an item
 * row.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface CellRenderer {
	int getGroupCount();

	Container2 getHeader(int group, boolean active);

	int getItemCount(int group);

	Container2 getItemView(int group, int item, Image image, boolean active);

	int getIndent(int group, int item);
}
