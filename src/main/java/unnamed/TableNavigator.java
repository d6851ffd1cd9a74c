/*
 * Moves the selected cell of an ItemEvent grid for a direction code, calls moveCell on the
 * HomeController, and scrolls the container to the target column. The selection is read as column,
 * row and page. Codes -3 and -4 step the page and spill into the previous or next column. Codes -1
 * and -2 step the row, wrapping or clamping. The return value tells whether the move stayed inside
 * the grid.
 */
package unnamed;

public class TableNavigator extends Host {

    private HomeController table;

    public TableNavigator(HomeController table) {
        this.table = table;
    }

    public boolean navigate(Container2 container, int direction) {
        boolean stay = true;
        ItemEvent container2 = (ItemEvent)container;
        int col1 = -1;
        int row1 = -1;
        int page1 = -1;
        int col2 = -1;
        int row2 = -1;
        int page2 = -1;

        // The selection array is ordered column, row, page; with no selection all six coordinates
        // stay at -1.
        int[] v = container2.getSelection();
        if (v != null) {
            col1 = v[0];
            row1 = v[1];
            page1 = v[2];
            col2 = col1;
            row2 = row1;
            page2 = page1;
        }

        int swapMode = 0;
        int diff = 0;
        // Going before page 0 moves to the previous column's last page, capped by both the
        // container's column count and the table's item count, and clamps the row to that column's
        // row count (e.g. 3 rows and row1 4 gives row2 2). At column 0 it stays put with swapMode
        // 1, which suppresses moveCell.
        if (direction == -3) {
            --page2;
            if (page2 < 0) {
                diff = 1;
                --col2;
                if (col2 < 0) {
                    col2 = 0;
                    swapMode = 1;
                }

                int numrow = this.table.getPageRowCount(col2);
                int tmaxcol = this.table.getPageItemCount(col2);
                page2 = container2.getColumnCount(col2) - 1 < tmaxcol - 1 ? container2.getColumnCount(col2) - 1 : tmaxcol - 1;
                row2 = numrow - 1 < row1 ? numrow - 1 : row1;
            }
        } else if (direction == -4) {
            ++page2;
            // Going past the last page of col1 moves to page 0 of the next column; past the last
            // column it clamps there and sets swapMode 1, so no cell is moved.
            if (page2 >= this.table.getPageItemCount(col1)) {
                diff = 1;
                ++col2;
                if (col2 >= this.table.getPageCount()) {
                    col2 = this.table.getPageCount() - 1;
                    swapMode = 1;
                }

                int numrow = this.table.getPageRowCount(col2);
                page2 = 0;
                row2 = numrow - 1 < row1 ? numrow - 1 : row1;
            }
        } else {
            int maxnum;
            if (direction == -1) {
                maxnum = this.table.getPageRowCount(col2);
                --row2;
                // Leaving the row range sets stay to false; wrapping jumps to the other end,
                // otherwise the row is clamped to the nearest end.
                if (row2 < 0) {
                    row2 = container2.isWrapping() ? maxnum - 1 : 0;
                    stay = false;
                }
            } else if (direction == -2) {
                maxnum = this.table.getPageRowCount(col2);
                ++row2;
                if (row2 >= maxnum) {
                    row2 = container2.isWrapping() ? 0 : maxnum - 1;
                    stay = false;
                }
            }
        }

        // Only when the move stayed inside does a missing target item abort with false; when stay
        // is false the null check is skipped.
        if (stay && container2.getCell(row2, page2, col2) == null) {
            return false;
        } else {

            // Both branches make the same moveCell call; diff only adds the logging.
            if (swapMode == 0) {
                if (diff != 0) {
                    System.out.println("[SwapMode][Now]" + col1 + "," + row1 + "," + page1);
                    System.out.println("[SwapMode][After]" + col2 + "," + row2 + "," + page2);
                    this.table.moveCell(row1, page1, col1, row2, page2, col2);
                } else {
                    this.table.moveCell(row1, page1, col1, row2, page2, col2);
                }
            }

            // The offset -col2 × width brings the target column into view and is applied even when
            // swapMode blocked the move.
            container2.scrollTo(-col2 * container2.getWidth(), container2.getY());
            return stay;
        }
    }
}
