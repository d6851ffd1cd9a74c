/*
 * Shows a header and a list with one status row per given name. Choosing a row opens the
 * HomeScreen user menu for that name. The fire key opens a paged grid overlay with a single "Trang
 * trước" command.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class FavoriteListScreen extends Screen implements CommandListener2, CellProvider, EditorKeyListener {
  private ListView list;
  private String[] names;
  
  public FavoriteListScreen(String[] names) {
    this.names = names;
    
    ProgressHeader header = DialogUiFactory.createRightCommand("Danh sách người thích", null, null);
    
    list = new ListView(Config.screenWidth, Config.screenHeight - header.headerHeight);
    list.setListListener(this);
    list.setListener(this);
    list.refresh();
    list.setPosition(0, header.headerHeight);
    
    content.add(header);
    content.add(list);
  }

  protected boolean onFirePressed() {
    boolean handled = false;
    
    // handled is always false at this point, so the grid is always shown and the press is always
    // reported as handled.
    if (!handled) {
      int[] pageCommands = new int[] { 1 };
      String[] labels = new String[] { "Trang trước" };
      // A single-element array that the grid receives for its selection.
      int[] selection = new int[1];
      PagedGrid grid = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), selection, pageCommands, labels, 1, 3, this);
      MainCanvas.setOverlay(grid);
      grid.show();
      handled = true;
    }
    
    return handled;
  }

  public void onItemSelected(ListView listView, int section, int index) {
    String name = names[index];
    HomeScreen.getInstance().showUserMenu(name);
  }

  public void onItemFocused(ListView listView, int section) {}

  public void onItemMoved(ListView listView, int section, int index) {}

  public void onItemCheckChanged(ListView listView, int section, int index, boolean checked) {}

  public int getRowCount(int section) {
    // A null names array gives an empty list.
    return names == null ? 0 : names.length;
  }

  public Container2 getItemView(int section, int index) {
    // Each row spans the list's width and is the font height plus 10 pixels tall.
    return new StatusItem(names[index], 5, list.getWidth(), Fonts.font.getHeight() + 10);
  }

  public int getSectionCount() {
    return 1;
  }

  public Container2 getSectionHeader(int section) {
    return null;
  }

  public int getItemHeight(int section, int index) {
    return 0;
  }

  public void onItemSelected(int keyCode) {
    // Only key code 1, "Trang trước", closes the screen.
    if (keyCode == 1) {
      close(true);
    }
  }
}
