/*
 * Modal text entry dialog with one field and OK and Cancel buttons. OK rejects empty text with an
 * error tied to the field. Otherwise it calls the onConfirmed hook and then the listener, and
 * closes only while dismissOnOk is true. Cancel calls onCancelled and then the listener, and
 * always closes. Subclasses may override the hooks instead of setting a listener.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class TextInputDialog extends Dialog implements CommandListener4 {
	private TextField inputField;
	private TextInputListener2 listener;
	/**
	 * Set false to keep the dialog open after a non-empty OK; Cancel closes regardless.
	 */
	public boolean dismissOnOk = true;

	public TextInputDialog(String title, String initialText) {
		int padding = 5;
		int paddingRight = 5;
		int paddingBottom = 5;
		int paddingLeft = 5;
		int spacing = 5;

		int width = DialogUiFactory.dialogWidth;
		int fieldWidth = width - paddingLeft - paddingRight;
		int height = DialogUiFactory.buttonHeight;

		inputField = DialogUiFactory.createLabel(null,
				initialText, fieldWidth, 2, 0);
		inputField.setEditing(true);

		Button okButton = DialogUiFactory.createButton(
				9, UiStrings.ok,
				1, this);

		Button cancelButton = DialogUiFactory.createButton(
				9, UiStrings.cancel,
				2, this);

		Label titleLabel = null;
		if (title != null) {
			titleLabel = new Label(title, Fonts.whiteFont);
		}

		setDialogContent(titleLabel, inputField, okButton, null, cancelButton,
				new Padding(
						padding, paddingRight, paddingBottom, paddingLeft,
						spacing), height, width);

		setBackground(new NinePatchBackground(AppState.getCurrentScreen().getPanelImage()));
	}

	/**
	 * Uses the screen width minus 20 and a fixed 80 as the button height, and passes rows and mode
	 * to the field instead of 2 and 0.
	 */
	public TextInputDialog(String title, String initialText, int rows, int mode) {
		int padding = 5;
		int paddingRight = 5;
		int paddingBottom = 5;
		int paddingLeft = 5;
		int spacing = 5;

		int width = Config.screenWidth - 20;
		int fieldWidth = width - paddingLeft - paddingRight;
		int height = 80;

		inputField = DialogUiFactory.createLabel(null,
				initialText, fieldWidth, rows, mode);
		inputField.setEditing(true);

		Button okButton = DialogUiFactory.createButton(
				9, UiStrings.ok,
				1, this);

		Button cancelButton = DialogUiFactory.createButton(
				9, UiStrings.cancel,
				2, this);

		Label titleLabel = null;
		if (title != null) {
			titleLabel = new Label(title, Fonts.whiteFont);
		}

		setDialogContent(titleLabel, inputField, okButton, null, cancelButton,
				new Padding(
						padding, paddingRight, paddingBottom, paddingLeft,
						spacing), height, width);

		setBackground(new NinePatchBackground(AppState.getCurrentScreen().getPanelImage()));
	}

	/**
	 * Untitled dialog with the default single-line layout.
	 */
	public TextInputDialog(String initialText) {
		this(null, initialText);
	}

	public TextField getInputField() {
		return inputField;
	}

	public void setListener(TextInputListener2 listener) {
		this.listener = listener;
	}

	/**
	 * The input constraints of the field.
	 */
	public void setConstraints(int constraints) {
		inputField.setConstraints(constraints);
	}

	/**
	 * Runs before the listener on a non-empty OK; does nothing unless overridden.
	 */
	protected void onConfirmed(String string) {
	}

	protected void onCancelled() {
	}

	public void onCommand(Button button) {
		int commandId = button.getId();

		if (commandId == 1) {
			// Empty text stops here: no hook or listener runs and the dialog stays open.
			if (StringUtil.isEmpty(inputField.getText())) {
				MainCanvas.showIncompleteInfoError(inputField);
				return;
			}

			onConfirmed(inputField.getText());
			if (listener != null) {
				listener.onInputSubmitted(this, inputField.getText());
			}

			if (dismissOnOk) {
				dismiss();
			}
		} else if (commandId == 2) {
			onCancelled();
			if (listener != null) {
				listener.onInputCancelled(this);
			}

			dismiss();
		}
	}
}
