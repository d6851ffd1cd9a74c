/*
 * Adapter of a ChoiceList: page count, item count of a page, the text or the view of an item
 * (null view: the text is drawn), item width, row height and the gap between columns.
 */
package unnamed;

public interface ChoiceListProvider {
	int getPageCount();

	int getRowCount(ChoiceList list, int page);

	String getItemText(int page, int index);

	Container2 getItemView(int page, int index);

	int getItemWidth(int page);

	int getRowHeight();

	int getColumnGap(int page);
}
