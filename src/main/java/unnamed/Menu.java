/*
 * An option menu that GuiManager shows over everything else: while it is set it takes every key
 * and tap first. show hands it to GuiManager, which places it centred above the soft-key bar and
 * gives it the focus; the right soft key, the clear key or a tap outside close it again.
 */
package unnamed;

public class Menu extends Popup {
	public void show() {
		GuiManager.setMenu(this);
	}

	/**
	 * Closes the menu when it is the one on show.
	 */
	public void dismiss() {
		if (GuiManager.menu == this) {
			GuiManager.closeMenu();
		}
	}

	/**
	 * Called by GuiManager when the menu comes on show.
	 */
	void prepare() {
		int bar = GuiManager.topWidget != null ? GuiManager.topWidget.getHeight() : 0;
		setPosition(Config.screenWidth - getWidth() >> 1, Config.screenHeight - bar - getHeight());
		setFocused(true);
	}

	/**
	 * Called by GuiManager when the menu goes.
	 */
	void close() {
		setFocused(false);
	}

	public boolean handleKey(int key) {
		if (key == -7 || key == -8) {
			dismiss();
			return true;
		}
		return super.handleKey(key);
	}

	public boolean onFire(int x, int y) {
		if (!contains(x, y)) {
			dismiss();
			return true;
		}
		return super.onFire(x, y);
	}
}
