/*
 * List adapter over an array of strings: one section whose rows are the strings, each a row of
 * the given width and height with its text aligned left (0) or centred (1).
 */
package unnamed;

public class StringListModel implements CommandListener2 {

	private final String[] items;

	private final int alignment;

	private final int width;

	private final int itemHeight;

	public StringListModel(String[] items, int alignment, int width, int itemHeight) {
		this.items = items;
		this.alignment = alignment;
		this.width = width;
		this.itemHeight = itemHeight;
	}

	public int getRowCount(int section) {
		return items.length;
	}

	public Container2 getItemView(int section, int row) {
		Container2 view = new Container2(width, itemHeight);
		Label label = new Label(items[row], width, alignment, false);
		label.setFocusable(false);
		label.setPosition(alignment == 1 ? width - label.getWidth() >> 1 : 2, itemHeight - label.getHeight() >> 1);
		view.add(label);
		view.setFocusColor(GuiManager.currentColor);
		return view;
	}

	public int getSectionCount() {
		return 1;
	}

	public Container2 getSectionHeader(int section) {
		return null;
	}

	public int getItemHeight(int section, int row) {
		return itemHeight;
	}
}
