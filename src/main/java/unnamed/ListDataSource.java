/*
 * Adapter of a ListView whose rows carry an image: like CommandListener2, but the row view is
 * built with the image the list has loaded for that row (null while none is loaded).
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface ListDataSource {
	int getRowCount(int section);

	Container2 getItemView(int section, int row, Image image);

	int getSectionCount();

	Container2 getSectionHeader(int section);

	int getItemHeight(int section, int row);
}
