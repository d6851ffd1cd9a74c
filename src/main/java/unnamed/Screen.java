/*
 * A scene that GuiManager shows full screen. Its widgets live in content, a screen-sized root
 * layer; the soft-key bar holds up to three command widgets set with setCommands. Keys and pointer
 * events reach content first; what content leaves is read as a command: the left soft key opens
 * the menu (onMenu), the right one and the clear key go back (handleBackCommand, handleBack), fire
 * runs onFirePressed. A screen can show a child screen with showScreen; going back from the child
 * returns to the screen that showed it.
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
	Container2 topBubble;

	Container2 leftBubble;

	Container2 centerBubble;

	Container2 rightBubble;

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

	public Screen() {
		content = new Container2(Config.screenWidth, Config.screenHeight);
	}

	public Container2 getLayer() {
		return content;
	}

	/**
	 * Sets the soft-key commands; a null slot stays empty. The bar is laid out at once and, when
	 * this screen is on show, replaces the bar there.
	 */
	public void setCommands(Container2 left, Container2 center, Container2 right) {
		topBubble = new Container2();
		leftBubble = left;
		centerBubble = center;
		rightBubble = right;
		GuiManager.setLayout(this, topBubble, left, center, right);
		if (GuiManager.scene != null && GuiManager.scene != this) {
			GuiManager.loadScene(GuiManager.scene);
		}
	}

	/**
	 * Shows this screen with its own transition; the screen on show is kept for popScene.
	 */
	public void show() {
		if (GuiManager.scene == null) {
			GuiManager.changeScene(this);
		} else {
			GuiManager.hideScene(this, layoutFlags);
		}
	}

	/**
	 * Shows this screen with the given transition, without keeping the screen on show.
	 */
	public void display(int mode) {
		GuiManager.changeSceneWithTransition(this, mode);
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
		screen.display(animated ? layoutFlags : 0);
	}

	/**
	 * Closes the child screen and shows this one again; with no child, closes this screen through
	 * the screen that showed it. False when there is nothing to close.
	 */
	public boolean close(boolean animated) {
		if (current != null) {
			current.parent = null;
			current = null;
			display(animated ? layoutFlags & 48 | reverse(layoutFlags & 15) : 0);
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
	 * The back key: closes the child screen or this one when a screen showed it.
	 */
	protected boolean handleBack() {
		return close(true);
	}

	/**
	 * The back soft key; unless a subclass takes it, it works as the back key.
	 */
	protected boolean handleBackCommand() {
		return handleBack();
	}

	protected boolean onMenu() {
		return false;
	}

	protected boolean onFirePressed() {
		return false;
	}

	/**
	 * Called by GuiManager when the screen comes on show; the focus goes to the first widget that
	 * takes it unless a widget has it.
	 */
	void enter() {
		content.setActive(true);
		if (!content.isFocused()) {
			content.setFocused(true);
		}
		onShow();
	}

	/**
	 * Called by GuiManager when the screen leaves.
	 */
	void unload() {
		content.setActive(false);
		onHide();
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
		return content.onKeyPress(key);
	}

	public void onKeyPress(int key) {
		if (handleKeyEvent(key)) {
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
		}
	}

	public void onKeyRelease(int key) {
		content.onKeyRelease(key);
	}

	public void onLeftAction() {
		onMenu();
	}

	public void onCenterAction() {
		onFirePressed();
	}

	public void onRightAction() {
		handleBackCommand();
	}

	public boolean onFirePointer(int x, int y) {
		return content.onFire(x, y);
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
