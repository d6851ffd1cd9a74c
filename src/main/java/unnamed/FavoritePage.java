/*
 * Shows a two-group list whose first group is one fixed row that opens a HistoryPage, and whose
 * second group lists the entries from controller.getFirstList(). Selecting an entry records the
 * list's selected index in selectedIndex and opens a "Sửa"/"Xóa" menu. Delete removes the entry,
 * and edit opens a modal dialog with two text fields. Either change is written into the shared
 * items list, pushed back with controller.setList, and reflected by updating or removing the row
 * in group 1. Focus events show a row's hidden remove button only while that row has focus.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;

public class FavoritePage extends Screen implements CommandListener2,
		ActionHandler, CommandListener4, ActionListener,
		EditorKeyListener {
	private StringList items;
	private Image emptyIcon, folderIcon;
	private ListView list;
	/**
	 * Used both as the trailing icon of the fixed row and as the group-header icon passed to
	 * HistoryPage.
	 */
	private Image headerIcon;

	private ViewHandler controller;
	private TextField titleField;
	private TextField urlField;
	/**
	 * Set by showItemMenu and read later by onMenuAction and the dialog's OK command, so both act
	 * on the row selected when the menu opened.
	 */
	private int selectedIndex;

	public FavoritePage(final ViewHandler controller) {
		this.headerIcon = AppState.getCurrentScreen().getHeaderIcon();
		this.controller = controller;

		setItems(controller.getFirstList());

		final ImageSet imgSet = AppState.getCurrentScreen();

		emptyIcon = imgSet.getPageIcon();
		folderIcon = imgSet.getFolderIcon();

		final ProgressHeader header = DialogUiFactory
				.createRightCommand("Trang ưa thích", null, null);

		list = new ListView(Config.screenWidth, Config.screenHeight
				- ProgressHeader.headerHeight);

		list.setListListener((CommandListener2) this);
		list.setListener((EditorKeyListener) this);
		list.refresh();

		final Container2 container = new Container2(
				Config.screenWidth, Config.screenHeight);

		container.add(header);
		container.add(list);

		final Layout layout = new Layout(1, false);

		layout.apply(container);

		content.add(container);

		content.setBackgroundColor(0xFFFFFF);

		setCommands(null, null, DialogUiFactory.createLeftIcon());
	}

	protected boolean onRightKey() {
		// When the base class does not handle the key, this shows HomeScreen with 17; the key
		// counts as handled either way.
		if (!super.onRightKey())
			HomeScreen.getInstance().display(17);

		return true;
	}

	public void showItemMenu(final boolean canEdit) {

		// 1 is group 1, the entry group.
		selectedIndex = list.getSelectedIndex(1);

		String[] menu = null;
		Popup menu2 = null;
		// Both branches build the same "Sửa"/"Xóa" menu, so canEdit does not change what is
		// offered.
		if (canEdit)
			menu2 = DialogUiFactory.createOptionMenu(this, null, null, new String[] {
					"Sửa", "Xóa" });
		else
			menu2 = DialogUiFactory
					.createOptionMenu(this, null, null, new String[] {
							"Sửa", "Xóa" });
		menu2.show();
	}

	public void showEditor(final ChatRoomInfo room) {
		final int top = 5;
		final int right = 5;
		final int left = 5;
		final int bottom = 5;
		final int gap = 5;
		final int formWidth = Config.screenWidth - 20;
		final int formHeight = 80;
		// For example, a 240 screen gives formWidth 220 and fields 210 wide.
		final int fieldContWidth = formWidth - bottom - right;

		titleField = DialogUiFactory.createLabel(null, room.name,
				fieldContWidth, 2, 0);

		titleField.setFocused(true);

		urlField = DialogUiFactory.createLabel(null, room.address,
				fieldContWidth, 2, 0);

		// OK sends id 1, which saves the fields into the selected entry; cancel sends id 2, which
		// only goes back.
		final Button ok = DialogUiFactory.createButton(9,
				UiStrings.ok, 1, this);
		final Button cancel = DialogUiFactory.createButton(9,
				UiStrings.cancel, 2, this);

		final Container2 container = new Container2();

		container.add(titleField);

		container.add(urlField);

		final Layout layout = new Layout(1, true);
		layout.setSpacing(gap);

		layout.apply(container);

		final Popup popup = DialogUiFactory.createDialog(null, container,
				ok, null, cancel, new Padding(left, right, top, bottom,
						gap), formHeight, formWidth);
		popup.showModal();
	}

	/**
	 * Ignores childPosition and returns controller.isClosing() for every row.
	 */
	private boolean canEdit(final int childPosition) {

		return controller.isClosing();
	}

	public void setItems(final StringList list) {
		this.items = list;

	}

	public int getRowCount(final int groupPosition) {
		// Group 0 always has exactly the one history row, and group 1 has 0 rows while items is
		// null.
		if (groupPosition == 0)
			return 1;

		return items == null ? 0 : items.size();
	}

	public Container2 getItemView(final int groupPosition,
			final int childPosition) {
		final int w = Config.screenWidth;

		final Container2 container = new Container2();

		// Group 0 holds a single entry that opens the history page.
		if (groupPosition == 0) {
			// This icon has id -1 and no listener, so it only decorates the row.
			final Button icon = new Button(headerIcon, -1, null);
			icon.setFocusable(false);

			container.add(icon);

			container.setBackgroundColor(0xEDEAEA);

			final String title = "Các trang đã xem";
			final Container2 imgitem = new ImageItem(folderIcon);
			container.setContent(imgitem, new Label(title, w,
					Fonts.font, false), icon);
			imgitem.setFocusable(true);
			imgitem.setCursor(GuiManager.getHandImage(), imgitem.getWidth(),
					imgitem.getHeight() >> 1);
			return container;
		}

		// Group 1 rows map one to one onto items by childPosition.
		final ChatRoomInfo room = (ChatRoomInfo) items.get(childPosition);
		final String name = room.name;

		final Label label = new Label(name, w,
				Fonts.font, false);

		final Container2 imgitem = new ImageItem(emptyIcon);
		imgitem.setFocusable(true);
		imgitem.setCursor(GuiManager.getHandImage(), imgitem.getWidth(),
				imgitem.getHeight() >> 1);

		Button removeBtn = null;

		// Only non-public entries get a remove button, and it starts hidden until onFocus shows
		// it.
		if (!room.isPublic) {

			removeBtn = DialogUiFactory.createCloseButton();
			removeBtn.setVisible(false);
		}

		container.setContent(imgitem, label, removeBtn);
		container.setFocusListener(this);
		container.setBackgroundColor(0xEDEAEA);
		return container;
	}

	public int getSectionCount() {

		// Group 0 is the history entry and group 1 is the entries.
		return 2;
	}

	public Container2 getSectionHeader(final int groupPosition) {
		// Neither group has a header view.
		return null;
	}

	public int getItemHeight(final int groupPosition, final int childPosition) {

		return 0;
	}

	public void onItemSelected(final ListView list, final int groupPosition,
			final int childPosition) {
		if (groupPosition == 0 && childPosition == 0) {

			// Passes headerIcon as the icon for HistoryPage's group headers.
			showScreen(
					new HistoryPage(controller, emptyIcon, headerIcon),
					true);

		} else {

			final Container2 cell = list.getItem(groupPosition,
					childPosition);

			final ChatRoomInfo room = (ChatRoomInfo) items
					.get(childPosition);

			controller.onItem(room, cell.getAbsoluteX(), cell.getAbsoluteY());

		}

	}

	public void onItemFocused(ListView list, int groupPosition) {

	}

	public void onItemMoved(final ListView list, final int groupPosition,
			final int childPosition) {

	}

	public void onItemCheckChanged(ListView list, int groupPosition,
			int childPosition, boolean isSelected) {
		showItemMenu(this.canEdit(childPosition));

	}

	public void onMenuAction(final int actionId, final String cmd) {
		if (cmd.equals("Xóa")) {

			// Removes the entry from the data before the row, so the index matches in both, and
			// saves the list through the controller in between.
			items.removeAt(selectedIndex);
			controller.setList(this.items);
			list.removeItem(1, this.selectedIndex, true);

		} else if (cmd.equals("Sửa"))
			showEditor((ChatRoomInfo) items
					.get(selectedIndex));

	}

	// Shows the row's remove button while the row has focus.
	public void onFocus(Container2 cell) {

		// Cells built for group 0 have no focus listener, so only entry rows reach this.
		Container2 btn = ((Container2) cell).getActionButton();
		if (btn != null)
			btn.setVisible(true);
	}

	public void onBlur(Container2 cell) {
		Container2 btn = ((Container2) cell).getActionButton();
		if (btn != null)
			btn.setVisible(false);
	}

	public void onCommand(final Button b) {
		final int cmdID = b.getId();

		switch (cmdID) {

		case 1: {
			// Edits the shared ChatRoomInfo in place; updateChild then redraws only that row
			// before the list is saved back to the controller.
			ChatRoomInfo item = (ChatRoomInfo) items
					.get(selectedIndex);

			item.name = titleField.getText();
			item.address = urlField.getText();

			list.refreshCell(1, selectedIndex);

			controller.setList(this.items);
			GuiManager.goBack();
		}
			break;

		case 2: {
			GuiManager.goBack();
		}

			break;

		default:
			break;
		}
	}
}
