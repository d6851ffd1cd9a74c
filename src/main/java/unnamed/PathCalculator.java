/*
 * Grid stepping for ItemEvent grids. calculate gives the cell a direction key leads to from a
 * cell, each as {page, row, column}: -1 and -2 move up and down a row, -3 and -4 move left and
 * right a column and spill over to the last column of the previous page or the first column of
 * the next one, on the nearest row that page has. A step off the grid stays on the cell.
 * getDefault is the layout a grid goes back to after editing: none, so the grid steps its focus
 * itself the same way.
 */
package unnamed;

public final class PathCalculator {

	private PathCalculator() {
	}

	public static Host getDefault() {
		return null;
	}

	/**
	 * Writes into to the cell the key leads to from from; true when that is a cell of the grid.
	 */
	public static boolean calculate(int[] from, int[] to, int key, ItemEvent grid) {
		int page = from[0];
		int row = from[1];
		int col = from[2];
		if (key == -1) {
			row--;
		} else if (key == -2) {
			row++;
		} else if (key == -3) {
			col--;
			if (col < 0 && page > 0) {
				page--;
				col = grid.getColumnCount(page) - 1;
			}
		} else if (key == -4) {
			col++;
			if (col >= grid.getColumnCount(page) && grid.getCell(0, 0, page + 1) != null) {
				page++;
				col = 0;
			}
		}
		while (page != from[0] && row > 0 && grid.getCell(row, col, page) == null) {
			row--;
		}
		boolean moved = row >= 0 && col >= 0 && col < grid.getColumnCount(page) && grid.getCell(row, col, page) != null;
		to[0] = moved ? page : from[0];
		to[1] = moved ? row : from[1];
		to[2] = moved ? col : from[2];
		return moved;
	}
}
