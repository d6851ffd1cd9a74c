/*
 * Adapter that gives a ListView its sections and rows: row count per section, the row views,
 * the section count, a header view per section (null for none) and the gap left below a row.
 */
package unnamed;

public interface CommandListener2 {
	int getRowCount(int section);

	Container2 getItemView(int section, int row);

	int getSectionCount();

	Container2 getSectionHeader(int section);

	int getItemHeight(int section, int row);
}
