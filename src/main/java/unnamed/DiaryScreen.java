/*
 * Edits a diary entry's body in a DateNoteDialog and publishes it, either as a new entry or as an
 * edit of the entry whose id was given. The menu opens a 2 by 3 grid of commands. Choosing id 1
 * asks for a title, and submitting that title sends the request, so the title dialog is the last
 * step before the network call.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class DiaryScreen extends Screen implements CellProvider,
		TextInputListener2 {
	DateNoteDialog editor;
	private String diaryId;
	private String title;

	public DiaryScreen(String id, String title, String content) {
		this.diaryId = id;
		this.title = title;
		editor = new DateNoteDialog(content, Config.screenWidth, Config.screenHeight);
		this.content.add(editor);
	}

	protected boolean onMenu() {
		PagedGrid cellGrid = null;
		// Ids, labels and backgrounds pair by position. Two labels depend on state: the publish
		// label on whether diaryId is empty, and the input-mode label on editor.singleLine.
		int[] commandIds = { 5, 3, 1, 2, 6, 4 };
		String[] labels = {
				"M\u1edf Tab",
				"Th\u00eam bi\u1ec3u t\u01b0\u1ee3ng",
				(StringUtil.isEmpty(this.diaryId) ? "Ph\u00e1t h\u00e0nh nh\u1eadt k\u00fd"
						: "Ch\u1ec9nh s\u1eeda nh\u1eadt k\u00fd"),
				UiStrings.back,
				(this.editor.singleLine ? "D\u00f9ng \u00f4 nh\u1eadp c\u1ee7a ola"
						: "D\u00f9ng \u00f4 nh\u1eadp c\u1ee7a m\u00e1y"),
				"\u0110\u00f3ng Tab" };
		int[] backgrounds = { 7, 7, 7, 0, 7, 11 };
		cellGrid = new PagedGrid(
				AppState.getCurrentScreen().getMenuIcons(), backgrounds, commandIds,
				labels, 2, 3, this);
		MainCanvas.setOverlay(cellGrid);
		cellGrid.show();
		return true;
	}

	public void onItemSelected(int menuId) {
		if (menuId == 1) {
			// Prefilled with the current title; a null title becomes empty text.
			final TextInputDialog textDialog = new TextInputDialog(
					"Chon ti\u00eau \u0111\u1ec1 cho nh\u1eadt k\u00fd",
					(this.title == null ? "" : this.title));
			textDialog.setListener(this);
			textDialog.show();
		} else if (menuId == 3) {
			this.editor.confirm();
		} else if (menuId == 2) {
			close(true);
		} else if (menuId == 4) {
			HomeScreen.getInstance().selectTab("17");
		} else if (menuId == 5) {
			MainCanvas.clearOverlay();
			HomeScreen.getInstance().display();
		} else if (menuId == 6) {
			final DateNoteDialog editor = this.editor;
			// Flips the editor's input mode; the menu label follows it the next time the menu
			// opens.
			editor.singleLine = !editor.singleLine;
		}
	}

	public void onInputSubmitted(final TextInputDialog input, final String text) {
		DialogUiFactory.createWaitDialog().show();
		this.close(true);
		// An empty diaryId means a new entry, sent with tag 65; otherwise the entry is edited with
		// tag 67. In both cases the title comes from the dialog and the body from the editor.
		if (StringUtil.isEmpty(this.diaryId)) {
			NetworkClient.getInstance().postDiary(text, this.editor.getText(), (short) 65);
		} else {
			NetworkClient.getInstance().editDiary(
					this.diaryId, text, this.editor.getText(), (short) 67);
		}
	}

	public void onInputCancelled(final TextInputDialog input) {
	}
}
