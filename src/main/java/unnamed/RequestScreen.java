/*
 * Picks friends from the buddy list for an invitation. Request 1 takes one friend: a tap hands it
 * over at once. Request 2 takes several: taps tick and untick rows, and the back soft key hands the
 * ticked ones over. The choice reaches the handler through onStep with source 1 and the chosen
 * KeyValue entries; backing out calls onFinish.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;

public class RequestScreen extends Screen implements CommandListener2, EditorKeyListener, SelectionListener {
	private StringList friends;
	private StringList chosen = new StringList();
	private int requestId;
	private AnimationListener handler;
	private ListView list;

	public RequestScreen(ContactGroupList buddies, int requestId, AnimationListener handler) {
		this.friends = buddies == null ? new StringList() : buddies.getList();
		this.requestId = requestId;
		this.handler = handler;
		content.add(DialogUiFactory.createRightCommand("Bạn bè", null, null));
		list = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
		list.setPosition(0, ProgressHeader.headerHeight);
		list.setMargins(5, 5, 5);
		list.setListListener(this);
		list.setListener(this);
		content.add(list);
		list.refresh();
		setCommands(null, null, DialogUiFactory.createLeftIcon());
	}

	public int getSectionCount() {
		return 1;
	}

	public int getRowCount(int section) {
		return friends.size();
	}

	public Container2 getItemView(int section, int row) {
		KeyValue friend = (KeyValue) friends.get(row);
		CheckBox box = DialogUiFactory.createTextBanner(friend.getName(), Config.screenWidth - 20);
		box.setListener(this);
		for (int i = 0; i < chosen.size(); i++) {
			if (chosen.get(i) == friend) {
				box.setChecked(true);
			}
		}
		return box;
	}

	public Container2 getSectionHeader(int section) {
		return null;
	}

	public int getItemHeight(int section, int row) {
		return DialogUiFactory.lineHeight;
	}

	public void onItemSelected(ListView view, int section, int row) {
		Object friend = friends.get(row);
		if (requestId == 1) {
			chosen.clear();
			chosen.add(friend);
			finish();
		} else {
			if (!chosen.remove(friend)) {
				chosen.add(friend);
			}
			list.refreshCell(section, row);
		}
	}

	/**
	 * The row's box takes the fire and the tap of its row: it counts as choosing the row.
	 */
	public void onCheckChanged(CheckBox box, boolean checked) {
		onItemSelected(list, 0, list.getSelectedIndex(0));
	}

	protected boolean handleBackCommand() {
		if (chosen.size() > 0) {
			finish();
		} else {
			close(true);
			handler.onFinish();
		}
		return true;
	}

	private void finish() {
		close(true);
		handler.onStep(chosen, 1);
	}

	public void onItemFocused(ListView view, int section) {
	}

	public void onItemMoved(ListView view, int section, int row) {
	}

	public void onItemCheckChanged(ListView view, int section, int row, boolean checked) {
	}
}
