/*
 * A grid of cells over pages laid side by side, each page as wide as the view: the room listener
 * gives the pages, the rows and columns of each page, the cell size and the cell widgets. A cell
 * is addressed by row, column and page; the focused cell, as {page, row, column}, is the
 * selection. Arrow keys move the focus over the cells of a page and on to the next or previous
 * page, which the grid scrolls into view; with a host the host moves it instead. Fire, or a tap on
 * a cell, tells the gadget listener, or without one goes to the cell itself; a long press on a
 * cell (pointer or fire key) tells the page listener, which starts its edit mode. The grid's id
 * tells its kind, and getSource is the room listener that made the cells.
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

	private PageListener pageListener;

	/**
	 * Cells per page, as Container2[row][column].
	 */
	private Vector pages = new Vector();

	private Vector occupied = new Vector();

	/**
	 * Set when the room listener's items moved under the cells (setOccupied); the cells are built
	 * again before they are next asked for or drawn.
	 */
	private boolean stale;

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

	public void setPageListener(PageListener listener) {
		pageListener = listener;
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

	/**
	 * True when the place holds a gadget: the keys move the focus only between such places.
	 */
	private boolean isCell(int row, int col, int page) {
		return getCell(row, col, page) != null;
	}

	private boolean isPlace(int row, int col, int page) {
		if (page < 0 || page >= pages.size()) {
			return false;
		}
		Container2[][] cells = (Container2[][]) pages.elementAt(page);
		return row >= 0 && row < cells.length && col >= 0 && col < cells[row].length;
	}

	/**
	 * The cell widget at the place. The room listener's items may have changed since the cells
	 * were built: moved ones (setOccupied) or a page of another size build the cells again, and an
	 * item added at an empty place gets its cell now.
	 */
	public Container2 getCell(int row, int col, int page) {
		if (stale || page >= 0 && page < pages.size() && !fits(page)) {
			rebuild();
		}
		if (!isPlace(row, col, page)) {
			return null;
		}
		Container2[][] cells = (Container2[][]) pages.elementAt(page);
		if (cells[row][col] == null) {
			cells[row][col] = roomListener.createTile(row, col, page);
			place(cells[row][col], row, col, page);
		}
		return cells[row][col];
	}

	/**
	 * True while the page's cells have the rows and columns the room listener gives the page.
	 */
	private boolean fits(int page) {
		Container2[][] cells = (Container2[][]) pages.elementAt(page);
		int rows = roomListener.getPageRowCount(page);
		return cells.length == rows && (rows == 0 || cells[0].length == roomListener.getPageItemCount(page));
	}

	/**
	 * Builds every cell again from the room listener, keeping the page on show; the focus steps
	 * back to an earlier cell when its place is gone.
	 */
	private void rebuild() {
		stale = false;
		int[] f = focus;
		int x = getScrollX();
		layout();
		while (f != null && !isCell(f[1], f[2], f[0]) && (f[1] > 0 || f[2] > 0)) {
			f = f[2] > 0 ? new int[] { f[0], f[1], f[2] - 1 } : new int[] { f[0], f[1] - 1, getColumnCount(f[0]) - 1 };
		}
		focus = f != null && isCell(f[1], f[2], f[0]) ? f : new int[] { 0, 0, 0 };
		scrollTo(x, getScrollY());
	}

	/**
	 * Puts a cell widget at the place, where it is drawn from now on.
	 */
	public void setCell(Container2 cell, int row, int col, int page) {
		if (isPlace(row, col, page)) {
			((Container2[][]) pages.elementAt(page))[row][col] = cell;
			place(cell, row, col, page);
		}
	}

	/**
	 * Marks the place as emptied (true) or left by a cell moved to another page (false): the room
	 * listener's items moved, so the cells are built again from them.
	 */
	public void setOccupied(int row, int col, int page, boolean flag) {
		if (isPlace(row, col, page)) {
			((boolean[][]) occupied.elementAt(page))[row][col] = flag;
			stale = true;
		}
	}

	public void tick() {
		if (stale) {
			rebuild();
		}
		super.tick();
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
			// the host takes the arrows; the soft keys and the rest stay the screen's
			return key <= -1 && key >= -4 && host.navigate(this, key);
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
		while (p != focus[0] && r > 0 && !isCell(r, c, p)) {
			r--;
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
	 * A tap goes to the grid (handlePointer), not to the cell under it.
	 */
	public boolean onFire(int x, int y) {
		return visible && enabled && contains(x, y) && handlePointer(x, y);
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

	/**
	 * A long press of the pointer on a cell focuses it and tells the page listener.
	 */
	public boolean onLongFire(int x, int y) {
		for (int p = 0; p < pages.size(); p++) {
			Container2[][] cells = (Container2[][]) pages.elementAt(p);
			for (int r = 0; r < cells.length; r++) {
				for (int c = 0; c < cells[r].length; c++) {
					if (cells[r][c] != null && cells[r][c].contains(x, y)) {
						focus = new int[] { p, r, c };
						return editCell(cells[r][c]);
					}
				}
			}
		}
		return false;
	}

	/**
	 * A long press of the fire key on the focused cell.
	 */
	public boolean onLongFirePress() {
		return isVisible() && getCursor() != null && editCell(getCursor());
	}

	private boolean editCell(Container2 cell) {
		if (pageListener == null) {
			return false;
		}
		pageListener.onEditModeEntered(cell);
		return true;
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
