/*
 * Feeds the pop-up list under a text field with stored texts, one row each, and reports the row
 * picked: the form closes and the owner gets the text with the action id it was opened for.
 */
package unnamed;

import com.mg.ola.MainCanvas;

public class MessageListMenu implements CommandListener2, EditorKeyListener {
	private StringList items;
	private ActionMenu menu;
	private int actionId;
	private ValueListener owner;

	public MessageListMenu(StringList items, ActionMenu menu, int actionId, ValueListener owner) {
		this.items = items == null ? new StringList() : items;
		this.menu = menu;
		this.actionId = actionId;
		this.owner = owner;
	}

	public int getSectionCount() {
		return 1;
	}

	public int getRowCount(int section) {
		return items.size();
	}

	public Container2 getItemView(int section, int row) {
		Label label = new Label((String) items.get(row), menu.getWidth() - 4, false);
		label.setFocusable(true);
		return label;
	}

	public Container2 getSectionHeader(int section) {
		return null;
	}

	public int getItemHeight(int section, int row) {
		return Fonts.font.getHeight() + 4;
	}

	public void onItemSelected(ListView list, int section, int row) {
		MainCanvas.closeForm();
		owner.onValue((String) items.get(row), actionId);
	}

	public void onItemFocused(ListView list, int section) {
	}

	public void onItemMoved(ListView list, int section, int row) {
	}

	public void onItemCheckChanged(ListView list, int section, int row, boolean checked) {
	}
}
