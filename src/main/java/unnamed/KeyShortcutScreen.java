/*
 * Lets the user pick a shortcut key. Keys the parent does not consume go to setKeyCode, which
 * accepts only the digits 0–9, '*' and '#'. For an accepted key it rebuilds the label and size,
 * then calls onKeySet and notifies the listener given to setKeyListener with the new code.
 */
package unnamed;

import com.mg.ola.MainCanvas;

import javax.microedition.lcdui.Graphics;

public class KeyShortcutScreen extends Container2 {
	private int keyCode = -1;
	private Font keyFont;
	private CellProvider keyListener;
	private String keyLabel;

	private static boolean showHint = true;

	public KeyShortcutScreen(int initialKey) {
		keyFont = Fonts.font;
		setKeyCode(initialKey);
	}

	protected void onShow() {
		if (showHint) {
			MainCanvas.showDialog("Ấn phím bất kỳ để thiết lập shortcut", getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight());
		}
	}

	/**
	 * Closes the dialog that onShow opens when showHint is set.
	 */
	protected void onHide() {
		MainCanvas.closeDialog();
	}

	public boolean onKeyPress(int keyCode) {
		boolean handled = super.onKeyPress(keyCode);
		if (!handled) {
			handled = setKeyCode(keyCode);
		}
		return handled;
	}

	/**
	 * Resizing always happens, but keyCode is stored and the listeners fire only for an accepted
	 * key. A rejected key keeps the previous label. For example, '7' gives the label prefix
	 * followed by 7.
	 */
	public boolean setKeyCode(int keyCode) {
		boolean handled = false;
		if (keyCode >= '0' && keyCode <= '9') {
			StringBuffer sb = new StringBuffer();
			sb.append("Phím ").append(keyCode - '0');
			keyLabel = sb.toString();
			handled = true;
		} else if (keyCode == '*') {
			keyLabel = "Phím *";
			handled = true;
		} else if (keyCode == '#') {
			keyLabel = "Phím #";
			handled = true;
		}
		setWidth(keyFont.stringWidth(keyLabel));
		setHeight(keyFont.getHeight() + 4);
		setCursor(GuiManager.getHandImage(), getWidth() >> 1, getHeight() >> 1);

		if (handled) {
			this.keyCode = keyCode;
			onKeySet();
			if (keyListener != null) {
				keyListener.onItemSelected(this.keyCode);
			}
		}
		return handled;
	}

	/**
	 * The new label changed the width, so the widgets around this one are laid out again.
	 */
	private void onKeySet() {
		relayout(true);
	}

	public void setKeyListener(CellProvider listener) {
		keyListener = listener;
	}

	protected void paintBackground(Graphics g, int leftInset, int topInset) {
		Font font = keyFont;
		font.drawString(g, keyLabel, leftInset, topInset, 0);
	}
}
