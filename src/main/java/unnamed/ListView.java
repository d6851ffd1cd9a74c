/*
 * A scrolling list of rows in sections, built from a list adapter: every section has an optional
 * header and getRowCount rows, each a widget from getItemView, stacked inside the margins with the
 * row, section and header gaps (setColumns puts several rows side by side). One row, or a
 * selectable header, is selected. Up and down move the selection over what can be selected and
 * bring it into sight; fire, or a tap, reports a row as selected and a header as fired, and a long
 * press reports the row's menu. A circular list goes round from the last row to the first. In
 * selection mode 1 fire checks one row of a section, in mode 2 it toggles the row. The selected
 * row gets each key first. focusStyle 1 makes up and down only scroll, focusStyle 2 scrolls
 * through a row taller than the view before the selection moves on. While autoRedraw is off, row
 * changes are not laid out until invalidate runs.
 *
 * An image list (setRenderer) builds its rows through a ListDataSource with the image of the row:
 * null, for a placeholder, until the image is in memory or in the thumbnail cache. On its ticks
 * the list asks the image source to load the first missing image, one at a time; setImage takes
 * the bytes that arrive, keeps them in the cache and rebuilds the rows showing that address (or
 * tells the item listener).
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ListView extends Form2 {
	/**
	 * When false, row changes wait for invalidate before they are laid out.
	 */
	public boolean autoRedraw = true;

	/**
	 * 0 plain, 1 one checked row per section, 2 any rows checked.
	 */
	public int selectionMode;

	/**
	 * How up and down move: 1 scroll only, 2 scroll through tall rows first, else row by row.
	 */
	public int focusStyle;

	/**
	 * A circular list moves the selection from the last row to the first and back.
	 */
	protected boolean circular;

	private CommandListener2 adapter;

	private ListDataSource source;

	private EditorKeyListener listener;

	private ItemListener itemListener;

	private ThumbnailCache cache;

	private CommandListener3 imageSource;

	/**
	 * Decoded images by address, and the addresses that failed to load.
	 */
	private Hashtable images = new Hashtable();

	private Vector failed = new Vector();

	/**
	 * Address being loaded, when it was asked for, and the row it was asked for.
	 */
	private String loading;

	private long loadTime;

	private int loadingRow = -1;

	/**
	 * One Vector of row widgets per section.
	 */
	private Vector sections = new Vector();

	/**
	 * Image address of each row widget that has one.
	 */
	private Hashtable rowUrls = new Hashtable();

	private Vector headers = new Vector();

	private int selSection = -1;

	/**
	 * Selected row; -1 with a section is that section's header.
	 */
	private int selRow = -1;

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

	private int columns = 1;

	public ListView() {
		super();
	}

	public ListView(int width, int height) {
		super(width, height);
	}

	/**
	 * Sets the adapter and builds the rows from it.
	 */
	public void setListListener(CommandListener2 adapter) {
		this.adapter = adapter;
		source = null;
		refresh();
	}

	/**
	 * Sets the data source; the rows are built on the next refresh, once the source has its data.
	 */
	public void setListListener(ListDataSource source) {
		this.source = source;
		adapter = null;
	}

	/**
	 * Makes an image list: rows come from the source with their images, which the image source
	 * names and loads (no images without one) and the cache keeps. Takes effect on refresh.
	 */
	public void setRenderer(ThumbnailCache cache, ListDataSource source, CommandListener3 imageSource) {
		this.cache = cache;
		this.source = source;
		adapter = null;
		this.imageSource = imageSource;
		images = new Hashtable();
		failed.removeAllElements();
		loading = null;
	}

	/**
	 * The adapter the rows come from.
	 */
	public CommandListener2 getModel() {
		return adapter;
	}

	public void setListener(EditorKeyListener listener) {
		this.listener = listener;
	}

	public void setItemListener(ItemListener listener) {
		itemListener = listener;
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

	public void setColumns(int count) {
		columns = Math.max(1, count);
		layoutRows();
	}

	public void setSelectionMode(int mode) {
		selectionMode = mode;
	}

	private int sectionCount() {
		if (source != null) {
			return source.getSectionCount();
		}
		return adapter == null ? 0 : adapter.getSectionCount();
	}

	private int adapterRows(int section) {
		return source != null ? source.getRowCount(section) : adapter.getRowCount(section);
	}

	private Container2 buildHeader(int section) {
		Container2 header = source != null ? source.getSectionHeader(section) : adapter.getSectionHeader(section);
		if (header != null) {
			content.add(header);
		}
		return header;
	}

	/**
	 * Builds a row from the adapter, with its image in an image list, and notes its address.
	 */
	private Container2 buildRow(int section, int row) {
		String url = null;
		Container2 view;
		if (source != null) {
			url = imageSource == null ? null : imageSource.getThumbnailUrl(section, row);
			view = source.getItemView(section, row, url == null ? null : image(url));
		} else {
			view = adapter.getItemView(section, row);
		}
		if (url != null) {
			rowUrls.put(view, url);
		}
		content.add(view);
		return view;
	}

	private void dropRow(Container2 view) {
		content.remove(view);
		rowUrls.remove(view);
	}

	/**
	 * The image for the address from memory or from the cache, or null.
	 */
	private Image image(String url) {
		Image img = (Image) images.get(url);
		if (img == null && cache != null) {
			img = decode(cache.load(url));
			if (img != null) {
				images.put(url, img);
			}
		}
		return img;
	}

	/** The image in the bytes, or null when there are none or they are no image. */
	static Image decode(byte[] data) {
		try {
			return Codec.decodeImage(data);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The adapter's rows have all changed: the old row widgets go and the rows are built again.
	 */
	public void clear() {
		refresh();
	}

	/**
	 * Builds every header and row again from the adapter and keeps the selection where it can.
	 */
	public void refresh() {
		content.clear();
		sections.removeAllElements();
		rowUrls.clear();
		headers.removeAllElements();
		checked.removeAllElements();
		int count = sectionCount();
		for (int s = 0; s < count; s++) {
			headers.addElement(buildHeader(s));
			Vector rows = new Vector();
			int n = adapterRows(s);
			for (int r = 0; r < n; r++) {
				rows.addElement(buildRow(s, r));
			}
			sections.addElement(rows);
			checked.addElement(new boolean[n]);
		}
		layoutRows();
		if (!isSelectable(selSection, selRow)) {
			selSection = -1;
			selRow = -1;
			moveSelection(1);
		} else {
			select(selSection, selRow);
		}
	}

	/**
	 * Builds the header and rows of one section again.
	 */
	public void refreshSection(int section) {
		if (section < 0 || section >= sections.size()) {
			return;
		}
		Container2 old = (Container2) headers.elementAt(section);
		if (old != null) {
			content.remove(old);
		}
		headers.setElementAt(buildHeader(section), section);
		Vector rows = (Vector) sections.elementAt(section);
		for (int r = 0; r < rows.size(); r++) {
			dropRow((Container2) rows.elementAt(r));
		}
		rows.removeAllElements();
		int n = adapterRows(section);
		for (int r = 0; r < n; r++) {
			rows.addElement(buildRow(section, r));
		}
		checked.setElementAt(new boolean[n], section);
		if (selSection == section && selRow >= n) {
			selRow = n - 1;
		}
		changed();
		if (section == selSection && isSelectable(selSection, selRow)) {
			view(selSection, selRow).setFocused(true);
		}
	}

	/**
	 * Lays the rows out again and keeps the scroll offsets in range.
	 */
	public void invalidate() {
		layoutRows();
		super.refresh();
	}

	/**
	 * Laying the list out again lays its rows out.
	 */
	protected void onLayout() {
		invalidate();
	}

	/**
	 * A row the list hides at zero height is not on screen: it hears neither that the list comes
	 * on screen nor that it goes.
	 */
	protected void onShow() {
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChild(i).getHeight() > 0) {
				content.getChild(i).onShow();
			}
		}
	}

	protected void onHide() {
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChild(i).getHeight() > 0) {
				content.getChild(i).onHide();
			}
		}
	}

	private void changed() {
		if (autoRedraw) {
			invalidate();
		}
	}

	private void layoutRows() {
		int y = marginTop;
		int cell = (getWidth() - 2 * marginX - (columns - 1) * rowGap) / columns;
		for (int s = 0; s < sections.size(); s++) {
			Container2 header = (Container2) headers.elementAt(s);
			if (header != null) {
				header.setPosition(marginX, y);
				y += header.getHeight() + headerGap;
			}
			Vector rows = (Vector) sections.elementAt(s);
			int line = 0;
			for (int r = 0; r < rows.size(); r++) {
				Container2 row = (Container2) rows.elementAt(r);
				int c = r % columns;
				row.setPosition(marginX + c * (cell + rowGap), y);
				int h = Math.max(row.getHeight(), rowHeight);
				if (adapter != null) {
					h = Math.max(h, adapter.getItemHeight(s, r));
				}
				line = Math.max(line, h);
				if (c == columns - 1 || r == rows.size() - 1) {
					y += line + (r < rows.size() - 1 ? rowGap : 0);
					line = 0;
				}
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

	/**
	 * The row, or with row -1 the section's header.
	 */
	private Container2 view(int section, int row) {
		if (row == -1) {
			return getSectionCell(section);
		}
		return getItem(section, row);
	}

	private boolean isSelectable(int section, int row) {
		Container2 v = view(section, row);
		return v != null && v.isSelectable() && v.isVisible() && v.getHeight() > 0;
	}

	public Container2 getItem(int section, int row) {
		return isRow(section, row) ? (Container2) ((Vector) sections.elementAt(section)).elementAt(row) : null;
	}

	public Container2 getSectionCell(int section) {
		return section >= 0 && section < headers.size() ? (Container2) headers.elementAt(section) : null;
	}

	public int getRowCount(int section) {
		return section >= 0 && section < sections.size() ? ((Vector) sections.elementAt(section)).size() : 0;
	}

	/**
	 * Section and row of the selection (row -1 for a header); both -1 when nothing is selected.
	 */
	public int[] getSelection() {
		return new int[] { selSection, selRow };
	}

	/**
	 * Section of the selection, or -1.
	 */
	public int getSelectedRow() {
		return selSection;
	}

	/**
	 * The selected row when it is in the section, or -1.
	 */
	public int getSelectedIndex(int section) {
		return section == selSection ? selRow : -1;
	}

	public Container2 getSelectedItem() {
		return view(selSection, selRow);
	}

	/**
	 * Builds the row again from the adapter (whose data for it callers have just changed), then
	 * selects it, brings it into sight and tells the listener.
	 */
	public void setFocus(int section, int row) {
		if (isRow(section, row)) {
			refreshCell(section, row, true);
			select(section, row);
		}
	}

	/**
	 * Selects the header of the section; when the adapter has added sections, the list is built
	 * again first.
	 */
	public void selectRow(int section) {
		if (sectionCount() != sections.size()) {
			refresh();
		}
		if (getSectionCell(section) != null) {
			select(section, -1);
		}
	}

	/**
	 * Scrolls the row into sight without selecting it.
	 */
	public void scrollToItem(int section, int row) {
		Container2 v = getItem(section, row);
		if (v != null) {
			int y = getScrollY();
			if (v.getY() + y < 0) {
				y = -v.getY();
			} else if (v.getY() + v.getHeight() + y > getHeight()) {
				y = getHeight() - v.getY() - v.getHeight();
			}
			scrollTo(getScrollX(), y);
		}
	}

	/**
	 * Resets the section: builds its rows again from the adapter, which may have more or fewer
	 * now, and scrolls its header, or its first row, to the top of the view; with animate over
	 * the next frames.
	 */
	public void scrollToSection(int section, boolean animate) {
		refreshSection(section);
		Container2 v = getSectionCell(section);
		if (v == null) {
			v = getItem(section, 0);
		}
		int y = v == null ? 0 : -v.getY();
		if (animate) {
			scrollBy(getScrollX(), y);
		} else {
			scrollTo(getScrollX(), y);
		}
	}

	/**
	 * True while the rows reach past the view.
	 */
	public boolean hasOverflow() {
		return getContentHeight() > getHeight();
	}

	private void select(int section, int row) {
		Container2 old = view(selSection, selRow);
		boolean moved = section != selSection || row != selRow;
		selSection = section;
		selRow = row;
		Container2 now = view(section, row);
		if (old != null && old != now) {
			old.setFocused(false);
		}
		if (now != null) {
			now.setFocused(true);
			onFocusMoved(now);
			if (moved && row >= 0 && listener != null) {
				listener.onItemMoved(this, section, row);
			}
		}
	}

	/**
	 * Moves the selection to the next selectable header or row in the direction.
	 */
	private boolean moveSelection(int step) {
		int s = selSection;
		int r = selRow;
		if (s < 0) {
			s = step > 0 ? 0 : sections.size() - 1;
			r = step > 0 ? -2 : getRowCount(s);
		}
		while (s >= 0 && s < sections.size()) {
			r += step;
			if (r < -1 || r >= getRowCount(s)) {
				s += step;
				r = step > 0 ? -2 : getRowCount(s);
				continue;
			}
			if (isSelectable(s, r)) {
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

	private void toggle(int section, int row) {
		boolean[] marks = (boolean[]) checked.elementAt(section);
		boolean mark = !marks[row];
		if (selectionMode == 1) {
			for (int i = 0; i < marks.length; i++) {
				if (marks[i] && i != row) {
					marks[i] = false;
					getItem(section, i).setSelected(false);
				}
			}
			mark = true;
		}
		marks[row] = mark;
		getItem(section, row).setSelected(mark);
	}

	/**
	 * Tells the listener the selected row was chosen, checking it in selection mode, or that the
	 * selected header was fired.
	 */
	private void fire() {
		if (selRow == -1 && getSectionCell(selSection) != null) {
			if (listener != null) {
				listener.onItemFocused(this, selSection);
			}
			return;
		}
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
		Container2 row = view(selSection, selRow);
		if (row != null && row.onKeyPress(key)) {
			return true;
		}
		return handleKey(key);
	}

	public boolean handleKey(int key) {
		if (key == -1 || key == -2) {
			int y = getScrollY();
			int step = key == -1 ? 1 : -1;
			if (focusStyle != 1 && !(focusStyle == 2 && reachesOut(step)) && moveSelection(-step)) {
				return true;
			}
			scrollTo(getScrollX(), y + step * scrollStep);
			return getScrollY() != y;
		}
		if (key == -5 || key == 10) {
			fire();
			return view(selSection, selRow) != null;
		}
		return false;
	}

	/**
	 * True when the selected row goes on past the view's top (step 1) or bottom (step -1).
	 */
	private boolean reachesOut(int step) {
		Container2 v = view(selSection, selRow);
		if (v == null) {
			return false;
		}
		int top = v.getY() + getScrollY();
		return step > 0 ? top < 0 : top + v.getHeight() > getHeight();
	}

	/**
	 * A long press reports the selected row's menu, or the selected header's (row -1).
	 */
	public boolean onLongFirePress() {
		if ((isRow(selSection, selRow) || selRow == -1 && getSectionCell(selSection) != null) && listener != null) {
			listener.onItemCheckChanged(this, selSection, selRow, false);
			return true;
		}
		return false;
	}

	/**
	 * Section and row (-1 for a header) under a screen point, or null.
	 */
	private int[] rowAt(int x, int y) {
		for (int s = 0; s < sections.size(); s++) {
			Container2 header = getSectionCell(s);
			if (header != null && header.contains(x, y)) {
				return new int[] { s, -1 };
			}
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
	 * A tap on a row or header selects it; the row may use the tap, otherwise the list reports it.
	 */
	public boolean onFire(int x, int y) {
		if (!isVisible() || !contains(x, y)) {
			return false;
		}
		int[] at = rowAt(x, y);
		if (at == null || !isSelectable(at[0], at[1])) {
			return handlePointer(x, y);
		}
		// Selecting may scroll the row into sight: the tap stays on the point of the row it hit.
		Container2 v = view(at[0], at[1]);
		int top = v.getAbsoluteY();
		select(at[0], at[1]);
		if (!v.onFire(x, y + v.getAbsoluteY() - top)) {
			fire();
		}
		return true;
	}

	/**
	 * A long press on a row or a selectable header reports its menu; off them it reports the
	 * selected row with the flag set.
	 */
	public boolean onLongFire(int x, int y) {
		if (!contains(x, y)) {
			return false;
		}
		int[] at = rowAt(x, y);
		if (at == null || !isSelectable(at[0], at[1])) {
			if (listener != null && selSection >= 0) {
				listener.onItemCheckChanged(this, selSection, selRow, true);
			}
			return true;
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
		dropRow(view);
		((Vector) sections.elementAt(section)).removeElementAt(row);
		boolean[] marks = (boolean[]) checked.elementAt(section);
		boolean[] rest = new boolean[marks.length - 1];
		System.arraycopy(marks, 0, rest, 0, row);
		System.arraycopy(marks, row + 1, rest, row, rest.length - row);
		checked.setElementAt(rest, section);
		boolean lost = false;
		if (section == selSection && row <= selRow) {
			lost = row == selRow;
			if (row < selRow || selRow >= getRowCount(section)) {
				selRow--;
			}
			if (selRow < 0 || !keepSelection) {
				selRow = -1;
				selSection = -1;
				moveSelection(1);
				lost = false;
			}
		}
		changed();
		if (lost) {
			int at = selRow;
			selRow = -2;
			select(section, at);
		}
	}

	/**
	 * Takes a section the adapter has dropped, with its header and rows.
	 */
	public void removeSection(int section) {
		if (section < 0 || section >= sections.size()) {
			return;
		}
		Container2 header = getSectionCell(section);
		if (header != null) {
			content.remove(header);
		}
		Vector rows = (Vector) sections.elementAt(section);
		for (int r = 0; r < rows.size(); r++) {
			dropRow((Container2) rows.elementAt(r));
		}
		headers.removeElementAt(section);
		sections.removeElementAt(section);
		checked.removeElementAt(section);
		if (selSection >= section) {
			selSection = selSection == section ? -1 : selSection - 1;
			if (selSection < 0) {
				selRow = -1;
				moveSelection(1);
			}
		}
		changed();
	}

	/**
	 * Adds the row the adapter now has at that place; with select it becomes the selected row.
	 */
	public void insertRow(int section, int row, boolean select) {
		Vector rows = (Vector) sections.elementAt(section);
		rows.insertElementAt(buildRow(section, row), row);
		boolean[] marks = (boolean[]) checked.elementAt(section);
		boolean[] more = new boolean[marks.length + 1];
		System.arraycopy(marks, 0, more, 0, row);
		System.arraycopy(marks, row, more, row + 1, marks.length - row);
		checked.setElementAt(more, section);
		if (section == selSection && row <= selRow) {
			selRow++;
		}
		changed();
		if (select) {
			select(section, row);
		}
	}

	/**
	 * Adds the row the adapter now has at the end of the section.
	 */
	public void addItem(int section, boolean select) {
		insertRow(section, getRowCount(section), select);
	}

	/**
	 * Adds the last count rows the adapter now has in the section; with select the first of them
	 * becomes the selected row.
	 */
	public void addRows(int section, int count, boolean select) {
		int first = getRowCount(section);
		boolean redraw = autoRedraw;
		autoRedraw = false;
		for (int i = 0; i < count; i++) {
			insertRow(section, first + i, select && i == 0);
		}
		autoRedraw = redraw;
		changed();
	}

	/**
	 * Builds one row again from the adapter.
	 */
	public void refreshCell(int section, int row) {
		refreshCell(section, row, true);
	}

	/**
	 * Builds one row again from the adapter; the rows are laid out again only with layout set
	 * (and autoRedraw on), else the new row keeps the old one's place until invalidate.
	 */
	public void refreshCell(int section, int row, boolean layout) {
		Container2 old = getItem(section, row);
		if (old == null) {
			return;
		}
		dropRow(old);
		Container2 view = buildRow(section, row);
		((Vector) sections.elementAt(section)).setElementAt(view, row);
		view.setPosition(old.getX(), old.getY());
		if (selectionMode != 0) {
			view.setSelected(((boolean[]) checked.elementAt(section))[row]);
		}
		if (section == selSection && row == selRow) {
			view.setFocused(true);
		}
		if (layout) {
			changed();
		}
	}

	/**
	 * Puts a row widget already in the list at another place of the section.
	 */
	public void moveChild(Container2 view, int section, int row) {
		if (isRow(section, row)) {
			((Vector) sections.elementAt(section)).setElementAt(view, row);
			changed();
		}
	}

	/**
	 * Row of the image asked for last, or -1.
	 */
	public int getCurrentIndex() {
		return loadingRow;
	}

	/**
	 * Takes the bytes of an image: keeps them in the cache and shows the image in every row with
	 * that address. False when no image came (the load failed) or the bytes are no image.
	 */
	public boolean setImage(String url, byte[] data) {
		if (url == null || url.equals(loading)) {
			loading = null;
		}
		Image img = decode(data);
		if (img == null) {
			if (url != null) {
				failed.addElement(url);
				forRows(url, null);
			}
			return false;
		}
		if (cache != null) {
			cache.save(url, data);
		}
		images.put(url, img);
		forRows(url, img);
		return true;
	}

	/**
	 * Gives every row with the address its image: to the item listener when there is one, else by
	 * building the row again. A null image tells the listener the row's image is dropped.
	 */
	private void forRows(String url, Image img) {
		for (int s = 0; s < sections.size(); s++) {
			Vector rows = (Vector) sections.elementAt(s);
			for (int r = 0; r < rows.size(); r++) {
				if (url.equals(rowUrls.get(rows.elementAt(r)))) {
					if (itemListener != null) {
						if (img != null) {
							itemListener.onImageLoaded(s, r, img);
						} else {
							itemListener.clearThumbnail(Hash.hash(url), s, r);
						}
					} else if (img != null) {
						refreshCell(s, r);
					}
				}
			}
		}
		repaint();
	}

	/**
	 * Asks for the first missing image of the rows, one at a time (again after 10 s without an
	 * answer).
	 */
	public void tick() {
		super.tick();
		if (imageSource == null || loading != null && System.currentTimeMillis() - loadTime < 10000) {
			return;
		}
		loading = null;
		for (int s = 0; s < sections.size(); s++) {
			Vector rows = (Vector) sections.elementAt(s);
			for (int r = 0; r < rows.size(); r++) {
				String url = (String) rowUrls.get(rows.elementAt(r));
				if (url != null && !images.containsKey(url) && !failed.contains(url)) {
					if (imageSource.loadImage(url)) {
						loading = url;
						loadTime = System.currentTimeMillis();
						loadingRow = r;
					}
					return;
				}
			}
		}
	}
}
