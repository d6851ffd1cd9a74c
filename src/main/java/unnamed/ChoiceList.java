/*
 * Grid of choices built from a ChoiceListProvider: each page is a group of items laid out in as many
 * columns of the item width as fit the list's width, one page under the other. An item is the
 * provider's view, or its text with a radio mark. Each page has one chosen item. The arrow keys
 * move the cursor over the items, fire or a tap chooses the item under it; reset builds the grid
 * again from the provider.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ChoiceList extends Container2 {

	private static final int GAP = 2;

	private ChoiceListProvider provider;

	/**
	 * Per page: the chosen item; and per item, in reading order: page, index, x, y, width and
	 * whether the provider gave a view (1) or the text is drawn (0).
	 */
	private int[] chosen = new int[0];

	private int[][] cells = new int[0][];

	private int cursor;

	public ChoiceList(int width, int height) {
		super(width, height);
	}

	public void setProvider(ChoiceListProvider provider) {
		this.provider = provider;
	}

	public void reset() {
		clear();
		int pages = provider == null ? 0 : provider.getPageCount();
		int[] old = chosen;
		chosen = new int[pages];
		StringList list = new StringList();
		int y = 0;
		int rowHeight = provider == null ? 0 : provider.getRowHeight();
		for (int p = 0; p < pages; p++) {
			chosen[p] = p < old.length ? old[p] : 0;
			int count = provider.getRowCount(this, p);
			int itemWidth = Math.min(provider.getItemWidth(p), getWidth());
			int gap = provider.getColumnGap(p);
			int columns = Math.max(1, (getWidth() + gap) / (itemWidth + gap));
			for (int i = 0; i < count; i++) {
				int x = i % columns * (itemWidth + gap);
				int top = y + i / columns * (rowHeight + gap);
				Container2 view = provider.getItemView(p, i);
				list.add(new int[] { p, i, x, top, itemWidth, view == null ? 0 : 1 });
				if (view != null) {
					view.setPosition(x, top);
					view.setFocusable(false);
					add(view);
				}
			}
			y += (count + columns - 1) / columns * (rowHeight + gap) + GAP;
		}
		cells = new int[list.size()][];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = (int[]) list.get(i);
		}
		cursor = Math.min(cursor, Math.max(0, cells.length - 1));
		setHeight(Math.max(y - GAP, 0));
		repaint();
	}

	public void selectItem(int page, int index) {
		if (page >= 0 && page < chosen.length) {
			chosen[page] = index;
			for (int i = 0; i < cells.length; i++) {
				if (cells[i][0] == page && cells[i][1] == index) {
					cursor = i;
				}
			}
			repaint();
		}
	}

	public int getSelection(int page) {
		return page >= 0 && page < chosen.length ? chosen[page] : -1;
	}

	protected void onActivate() {
		setFocused(true);
	}

	/**
	 * The nearest item in the direction: the next or previous one for left and right, the closest
	 * one in the next row up or down for up and down.
	 */
	private int neighbour(int key) {
		if (key == -3 || key == -4) {
			int to = cursor + (key == -3 ? -1 : 1);
			return to >= 0 && to < cells.length && cells[to][3] == cells[cursor][3] ? to : -1;
		}
		int best = -1;
		for (int i = 0; i < cells.length; i++) {
			boolean beyond = key == -1 ? cells[i][3] < cells[cursor][3] : cells[i][3] > cells[cursor][3];
			if (beyond && (best < 0 || Math.abs(cells[i][3] - cells[cursor][3]) < Math.abs(cells[best][3] - cells[cursor][3])
					|| cells[i][3] == cells[best][3]
							&& Math.abs(cells[i][2] - cells[cursor][2]) < Math.abs(cells[best][2] - cells[cursor][2]))) {
				best = i;
			}
		}
		return best;
	}

	public boolean handleKey(int key) {
		if (cells.length == 0) {
			return false;
		}
		if (key == -5) {
			chosen[cells[cursor][0]] = cells[cursor][1];
			repaint();
			return true;
		}
		if (key >= -4 && key <= -1) {
			int to = neighbour(key);
			if (to >= 0) {
				cursor = to;
				repaint();
				return true;
			}
		}
		return false;
	}

	public boolean handlePointer(int px, int py) {
		int x = px - getAbsoluteX(), y = py - getAbsoluteY();
		int rowHeight = provider.getRowHeight();
		for (int i = 0; i < cells.length; i++) {
			int[] c = cells[i];
			if (x >= c[2] && x < c[2] + c[4] && y >= c[3] && y < c[3] + rowHeight) {
				cursor = i;
				return handleKey(-5);
			}
		}
		return false;
	}

	protected void paintContent(Graphics g, int x, int y) {
		int rowHeight = provider == null ? 0 : provider.getRowHeight();
		for (int i = 0; i < cells.length; i++) {
			int[] c = cells[i];
			int cx = x + c[2], cy = y + c[3];
			if (c[5] == 0) {
				int mark = chosen[c[0]] == c[1] ? -8 : -9;
				Icons.drawIcon(g, mark, cx + GAP, cy + (rowHeight - Icons.getHeight(mark) >> 1), 0);
				Fonts.font.drawString(g, provider.getItemText(c[0], c[1]), cx + 2 * GAP + Icons.getIconWidth(mark),
						cy + (rowHeight - Fonts.font.getHeight() >> 1), 0);
			}
			if (focused && i == cursor) {
				g.setColor(GuiManager.currentColor);
				g.drawRect(cx, cy, c[4] - 1, rowHeight - 1);
			}
		}
		super.paintContent(g, x, y);
	}
}
