/*
 * Shows a list of notices, each row with an icon chosen from its kind and subtype, followed by a
 * "view more" row. setItems replaces the whole list and then gives every row the same height.
 * Selecting a row either runs an ActionHandler2 for the item's id or shows its message text. Row
 * commands load more notices or delete the focused one. The constructor preloads some icons, and
 * createItemView loads the rest only when first needed.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;

import javax.microedition.lcdui.Image;

public class NoteListScreen extends Screen implements CommandListener2, CommandListener4, EditorKeyListener {
	private Image typeOneIcon;
	private Image proposalIcon;
	private Image acceptedIcon;
	private Image defaultIcon;
	private Image gameStoreIcon;
	private Image divorceIcon;
	private Image typeTenIcon;

	private StringList items;
	private ListView listView;
	private int mode;
	public NoteListScreen() {
		HomeController.getInstance().resetWidget(16);
		typeOneIcon = AppState.getCurrentScreen().getNoticeIconType1();
		typeTenIcon = AppState.getCurrentScreen().getNoticeIconType10();
		acceptedIcon = AppState.getCurrentScreen().getAcceptedIcon();
		defaultIcon = AppState.getCurrentScreen().getDefaultNoticeIcon();
		
		ProgressHeader header = DialogUiFactory.createRightCommand("Thông báo", null, null);
		
		listView = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
		listView.setMargins(0, 0, 2);
		listView.setPosition(0, ProgressHeader.headerHeight);
		
		listView.setListener(this);
		listView.setListListener(this);
		
		
		content.add(header);
		content.add(listView);
		content.setMenu(DialogUiFactory.getMenuModel());
		setCommands(null, null, DialogUiFactory.createLeftIcon());
	}

	public void applyStyle() {
		setTitleHeight(24);
	}
	
	// gives every row the height of the tallest one
	private void adjustItemHeights() {
		int maxHeight = 0;
		int itemCount = listView.getRowCount(0);
		
		// find max height
		for (int i = 0; i < itemCount; i++) {
		    // First pass: find the tallest row. For heights 30, 42 and 36 the result is 42, and
		    // the second pass sets all three rows to 42.
		    int cellHeight = listView.getItem(0, i).getHeight();
		    maxHeight = (maxHeight > cellHeight) ? maxHeight : cellHeight;
		}
		
		// set max height to all items
		itemCount = listView.getRowCount(0);
		for (int i = 0; i < itemCount; i++) {
			 ((TitleBar2) listView.getItem(0, i)).relayout(maxHeight);
		}
		
		listView.invalidate();	
	}
	
	public void setItems(BookItem[] notiItems, int mode) {
		this.mode = mode;
		// A null array leaves the current list untouched. A non-null one replaces it with a fresh
		// StringList; nothing is appended.
		if (notiItems != null) {
			items = new StringList();
			for (int i = 0; i < notiItems.length; i++) {
				items.add(notiItems[i]);
			}
			listView.refresh();
			adjustItemHeights();
		}
	}

	protected boolean handleBack() {
	    HomeController.getInstance().refreshLayout();
		return true;
	}
	
	public void onItemSelected(ListView v, int x, int y) {
		// An item with an id triggers that action. One without an id only shows its message.
		BookItem item = (BookItem)items.get(y);
		if (item.id != null) {
			new ActionHandler2(item.id).activate();
		} else {
			DialogUiFactory.createMessageDialog(item.message).show();
		}
	}

	public void onItemFocused(ListView v, int index) {
	}

	public void onItemMoved(ListView v, int whichContainer, int index) {
	}

	public void onItemCheckChanged(ListView list, int column, int row, boolean selected) {
	}

	public int getRowCount(int index) {
		if (index ==1) return 1;
		return items == null? 0 : items.size();
	}
	
	public Container2 getSectionHeader(int col) {
		return null;
	}
	
	public int getItemHeight(int w2, int w3) {
    	return 2;
    }
	public Container2 getItemView(int x, int y) {
		// Rows are four pixels narrower than the screen.
		int containerWidth = Config.screenWidth - 4;

		if (x == 1) {	// "view more" button row
			Container2 c = new Container2();
			
			final Button viewMoreBtn = DialogUiFactory.createButton(11, UiStrings.viewMore, 1, this);
			viewMoreBtn.setWidth(DialogUiFactory.buttonHeight);
			viewMoreBtn.setPosition((containerWidth - viewMoreBtn.getWidth()) >> 1, 0);
			c.add(viewMoreBtn);
			c.setWidth(containerWidth);
			c.setHeight(c.getHeight());
			return c;
		}
		
		Image image = null;
		BookItem item = (BookItem) items.get(y);
		ImageSet lib = AppState.getCurrentScreen();
		// The icon is chosen from kind "1", "10" or "gamestore", or from kind "2" by its subtype.
		// Each icon is loaded only if still null. Any other kind, or kind "2" with an unlisted
		// subtype, falls through to the default icon.
		if (StringUtil.equals(item.kind, "1")) {
			if (typeOneIcon == null)
				typeOneIcon = lib.getNoticeIconType1();
			image = typeOneIcon;
		} else if (StringUtil.equals(item.kind, "10")) {
			if (typeTenIcon == null)
				typeTenIcon = lib.getNoticeIconType10();
			image = typeTenIcon;
		} else if (StringUtil.equals(item.kind, "2")) {
			if (StringUtil.equals(item.subtype, "divorce") || StringUtil.equals(item.subtype, "oki-divorce") || StringUtil.equals(item.subtype, "request-divorce")) {
				if (divorceIcon == null)
					divorceIcon = lib.getDivorceIcon();
				image = divorceIcon;
			} else if (StringUtil.equals(item.subtype, "proposal")) {
				if (proposalIcon == null)
					proposalIcon = lib.getProposalIcon();
				image = proposalIcon;
			} else if (StringUtil.equals(item.subtype, "oki-proposal") || StringUtil.equals(item.subtype, "destroy-divorce")) {
				if (acceptedIcon == null)
					acceptedIcon = lib.getAcceptedIcon();
				image = acceptedIcon;
			}
		} else if (StringUtil.equals(item.kind, "gamestore")) {
			if (gameStoreIcon == null)
				gameStoreIcon = lib.getGameStoreIcon();
			image = gameStoreIcon;
		}
		
		if (image == null) {
			if (defaultIcon == null)
				defaultIcon = lib.getDefaultNoticeIcon();
			image = defaultIcon;
		}
		
		Container2 group = new TitleBar2(image, 2, this, item, containerWidth);
		return group;
	}
	
	public int getSectionCount() {
		return 2;
	}

	public void onCommand(Button callback) {
		int id = callback.getId();
		if (id == 1) {
			BookItem item = (BookItem)items.last();
			// "View more" sends the last item's userName with command code 29.
			NetworkClient.getInstance().sendCommand(item.userName, (short) 29);
		} else if (id == 2) {
			// Deleting reads the focused cell as column and row. It tells the server the item's
			// title, then removes the same index from items and from the list so both stay
			// aligned.
			int[] focusItem = listView.getSelection();
			int x = focusItem[0];
			int y = focusItem[1];
			
			BookItem item = (BookItem)items.get(y);
			NetworkClient.getInstance().sendRemove(new String[]{item.title});
			items.removeAt(y);
			listView.removeItem(x, y, true);
		}
	}
}
