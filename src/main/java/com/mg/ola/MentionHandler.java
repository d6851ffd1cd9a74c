/*
 * Watches key events in a text field for an '@', keeps a suggestion popup in step with the word
 * typed after it, and finally swaps that word for the chosen suggestion. atIndex is the shared
 * state: it holds the offset where the '@' was typed, or -1 when no mention is in progress. Every
 * key handler re-reads the word from that offset. The handlers open, refresh or close the popup
 * through showSuggestions, applySuggestion writes the picked value, and reset ends the mention.
 */
package com.mg.ola;

import unnamed.ActionMenu;
import unnamed.Container2;
import unnamed.EditorKeyListener;
import unnamed.GuiManager;
import unnamed.HomeScreen;
import unnamed.EditMode;
import unnamed.ItemListModel;
import unnamed.KeyValue;
import unnamed.ListView;
import unnamed.TextField;

/**
 * An implementation that support accept @username text in a message
 *
 */
public class MentionHandler implements EditMode, EditorKeyListener {

	/**
	 * Filter searched with the word being typed; it must be set through setSuggestions before the
	 * popup can show any results.
	 */
	private PrefixFilter suggestions;
	/**
	 * -1 means idle; any other value is the text offset of the '@' that opened the current
	 * mention.
	 */
	private int atIndex = -1;

	static private MentionHandler instance;

	private MentionHandler() {

	}

	/**
	 * Created lazily on the first call, so every field and popup shares one handler and one
	 * atIndex.
	 */
	public static MentionHandler getInstance() {
		if (instance == null)
			instance = new MentionHandler();

		return instance;
	}

	public void setSuggestions(PrefixFilter list) {
		suggestions = list;
	}

	private boolean isAtSign(char c) {
		return c == '@';
	}

	private String readWord(String text, int start) {
		String word = null;
		int i = start;
		int c = text.length();
		for (; i < c; i++) {
			char ch = text.charAt(i);
			if (ch == '\n' || ch == ' ') {
				word = text.substring(start, i);
				break;
			}
		}
		if (i >= c)
			word = text.substring(start);

		return word;
	}

	private void showSuggestions(TextField textField, String word) {
		if (!MainCanvas.hasForm())
			MainCanvas.showForm(textField, this);

		if (word != null) {
			ActionMenu form = MainCanvas.getCurrentForm();
			if (suggestions != null) {
				KeyValue[] values = suggestions.search(word);

				// When there are no matches the popup is closed rather than showing an empty list.
				// Otherwise the list is rebuilt and keeps the current focus position.
				if (values == null || values.length == 0) {
					MainCanvas.closeForm();
				} else {
					form.setListListener(new ItemListModel(values, form.getWidth()));
					form.repaint();
				}
			}
		}
	}

	/**
	 * Ends the mention: it clears the offset, closes the popup and resets the filter's state.
	 */
	private void reset() {
		atIndex = -1;
		MainCanvas.closeForm();
		suggestions.reset();
	}

	public void onEnter(TextField field) {
	}

	public void onKeyReleased(TextField textField, char c, int ofsend) {
		if (atIndex == -1)
			return;

		// A key release reported at the '@' offset itself ends the mention; any other offset
		// refreshes the popup.
		if (ofsend == atIndex) {
			reset();
		} else {
			showSuggestions(textField, readWord(textField.getText(), atIndex));
		}
	}

	public void onKeyPressed(TextField textField, char c, int offset) {

		if (atIndex == -1) {
			if (isAtSign(c)) {
				atIndex = offset;
				showSuggestions(textField, readWord(textField.getText(), atIndex));
			}
		} else {
			// A non-'@' key pressed at the '@' offset ends the mention; any other key refreshes
			// the popup for the new word.
			if (atIndex == offset) {
				if (!isAtSign(c)) {
					reset();
					return;
				}
			}

			showSuggestions(textField, readWord(textField.getText(), atIndex));
		}
	}

	public void onKeyRepeated(TextField field, char keyChar, int keyCode) {
	}

	public void onExit(TextField textField) {

	}

	public void clearSelection(TextField medMenu) {
		// The field must be a Bubble. Its tab picks which screen gets the alert: 1 is meScreen, 2
		// is its subScreen, and any other tab does nothing.
		int param = ((Container2) medMenu).getId();

		HomeScreen homeScreen = HomeScreen.getInstance();

		if (param == 1) {
			if (homeScreen.meScreen != null)
				HomeScreen.showAlertBox(homeScreen.meScreen, -1, null);
		} else if (param == 2) {
			if (homeScreen.meScreen != null && homeScreen.meScreen.mePreviewPage != null) {
				HomeScreen.showAlertBox(homeScreen.meScreen.mePreviewPage, -1, null);
			}
		}
	}

	public void onFocusGained(TextField medMenu) {
		// Uses the same tab routing as clearSelection, except that tab 0 opens the virtual
		// keyboard instead.
		int param = ((Container2) medMenu).getId();

		HomeScreen homeScreen = HomeScreen.getInstance();

		if (param == 1) {
			if (homeScreen.meScreen != null)
				homeScreen.meScreen.applyTo(medMenu);
		} else if (param == 2) {
			if (homeScreen.meScreen != null && homeScreen.meScreen.mePreviewPage != null) {
				homeScreen.meScreen.mePreviewPage.applyTo(medMenu);

			}
		} else if (param == 0) {
			GuiManager.showVirtualKeyboard(medMenu, 0, 1);
		}
	}

	public void onFocusLost(TextField field) {
	}

	public void onResume(TextField field) {
	}

	public void onStart(TextField field) {
	}

	public void onStop(TextField field) {
	}

	public void onItemSelected(ListView listView, int direction, int pageDirection) {
		if (atIndex == -1)
			return;

		ActionMenu menu = (ActionMenu) listView;
		TextField textField = menu.getTarget();

		if (textField != null) {
			String word = readWord(textField.getText(), atIndex);

			// The pageDirection argument is used as the index of the picked item in the popup's
			// model.
			String value = ((ItemListModel) menu.getModel()).getItem(pageDirection).getName();
			// Replaces word.length() characters starting at the '@' offset. For example, "@bo" at
			// offset 3 replaces 3 characters starting at 3.
			textField.replaceRange(atIndex, word.length(), value);
			reset();
		}
	}

	public void onItemFocused(ListView listView, int lastFocusIndex) {

	}

	public void onItemMoved(ListView view, int offsetX, int offsetY) {

	}

	public void onItemCheckChanged(ListView listView, int direction, int independent, boolean actionLeft) {

	}

}
