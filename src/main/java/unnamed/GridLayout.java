/*
 * Grid layout of a paged grid: the owner's children fill cells of cellWidth by cellHeight, a row
 * of columns at a time and rows rows to a page, each page right of the one before, inside the
 * padding. With fit set the owner takes the height of one page.
 */
package unnamed;

public class GridLayout {

	private final boolean fit;

	private int cellWidth, cellHeight, columns = 1, rows = 1;

	private int top, left, bottom, right;

	public GridLayout(boolean fit) {
		this.fit = fit;
	}

	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
	}

	public void setCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;
	}

	public void setColumns(int columns) {
		this.columns = Math.max(1, columns);
	}

	public void setRows(int rows) {
		this.rows = Math.max(1, rows);
	}

	public void setPadding(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	/**
	 * Places the owner's children now.
	 */
	public void setOwner(Container2 owner) {
		int perPage = columns * rows;
		int pageWidth = left + columns * cellWidth + right;
		for (int i = 0; i < owner.getChildCount(); i++) {
			int page = i / perPage, k = i % perPage;
			owner.getChild(i).setPosition(page * pageWidth + left + k % columns * cellWidth, top + k / columns * cellHeight);
		}
		if (fit) {
			owner.setHeight(top + rows * cellHeight + bottom);
		}
	}
}
