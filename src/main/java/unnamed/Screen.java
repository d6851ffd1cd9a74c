/*
 * A scene that GuiManager shows full screen. Its widgets live in content, a screen-sized root
 * layer; the soft-key bar holds up to three command widgets set with setCommands. Keys and pointer
 * events reach content first; what content leaves is read as a command: the left soft key opens
 * the menu (onMenu), the right one and the clear key go back (handleBackCommand, handleBack), fire
 * runs onFirePressed. A screen can show a child screen with showScreen (a screen in a tab shows it
 * in the tab); going back from the child returns to the screen that showed it. A screen can also host other screens in tabs (addTab): the
 * selected one is shown inside it and has the keys, and the tab menu switches between them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {
	/**
	 * Root layer, as large as the screen, that transitions move.
	 */
	protected Container2 content;

	/**
	 * The soft-key bar and its three command widgets, read by GuiManager.loadScene.
	 */
	Container2 menuBar;

	Container2 leftSoftkey;

	Container2 centerBubble;

	Container2 rightSoftkey;

	/**
	 * Transition that shows this screen: the low four bits give the side the screen comes from (1
	 * left, 2 right, 4 bottom, 8 top) and bit 16 moves the old screen along; -1 shows it without
	 * movement.
	 */
	public int layoutFlags = 18;

	/**
	 * Child screen shown in place of this one by showScreen, or null.
	 */
	protected Screen current;

	/**
	 * Screen that showed this one through showScreen, or null.
	 */
	protected Screen parent;

	/**
	 * Screen that shows this one in one of its tabs, or null.
	 */
	Screen host;

	/**
	 * A screen that hosts tabs: the tab view, made by the first getTabView, holds the tabs and
	 * current is the selected tab's screen. header lies over the top, and toolbar, once set, over
	 * the bottom. While the tab menu is shown (from onResume to onPause) the tab bar has the keys;
	 * otherwise the selected screen has them.
	 */
	private TabView tabView;

	public Container2 header;

	public Container2 toolbar;

	private boolean menuVisible;

	/**
	 * While busy, waiting for an answer, the screen takes no key presses and no taps; showing it
	 * again ends it.
	 */
	private boolean busy;

	public Screen() {
		content = new Container2(Config.screenWidth, Config.screenHeight);
	}

	public Container2 getLayer() {
		return content;
	}

	/**
	 * Makes the widget the root layer of the screen, in place of the one it has.
	 */
	public void setContent(Container2 root) {
		content = root;
	}

	/**
	 * Sets the soft-key commands; a null slot stays empty. The bar is laid out at once and, when
	 * this screen is on show, replaces the bar there.
	 */
	public void setCommands(Container2 left, Container2 center, Container2 right) {
		if (menuBar == null) {
			menuBar = new Container2();
		}
		leftSoftkey = left;
		centerBubble = center;
		rightSoftkey = right;
		GuiManager.setLayout(this, menuBar, left, center, right);
		if (GuiManager.scene != null && GuiManager.scene != this) {
			GuiManager.loadScene(GuiManager.scene);
		}
	}

	/**
	 * Shows this screen with its own transition, unless it is on show; the screen on show is kept
	 * for popScene. A screen in a tab is shown by selecting its tab and showing the screen that
	 * hosts it.
	 */
	public void display() {
		if (host != null) {
			host.setScreen(this);
			host.display();
		} else if (GuiManager.scene == null) {
			GuiManager.changeScene(this);
		} else if (GuiManager.scene != this) {
			GuiManager.hideScene(this, layoutFlags);
		}
	}

	/**
	 * Shows this screen with the given transition, without keeping the screen on show.
	 */
	public void display(int mode) {
		if (host != null) {
			host.setScreen(this);
			host.display(mode);
		} else {
			GuiManager.changeSceneWithTransition(this, mode);
		}
	}

	/**
	 * True while this screen is on show, or is the selected tab of a screen on show.
	 */
	public boolean isShown() {
		return host != null ? host.isShown() && host.current == this : GuiManager.scene == this;
	}

	/**
	 * Lets go of the screen's widgets and of its child screen, before its tab is removed.
	 */
	public void dispose() {
		if (current != null) {
			current.parent = null;
			current = null;
		}
		content.clear();
	}

	/**
	 * The tab view, made on first use with the header, a strip in the theme colour that shows
	 * the selected tab's title.
	 */
	public TabView getTabView() {
		if (tabView == null) {
			tabView = new TabView(this, Config.screenWidth, Config.screenHeight);
			header = new Label("", Config.screenWidth, 1, false, Fonts.whiteFont);
			header.setBackgroundColor(GuiManager.currentColor);
			header.setFocusable(false);
			content.add(tabView);
			content.add(header);
		}
		return tabView;
	}

	/**
	 * Adds the tab at the index of the tab bar, or after the last tab, under its key.
	 */
	public void addTab(Tab tab, String key, int index) {
		getTabView().addTab(tab, key, index);
	}

	public void addTabAppend(Tab tab, String key) {
		getTabView().addTab(tab, key, getTabCount());
	}

	public void removeTab(String key) {
		getTabView().removeTab(key);
	}

	public int getTabCount() {
		return getTabView().getTabCount();
	}

	public Screen getSelectedScreen() {
		return current;
	}

	public String getSelectedKey() {
		return getTabView().getSelectedKey();
	}

	public boolean hasScreen(Screen screen) {
		return screen != null && getTabView().indexOfScreen(screen) >= 0;
	}

	/**
	 * Selects the tab with the key.
	 */
	public void openScreen(String key) {
		getTabView().select(getTabView().indexOfKey(key));
	}

	/**
	 * Selects the tab that shows the screen.
	 */
	public void setScreen(Screen screen) {
		getTabView().select(getTabView().indexOfScreen(screen));
	}

	/**
	 * Called when another tab is selected.
	 */
	protected void onScreenChanged(Screen screen) {
	}

	/**
	 * Lays the screen's widgets out again and repaints it; a screen in a tab is brought forward
	 * (its tab selected and the screen hosting it shown, over a screen shown on its own).
	 */
	public void refreshScreen() {
		if (host != null) {
			display();
		}
		content.repaint(true);
	}

	/**
	 * Height of the title strip over the top of a screen that hosts tabs.
	 */
	public void setTitleHeight(int height) {
		if (header != null) {
			header.setHeight(height);
		}
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean isMenuVisible() {
		return menuVisible;
	}

	/**
	 * Closes the tab menu: the selected screen has the keys again.
	 */
	public void onPause(boolean withNotify) {
		menuVisible = false;
		getTabView().showBar(false);
	}

	/**
	 * Shows the tab menu, which has the keys until onPause.
	 */
	public void onResume(boolean wakeup) {
		menuVisible = true;
		getTabView().showBar(true);
	}

	/**
	 * Lays the toolbar over the bottom of the screen, above the soft-key bar.
	 */
	public void setToolbar(Container2 toolbar) {
		if (this.toolbar != null) {
			content.remove(this.toolbar);
		}
		this.toolbar = toolbar;
		int bar = menuBar != null ? menuBar.getHeight() : 0;
		toolbar.setPosition(0, Config.screenHeight - bar - toolbar.getHeight());
		content.add(toolbar);
	}

	/**
	 * The screen the keys go on to: the selected tab's screen while this screen hosts tabs and
	 * shows no tab menu, or the child screen shown in this one's place in a tab.
	 */
	private Screen page() {
		if (tabView != null) {
			return menuVisible ? null : current;
		}
		return current != null && shownIn() != null ? current : null;
	}

	/**
	 * Called by GuiManager to make this the screen on show, without or with a movement; either way
	 * the screen on show stays until the next frame.
	 */
	void hide() {
		GuiManager.changeSceneWithTransition(this, 0);
	}

	void hide(int mode) {
		GuiManager.changeSceneWithTransition(this, mode);
	}

	/**
	 * Shows a child screen in place of this one; closing it comes back here.
	 */
	public void showScreen(Screen screen, boolean animated) {
		current = screen;
		screen.parent = this;
		TabView tabs = shownIn();
		if (tabs != null) {
			tabs.showPage();
		} else {
			screen.display(animated ? layoutFlags : 0);
		}
	}

	/**
	 * The tab view that shows this screen: its host's, or, for a child screen, the one that shows
	 * the tab's screen that opened it; null for a screen shown on its own.
	 */
	TabView shownIn() {
		Screen s = this;
		while (s.host == null && s.parent != null && s.parent.tabView == null) {
			s = s.parent;
		}
		return s.host != null ? s.host.tabView : null;
	}

	/**
	 * The screen shown in this one's place: the child screen it has opened, or itself. A tab shows
	 * the front of its screen.
	 */
	Screen front() {
		return tabView == null && current != null ? current.front() : this;
	}

	/**
	 * Closes the child screen and shows this one again; with no child, closes this screen through
	 * the screen that showed it. A screen that hosts tabs goes back to the scene shown before it.
	 * False when there is nothing to close.
	 */
	public boolean close(boolean animated) {
		if (tabView != null) {
			return GuiManager.popScene() != null;
		}
		if (current != null) {
			current.parent = null;
			current = null;
			TabView tabs = shownIn();
			if (tabs != null) {
				tabs.showPage();
			} else {
				display(animated ? layoutFlags & 48 | reverse(layoutFlags & 15) : 0);
			}
			return true;
		}
		return parent != null && parent.close(animated);
	}

	private static int reverse(int side) {
		if (side == 1 || side == 4) {
			return side << 1;
		}
		if (side == 2 || side == 8) {
			return side >> 1;
		}
		return side;
	}

	/**
	 * The back key: closes the child screen or this one when a screen showed it. A screen that
	 * hosts tabs hands it to the selected tab's screen and, when that has nothing to close, shows
	 * its tab menu.
	 */
	protected boolean handleBack() {
		Screen page = page();
		if (page != null) {
			if (!page.handleBack()) {
				if (tabView == null) {
					return false;
				}
				onResume(true);
			}
			return true;
		}
		return close(true);
	}

	/**
	 * The back soft key; unless a subclass takes it, it works as the back key. A screen that hosts
	 * tabs, or shows a child in a tab, hands it on as it does the back key.
	 */
	protected boolean handleBackCommand() {
		Screen page = page();
		if (page != null) {
			if (!page.handleBackCommand()) {
				if (tabView == null) {
					return false;
				}
				onResume(true);
			}
			return true;
		}
		return handleBack();
	}

	protected boolean onMenu() {
		Screen page = page();
		return page != null && page.onMenu();
	}

	protected boolean onFirePressed() {
		Screen page = page();
		return page != null && page.onFirePressed();
	}

	/**
	 * Called by GuiManager when the screen comes on show; the focus goes to the first widget that
	 * takes it unless a widget has it.
	 */
	void enter() {
		busy = false;
		content.setActive(true);
		if (!content.isFocused()) {
			content.setFocused(true);
		}
		onShow();
		if (tabView != null && current != null) {
			current.front().enter();
		}
	}

	/**
	 * Called by GuiManager when the screen leaves.
	 */
	void unload() {
		content.setActive(false);
		onHide();
		if (tabView != null && current != null) {
			current.front().unload();
		}
	}

	protected void onShow() {
		content.onShow();
	}

	protected void onHide() {
		content.onHide();
	}

	/**
	 * Runs once per frame while the screen is on show or sliding in.
	 */
	public void update() {
		content.tick();
	}

	public void paint(Graphics g) {
		content.draw(g, content.getX(), content.getY());
	}

	/**
	 * A key for the screen's widgets; true when one used it.
	 */
	protected boolean handleKeyEvent(int key) {
		Screen page = page();
		return page != null ? page.handleKeyEvent(key) : content.onKeyPress(key);
	}

	public void onKeyPress(int key) {
		if (busy || handleKeyEvent(key)) {
			return;
		}
		if (key == -6) {
			onLeftAction();
		} else if (key == -7) {
			onRightAction();
		} else if (key == -5 || key == 10) {
			onCenterAction();
		} else if (key == -8) {
			handleBack();
		} else if (key == -3) {
			onLeftKey();
		} else if (key == -4) {
			onRightKey();
		}
	}

	/**
	 * Left and right when the widgets leave them; true when used.
	 */
	protected boolean onLeftKey() {
		Screen page = page();
		return page != null && page.onLeftKey();
	}

	protected boolean onRightKey() {
		Screen page = page();
		return page != null && page.onRightKey();
	}

	public void onKeyRelease(int key) {
		content.onKeyRelease(key);
	}

	/**
	 * The left soft key opens the menu; in the tab menu it chooses the selected tab. A screen that
	 * hosts tabs shows its tab menu when the selected screen has no menu of its own.
	 */
	public void onLeftAction() {
		if (tabView != null && menuVisible) {
			onPause(false);
		} else if (!onMenu() && tabView != null) {
			onResume(true);
		}
	}

	public void onCenterAction() {
		onFirePressed();
	}

	public void onRightAction() {
		handleBackCommand();
	}

	public boolean onFirePointer(int x, int y) {
		return !busy && content.onFire(x, y);
	}

	public boolean onLongFire(int x, int y) {
		return content.onLongFire(x, y);
	}

	public boolean onLongFirePress() {
		return content.onLongFirePress();
	}

	public void onPointerDrag(int x, int y, int dx, int dy) {
		content.onPointerDrag(x, y, dx, dy);
	}

	public void onPointerRelease(int x, int y) {
		content.onPointerRelease(x, y);
	}
}
