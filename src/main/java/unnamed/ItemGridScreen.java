/*
 * Opens a paged three-column grid listing the names of either the optional item list (itemsB) or
 * the main item list (itemsA), with an ItemCellProvider over that same list. The private static
 * builders run inside the super call of the no-argument constructor, so they all read
 * AppState.itemsA at construction time. showOptional builds the same data inline from itemsB and
 * falls back to show2 when itemsB is null; show2 shows the server-busy screen when itemsA is null.
 * Both attach the provider after construction, install the grid as the canvas overlay, then call
 * show.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.MainCanvas;

public class ItemGridScreen extends PagedGrid
{
  private ItemGridScreen(ImageStrip strip, int[] widths, int[] indices, String[] labels, int rows, int columns, CellProvider provider) {
    super(strip, widths, indices, labels, rows, columns, provider);
  }

  ItemGridScreen()
  {
    super(createLayout(), createWidths(), createIndices(), createLabels(), countRows(), 3, (CellProvider)null);
  }

  private static ImageStrip createLayout() {
    return AppState.getCurrentScreen().getMenuIcons();
  }
  /**
   * Every cell gets the same width of 12, one entry per item.
   */
  private static int[] createWidths() {
    int[] result = (int[])null;
    int[] widths = result = new int[AppState.itemsA.length];
    for (int i = 0; i < widths.length; ++i) {
      widths[i] = 12;
    }
    return result;
  }
  /**
   * Identity mapping, so cell i shows item i.
   */
  private static int[] createIndices() {
    int[] result = (int[])null;
    int[] indices = result = new int[AppState.itemsA.length];
    for (int i = 0; i < indices.length; ++i) {
      indices[i] = 0 + i;
    }
    return result;
  }
  private static String[] createLabels() {
    String[] result = (String[])null;
    String[] labels = result = new String[AppState.itemsA.length];
    for (int i = 0; i < labels.length; ++i) {
      labels[i] = AppState.itemsA[i].getLabel();
    }
    return result;
  }
  // Three items per row, rounded up
  private static int countRows() {
    // For 7 items this gives 7/3+1 = 3 and stays 3; for 6 items it gives 3 and drops to 2; for an
    // empty list it drops to 0.
    int rows = AppState.itemsA.length / 3 + 1;
    if (AppState.itemsA.length % 3 == 0) {
      --rows;
    }
    return rows;
  }

  /**
   * The constructor calls itemsA.length, so the null check has to come before it.
   */
  public static void show2() {
    if (AppState.itemsA == null) {
      HomeScreen.showServerBusy();
    } else {
      PagedGrid grid = new ItemGridScreen();
      // The constructor passes a null provider, so the provider is attached here before the grid
      // is shown.
      grid.setCallback(new ActionHandler2(AppState.itemsA));
      MainCanvas.setOverlay(grid);
      grid.show();
    }
  }

  public static void showOptional() {
    if (AppState.itemsB != null) {
      ImageStrip strip = AppState.getCurrentScreen().getMenuIcons();
      int[] widths = new int[AppState.itemsB.length];
      for (int i = 0; i < widths.length; ++i) {
        widths[i] = 12;
      }
      int[] indices = new int[AppState.itemsB.length];
      for (int i = 0; i < indices.length; ++i) {
        indices[i] = 0 + i;
      }
      String[] labels = new String[AppState.itemsB.length];
      for (int i = 0; i < labels.length; ++i) {
        labels[i] = AppState.itemsB[i].getLabel();
      }
      int rows = AppState.itemsB.length / 3 + 1;
      if (AppState.itemsB.length % 3 == 0) {
        --rows;
      }
      // Same strip, widths, indices, labels and row count as the no-argument constructor, but
      // built from itemsB.
      PagedGrid grid = new ItemGridScreen(strip, widths, indices, labels, rows, 3, (CellProvider)null);
      grid.setCallback(new ActionHandler2(AppState.itemsB));
      MainCanvas.setOverlay(grid);
      grid.show();
    } else {
      show2();
    }
  }
}
