/*
 * An option menu that GuiManager shows over the screen: a list of labels, an optional title above
 * them, in a box at the bottom left. Up and down move the selection, fire or the left soft key
 * choose, the right soft key or a tap outside close it. Choosing closes the menu first and then
 * tells the handler the index and label of the entry.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Menu extends Container2 {
	private ActionHandler handler;

	private String title;

	private String[] labels;

	private int rowHeight;

	private int top;

	/**
	 * The action label, when there is one, is the first entry, before the options.
	 */
	public Menu(ActionHandler handler, String title, String action, String[] options) {
		this.handler = handler;
		this.title = title;
		int n = options == null ? 0 : options.length;
		int first = action != null ? 1 : 0;
		labels = new String[n + first];
		if (action != null) {
			labels[0] = action;
		}
		for (int i = 0; i < n; i++) {
			labels[first + i] = options[i];
		}
		rowHeight = Fonts.font.getHeight() + 6;
		top = title != null ? rowHeight : 0;
		int w = title != null ? Fonts.font.stringWidth(title) : 0;
		for (int i = 0; i < labels.length; i++) {
			w = Math.max(w, Fonts.font.stringWidth(labels[i]));
		}
		setWidth(Math.min(w + 20, Config.screenWidth));
		setHeight(top + rowHeight * labels.length + 2);
	}

	public void show() {
		GuiManager.setMenu(this);
	}

	/**
	 * Called by GuiManager when the menu comes on show: it sits at the bottom left, above the
	 * soft-key bar, with the first entry selected.
	 */
	void prepare() {
		int bar = GuiManager.topWidget != null ? GuiManager.topWidget.getHeight() : 0;
		setPosition(0, Config.screenHeight - bar - getHeight());
		focusIndex = 0;
		setFocused(true);
	}

	/**
	 * Called by GuiManager when the menu goes.
	 */
	void close() {
		setFocused(false);
	}

	private void choose(int index) {
		GuiManager.closeMenu();
		if (handler != null) {
			handler.onMenuAction(index, labels[index]);
		}
	}

	public boolean handleKey(int key) {
		if (key == -1 && focusIndex > 0) {
			focusIndex--;
		} else if (key == -2 && focusIndex < labels.length - 1) {
			focusIndex++;
		} else if ((key == -5 || key == 10 || key == -6) && labels.length > 0) {
			choose(focusIndex);
		} else if (key == -7 || key == -8) {
			GuiManager.closeMenu();
		} else {
			return false;
		}
		repaint();
		return true;
	}

	/**
	 * A tap on an entry chooses it; a tap outside closes the menu.
	 */
	public boolean onFire(int x, int y) {
		if (!contains(x, y)) {
			GuiManager.closeMenu();
			return true;
		}
		int index = (y - getAbsoluteY() - top) / rowHeight;
		if (y - getAbsoluteY() >= top && index < labels.length) {
			focusIndex = index;
			choose(index);
		}
		return true;
	}

	protected void paintBackground(Graphics g, int x, int y) {
		GuiManager.drawFilledFrame(g, 0xFFFFFF, GuiManager.currentColor, x, y, getWidth(), getHeight());
	}

	protected void paintContent(Graphics g, int x, int y) {
		int tx = x + 10;
		if (title != null) {
			Fonts.font.drawString(g, title, tx, y + 3, 0);
		}
		for (int i = 0; i < labels.length; i++) {
			int ry = y + top + i * rowHeight + 1;
			if (i == focusIndex) {
				g.setColor(GuiManager.currentColor);
				g.fillRect(x + 2, ry, getWidth() - 4, rowHeight);
			}
			Fonts.font.drawString(g, labels[i], tx, ry + 3, 0);
		}
	}
}
