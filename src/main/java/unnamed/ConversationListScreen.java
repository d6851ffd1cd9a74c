/*
 * Lists open chat threads in one section and routes a tap by mode. In mode 3 a tap opens the
 * thread's chat through HomeScreen, while modes 1 and 2 make rows checkable and collect the picked
 * threads in selection for the AnimationListener. chats is the shared backing list: every ListView
 * row index is an index into it, so removing or refreshing must keep the two aligned. A back press
 * either finishes a selection, defers to the parent, or opens a three-item command grid whose
 * choices return through onCommand. Contact updates, deletions and mark-all-read change the
 * MessageThread objects and refresh only the affected cells.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.MainCanvas;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;

public class ConversationListScreen extends Screen implements
		CommandListener2, ActionHandler, CommandListener4, CellProvider,
		EditorKeyListener, TextInputListener2 {

	/**
	 * 3 is normal browsing; 1 picks a single thread and 2 toggles several.
	 */
	private int mode = 3;
	ListView conversationList;
	StringList chats;
	public ChatViewController viewController;
	private StringList selection = new StringList();
	private AnimationListener listener;

	public ConversationListScreen(final StringList chats) {
		final int screenWidth = Config.screenWidth;
		final int screenHeight = Config.screenHeight;
		final int listViewHMargin = 5;
		final int listViewVMargin = 5;

		final ProgressHeader header = DialogUiFactory.createRightCommand(ChatMessages.identity("Danh sách chat"), null, null);

		this.chats = chats;
		this.conversationList = new ListView(screenWidth, screenHeight
				- ProgressHeader.headerHeight);
		this.conversationList.setMargins(listViewHMargin, listViewVMargin, 0);
		this.conversationList.setListListener((CommandListener2) this);
		this.conversationList.setListener((EditorKeyListener) this);
		this.conversationList.refresh();

		final Container2 content = new Container2(screenWidth, screenHeight);
		content.add(header);
		content.add(this.conversationList);

		final Layout layout = new Layout(1, false);
		layout.apply(content);

		this.content.add(content);
	}

	protected void onShow() {
		System.out.println("[ConversationViewController] show notify");
		super.onShow();
		// The overlay is hidden only when no child screen is on top.
		if (this.current == null) {
			GameOverlay.setNotify(false);
		}
	}

	public void refresh() {
		if (isChatShown()) {
			// Any open chat is first closed without animation, so chatView is then pushed as a new
			// child.
			this.close(false);
		}
		this.showScreen(viewController, true);
	}

	public void onResume(boolean back) {
		if (isChatShown()) {
			this.close(back);
			viewController = null;
		}
		HomeScreen.getInstance().setPersonalStatus("Danh sách chat");
	}

	public boolean isChatShown() {
		if (current != null && current.equals(viewController)) {
			return true;
		}
		return false;
	}

	protected boolean handleBackCommand() {
		boolean result = false;
		// modes 1 and 2 select chats for deletion
		if (mode == 1 || mode == 2) {
			// The selection is handed over with code 1 and the mode reset only when a listener is
			// set, but the key is consumed either way.
			if (listener != null) {
				listener.onStep(selection, 1);
				setMode(3);
			}
			result = true;
		} else {
			result = super.handleBackCommand();
			if (!result) {
				String clanName = null;

				if (AppState.clan != null) {
					clanName = AppState.clanName;
				}

				// clanName is never null past this point, so the grid below is always built before
				// attach and open.
				if (clanName == null) {
					clanName = "Game";
				}

				PagedGrid commands = null;

				if (clanName != null) {
					// Ids 1, 2 and 3 are handled in onCommand: ask for a number to chat with, open
					// the item grid, and mark all read and leave the tab.
					final int[] commandIds = { 1, 2, 3 };
					final String commandTexts[] = {
							"Chat với",
							clanName,
							"Đóng hết"
					};

					final int[] origins = { 15, 12, 11 };
					/*
					 * tùy nội dung chơi, chat, đóng hết
					 */
					commands = new PagedGrid(
							AppState.getCurrentScreen().getMenuIcons(),
							origins,
							commandIds,
							commandTexts,
							1,
							3, // columns
							this);
				}
				MainCanvas.setOverlay(commands);
				commands.show();
				result = true;
			}
		}
		return result;
	}

	protected boolean handleBack() {
		boolean result = false;
		if (mode == 1 || mode == 2) {
			if (listener != null) {
				listener.onFinish();
			}
			// Unlike handleBackCommand, mode 3 is restored here even when no listener is set.
			setMode(3);
			result = true;
		}
		return result;
	}

	public void setListener(AnimationListener listener) {
		this.listener = listener;
	}

	public void setMode(int mode) {
		this.mode = mode;
		// Selection is cleared on every switch, including the switch back to mode 3.
		selection.clear();
		if (mode == 1 || mode == 2) {
			int count = conversationList.getRowCount(0);
			for (int i = 0; i < count; i++) {
				// Every cell is cast to RoomEntryRow, which holds because getItemView only creates
				// that type.
				RoomEntryRow entry = (RoomEntryRow) conversationList.getItem(0, i);
				entry.setSelectable(true);
			}
			if (mode == 1) {
				HomeScreen.getInstance().setCommands(null, null,
						DialogUiFactory.createFirstIcon());
			} else if (mode == 2) {
				HomeScreen.getInstance().setCommands(DialogUiFactory.createThirdIcon(), null,
						DialogUiFactory.createFirstIcon());
			}
		} else if (mode == 3) {
			int count = conversationList.getRowCount(0);
			for (int i = 0; i < count; i++) {
				RoomEntryRow entry = (RoomEntryRow) conversationList.getItem(0, i);
				entry.setSelectable(false);
			}
			HomeScreen.getInstance().setCommands(DialogUiFactory.createRightIcon(), null,
					DialogUiFactory.createUpIcon());
		}
	}

	public void reloadThreads() {
		conversationList.scrollToSection(0, false);
	}

	public void refreshThread(MessageThread message) {
		conversationList.refreshCell(0, this.indexOf(message));
	}

	/**
	 * Linear search by equals; returns size() when no thread matches.
	 */
	private int indexOf(MessageThread message) {
		int i = 0;
		final int size = chats.size();
		while (i < size) {
			if (chats.get(i).equals(message)) {
				break;
			}
			i++;
		}
		return i;
	}

	public void removeThreadById(final String messageId) {
		final int size = chats.size();
		for (int i = 0; i < size; i++) {
			final MessageThread messageThread = (MessageThread) chats.get(i);
			if (StringUtil.equals(messageId, messageThread.sender)) {
				this.removeThread(messageThread);
				// Stops at the first match, so the loop does not keep indexing the shortened list.
				break;
			}
		}
	}

	public void removeThread(final MessageThread message) {
		message.clearUnread();

		final HomeScreen home = HomeScreen.getInstance();
		// The index must be taken before removal, because afterwards indexOf would no longer find
		// the thread and would return the new size.
		final int index = this.indexOf(message);

		this.chats.remove(message);

		if (message.kind == 3) { //shop
			// A type 3 thread id must parse as a long; otherwise Long.parseLong throws before the
			// cell is removed.
			home.leaveRoomById(Long.parseLong(message.sender));
		}

		home.refreshChatBadge();
		this.conversationList.removeItem(0, index, false);

		// When the last thread is gone, the overlay is hidden and HomeScreen switches to tab "1".
		if (this.chats.size() <= 0) {
			GameOverlay.setNotify(false);
			home.selectTab("1");
		}

		// An open chat view that shows the removed thread, or any type 3 thread, is closed through
		// onResume(false).
		if (this.viewController != null && this.viewController.conversation != null
				&& (this.viewController.conversation.equals(message)
						|| this.viewController.conversation.kind == 3)) {
			onResume(false);
		}
	}

	public void markAllRead() {
		final int size = this.chats.size();
		for (int i = 0; i < size; i++) {
			((MessageThread) this.chats.get(i)).clearUnread();
		}
		MainCanvas.screenHandler.getHistoryStore().saveFavorites(this.chats);
	}

	public void reloadBuddies() {
		// Nothing keeps the contacts deleted from the buddy list, so no thread is closed for one.
		KeyValue[] removed = null;
		if (removed != null) {
			for (int i = 0; i < removed.length; i++) {
				this.removeThreadById(removed[i].getName());
			}
		}

		if (viewController != null) {
			viewController.setThread(viewController.getThread());
		}
	}

	public void updateContacts(KeyValue[] conversations) {
		// Automatic layout is paused so that refreshing many cells costs a single relayout at the
		// end.
		conversationList.autoRedraw = false;
		if (conversations != null) {
			for (int i = 0; i < conversations.length; i++) {
				KeyValue keyValue = conversations[i];
				int count = this.chats.size();
				for (int j = 0; j < count; j++) {
					MessageThread conversation = (MessageThread) chats.get(j);
					// Only type 1 threads are matched, comparing the thread id with the entry's
					// phone. Every matching thread is updated, and the name falls back to the
					// phone when none is given.
					if (conversation.kind == 1
							&& StringUtil.equals(conversation.sender, keyValue.getName())) {
						conversation.statusText = keyValue.getContent();
						conversation.title = keyValue.getValue() != null ? keyValue.getValue() : keyValue.getName();
						conversation.mode = keyValue.getType();
						conversation.selectedIndex = keyValue.getFlags();
						conversationList.refreshCell(0, j);
					}
				}
			}
		}
		conversationList.autoRedraw = true;
		conversationList.invalidate();
	}

	public int getItemHeight(int row, int index) {
		return DialogUiFactory.lineHeight;
	}

	public int getRowCount(int row) {
		return chats.size();
	}

	public int getSectionCount() {
		return 1;
	}

	public Container2 getItemView(int row, int index) {
		MessageThread message = (MessageThread) this.chats.get(index);
		return new RoomEntryRow(message, DialogUiFactory.innerWidth, 1, this);
	}

	public Container2 getSectionHeader(int row) {
		return null;
	}

	public void onItemCheckChanged(ListView listView, int y, int row, boolean horizontal) {
	}

	public void onItemMoved(ListView listView, int state, int noItemCore) {
	}

	public void onItemSelected(ListView listView, int itemCore, int noItemCore) {
		MessageThread message = (MessageThread) this.chats.get(noItemCore);
		RoomEntryRow entry = (RoomEntryRow) listView
				.getItem(itemCore, noItemCore);
		// The mode decides whether a tap opens a chat or changes the selection.
		if (mode == 3) {
			HomeScreen home = HomeScreen.getInstance();

			// The thread type picks the opener: type 1 passes openMode, type 3 opens a merchant
			// chat and type 2 a clan chat. Any other type does nothing.
			if (message.kind == 1) {
				home.addContactByName(message.sender, message.retries);
			} else if (message.kind == 3) {
				home.addGroupContact(message.sender, message.title);
			} else if (message.kind == 2) {
				home.addOnlineContact(message.sender, message.title);

			}
		} else if (mode == 1) {
			// Mode 1 is single choice: all checks are cleared, only the tapped row is checked and
			// reported with code 2, and the screen returns to browsing.
			selection.clear();
			int count = listView.getRowCount(0);
			for (int i = 0; i < count; i++) {
				((RoomEntryRow) listView.getItem(0, i)).setChecked(false);
			}

			entry.setChecked(true);
			selection.add(message);

			if (listener != null) {
				listener.onStep(selection, 2);
			}

			setMode(3);
		} else if (mode == 2) {
			// Mode 2 toggles the row and keeps selection in step with its checked state.
			entry.setChecked(!entry.isChecked());
			if (!entry.isChecked()) {
				this.selection.remove(message);
			} else {
				this.selection.add(message);
			}
		}
	}

	public void onItemFocused(ListView list, int type) {
	}

	public void onMenuAction(int eventType, String param) {
		// Matches the displayed text of the third grid command and repeats the steps of command 3
		// in onCommand.
		if (param.equals("Đóng hết")) {
			markAllRead();
			HomeScreen home = HomeScreen.getInstance();
			home.setActiveThread((MessageThread) null);
			home.selectTab("1");
		}
	}

	public void onCommand(Button button) {
		if (button.getId() == 1) {
			int[] index = conversationList.getSelection();
			// getSelection gives (section, row); with a single section the row indexes chats
			// directly.
			this.removeThread((MessageThread) this.chats.get(index[1]));
		}
	}

	public void onItemSelected(int commandId) {
		if (commandId == 1) {
			TextInputDialog dialog = new TextInputDialog("Chat với", null);
			dialog.setListener(this);
			dialog.show();
		} else if (commandId == 2) {
			ItemGridScreen.show2();
		} else if (commandId == 3) {
			markAllRead();
			HomeScreen home = HomeScreen.getInstance();
			home.setActiveThread((MessageThread) null);
			home.selectTab("1");
		}
	}

	public void onInputSubmitted(TextInputDialog dialog, String phoneNumber) {
		// The entered text is used as the chat id and opened with mode 0.
		HomeScreen.getInstance().addContactByName(phoneNumber, 0);
	}

	public void onInputCancelled(TextInputDialog dialog) {
	}
}
