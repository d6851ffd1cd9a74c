/*
 * Lays out a single-layer board of 50 by 50 tiles, four columns by five rows, and builds each tile
 * as a selectable image clipped from Icons's sheet. The constructor stores the board size in
 * static fields, so every instance reports the size of the last one built.
 */
package unnamed;

public class TileMap
    implements RoomListener
{
    /**
     * Field initialisers run before this body, so rows and cols are already 5 and 4. Width is the
     * tiles, plus gaps of paramInt5 between columns, plus paramInt2 and paramInt4; with gaps of 2
     * and margins of 5 and 5 this is 200 + 6 + 10 = 216. Height adds paramInt6 between rows plus
     * paramInt1 and paramInt3.
     */
    public TileMap(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
    {
        boardWidth = cols * 50 + (cols - 1) * paramInt5 + paramInt4 + paramInt2;
        boardHeight = rows * 50 + (rows - 1) * paramInt6 + paramInt1 + paramInt3;
    }

    /**
     * paramInt1 is the row and paramInt2 the column; indexOf turns them into the index of the clip
     * rectangle in Icons's arrays.
     */
    public Container2 createTile(int paramInt1, int paramInt2, int paramInt3)
    {
        int i = indexOf(paramInt1, paramInt2);
        ImageItem localImageItem = new ImageItem(Icons.image, Icons.getX(i), Icons.getY(i), Icons.getIconWidth(i), Icons.getHeight(i));
        localImageItem.setSelectable(true);
        localImageItem.setStyle(com.mg.ola.DialogUiFactory.getPrimaryStyle());
        return localImageItem;
    }

    public int getCellWidth() {
        return 50;
    }

    public int getCellHeight() {
        return 50;
    }

    public int getScreenWidth() {
        return boardWidth;
    }

    public int getScreenHeight() {
        return boardHeight;
    }

    public int getPageItemCount(int paramInt) {
        return this.cols;
    }

    public int getPageRowCount(int paramInt) {
        return this.rows;
    }

    public int getPageCount() {
        return 1;
    }

    /**
     * Row-major index: row 2, column 3 gives 2 * 4 + 3 = 11.
     */
    public int indexOf(int paramInt1, int paramInt2) {
        return paramInt1 * this.cols + paramInt2;
    }

    static int boardWidth = 0;
    static int boardHeight = 0;
    int rows = 5;
    int cols = 4;
}
