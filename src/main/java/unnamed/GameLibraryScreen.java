/*
 * The "Kho Game" tab of the home screen. The server fills it with the games on offer (setItems,
 * or setItemsFor when they belong to one category) or with a page of downloadable media and its
 * sub-categories (setMediaPage). Picking a game loads it, a sub-category runs its action, and a
 * media entry is downloaded.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;

public class GameLibraryScreen extends Screen implements CommandListener2, EditorKeyListener {
	private ProgressHeader header;
	private ListView list;
	/**
	 * Section 0 of the list: the games, or the sub-categories of a media page.
	 */
	private ServerItem[] games;
	private ActionItem[] categories;
	/**
	 * Section 1 of the list: the media of a media page.
	 */
	private MediaEntry[] entries;

	public GameLibraryScreen() {
		header = DialogUiFactory.createRightCommand("Kho Game", null, null);
		list = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
		list.setPosition(0, ProgressHeader.headerHeight);
		list.setMargins(5, 5, 5);
		list.setListListener(this);
		list.setListener(this);
		content.add(header);
		content.add(list);
	}

	public void setItems(ServerItem[] items) {
		setItemsFor(0L, items);
	}

	public void setItemsFor(long category, ServerItem[] items) {
		games = items;
		categories = null;
		entries = null;
		header.setTitle("Kho Game");
		list.refresh();
	}

	public void setMediaPage(String nextOffset, String pageTitle, MediaEntry[] entries, ActionItem[] subCats) {
		games = null;
		categories = subCats;
		this.entries = entries;
		if (pageTitle != null) {
			header.setTitle(pageTitle);
		}
		list.refresh();
	}

	public int getSectionCount() {
		return 2;
	}

	public int getRowCount(int section) {
		if (section == 0) {
			if (games != null) {
				return games.length;
			}
			return categories == null ? 0 : categories.length;
		}
		return entries == null ? 0 : entries.length;
	}

	public Container2 getItemView(int section, int row) {
		String text;
		if (section == 1) {
			text = entries[row].getName();
		} else if (games != null) {
			text = games[row].title;
		} else {
			text = categories[row].getLabel();
		}
		Label label = new Label(text, Config.screenWidth - 20, false);
		label.setFocusable(true);
		return label;
	}

	public Container2 getSectionHeader(int section) {
		return null;
	}

	public int getItemHeight(int section, int row) {
		return DialogUiFactory.lineHeight;
	}

	public void onItemSelected(ListView view, int section, int row) {
		if (section == 1) {
			MediaEntry entry = entries[row];
			HomeScreen.getInstance().downloadMedia(entry.getUrl(), entry.mediaId, 0, 0, (short) 5);
		} else if (games != null) {
			DialogUiFactory.createWaitDialog().show();
			NetworkClient.getInstance().loadApp(games[row].id);
		} else {
			ActionHandler2.executeAction(categories[row]);
		}
	}

	public void onItemFocused(ListView view, int section) {
	}

	public void onItemMoved(ListView view, int section, int row) {
	}

	public void onItemCheckChanged(ListView view, int section, int row, boolean checked) {
	}
}
