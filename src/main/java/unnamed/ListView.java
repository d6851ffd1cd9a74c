/*
 * A scrolling list of rows in sections, built from a list adapter: every section has an optional
 * header and getRowCount rows, each a widget from getItemView, stacked inside the margins with the
 * row, section and header gaps. One row is selected. Up and down move the selection over the rows
 * that can be selected, skipping headers, and bring it into sight; fire, or a tap on a row, reports
 * the row to the listener, and a long press reports it as moved; a circular list goes round from
 * the last row to the first. In selection mode 1 fire checks
 * one row of a section, in mode 2 it toggles the row. The selected row gets each key first. While
 * autoRedraw is off, changes to the rows are not laid out until it is on again and refresh runs.
 */
package unnamed;

import java.util.Vector;

public class ListView extends Form2 {
	/**
	 * When false, row changes wait for refresh before they are laid out.
	 */
	public boolean autoRedraw = true;

	/**
	 * A circular list moves the selection from the last row to the first and back.
	 */
	protected boolean circular;

	private CommandListener2 adapter;

	private EditorKeyListener listener;

	/**
	 * One Vector of row widgets per section.
	 */
	private Vector sections = new Vector();

	private Vector headers = new Vector();

	private int selSection = -1;

	private int selRow = -1;

	private int selectionMode;

	/**
	 * Checked rows in selection mode, one boolean[] per section.
	 */
	private Vector checked = new Vector();

	private int marginX;

	private int marginTop;

	private int marginBottom;

	private int rowGap;

	private int sectionGap;

	private int headerGap;

	private int itemHeight;

	public ListView() {
		super();
	}

	public ListView(int width, int height) {
		super(width, height);
	}

	public void setListListener(CommandListener2 adapter) {
		this.adapter = adapter;
		reload();
	}

	public void setListener(EditorKeyListener listener) {
		this.listener = listener;
	}

	/**
	 * Left and right margin, top margin and bottom margin of the rows.
	 */
	public void setMargins(int horizontal, int top, int bottom) {
		marginX = horizontal;
		marginTop = top;
		marginBottom = bottom;
		layoutRows();
	}

	/**
	 * Gap between rows, between sections and under a header.
	 */
	public void setSpacing(int row, int section, int header) {
		rowGap = row;
		sectionGap = section;
		headerGap = header;
		layoutRows();
	}

	/**
	 * Least height of a row.
	 */
	public void setItemHeight(int height) {
		itemHeight = height;
		layoutRows();
	}

	/**
	 * 0 plain, 1 one checked row per section, 2 any rows checked.
	 */
	public void setSelectionMode(int mode) {
		selectionMode = mode;
	}

	/**
	 * Builds every header and row again from the adapter and keeps the selection where it can.
	 */
	public void reload() {
		content.clear();
		sections.removeAllElements();
		headers.removeAllElements();
		checked.removeAllElements();
		int count = adapter == null ? 0 : adapter.getSectionCount();
		for (int s = 0; s < count; s++) {
			Container2 header = adapter.getSectionHeader(s);
			headers.addElement(header);
			if (header != null) {
				header.setSelectable(false);
				content.add(header);
			}
			Vector rows = new Vector();
			int n = adapter.getRowCount(s);
			for (int r = 0; r < n; r++) {
				Container2 row = adapter.getItemView(s, r);
				rows.addElement(row);
				content.add(row);
			}
			sections.addElement(rows);
			checked.addElement(new boolean[n]);
		}
		layoutRows();
		if (!isRow(selSection, selRow) || !getItem(selSection, selRow).isSelectable()) {
			selSection = -1;
			selRow = -1;
			moveSelection(1);
		} else {
			select(selSection, selRow);
		}
	}

	/**
	 * Lays the rows out again and keeps the scroll offsets in range.
	 */
	public void refresh() {
		layoutRows();
		super.refresh();
	}

	private void layoutRows() {
		int y = marginTop;
		for (int s = 0; s < sections.size(); s++) {
			Container2 header = (Container2) headers.elementAt(s);
			if (header != null) {
				header.setPosition(marginX, y);
				y += header.getHeight() + headerGap;
			}
			Vector rows = (Vector) sections.elementAt(s);
			for (int r = 0; r < rows.size(); r++) {
				Container2 row = (Container2) rows.elementAt(r);
				row.setPosition(marginX, y);
				int h = Math.max(row.getHeight(), itemHeight);
				if (adapter != null) {
					h = Math.max(h, adapter.getItemHeight(s, r));
				}
				y += h + (r < rows.size() - 1 ? rowGap : 0);
			}
			if (s < sections.size() - 1) {
				y += sectionGap;
			}
		}
		setContentSize(getWidth(), y + marginBottom);
	}

	private boolean isRow(int section, int row) {
		return section >= 0 && section < sections.size() && row >= 0
				&& row < ((Vector) sections.elementAt(section)).size();
	}

	public Container2 getItem(int section, int row) {
		return isRow(section, row) ? (Container2) ((Vector) sections.elementAt(section)).elementAt(row) : null;
	}

	public int getItemCount(int section) {
		return section >= 0 && section < sections.size() ? ((Vector) sections.elementAt(section)).size() : 0;
	}

	/**
	 * Section and row of the selected row; both -1 when nothing is selected.
	 */
	public int[] getSelection() {
		return new int[] { selSection, selRow };
	}

	/**
	 * Selects the row, brings it into sight and tells the listener.
	 */
	public void setFocus(int section, int row) {
		if (isRow(section, row)) {
			select(section, row);
		}
	}

	private void select(int section, int row) {
		Container2 old = getItem(selSection, selRow);
		selSection = section;
		selRow = row;
		Container2 now = getItem(section, row);
		if (old != null && old != now) {
			old.setFocused(false);
		}
		if (now != null) {
			now.setFocused(true);
			onFocusMoved(now);
			if (listener != null) {
				listener.onItemFocused(this, row);
			}
		}
	}

	/**
	 * Moves the selection to the next selectable row in the direction, over the sections.
	 */
	private boolean moveSelection(int step) {
		int s = selSection;
		int r = selRow;
		if (s < 0) {
			s = step > 0 ? 0 : sections.size() - 1;
			r = step > 0 ? -1 : getItemCount(s);
		}
		while (s >= 0 && s < sections.size()) {
			r += step;
			if (r < 0 || r >= getItemCount(s)) {
				s += step;
				r = step > 0 ? -1 : getItemCount(s);
				continue;
			}
			Container2 row = getItem(s, r);
			if (row.isSelectable() && row.isVisible()) {
				select(s, r);
				return true;
			}
		}
		if (circular && selSection >= 0) {
			int from = selSection;
			int at = selRow;
			selSection = -1;
			if (moveSelection(step)) {
				return true;
			}
			selSection = from;
			selRow = at;
		}
		return false;
	}

	/**
	 * In selection mode 1, the checked row of the section, or -1.
	 */
	public int getSelectedIndex(int section) {
		if (section >= 0 && section < checked.size()) {
			boolean[] marks = (boolean[]) checked.elementAt(section);
			for (int i = 0; i < marks.length; i++) {
				if (marks[i]) {
					return i;
				}
			}
		}
		return -1;
	}

	private void toggle(int section, int row) {
		boolean[] marks = (boolean[]) checked.elementAt(section);
		boolean mark = !marks[row];
		if (selectionMode == 1) {
			for (int i = 0; i < marks.length; i++) {
				if (marks[i] && i != row) {
					marks[i] = false;
					getItem(section, i).setSelected(false);
					if (listener != null) {
						listener.onItemCheckChanged(this, section, i, false);
					}
				}
			}
			mark = true;
		}
		marks[row] = mark;
		getItem(section, row).setSelected(mark);
		if (listener != null) {
			listener.onItemCheckChanged(this, section, row, mark);
		}
	}

	/**
	 * Tells the listener the selected row was chosen, checking it in selection mode.
	 */
	private void fire() {
		if (!isRow(selSection, selRow)) {
			return;
		}
		if (selectionMode != 0) {
			toggle(selSection, selRow);
		}
		if (listener != null) {
			listener.onItemSelected(this, selSection, selRow);
		}
	}

	/**
	 * The selected row gets the key first, then the list.
	 */
	public boolean onKeyPress(int key) {
		if (!isVisible()) {
			return false;
		}
		Container2 row = getItem(selSection, selRow);
		if (row != null && row.onKeyPress(key)) {
			return true;
		}
		return handleKey(key);
	}

	public boolean handleKey(int key) {
		if (key == -1 || key == -2) {
			if (moveSelection(key == -1 ? -1 : 1)) {
				return true;
			}
			int y = getScrollY();
			scrollTo(getScrollX(), y + (key == -1 ? 20 : -20));
			return getScrollY() != y;
		}
		if (key == -5 || key == 10) {
			fire();
			return isRow(selSection, selRow);
		}
		return false;
	}

	public boolean onLongFirePress() {
		if (isRow(selSection, selRow) && listener != null) {
			listener.onItemMoved(this, selSection, selRow);
			return true;
		}
		return false;
	}

	/**
	 * Section and row of the row under a screen point, or null.
	 */
	private int[] rowAt(int x, int y) {
		for (int s = 0; s < sections.size(); s++) {
			Vector rows = (Vector) sections.elementAt(s);
			for (int r = 0; r < rows.size(); r++) {
				if (((Container2) rows.elementAt(r)).contains(x, y)) {
					return new int[] { s, r };
				}
			}
		}
		return null;
	}

	/**
	 * A tap on a row selects it; the row may use the tap, otherwise the list reports the row.
	 */
	public boolean onFire(int x, int y) {
		if (!isVisible() || !contains(x, y)) {
			return false;
		}
		int[] at = rowAt(x, y);
		if (at == null || !getItem(at[0], at[1]).isSelectable()) {
			return handlePointer(x, y);
		}
		select(at[0], at[1]);
		if (!getItem(at[0], at[1]).onFire(x, y)) {
			fire();
		}
		return true;
	}

	public boolean onLongFire(int x, int y) {
		int[] at = contains(x, y) ? rowAt(x, y) : null;
		if (at == null) {
			return false;
		}
		select(at[0], at[1]);
		return onLongFirePress();
	}

	/**
	 * Takes a row the adapter has dropped out of the list.
	 */
	public void removeItem(int section, int row, boolean keepSelection) {
		Container2 view = getItem(section, row);
		if (view == null) {
			return;
		}
		content.remove(view);
		((Vector) sections.elementAt(section)).removeElementAt(row);
		boolean[] marks = (boolean[]) checked.elementAt(section);
		boolean[] rest = new boolean[marks.length - 1];
		System.arraycopy(marks, 0, rest, 0, row);
		System.arraycopy(marks, row + 1, rest, row, rest.length - row);
		checked.setElementAt(rest, section);
		if (section == selSection && row <= selRow) {
			if (row < selRow || selRow >= getItemCount(section)) {
				selRow--;
			}
			if (selRow < 0 || !keepSelection) {
				selRow = -1;
				selSection = -1;
				moveSelection(1);
			}
		}
		if (autoRedraw) {
			refresh();
		}
	}

	/**
	 * Adds the row the adapter now has at that place; with select it becomes the selected row.
	 */
	public void insertRow(int section, int row, boolean select) {
		Container2 view = adapter.getItemView(section, row);
		Vector rows = (Vector) sections.elementAt(section);
		rows.insertElementAt(view, row);
		content.add(view);
		boolean[] marks = (boolean[]) checked.elementAt(section);
		boolean[] more = new boolean[marks.length + 1];
		System.arraycopy(marks, 0, more, 0, row);
		System.arraycopy(marks, row, more, row + 1, marks.length - row);
		checked.setElementAt(more, section);
		if (section == selSection && row <= selRow) {
			selRow++;
		}
		if (autoRedraw) {
			refresh();
		}
		if (select) {
			select(section, row);
		}
	}

	/**
	 * Adds the row the adapter now has at the end of the section.
	 */
	public void addItem(int section, boolean select) {
		insertRow(section, getItemCount(section), select);
	}

	/**
	 * Builds one row again from the adapter.
	 */
	public void refreshCell(int section, int row) {
		Container2 old = getItem(section, row);
		if (old == null) {
			return;
		}
		Container2 view = adapter.getItemView(section, row);
		((Vector) sections.elementAt(section)).setElementAt(view, row);
		content.remove(old);
		content.add(view);
		if (section == selSection && row == selRow) {
			view.setFocused(true);
		}
		if (autoRedraw) {
			refresh();
		}
	}
}
