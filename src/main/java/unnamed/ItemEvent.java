/*
 * A grid of cells over pages laid side by side, each page as wide as the view: the room listener
 * gives the pages, the rows and columns of each page, the cell size and the cell widgets. A cell
 * is addressed by row, column and page; the focused cell, as {page, row, column}, is the
 * selection. Arrow keys move the focus over the cells of a page and on to the next or previous
 * page, which the grid scrolls into view; with a host the host moves it instead. Fire, or a tap on
 * a cell, tells the gadget listener, or without one goes to the cell itself. The grid's id tells
 * its kind, and getSource is the room listener that made the cells.
 */
package unnamed;

import java.util.Vector;

public class ItemEvent extends Form2 {
	/**
	 * When false, the pointer does not scroll the grid.
	 */
	public boolean dragEnabled = true;

	private RoomListener roomListener;

	private GadgetListener gadgetListener;

	/**
	 * Cells per page, as Container2[row][column].
	 */
	private Vector pages = new Vector();

	private Vector occupied = new Vector();

	private int marginTop;

	private int marginLeft;

	private int marginRight;

	private int marginBottom;

	private int gapX;

	private int gapY;

	private int[] focus;

	private boolean dragging;

	/**
	 * A page is a view width, which is also the scroll step.
	 */
	public ItemEvent(int width, int height) {
		super(width, height);
		scrollStep = width;
	}

	public void setRoomListener(RoomListener listener) {
		roomListener = listener;
	}

	public void setGadgetListener(GadgetListener listener) {
		gadgetListener = listener;
	}

	public Object getSource() {
		return roomListener;
	}

	public void setMargins(int top, int left, int right, int bottom) {
		marginTop = top;
		marginLeft = left;
		marginRight = right;
		marginBottom = bottom;
	}

	public void setGap(int x, int y) {
		gapX = x;
		gapY = y;
	}

	/**
	 * Builds every page from the room listener.
	 */
	public void layout() {
		content.clear();
		pages.removeAllElements();
		occupied.removeAllElements();
		int count = roomListener.getPageCount();
		for (int p = 0; p < count; p++) {
			addPage();
		}
		if (focus == null && count > 0) {
			focus = new int[] { 0, 0, 0 };
		}
	}

	/**
	 * Adds the next page, with the cells the room listener has for it.
	 */
	public void addPage() {
		int p = pages.size();
		int rows = roomListener.getPageRowCount(p);
		int cols = roomListener.getPageItemCount(p);
		Container2[][] cells = new Container2[rows][cols];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				cells[r][c] = roomListener.createTile(r, c, p);
			}
		}
		pages.addElement(cells);
		occupied.addElement(new boolean[rows][cols]);
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				place(cells[r][c], r, c, p);
			}
		}
		int h = marginTop + rows * (roomListener.getCellHeight() + gapY) - gapY + marginBottom;
		setContentSize(getWidth() * pages.size(), Math.max(getContentHeight(), Math.max(getHeight(), h)));
	}

	private void place(Container2 cell, int row, int col, int page) {
		if (cell != null) {
			if (cell.parent != content) {
				content.add(cell);
			}
			cell.setPosition(page * getWidth() + marginLeft + col * (roomListener.getCellWidth() + gapX),
					marginTop + row * (roomListener.getCellHeight() + gapY));
		}
	}

	private boolean isCell(int row, int col, int page) {
		if (page < 0 || page >= pages.size()) {
			return false;
		}
		Container2[][] cells = (Container2[][]) pages.elementAt(page);
		return row >= 0 && row < cells.length && col >= 0 && col < cells[row].length;
	}

	public Container2 getCell(int row, int col, int page) {
		return isCell(row, col, page) ? ((Container2[][]) pages.elementAt(page))[row][col] : null;
	}

	/**
	 * Puts a cell widget at the place, where it is drawn from now on.
	 */
	public void setCell(Container2 cell, int row, int col, int page) {
		if (isCell(row, col, page)) {
			((Container2[][]) pages.elementAt(page))[row][col] = cell;
			place(cell, row, col, page);
		}
	}

	public void setOccupied(int row, int col, int page, boolean flag) {
		if (isCell(row, col, page)) {
			((boolean[][]) occupied.elementAt(page))[row][col] = flag;
		}
	}

	public int getColumnCount(int page) {
		return roomListener.getPageItemCount(page);
	}

	/**
	 * The focus does not wrap from the last row to the first.
	 */
	public boolean isWrapping() {
		return false;
	}

	/**
	 * Shows the page.
	 */
	public void setPage(int page) {
		scrollTo(-page * getWidth(), getScrollY());
	}

	/**
	 * The focused cell as {page, row, column}, or null.
	 */
	public int[] getSelection() {
		return focus;
	}

	/**
	 * The focused cell, or null.
	 */
	public Container2 getCursor() {
		return focus == null ? null : getCell(focus[1], focus[2], focus[0]);
	}

	public void setSelected(int row, int col, int page, boolean flag) {
		Container2 cell = getCell(row, col, page);
		if (cell != null) {
			cell.setSelected(flag);
			if (flag) {
				focus = new int[] { page, row, col };
			}
		}
		repaint();
	}

	public void clearSelection() {
		for (int p = 0; p < pages.size(); p++) {
			Container2[][] cells = (Container2[][]) pages.elementAt(p);
			for (int r = 0; r < cells.length; r++) {
				for (int c = 0; c < cells[r].length; c++) {
					if (cells[r][c] != null) {
						cells[r][c].setSelected(false);
					}
				}
			}
		}
		repaint();
	}

	public boolean isDragging() {
		return dragging;
	}

	/**
	 * The cells take no keys; the grid moves the focus itself.
	 */
	public boolean onKeyPress(int key) {
		return isVisible() && handleKey(key);
	}

	public boolean handleKey(int key) {
		if (host != null) {
			return host.navigate(this, key);
		}
		if (focus == null) {
			return false;
		}
		if (key == -5 || key == 10) {
			if (gadgetListener != null) {
				gadgetListener.onItemSelected(this, focus[1], focus[2], focus[0]);
				return true;
			}
			Container2 cell = getCursor();
			return cell != null && cell.onKeyPress(key);
		}
		int p = focus[0];
		int r = focus[1];
		int c = focus[2];
		if (key == -1) {
			r--;
		} else if (key == -2) {
			r++;
		} else if (key == -3) {
			c--;
			if (c < 0 && p > 0) {
				p--;
				c = getColumnCount(p) - 1;
			}
		} else if (key == -4) {
			c++;
			if (c >= getColumnCount(p) && p < pages.size() - 1) {
				p++;
				c = 0;
			}
		} else {
			return false;
		}
		if (!isCell(r, c, p)) {
			return false;
		}
		focus = new int[] { p, r, c };
		setPage(p);
		if (getCell(r, c, p) != null) {
			onFocusMoved(getCell(r, c, p));
		}
		return true;
	}

	/**
	 * A tap on a cell focuses it and tells the gadget listener, or the cell when there is none.
	 */
	public boolean handlePointer(int x, int y) {
		for (int p = 0; p < pages.size(); p++) {
			Container2[][] cells = (Container2[][]) pages.elementAt(p);
			for (int r = 0; r < cells.length; r++) {
				for (int c = 0; c < cells[r].length; c++) {
					if (cells[r][c] != null && cells[r][c].contains(x, y)) {
						focus = new int[] { p, r, c };
						if (gadgetListener == null) {
							return cells[r][c].onFire(x, y);
						}
						gadgetListener.onItemSelected(this, r, c, p);
						return true;
					}
				}
			}
		}
		return false;
	}

	protected boolean handleDrag(int x, int y, int dx, int dy) {
		if (!dragEnabled) {
			return false;
		}
		dragging = true;
		scrollTo(getScrollX() + dx, getScrollY());
		return true;
	}

	/**
	 * After a drag the grid settles on the page most of the view shows.
	 */
	public boolean handleRelease(int x, int y) {
		if (!dragging) {
			return false;
		}
		dragging = false;
		if (getWidth() > 0) {
			setPage((-getScrollX() + getWidth() / 2) / getWidth());
		}
		return true;
	}
}
