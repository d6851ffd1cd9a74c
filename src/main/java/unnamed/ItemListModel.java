/*
 * List data source over a KeyValue array. Each cell is a StatusItem showing the name, followed by
 * the detail in parentheses when the detail is non-empty.
 */
package unnamed;

public class ItemListModel implements CommandListener2 {
	private KeyValue items[];
	int itemWidth;
	int lineHeight;

	int padding = 2;

	public ItemListModel(KeyValue items[], int canvasWidth) {
		this.items = items;
		// Padding is taken off both sides, so a 240 px canvas gives 236.
		this.itemWidth = canvasWidth - (padding << 1);
		this.lineHeight = Fonts.font.getHeight();
	}

	public KeyValue getItem(int index) {
		if (items != null)
			return items[index];

		return null;
	}

	public int getRowCount(int parent) {
		// A null array reports zero entries, and getItem returns null for it.
		return items == null ? 0 : items.length;
	}

	public Container2 getItemView(int parent, int child) {
		KeyValue section = items[child];
		String text = section.getName();
		if (!StringUtil.isEmpty(section.getValue()))
			text += " (" + section.getValue() + ")";
		return new StatusItem(text, padding, itemWidth, lineHeight);
	}

	public int getSectionCount() {
		return 1;
	}

	public Container2 getSectionHeader(int index) {
		return null;
	}

	public int getItemHeight(int row, int col) {
		return 0;
	}
}
