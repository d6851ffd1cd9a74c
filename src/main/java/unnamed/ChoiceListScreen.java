/*
 * Shows a list of strings centred on screen with one item preselected. On the soft key it hands
 * the chosen text back to a listener, together with the source SettingItem and the two offsets it
 * was opened with. The ChoiceList gets its single page of text rows from this provider.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;

public class ChoiceListScreen
    extends Screen
    implements ChoiceListProvider
{
  private String[] items;

  private ItemActionListener listener;
  private ChoiceList list;
  private SettingItem sourceData;
  private int topOffset, leftOffset;

  public ChoiceListScreen(SettingItem source, String[] texts, int selectedIndex, int top, int left, ItemActionListener listener)
  {
    this.items = texts;
    this.sourceData = source;
    this.topOffset = top;
    this.leftOffset = left;
    this.listener = listener;
    list = DialogUiFactory.createDefaultTabBar();
    list.setProvider(this);
    list.reset();
    Container2 item = DialogUiFactory.wrapWithPadding(list);
    Container2 panel = DialogUiFactory.wrapInPanel(item);
    // Shift binds looser than minus, so each coordinate is half the free space; for example a 200
    // wide item on a 240 wide screen gives x 20.
    panel.setPosition(Config.screenWidth - item.getWidth() >> 1, Config.screenHeight - item.getHeight() >> 1);
    this.content.add(panel);
    list.selectItem(0, selectedIndex);
    setCommands(null, null, DialogUiFactory.createLeftIcon());
  }

  protected void onShow()
  {
    super.onShow();
    list.setActive(true);
  }

  protected boolean handleBackCommand()
  {
    // The screen closes before the listener runs, even when the listener is null.
    close(true);
    if (listener != null)
    {
      listener.onItemAction(sourceData, items[list.getSelection(0)], topOffset, leftOffset);
    }
    return true;
  }

  public int getPageCount()
  {
    return 1;
  }

  public int getRowCount(ChoiceList list, int row)
  {
    return items.length;
  }

  public String getItemText(int id, int position)
  {
    return items[position];
  }

  public Container2 getItemView(int id, int position)
  {
    // Returning null leaves each row to be drawn from getItemText.
    return null;
  }

  public int getItemWidth(int id)
  {
    return this.list.getWidth();
  }

  public int getRowHeight()
  {
    return 30;
  }

  public int getColumnGap(int id)
  {
    return 2;
  }
}
