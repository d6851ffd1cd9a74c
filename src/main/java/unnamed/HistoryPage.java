/*
 * Lists the entries from controller.getSecondList() as collapsible groups sorted by age, acting as
 * the adapter for its ListView. groupByDate builds the groups once in the constructor and again
 * after the left-key menu's "Xóa hết" action. Empty history is shown as one group with a hidden
 * zero-height header and a single non-focusable placeholder row. Tapping a room passes it and its
 * cell's absolute position to controller.onItem, and tapping a header toggles that group while
 * keeping the scroll position.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import com.mg.ola.DialogUiFactory;

public class HistoryPage extends Screen implements CommandListener2,
		ActionHandler, EditorKeyListener {

	private ListView list;
	private Image emptyIcon;
	private Image selectedIcon;
	/**
	 * Holds RoomGroup objects, not rooms; it is empty when the controller list is empty.
	 */
	private StringList history;
	private ViewHandler controller;

	public HistoryPage(final ViewHandler controller, final Image emptyIcon,
			final Image selectedIcon) {
		this.controller = controller;
		this.emptyIcon = emptyIcon;
		this.selectedIcon = selectedIcon;
		this.history = groupByDate(controller.getSecondList());
		final ProgressHeader header = DialogUiFactory
				.createRightCommand("Lịch sử", null, null);

		list = new ListView(Config.screenWidth, Config.screenHeight
				- ProgressHeader.headerHeight);

		list.setListListener((CommandListener2) this);
		list.setListener((EditorKeyListener) this);
		list.refresh();

		content.add(header);
		content.add(list);
		new Layout(1, false).apply(content);
	}

	protected boolean onLeftKey() {
		// The menu's only action is "Xóa hết", which onMenuAction checks for by string.
		DialogUiFactory.createOptionMenu(this, null, "Xóa hết", null).show();
		return true;
	}

	protected boolean onRightKey() {
		close(true);
		return true;
	}

	// Groups entries by age: today, yesterday, this week, older.
	private StringList groupByDate(final StringList rooms) {
		// Age is counted in whole hours by integer division, and abs() makes future timestamps
		// count the same as past ones.
		final StringList groups = new StringList(9);

		long msHour = 3600000;
		long currentTS = System.currentTimeMillis();
		RoomGroup today = null;
		RoomGroup yesterday = null;
		RoomGroup thisWeek = null;
		RoomGroup restGroup = null;

		ChatRoomInfo chatRoomInfo;
		int len = rooms.size();
		long h;
		long d;
		for (int i = 0; i < len; i++) {
			chatRoomInfo = (ChatRoomInfo) rooms.get(i);
			h = Math.abs(currentTS - chatRoomInfo.timestamp) / msHour;

			// Exactly 24 hours still counts as today. Past that, d = h / 24; for example, 30 h
			// gives d 1 (yesterday), 50 h gives d 2 (this week), and 200 h gives d 8 (older).
			if (h <= 24) {
				if (today == null)
					today = new RoomGroup("Trong ngày");
				today.addRoom(chatRoomInfo);
			} else {
				d = h / 24;

				if (d <= 7) {
					if (d == 1) {
						if (yesterday == null)
							yesterday = new RoomGroup("Ngày hôm qua");
						yesterday.addRoom(chatRoomInfo);
					} else {
						if (thisWeek == null)
							thisWeek = new RoomGroup("Trong tuần");
						thisWeek.addRoom(chatRoomInfo);
					}
				} else {
					if (restGroup == null)
						restGroup = new RoomGroup("Lâu hơn");
					restGroup.addRoom(chatRoomInfo);
				}
			}
		}
		// Groups are added in fixed newest-first order, and empty groups are left out.
		if (today != null)
			groups.add(today);
		if (yesterday != null)
			groups.add(yesterday);
		if (thisWeek != null)
			groups.add(thisWeek);
		if (restGroup != null)
			groups.add(restGroup);

		return groups;
	}

	public int getRowCount(final int groupPosition) {
		// In the empty case the single group holds the placeholder row; otherwise a collapsed
		// group shows no rows.
		if (history.size() == 0)
			return 1;

		final RoomGroup group = (RoomGroup) history.get(groupPosition);
		return group.expanded ? group.countRooms() : 0;
	}

	public Container2 getItemView(final int groupPosition,
			final int childPosition) {
		final int w = Config.screenWidth;

		// This is the placeholder row, which is not focusable, so it cannot be clicked.
		if (history.size() == 0) {
			final Container2 row = new Container2();

			final Container2 img = new ImageItem(emptyIcon);
			img.setCursor(GuiManager.getHandImage(), img.getWidth(), img.getHeight() >> 1);

			row
					.setContent(img, new Label("Chưa có lược sử!", w,
							Fonts.font, false), null);

			row.setBackgroundColor(0xEDEAEA);
			row.setFocusable(false);

			return row;
		}
		final RoomGroup group = (RoomGroup) history.get(groupPosition);
		// childPosition indexes the rooms inside the group, not the whole history.
		final ChatRoomInfo room = group.getRoom(childPosition);

		final Container2 row = new Container2();
		final Container2 img = new ImageItem(emptyIcon);
		img.setFocusable(true);
		img.setCursor(GuiManager.getHandImage(), img.getWidth(), img.getHeight() >> 1);

		row.setContent(img, new Label(room.name, w, Fonts.font, false),
				null);

		row.setBackgroundColor(0xEDEAEA);

		return row;
	}

	public int getSectionCount() {
		if (history.size() == 0)
			return 1;

		return history.size();
	}

	public Container2 getSectionHeader(final int groupPosition) {

		// Returns an invisible, unselectable, zero-height header, so only the placeholder row
		// appears.
		if (history.size() == 0) {
			final Container2 header = new Container2();

			header.setVisible(false);
			header.setSelectable(false);

			header.setHeight(0);

			header.setFocusable(false);
			return header;
		}

		final RoomGroup group = (RoomGroup) history.get(groupPosition);
		final int w = Config.screenWidth;
		final Container2 header = new Container2();

		final Container2 img = new ImageItem(selectedIcon);
		img.setFocusable(true);
		img.setCursor(GuiManager.getHandImage(), img.getWidth(), img.getHeight() >> 1);
		header.setContent(img, new Label(group.title, w,
				Fonts.font, false), null);
		return header;
	}

	public int getItemHeight(final int groupPosition, final int childPosition) {
		// Every row reports the same value, 10.
		return 10;
	}

	public void onItemSelected(final ListView list, final int groupPosition,
			final int childPosition) {
		final RoomGroup group = (RoomGroup) history.get(groupPosition);
		final ChatRoomInfo room = group.getRoom(childPosition);
		final Container2 cell = list.getItem(groupPosition,
				childPosition);
		// The cell's absolute coordinates let the controller position whatever it shows next to
		// the tapped row.
		controller.onItem(room, cell.getAbsoluteX(), cell.getAbsoluteY());

	}

	public void onItemFocused(final ListView list, final int groupPosition) {
		// The scroll offset is captured before rebuild() and restored afterwards, because the
		// rebuild relayouts the list.
		final int posY = this.list.getScrollY();

		final RoomGroup group = (RoomGroup) history.get(groupPosition);
		group.expanded = !group.expanded;
		this.list.refresh();

		// Focus goes back to the toggled header, so the keys keep working from the same group.
		this.list.getSectionCell(groupPosition).setFocused(true);

		// Keep the scroll position after toggling the group.
		this.list.scrollTo(list.getScrollX(), posY);

	}

	/**
	 * Holding a row does nothing.
	 */
	public void onItemMoved(final ListView list, final int groupPosition,
			final int childPosition) {

	}

	public void onItemCheckChanged(ListView list, int groupPosition,
			int childPosition, boolean isSelected) {
	}

	public void onMenuAction(int actionId, final String cmd) {
		// The controller's list is read again after onBack(), and the groups and list are rebuilt
		// from it.
		if (cmd.equals("Xóa hết")) {
			controller.onBack();
			history = groupByDate(controller.getSecondList());
			list.refresh();
		}
	}

}
