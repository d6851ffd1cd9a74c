/*
 * A panel that GuiManager slides up from the bottom edge over the screen, holding one content
 * widget. show hands it to GuiManager, which calls prepare when it starts to slide in. A popup that
 * is not modal closes on a tap outside it or on the back soft key. With a timeout, the popup closes
 * itself when it is still on show that many seconds after opening and tells its timeout listener.
 */
package unnamed;

public class Popup extends Container2 {
	/**
	 * A modal popup keeps taps outside it from closing it or reaching the screen below.
	 */
	public boolean modal;

	private Container2 content;

	private int timeout;

	private long openedAt;

	private PopupTimeoutListener timeoutListener;

	public Popup() {
		setWidth(Config.screenWidth);
	}

	/**
	 * The content is centred in the popup, which takes the screen width and the content's height
	 * plus a margin.
	 */
	public void setContent(Container2 content) {
		if (this.content != null) {
			remove(this.content);
		}
		this.content = content;
		add(content);
		setHeight(content.getHeight() + 15);
		content.setPosition(getWidth() - content.getWidth() >> 1, 5);
	}

	public void show() {
		GuiManager.showPopup(this);
	}

	public void showModal() {
		modal = true;
		show();
	}

	/**
	 * Called by GuiManager when the popup starts to slide in: starts the timeout and gives the
	 * popup the focus.
	 */
	void prepare() {
		openedAt = System.currentTimeMillis();
		setFocused(true);
	}

	public void setTimeout(int seconds) {
		timeout = seconds;
	}

	public void setCommandListener(PopupTimeoutListener listener) {
		timeoutListener = listener;
	}

	/**
	 * True while GuiManager shows this popup.
	 */
	protected boolean isShown() {
		return GuiManager.popup == this;
	}

	public void dismiss() {
		if (isShown()) {
			GuiManager.closePopup(true);
		}
	}

	public void tick() {
		super.tick();
		if (timeout > 0 && isShown() && System.currentTimeMillis() - openedAt >= timeout * 1000L) {
			timeout = 0;
			dismiss();
			if (timeoutListener != null) {
				timeoutListener.onTimeout(this, getId());
			}
		}
	}

	public boolean onFire(int x, int y) {
		if (super.onFire(x, y)) {
			return true;
		}
		if (!modal && !contains(x, y)) {
			dismiss();
		}
		return true;
	}

	public boolean handleKey(int key) {
		if (key == -7 && !modal) {
			dismiss();
			return true;
		}
		return super.handleKey(key);
	}
}
