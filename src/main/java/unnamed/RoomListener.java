/*
 * Cell source of an ItemEvent grid: the cell at row, column and page (null for an empty slot),
 * rows and columns of a page, the page count, the cell size and the size of one page.
 */
package unnamed;

public interface RoomListener {
	Container2 createTile(int row, int column, int page);

	int getPageRowCount(int page);

	int getPageItemCount(int page);

	int getPageCount();

	int getCellWidth();

	int getCellHeight();

	int getScreenWidth();

	int getScreenHeight();
}
