/*
 * The emoticon picker: one page with the emoticon icons of the icon sheet, as many to a row as fit
 * in the width, scrolling when the rows do not fit. getValueAt gives the text the icon at a row and
 * column stands for. The grid is its own room listener.
 */
package unnamed;

public class IconGrid extends ItemEvent implements RoomListener {
	private static final int GAP = 4;

	private int columns;

	private int rows;

	public IconGrid(int width, int height) {
		super(width, height);
		columns = Math.max(1, (width - GAP) / (Icons.iconSize + GAP));
		rows = (Icons.count + columns - 1) / columns;
		setRoomListener(this);
		setMargins(GAP, GAP, GAP, GAP);
		setGap(GAP, GAP);
		setId(2);
		layout();
	}

	public String getValueAt(int row, int col) {
		int i = row * columns + col;
		return i < Icons.count ? Icons.emoticons[i] : null;
	}

	public Container2 createTile(int row, int col, int page) {
		int i = row * columns + col;
		if (i >= Icons.count) {
			return null;
		}
		return new ImageItem(Icons.image, Icons.getX(i), Icons.getY(i), Icons.iconSize, Icons.iconSize);
	}

	public int getPageRowCount(int page) {
		return rows;
	}

	public int getPageItemCount(int page) {
		return columns;
	}

	public int getPageCount() {
		return 1;
	}

	public int getCellWidth() {
		return Icons.iconSize;
	}

	public int getCellHeight() {
		return Icons.iconSize;
	}

	public int getScreenWidth() {
		return getWidth();
	}

	public int getScreenHeight() {
		return getHeight();
	}
}
