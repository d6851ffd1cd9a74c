/*
 * Lists ArticleData entries below the progress header and runs per-entry and menu actions on them.
 * load replaces the entries and uses listType to pick the action ids each cell offers; the
 * ListView then pulls cells through getItemCount and createCell. Group 0 holds one cell per entry
 * and group 1 holds a single paging button. onAction and onCommand both use the second selection
 * coordinate as the index into items, so items and the group-0 rows must stay in step.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class ProposalListScreen implements CommandListener2, CommandListener4,
		CellProvider, EditorKeyListener, ItemProvider, TextInputListener2 {

	private ListView list;
	private StringList items = new StringList();
	private ImageStrip imageCache = AppState.getCurrentScreen().getImageStrip();
	private boolean showAll;
	/**
	 * Kept from the previous load when listType is neither 1 nor 2, and null if there was no
	 * earlier load.
	 */
	private int actions[];
	private int listType;

	public ProposalListScreen() {
		list = new ListView(Config.screenWidth, Config.screenHeight
				- ProgressHeader.headerHeight);
		list.setPosition(0, ProgressHeader.headerHeight);
		list.setMargins((5), 5, 5);
		list.setListListener(this);
		list.setListener(this);
	}

	public boolean isEnabled() {
		// Despite its name, this opens a 2x3 PagedGrid overlay menu and always returns true. Keys,
		// labels and flags pair up by position, and the chosen key arrives in onAction.
		int mskKeys[] = new int[] { 102, 101, 105, 106, 104, 103 };
		String mskNames[] = new String[] { "Lời cầu hôn đã nhận",
				"Lời cầu hôn đã gửi", "Xem Bin", "Xem Box", "Xem Box người khác",
				"Đóng Tab" };
		int mskFlags[] = new int[] { 7, 7, 7, 7, 7, 11 };
		PagedGrid panel = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(),
				mskFlags, mskKeys, mskNames, 2, 3, this);
		MainCanvas.setOverlay(panel);
		panel.show();
		return true;
	}

	public boolean isSelectable() {
		return false;
	}

	public String getTitle() {
		return ChatMessages.identity("Lời cầu hôn đã nhận");
	}

	public Container2 getView() {
		return list;
	}

	public void setList(int listType, ArticleData items[], boolean showAll) {
		HomeController.getInstance().deactivate(22);
		this.listType = listType;
		this.showAll = showAll;
		// 2: received proposals, 1: sent proposals
		if (listType == 2) {
			actions = new int[] { 1, 3, 2 };
		} else if (listType == 1) {
			actions = new int[] { 4 };
		}

		this.items.clear();

		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				this.items.add(items[i]);
			}
		}

		list.refresh();
	}

	public int getRowCount(int parent) {
		// Group 1 is the paging-button row; any other group has one cell per entry.
		return parent == 1 ? 1 : items.size();
	}

	public Container2 getItemView(int row, int column) {

		int w = Config.screenWidth - 4;
		if (row == 1) {
			final int space = 5;
			Container2 panel = new Container2();

			Button btn;
			// Command 31 reloads from the start and command 30 fetches the next page; both are
			// handled in onCommand.
			if (showAll) {
				btn = DialogUiFactory.createButton(11, (("Xem tất cả")),
						31, this);
			} else {
				btn = DialogUiFactory.createButton(11, (UiStrings.viewMore),
						30, this);
			}
			// The button is square at buttonHeight and centred: with w = 236 and a buttonHeight of
			// 40, x = (236 - 40) >> 1 = 98. The panel adds 5 px above and below it.
			btn
					.setWidth(DialogUiFactory.buttonHeight);
			btn.setPosition((w - (DialogUiFactory.buttonHeight)) >> 1, space);

			panel.add(btn);

			panel.setWidth(w);
			panel.setHeight(btn.getHeight() + (space << 1));

			return panel;
		} else {
			// The column index is the entry index; the last flag is true for received lists.
			ArticleData item = (ArticleData) items.get(column);
			return new MessageItem(item, imageCache, actions, this,
					listType == 2, w);
		}
	}

	public int getSectionCount() {
		return 2;
	}

	public Container2 getSectionHeader(int index) {
		return null;
	}

	public int getItemHeight(int row, int col) {
		return 2;
	}

	public void onItemSelected(ListView lv, int row, int col) {
	}

	public void onItemFocused(ListView lv, int row) {
	}

	public void onItemMoved(ListView lv, int row, int col) {
	}

	public void onItemCheckChanged(ListView lv, int row, int col, boolean b) {
	}

	public void onItemSelected(int action) {
		int pos[] = list.getSelection();
		int row = pos[1];
		ArticleData item = (ArticleData) items.get(row);

		if (action == 1) {
			// Buttons 20 and 21 return through onCommand, which re-reads the selection to find
			// this entry.
			DialogUiFactory.createConfirmDialog(
					ChatMessages.marryProposal(item.getSender()),
					20, 21, this).show();
		} else if (action == 3) {
			// The entry is removed from items before its row, which keeps the indices aligned.
			// item was read first, so the request below still has its owner.
			items.removeAt(row);

			list.removeItem(0, row, true);
			System.out.println("[Client]refuseProposalRequest: " + item.getSender());
			NetworkClient.getInstance().refuseProposalRequest(item.getSender());

		} else if (action == 2) {
			items.removeAt(row);

			list.removeItem(0, row, true);
			System.out.println("[Client]refuseProposalRequest: " + item.getSender());
			NetworkClient.getInstance().cancelProposalRequest(item.getSender());

		} else if (action == 4) {
			items.removeAt(row);

			list.removeItem(0, row, true);
			System.out.println("[Client]cancelProposalRequestSomeone: "
					+ item.getSender());
			NetworkClient.getInstance().cancelProposalRequestSomeone(item.getSender());

		} else if (action == 103) {
			HomeScreen.getInstance().selectTab("16");

		} else if (action == 102) {
			DialogUiFactory.createWaitDialog().show();
			// Menu reloads start at cursor 0, with 50 for received and 52 for sent; paging in
			// onCommand uses the same values.
			NetworkClient.getInstance().getReceivedProposalList(0L, (short) 50);

		} else if (action == 101) {
			DialogUiFactory.createWaitDialog().show();
			NetworkClient.getInstance().getSentProposalList(0L, (short) 52);

		} else if (action == 104) {
			TextInputDialog dialog = new TextInputDialog("Xem Box người khác",
					"");
			dialog.setListener(this);
			dialog.dismissOnOk = false;
			dialog.setConstraints(1);
			dialog.show();
		} else if (action == 105) {
			BinBoxScreen.viewMyBin(0L, true);
		} else if (action == 106) {
			BinBoxScreen.viewMyBox(null, 0L, true);
		}
	}

	public void onCommand(Button button) {
		int cmd = button.getId();
		int pos[] = list.getSelection();
		int row = pos[1];
		ArticleData item = (ArticleData) items.get(row);

		if (cmd == 20) {
			System.out.println("[Client]acceptProposalRequest: " + item.getSender());
			// goBack runs first, so the confirmation is gone before the wait dialog shows.
			GuiManager.goBack();
			DialogUiFactory.createWaitDialog().show();
			NetworkClient.getInstance().acceptProposalRequest(item.getSender());
		} else if (cmd == 21) {
			GuiManager.goBack();
		} else if (cmd == 30) {

			DialogUiFactory.createWaitDialog().show();

			// continue paging after the last loaded entry
			ArticleData citem = ((ArticleData) items.last());
			// With no entries the cursor stays 0, and the first page is fetched.
			long id = 0L;
			if (citem != null) {
				id = citem.getId();
			}
			if (listType == 2) {
				System.out.println("[Client]getReceivedProposalList " + id);
				NetworkClient.getInstance().getReceivedProposalList(id, (short) 50);
			} else if (listType == 1) {
				System.out.println("[Client]getReceivedProposalList " + id);
				NetworkClient.getInstance().getSentProposalList(id, (short) 52);

			}
		} else if (cmd == 31) {
			onItemSelected(102);
		}
	}

	public void onInputSubmitted(TextInputDialog textInputDialog, String text) {
		textInputDialog.dismiss();
		// dismissOnOk is false, so the dialog stays open until it is closed here; the text becomes
		// viewMyBox's first argument.
		BinBoxScreen.viewMyBox(text, 0L, true);
	}

	public void onInputCancelled(TextInputDialog textInputDialog) {
	}

}
