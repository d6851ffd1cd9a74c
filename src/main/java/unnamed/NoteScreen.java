/*
 * Shows one user's diary entries or books as a scrolling list, with a "view more" row, plus a menu
 * for opening, creating and looking up diaries. The static helpers show a wait dialog and send the
 * network requests. Each reply comes back through refreshList, which closes the dialog, decides
 * whether to replace or extend the list, and refills noteItems. getItemCount and createItemView
 * then read noteItems as the list's cell provider. When the user leaves an open DiaryScreen,
 * handleBack saves its text in pendingContent so menu option 1 can offer to continue it.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

import javax.microedition.lcdui.Image;

public class NoteScreen extends Screen implements CommandListener2, ActionHandler, CommandListener4, CellProvider, EditorKeyListener, TextInputListener2 {
	private StringList noteItems;
	private ProgressHeader titleLabel;
	private ListView listView;
	/**
	 * The diary editor opened by openNote, kept so handleBack can tell when it is the screen being
	 * left.
	 */
	private DiaryScreen pendingEdit;
	private String currentUser;
	private Image bookIcon;
	private Image noteIcon;
	/**
	 * 0 while notes are listed and 1 while books are listed. refreshList sets it from the reply
	 * code, and paging and user lookups send it back as their request mode.
	 */
	private int listMode;
	public boolean hasChanges;
	/**
	 * Unsaved diary text captured on leaving the editor. It is cleared by reply mode 65 and by
	 * "Tạo nhật ký", and reused by "Tiếp tục viết nhật ký".
	 */
	private String pendingContent;

	public NoteScreen() {
		bookIcon = AppState.getCurrentScreen().getBookIcon();
		noteIcon = AppState.getCurrentScreen().getNoteIcon();
		
		Container2 panel = new Container2(Config.screenWidth, Config.screenHeight);
		titleLabel = DialogUiFactory.createRightCommand("Nhật ký", null, null);
		
		// The list fills the area under the header: its height is the screen height minus
		// headerHeight, and it is placed at y = headerHeight.
		listView = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
		listView.setPosition(0, ProgressHeader.headerHeight);
		
		listView.setListener(this);
		listView.setListListener(this);
		// noteItems is still null here, so column 0 has no rows and only the single "view more"
		// row of column 1 gets built.
		listView.refresh();
		
		// title above the list
		panel.add(titleLabel);
		panel.add(listView);
		content.add(panel);
		applyStyle();
	}
	
	// builds the option menu when the base screen does not handle it
	protected boolean onMenu() { 
		// The grid is shown only when the base screen did not already build a menu.
		boolean handled = super.onMenu();
		if (!handled) {
			String gameName = null;
			if(AppState.itemsA!=null)
				gameName = AppState.currentTitle;
			if (gameName == null) gameName = "Game";
			
			PagedGrid menu = null;
			if(gameName != null) {
				// The same position in content, itemMenu and nb describes one entry, and the
				// content value is the opId onMenuOption receives. For example, "Tạo nhật ký"
				// delivers 1 and "Nhật ký" delivers 5.
				int content[] = {5, 4, 1, 2, 3};
				String itemMenu[] = {"Nhật ký", 
						"Xem nhật ký của...",
						"Tạo nhật ký",
						gameName,
						"Đóng Tab"
				};
				int nb[] = {7 , 7, 7, 12, 11};
			    menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), nb, content, itemMenu, 2, 3, this);
			}
			MainCanvas.setOverlay(menu);
		    menu.show();
		    handled = true;
		}
		return handled;
	}
	
	public void openNote(String title, String moodIcon, String diaryText) {
		// Keeping the reference lets handleBack recognise the editor when it is the screen being
		// left.
		pendingEdit = new DiaryScreen( title, moodIcon, diaryText);
		showScreen(pendingEdit, true);
	}

	public boolean close(boolean fullBack) {
		if (pendingEdit != null) {
			// The text is read only while the editor is the current screen. pendingEdit is then
			// dropped, so a later back does not read the editor again.
			if (pendingEdit.equals(this.current)) {
					pendingContent = pendingEdit.editor.getText();
					pendingEdit = null;
			}
		}
		return super.close(fullBack);
	} 

	public void applyStyle() {
		content.setBackgroundColor(0xF5EFB1);
	}
	
	public void refreshList(String userName, NoteItem[] notes, int mode) {
		// Closes the wait dialog that the request helpers opened before any reply is processed.
		DialogUiFactory.closeCurrentDialog();
		
		HomeController.getInstance().deactivate(19);
		int refreshMode;
		// Mode 65 is not in the switch below, so it clears the draft and shows the published
		// message without changing listMode.
		if (mode == 65) {
			this.pendingContent = null;
			String note = "Nhật ký đã được xuất bản! ";
			DialogUiFactory.createMessageDialog(note).show();
		}
		// The previous mode is kept so that a switch between notes and books can force a full
		// replace.
		int currentMode = listMode;
		// 56/57: notes, 63/64: books
		switch (mode) {
		case 56:
			listMode = 0;
			break;
		case 57:
			listMode = 0;
			break;
		case 63:
			listMode = 1;
			break;
		case 64:
			listMode = 1;
			break;
		}
		// refreshMode 0: replace the list, 1: append the next page
		if (mode == 57 || mode == 64)
			refreshMode = 1;
		else
			refreshMode = 0;
		// Example: books were listed (listMode 1) and a 57 reply arrives. 57 asks for an append,
		// but listMode becomes 0, so the list is replaced instead.
		if (currentMode != listMode) { // switched between notes and books
			refreshMode = 0;
		}
		// A page for a different user, such as after "Xem nhật ký của...", also replaces the list
		// rather than appending.
		if (!StringUtil.equals(currentUser, userName)) { // another user -> new list
			refreshMode = 0;
		}
		// The header shows the owner's name, or the plain diary title when the list belongs to the
		// logged-in nickname.
		if (!StringUtil.equals(Config.nickName, userName)) {
			titleLabel.setTitle(userName);
		} else
			titleLabel.setTitle("Nhật ký");
		
		this.currentUser = userName;
		if (noteItems == null) {
			noteItems = new StringList();
		}
		if (refreshMode == 0) {
			noteItems.clear();
		}
		if (refreshMode == 0) {
			if (notes != null)
				for (int i = 0; i < notes.length; i++) {
					noteItems.add(notes[i]);
				}
			listView.refresh();
		} else {
			listView.autoRedraw = false;
			if (notes != null) {
				// Index of the row that was last before the new page, which receives focus once
				// the new rows are appended.
				int startSelect = noteItems.size() - 1;
				for (int i = 0; i < notes.length; i++) {
					noteItems.add(notes[i]);
					// One cell is appended per added item, so column 0 stays index-aligned with
					// noteItems.
					listView.addItem(0, false);
				}
				listView.getItem(0, startSelect).setFocused(true);
			}
			listView.autoRedraw = true;
			listView.invalidate();
		}
	}

	/**
	 * The diary builds its own menu (initMenu), so on show it offers only the menu command.
	 */
	public void updateMenu() {
		setCommands(DialogUiFactory.createRightIcon(), null, null);
	}

	/**
	 * True once a list of notes or books has arrived.
	 */

	public boolean isLoaded() {
		return noteItems != null;
	}

	// true when the list belongs to the logged-in user or to nobody yet

	public boolean isCurrentUser() {
		if (!StringUtil.equals(this.currentUser, Config.nickName) && this.currentUser != null) return false;
		return true;
	}

	public static final void viewNote(String noteId) {
		DialogUiFactory.createWaitDialog().show();
		System.out.println("[Client]viewNote " + noteId);
		HomeScreen.getInstance().handleUrl(Config.nickName, noteId);
	}
	public static final void getOriginalNoteContent(String noteName) {
		if (noteName != null) {
			DialogUiFactory.createWaitDialog().show();
			System.out.println("[Client] getOriginalNoteContent "+noteName);
			NetworkClient.getInstance().getNoteContent(noteName, (short) 66);
		}
	}
	/**
	 * @param user
	 * @param id
	 * @param mode: 0-note, 1-book
	 * @param needWaitDialog
	 */
	public static final void getNoteListOfUser(String user, String id, int mode, boolean needWaitDialog) {
		if (needWaitDialog)
			DialogUiFactory.createWaitDialog().show();
		if (mode == 0) { //note
			System.out.println("[Client]getNoteListOfUser " + user + "," + id);
			// With no id this sends code 56 (first page). With an id it sends 57, which
			// refreshList treats as "append the next page".
			NetworkClient.getInstance().requestNotes(user, id, id == null ? (short) 56 : (short) 57);
		} else {
			System.out.println("[Client]getBookListOfUser " + user + "," + id);
			// For books, id being null or not chooses between codes 63 and 64, and refreshList
			// handles 64 as an append.
			NetworkClient.getInstance().requestBooks(user, null, id == null ? (short) 63 : (short) 64);
		}
	}
	
	public void onItemSelected(ListView v, int x, int y) {
		if (noteItems != null && x == 0) {
		// y is the row in column 0, which matches the order of noteItems.
		NoteItem item = (NoteItem) noteItems.get(y);
		viewNote(item.noteText);
		}
	}

	public void onItemFocused(ListView v, int index) {
	}

	public void onItemMoved(ListView v, int whichContainer, int index) {
	}
	
	public void onItemCheckChanged(ListView list, int column, int row, boolean selected) {
		// The focused entry's menu (onMenuAction); only one's own diary offers editing.
		if (column == 0 && noteItems != null) {
			DialogUiFactory.createOptionMenu(this, null, null, isCurrentUser() ? new String[]{"Xem nhật ký", "Chỉnh sửa nhật ký"}
					: new String[]{"Xem nhật ký"}).show();
		}
	}
	
	public int getRowCount(int col) {
		// Column 1 always holds exactly one row, the "view more" button.
		if (col == 1) return 1;
		return noteItems == null ? 0 : noteItems.size();
	}

	public Container2 getItemView(int x, int y) {
		int containerWidth = Config.screenWidth;

		if (x == 1) {	// "view more" button row
			int gap = 5;
			Container2 c = new Container2();
			final Button viewMoreBtn = DialogUiFactory.createButton(11, UiStrings.viewMore, 1, this);
			viewMoreBtn.setWidth(DialogUiFactory.buttonHeight);
			// The button is centred horizontally: with a 240-pixel width and a 100-pixel button, x
			// = 140 >> 1 = 70. The row height is the button height plus twice the gap.
			viewMoreBtn.setPosition((containerWidth - viewMoreBtn.getWidth()) >> 1, gap);
			c.add(viewMoreBtn);
			c.setWidth(containerWidth);
			c.setHeight(viewMoreBtn.getHeight() + (gap << 1));
			return c;
		}

		NoteItem item = (NoteItem) noteItems.get(y);
		
		Image icon;
    	if (listMode == 0)
    		icon = noteIcon;
    	else
    		icon = bookIcon;
    
        // The row icon follows listMode: noteIcon for notes and bookIcon for books.
        Container2 group = new ScrollingLabelRow(icon, item, containerWidth, this);
		group.setBackgroundColor(0xE3DD9B);
		return group;
	}
	public int getSectionCount() {
  		return 2;
  	}
	public int getItemHeight(int w1, int w2) { return 0;}
	public Container2 getSectionHeader(int col) { return null;}
	/* Menu action list. */
	
	public void onItemSelected(int opId) {
		switch (opId) {
		case 1:
			// With no draft, a blank editor opens at once. Otherwise the user chooses between a
			// new diary and continuing, and the choice arrives in onMenuSelect.
			if (StringUtil.isEmpty(this.pendingContent)) {
				openNote(null, null, this.pendingContent);
			} else {
				DialogUiFactory.createOptionMenu(this, null, null, new String[]{"Tạo nhật ký", "Tiếp tục viết nhật ký"}).show();
			}
			break;
		case 2:
			ItemGridScreen.show2();
			break;
		case 3:
			HomeScreen.getInstance().selectTab("17");
			break;
		case 4:	
			TextInputDialog dialog = new TextInputDialog("Xem nhật ký của...", "");
			dialog.setListener(this);
			dialog.show();
			break;
		case 5:
			getNoteListOfUser(Config.nickName, null, 0, true);
			break;
		}
	}
	
	public void onCommand(Button callback) {
		int id = callback.getId();
		switch (id) {
		case 1:		
			if (noteItems != null) {
				// "View more" asks for the page after the last loaded item's noteId. Before any
				// list has arrived it asks for the first page.
				NoteItem item = (NoteItem) noteItems.last();
				getNoteListOfUser(this.currentUser, item != null ? item.noteId : null, listMode, true);
			} else {
				getNoteListOfUser(this.currentUser, null, listMode, true);
			}
			break;
		}
	}
	
	public void onInputSubmitted(TextInputDialog dialog, String user) {
		// The lookup keeps the current listMode, so while books are shown it fetches the other
		// user's books.
		getNoteListOfUser(user, null, listMode, true);
	}
	
	public void onInputCancelled(TextInputDialog dialog) {
	}

	public void onMenuAction(int row, String menuText) {
	// Menu for focused item.
		int[] focus=listView.getSelection();
		NoteItem item =null;
		if(focus!=null){
			// The focused cell is read as column then row, and the row indexes noteItems.
			int index=focus[1];
			if(noteItems != null){
				item = (NoteItem) noteItems.get(index);
			}		
		}
		if (menuText.equals("Xem nhật ký"))	{
			if(item!=null)
				viewNote(item.noteText);
		} else if (menuText.equals("Chỉnh sửa nhật ký"))  {
			if(item!=null)
				getOriginalNoteContent(item.noteId);
		} else if (menuText.equals("Tiếp tục viết nhật ký"))  {
			openNote(null, null, this.pendingContent);
		} else if (menuText.equals("Tạo nhật ký"))  {
			// Starting a new diary discards the saved draft before the editor opens.
			this.pendingContent = null;
			openNote(null, null, this.pendingContent);
		}
	}
}
