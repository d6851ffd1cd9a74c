/*
 * Listener of a TextField. onEnter: fire pressed in the field; onExit: editing closed by back;
 * clearSelection: menu key pressed while editing; onFocusGained / onFocusLost: the field got or
 * lost focus; onStart: the text changed; onStop: the text was cleared; onResume: the maximum
 * length was reached. The key callbacks get the character and the caret offset: onKeyPressed
 * when a character was entered, onKeyReleased when one was deleted, onKeyRepeated when a repeated
 * press replaced the last one.
 */
package unnamed;

public interface EditMode {
	void onEnter(TextField field);

	void onExit(TextField field);

	void clearSelection(TextField field);

	void onFocusGained(TextField field);

	void onFocusLost(TextField field);

	void onStart(TextField field);

	void onStop(TextField field);

	void onResume(TextField field);

	void onKeyPressed(TextField field, char c, int offset);

	void onKeyReleased(TextField field, char c, int offset);

	void onKeyRepeated(TextField field, char c, int offset);
}
