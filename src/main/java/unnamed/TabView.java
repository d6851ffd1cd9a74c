/*
 * The tab view of a screen that hosts tabs: the layer of the selected tab's screen (or of the child
 * screen it shows in its place) fills it, and the tab bar, one TabBadge per tab in tab order, lies
 * along its bottom while the host shows its tab menu. Left and right in the bar select the previous or next tab at once; fire or a tap on a
 * badge selects its tab and closes the menu. Each tab keeps the key it was added with.
 */
package unnamed;

public class TabView extends Container2 implements CommandListener4 {
	private final Screen host;

	/**
	 * Up and down are left to the host.
	 */
	private final Container2 tabBar = new Container2() {
		public boolean handleKey(int key) {
			return key != -1 && key != -2 && super.handleKey(key);
		}
	};

	private final StringList tabs = new StringList();

	private final StringList keys = new StringList();

	private int selected = -1;

	/**
	 * The screen whose layer fills the view: the selected tab's screen, or the child screen it
	 * shows in its place.
	 */
	private Screen page;

	public TabView(Screen host, int width, int height) {
		super(width, height);
		this.host = host;
		tabBar.setVisible(false);
		add(tabBar);
	}

	public Container2 getTabBar() {
		return tabBar;
	}

	public int getTabCount() {
		return tabs.size();
	}

	/**
	 * Inserts the tab at the index of the bar; the first tab is selected at once.
	 */
	void addTab(Tab tab, String key, int index) {
		tabs.insertAt(tab, index);
		keys.insertAt(key, index);
		tab.screen.host = host;
		tabBar.add(new TabBadge(tab.icon, tab.title, 0, this), index);
		if (index <= selected) {
			selected++;
		}
		layoutBar();
		if (selected < 0) {
			select(index);
		}
	}

	/**
	 * Removes the tab with the key; when it was selected, the tab before it (or the new first
	 * one) is selected.
	 */
	void removeTab(String key) {
		int index = indexOfKey(key);
		if (index < 0) {
			return;
		}
		Screen screen = ((Tab) tabs.get(index)).screen;
		tabs.removeAt(index);
		keys.removeAt(index);
		tabBar.removeChild(index);
		screen.host = null;
		layoutBar();
		if (index == selected) {
			if (host.isShown()) {
				GuiManager.hideVirtualKeyboard();
				page.unload();
			}
			remove(page.getLayer());
			page = null;
			selected = -1;
			host.current = null;
			if (tabs.size() > 0) {
				select(index > 0 ? index - 1 : 0);
			}
		} else if (index < selected) {
			selected--;
		}
	}

	int indexOfKey(String key) {
		for (int i = 0; i < keys.size(); i++) {
			if (keys.get(i).equals(key)) {
				return i;
			}
		}
		return -1;
	}

	int indexOfScreen(Screen screen) {
		for (int i = 0; i < tabs.size(); i++) {
			if (((Tab) tabs.get(i)).screen == screen) {
				return i;
			}
		}
		return -1;
	}

	String getSelectedKey() {
		return selected < 0 ? null : (String) keys.get(selected);
	}

	/**
	 * Puts the tab's screen in place of the selected one; a host on show leaves the old screen
	 * (hiding the keyboard shown for it) and enters the new one. The host hears of the change
	 * through onScreenChanged.
	 */
	void select(int index) {
		if (index < 0 || index >= tabs.size() || index == selected) {
			return;
		}
		boolean shown = host.isShown();
		if (selected >= 0) {
			if (shown) {
				GuiManager.hideVirtualKeyboard();
				page.unload();
			}
			remove(page.getLayer());
			((Container2) tabBar.getChild(selected)).setSelected(false);
		}
		selected = index;
		Screen screen = ((Tab) tabs.get(index)).screen;
		host.current = screen;
		page = screen.front();
		page.getLayer().setPosition(0, 0);
		add(page.getLayer(), 0);
		tabBar.getChild(index).setSelected(true);
		((Label) host.header).setText(((Tab) tabs.get(index)).title);
		if (shown) {
			page.enter();
		}
		if (tabBar.isVisible()) {
			tabBar.getChild(index).setFocused(true);
		}
		host.onScreenChanged(screen);
		repaint();
	}

	/**
	 * Shows or hides the bar; shown, it takes the focus on the selected tab, hidden, the selected
	 * screen's layer takes it.
	 */
	void showBar(boolean show) {
		tabBar.setVisible(show);
		Container2 target = show ? (selected >= 0 ? tabBar.getChild(selected) : null)
				: (selected >= 0 ? page.getLayer() : null);
		if (target != null) {
			target.setFocused(true);
		}
		repaint();
	}

	/**
	 * After the selected tab's screen opened or closed a child screen: shows the one now in front
	 * in place of the one shown, which leaves (as a scene leaves: with the keyboard shown for it).
	 */
	void showPage() {
		if (selected < 0 || ((Tab) tabs.get(selected)).screen.front() == page) {
			return;
		}
		boolean shown = host.isShown();
		if (shown) {
			GuiManager.hideVirtualKeyboard();
			page.unload();
		}
		remove(page.getLayer());
		page = ((Tab) tabs.get(selected)).screen.front();
		page.getLayer().setPosition(0, 0);
		add(page.getLayer(), 0);
		if (shown) {
			page.enter();
		}
		if (!tabBar.isVisible()) {
			page.getLayer().setFocused(true);
		}
		repaint();
	}

	/**
	 * The badges side by side from the left, the bar as high as the highest, at the bottom.
	 */
	private void layoutBar() {
		int x = 0;
		int h = 0;
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			Container2 badge = tabBar.getChild(i);
			badge.setPosition(x, 0);
			x += badge.getWidth();
			h = Math.max(h, badge.getHeight());
		}
		tabBar.setSize(getWidth(), h);
		tabBar.setPosition(0, getHeight() - h);
	}

	/**
	 * In the bar, moving the focus to another badge selects its tab.
	 */
	protected void onFocusMoved(Container2 child) {
		if (child.parent == tabBar) {
			for (int i = 0; i < tabBar.getChildCount(); i++) {
				if (tabBar.getChild(i) == child) {
					select(i);
				}
			}
		}
		super.onFocusMoved(child);
	}

	/**
	 * A badge pressed: its tab is selected and the host closes its tab menu.
	 */
	public void onCommand(Button button) {
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			if (tabBar.getChild(i) == button) {
				select(i);
				host.onPause(false);
			}
		}
	}
}
