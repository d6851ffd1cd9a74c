/*
 * The "more" strip under a cut text: the skin's arrow centred in a strip as wide as the screen.
 * Fire or a tap hands the action id to the CellProvider.
 */
package unnamed;

import com.mg.ola.AppState;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ArrowMenuItem extends Container2 {

	private final Image arrow = AppState.getCurrentScreen().getFeedIcon();

	private CellProvider listener;

	private int actionId;

	public ArrowMenuItem() {
		super(Config.screenWidth, AppState.getCurrentScreen().getFeedIcon().getHeight() + 4);
	}

	public void setListener(CellProvider listener) {
		this.listener = listener;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public boolean handleKey(int key) {
		if (key == -5 && listener != null) {
			listener.onItemSelected(actionId);
			return true;
		}
		return false;
	}

	public boolean handlePointer(int px, int py) {
		return handleKey(-5);
	}

	protected void paintContent(Graphics g, int x, int y) {
		g.drawImage(arrow, x + (getWidth() - arrow.getWidth() >> 1), y + 2, 0);
		super.paintContent(g, x, y);
	}
}
