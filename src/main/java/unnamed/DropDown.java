/*
 * Drop-down choice: shows the chosen row of its list in a box with an arrow. Fire or a tap opens
 * the list in a popup with the chosen row selected; firing a row there chooses it and closes the
 * popup.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DropDown extends Container2 implements EditorKeyListener {

	private final int listHeight;

	private ListView list;

	private int selectedIndex;

	public DropDown(int width, int itemHeight, int listHeight) {
		super(width, itemHeight);
		this.listHeight = listHeight;
	}

	public void setList(ListView list) {
		this.list = list;
		list.setWidth(getWidth());
		list.setHeight(listHeight);
		list.setListener(this);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		repaint();
	}

	private void open() {
		popup = new Popup();
		popup.setContent(list);
		list.setFocus(0, selectedIndex);
		popup.show();
	}

	public boolean handleKey(int key) {
		if (key == -5 && list != null) {
			open();
			return true;
		}
		return false;
	}

	public boolean handlePointer(int px, int py) {
		return handleKey(-5);
	}

	public void onItemSelected(ListView list, int section, int row) {
		setSelectedIndex(row);
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}

	public void onItemFocused(ListView list, int section) {
	}

	public void onItemMoved(ListView list, int section, int row) {
	}

	public void onItemCheckChanged(ListView list, int section, int row, boolean flag) {
	}

	protected void paintContent(Graphics g, int x, int y) {
		int w = getWidth(), h = getHeight();
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, w, h);
		g.setColor(focused ? GuiManager.currentColor : 0xA0A0A0);
		g.drawRect(x, y, w - 1, h - 1);
		Container2 row = list == null ? null : list.getItem(0, selectedIndex);
		if (row != null) {
			row.draw(g, x, y + (h - row.getHeight() >> 1));
		}
		int s = h / 4, cx = x + w - h / 2;
		g.setColor(0x606060);
		g.fillTriangle(cx - s, y + (h >> 1) - (s >> 1), cx + s, y + (h >> 1) - (s >> 1), cx, y + (h >> 1) + (s >> 1));
		super.paintContent(g, x, y);
	}
}
