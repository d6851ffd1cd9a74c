/*
 * The option menu: a title, the option buttons, an action button and a close button, one under
 * the other. Choosing an option or the action closes the menu and tells the listener its index
 * (the options count from 0, the action comes after them) and its label; the close button only
 * closes it.
 */
package unnamed;

public class OptionsPopup extends Menu {
	private static final int SPACING = 5;

	private ButtonItem action;

	private ButtonItem close;

	private ButtonItem[] options;

	private ActionHandler listener;

	public void setContent(Label title, ButtonItem action, ButtonItem close, ButtonItem[] options) {
		this.action = action;
		this.close = close;
		this.options = options == null ? new ButtonItem[0] : options;
		clear();
		int y = SPACING;
		int w = 0;
		Container2[] parts = new Container2[this.options.length + 3];
		parts[0] = title;
		System.arraycopy(this.options, 0, parts, 1, this.options.length);
		parts[parts.length - 2] = action;
		parts[parts.length - 1] = close;
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null) {
				w = Math.max(w, parts[i].getWidth());
			}
		}
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null) {
				parts[i].setPosition(SPACING + (w - parts[i].getWidth() >> 1), y);
				y += parts[i].getHeight() + SPACING;
				add(parts[i]);
			}
		}
		if (title != null) {
			title.setFocusable(false);
		}
		setSize(w + 2 * SPACING, y);
	}

	public void setPopupListener(ActionHandler listener) {
		this.listener = listener;
	}

	private boolean choose(Container2 button) {
		if (button == null) {
			return false;
		}
		if (button == close) {
			dismiss();
			return true;
		}
		int index = button == action ? options.length : -1;
		for (int i = 0; i < options.length; i++) {
			if (options[i] == button) {
				index = i;
			}
		}
		if (index < 0) {
			return false;
		}
		dismiss();
		if (listener != null) {
			listener.onMenuAction(index, ((Button) button).getLabel());
		}
		return true;
	}

	/**
	 * Fire chooses the focused button.
	 */
	public boolean onKeyPress(int key) {
		if ((key == -5 || key == 10) && choose(getFocusedChild())) {
			return true;
		}
		return super.onKeyPress(key);
	}

	/**
	 * A tap chooses the button under it.
	 */
	public boolean onFire(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChild(i).contains(x, y) && choose(getChild(i))) {
				return true;
			}
		}
		return super.onFire(x, y);
	}
}
