/*
 * A dialog that GuiManager shows centred over the screen (its alert): an optional title, a content
 * widget and up to three buttons in a row at the bottom, inside a padding. prepare lays the parts
 * out and gives the focus to the first focusable part unless one already has it. The soft keys
 * press the left and right buttons. A modal dialog keeps taps outside it from the screen below.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Dialog extends Popup {
	/**
	 * A stackable dialog that a newer one replaces comes back when that one closes.
	 */
	public boolean stackable;

	private boolean blocking;

	private Container2 title;

	private Container2 body;

	private Button leftButton;

	private Button centerButton;

	private Button rightButton;

	private Padding padding;

	private int buttonWidth;

	/**
	 * Percent of the work done, shown as a bar in the bottom padding; -1 shows none.
	 */
	private int progress = -1;

	protected Dialog() {
	}

	public Dialog(Container2 title, Container2 content, Button left, Button center, Button right,
			Padding padding, int buttonWidth, int width) {
		setDialogContent(title, content, left, center, right, padding, buttonWidth, width);
	}

	/**
	 * Without a padding, 5 pixels on every side and between the parts.
	 */
	public Dialog(Container2 title, Container2 content, Button left, Button center, Button right,
			int buttonWidth, int width) {
		this(title, content, left, center, right, new Padding(5, 5, 5, 5, 5), buttonWidth, width);
	}

	/**
	 * Sets the parts; a null part is left out. A positive buttonWidth is given to every button.
	 */
	public void setDialogContent(Container2 title, Container2 content, Button left, Button center,
			Button right, Padding padding, int buttonWidth, int width) {
		clear();
		this.title = title;
		this.body = content;
		this.leftButton = left;
		this.centerButton = center;
		this.rightButton = right;
		this.padding = padding;
		this.buttonWidth = buttonWidth;
		setWidth(width);
		Container2[] parts = { title, content, left, center, right };
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null) {
				add(parts[i]);
			}
		}
		if (title != null) {
			title.setFocusable(false);
		}
		layout();
	}

	/**
	 * Title and content centred one under the other, then the buttons: left at the left edge,
	 * right at the right edge, centre in the middle. The height follows the parts.
	 */
	private void layout() {
		int w = getWidth();
		int y = padding.top;
		if (title != null) {
			title.setPosition(w - title.getWidth() >> 1, y);
			y += title.getHeight() + padding.spacing;
		}
		if (body != null) {
			body.setPosition(w - body.getWidth() >> 1, y);
			y += body.getHeight() + padding.spacing;
		}
		int rowHeight = 0;
		Container2[] buttons = { leftButton, centerButton, rightButton };
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] != null) {
				if (buttonWidth > 0) {
					buttons[i].setWidth(buttonWidth);
				}
				rowHeight = Math.max(rowHeight, buttons[i].getHeight());
			}
		}
		if (leftButton != null) {
			leftButton.setPosition(padding.left, y);
		}
		if (centerButton != null) {
			centerButton.setPosition(w - centerButton.getWidth() >> 1, y);
		}
		if (rightButton != null) {
			rightButton.setPosition(w - padding.right - rightButton.getWidth(), y);
		}
		if (rowHeight == 0) {
			y -= padding.spacing;
		}
		setHeight(y + rowHeight + padding.bottom);
	}

	/**
	 * Makes the widget the whole dialog, without title, buttons or padding.
	 */
	public void setContent(Container2 content) {
		setDialogContent(null, content, null, null, null, new Padding(0, 0, 0, 0, 0), 0, content.getWidth());
	}

	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	/**
	 * A blocking dialog on show cannot be replaced by another one.
	 */
	public boolean isBlocking() {
		return blocking;
	}

	/**
	 * Replaces the text of the content when it is a label.
	 */
	public void setText(String text) {
		if (body instanceof Label) {
			((Label) body).setText(text);
			layout();
		}
	}

	public void show() {
		GuiManager.showAlert(this);
	}

	public void setProgress(int percent) {
		progress = percent;
		repaint();
	}

	protected void paintForeground(Graphics g, int x, int y) {
		if (progress >= 0) {
			int w = getWidth() - padding.left - padding.right;
			int by = y + getHeight() - (padding.bottom + 4 >> 1);
			g.setColor(0xffffff);
			g.drawRect(x + padding.left, by, w - 1, 3);
			g.fillRect(x + padding.left, by, w * Math.min(progress, 100) / 100, 4);
		}
	}

	protected boolean isShown() {
		return GuiManager.alert == this;
	}

	/**
	 * Closes the dialog when it is the one on show.
	 */
	public void dismiss() {
		if (isShown()) {
			GuiManager.goBack();
		}
	}

	/**
	 * Called by GuiManager before it centres the dialog: lays the parts out again, starts the
	 * timeout and makes sure something has the focus.
	 */
	void prepare() {
		layout();
		super.prepare();
	}

	/**
	 * A tap outside is left to the screen below unless the dialog is modal.
	 */
	public boolean onFire(int x, int y) {
		if (contains(x, y)) {
			return super.onFire(x, y);
		}
		return modal;
	}

	/**
	 * The left and right soft keys press the left and right buttons.
	 */
	public boolean handleKey(int key) {
		Container2 button = key == -6 ? leftButton : key == -7 ? rightButton : null;
		if (button != null) {
			button.setFocused(true);
			return button.onKeyPress(-5);
		}
		return super.handleKey(key);
	}
}
