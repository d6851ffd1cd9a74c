/*
 * Builds a top-up menu screen: a header above a one-column list that asks this class for its rows,
 * cells and section headers. Section 1 holds a single support-call button, and every other section
 * holds the six menu rows under a header showing the formatted balance. Toggling a row picks a
 * HomeScreen request by comparing the row's label text. Pressing the button with id 1 calls the
 * support number. The constructor sets the static sizes that createCell and createSectionHeader
 * read, so it runs before any cell is built.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.Util;

public class KenTopUpScreen2 extends Screen implements CommandListener2, CommandListener4, EditorKeyListener {
  private final String[] menuItems = new String[] {
    "Nạp KEN bằng thẻ cào",
    "Nạp KEN bằng tin nhắn",
    "Chuyển KEN",
    "Mua VIP",
    "Tặng VIP",
    "Tặng ngày VIP"
  };
  
  private ListView menuList;
  /**
   * Shared by every instance and overwritten by each constructor run, for example 220 on a
   * 240-pixel-wide screen with padding 10.
   */
  private static int itemWidth;
  private static int itemHeight;
  
  /**
   * Fixed once when the class loads, from the font height plus 5, and used as the balance header's
   * height.
   */
  private static final int labelY = Fonts.font.getHeight() + 5;

  public KenTopUpScreen2() {
    ProgressHeader header = DialogUiFactory.createRightCommand("KEN", null, null);
    
    final int padding = 10;
    final int gap = 15;
    itemWidth = Config.screenWidth - padding * 2;
    itemHeight = Fonts.font.getHeight() + padding;
    
    menuList = new ListView(Config.screenWidth, Config.screenHeight - header.headerHeight);
    menuList.setPosition(0, header.headerHeight);
    menuList.setColumns(1);
    menuList.setMargins(padding, padding, gap);
    menuList.setListListener(this);
    menuList.setListener(this);
    // Called after the listeners and the static sizes are set, so the cells it builds come from
    // this class at the right width.
    menuList.refresh();
    
    Container2 container = new Container2(Config.screenWidth, Config.screenHeight);
    container.add(header);
    container.add(menuList);
    
    content.add(container);
    content.setMenu(DialogUiFactory.getMenuModel());
    setCommands(null, null, new ImageItem(AppState.getCurrentScreen().getRightSideIcon()));
  }

  protected void onShow() {
    super.onShow();
    // Selection goes back to the first row each time the screen is shown.
    menuList.setFocus(0, 0);
    HomeController.getInstance().deactivate(11);
  }
  
  public void onCancel() {
    display(24);
  }
  
  /**
   * When the base class does not consume Back, the home layout is refreshed, garbage collection is
   * requested and the press is still reported as handled.
   */
  protected boolean handleBack() {
    boolean flag = super.handleBack();
    if (!flag) {
      HomeController.getInstance().refreshLayout();
      System.gc();
      flag = true;
    }
    return flag;
  }
  
  /**
   * Any section other than 1 shows all six menu labels.
   */
  public int getRowCount(int section) {
    if (section == 1) {
      return 1;
    }
    else {
      return menuItems.length;
    }
  }
  
  public Container2 getItemView(int section, int index) {
    try {
      if (section == 1) {
        Container2 cell = new Container2();
        
        // Id 1 is what onAction checks to start the support call.
        Button button = DialogUiFactory.createButton(12, "Gọi tổng đài hỗ trợ", 1, this);
        button.setWidth(itemWidth);
        cell.add(button);
        cell.setWidth(itemWidth);
        cell.setHeight(button.getHeight());
        
        return cell;
      }
      
      Button button = new Button(AppState.getCurrentScreen().getButtonImage(), -1, null);
      // The shifts halve the button size, placing the hand icon at the button's centre.
      button.setCursor(GuiManager.getHandImage(), button.getWidth() >> 1, button.getHeight() >> 1);
      String label = menuItems[index];
      
      Container2 cell = new Container2();
      cell.setWidth(itemWidth);
      cell.setHeight(itemHeight);
      
      cell.setBackgroundColor(0xFFFFFF);
      cell.setBorderColor(0xD5D5D5);
      
      cell.setContent(null, new Label(label), button);
      cell.getActionButton().setVisible(false);
      
      return cell;
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  
  public int getSectionCount() {
    return 2;
  }
  
  public Container2 getSectionHeader(int section) {
    Container2 cell = new Container2();
    if (section == 1) {
      cell.setVisible(false);
      cell.setHeight(0);
      return cell;
    }
    
    Container2 label = new KeyValueRow("Hiện có: ", Util.formatKen(AppState.startTime));
    
    // The shift applies after the subtraction, which centres the label, for example (220 - 100) >>
    // 1 = 60.
    label.setPosition(itemWidth - label.getWidth() >> 1, 0);
    cell.add(label);
    cell.setWidth(itemWidth);
    cell.setHeight(labelY);
    return cell;
  }
  
  public int getItemHeight(int section, int index) {
    return 10;
  }

  public void onItemCheckChanged(ListView listView, int section, int index, boolean checked) {}

  public void onItemFocused(ListView listView, int section) {}

  public void onItemMoved(ListView listView, int section, int index) {}

  public void onItemSelected(ListView listView, int section, int index) {
    if (section == 1) {
      HomeScreen.getInstance().callSupportNumber();
      return;
    }
    // Dispatch depends on the label text and not on the row position, so changing a label in
    // menuItems also changes which branch runs.
    String item = menuItems[index];
    
    HomeScreen home = HomeScreen.getInstance();
    
    if (item.equals("Mua VIP")) {
      home.requestBuyVip();
    }
    else if (item.equals("Gia hạn VIP")) {
      home.requestVipItem();
    }
    else if (item.equals("Nạp KEN bằng thẻ cào")) {
      home.requestVipList();
    }
    else if (item.equals("Nạp KEN bằng tin nhắn")) {
      home.requestVipUpdate();
    }
    else if (item.equals("Chuyển KEN")) {
      home.sendVipRequest(null);
    }
    else if (item.equals("Tặng VIP")) {
      home.requestVipOption();
    }
    else if (item.equals("Tặng ngày VIP")) {
      home.requestVipMore();
    }
    else if (item.equals("Kho VIP")) {
      home.refreshVipStore(Config.nickName);
    }
  }

  public void onCommand(Button button) {
    // Only the support button is handled here, and every other id is ignored.
    if (button.getId() == 1) {
      HomeScreen.getInstance().callSupportNumber();
    }
  }
}
