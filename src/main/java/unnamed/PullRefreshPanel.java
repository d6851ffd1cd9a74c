/*
 * The footer row of a list that loads more on a pull past its end. It shows a hint to pull (state
 * 0), a hint to let go (state 2) or the wait text while more is loading (state 1); onPullRelease
 * puts it back to the pull hint when the loading is done. With hasMore off more come by choosing
 * the row itself (fire or a tap), which then takes the focus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PullRefreshPanel extends Container2 {
	public int state;

	public boolean hasMore = true;

	public PullRefreshPanel(int width) {
		super(width, Fonts.font.getHeight() + 16);
	}

	public boolean isFocusable() {
		return !hasMore && super.isFocusable();
	}

	public void showPull() {
		setState(0);
	}

	public void showRelease() {
		setState(2);
	}

	public void showLoading() {
		setState(1);
	}

	public void onPullRelease() {
		setState(0);
	}

	private void setState(int state) {
		this.state = state;
		repaint();
	}

	protected void paintContent(Graphics g, int x, int y) {
		String text = state == 1 ? UiStrings.pleaseWait : UiStrings.viewMore;
		int tw = Fonts.font.stringWidth(text);
		int tx = x + (getWidth() - tw >> 1);
		int ty = y + (getHeight() - Fonts.font.getHeight() >> 1);
		Fonts.font.drawString(g, text, tx, ty, 0);
		int mid = y + (getHeight() >> 1);
		if (state == 0) {
			GuiManager.drawTriangleRight(g, tx - 14, mid + 3, 4, GuiManager.currentColor, GuiManager.currentColor);
		} else if (state == 2) {
			GuiManager.drawTriangleLeft(g, tx - 14, mid - 3, 4, GuiManager.currentColor, GuiManager.currentColor);
		}
	}
}
