/*
 * The on-screen keyboard GuiManager shows at the bottom of the screen while a text field is typed
 * into with the pointer. Mode 2 has the phone keypad keys, any other mode the letters; both have
 * a space, a delete and an OK key. A tapped key goes to the text field as a key press: the
 * character's code, -8 for delete and -5 for OK. height is the y where the keyboard starts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class VirtualKeyboard {
	private static final String[] LETTERS = { "qwertyuiop", "asdfghjkl", "zxcvbnm" };

	private static final String[] DIGITS = { "123", "456", "789", "*0#" };

	private static final String[] LAST_ROW = { " ", "<", "OK" };

	private static final int[] LAST_CODES = { ' ', -8, -5 };

	/**
	 * Top of the keyboard on the screen.
	 */
	public static int height;

	/**
	 * The keys; visible while the keyboard is shown.
	 */
	public Panel panel;

	private TextField field;

	private String[] rows;

	private int keyHeight;

	private int pressedRow = -1;

	private int pressedKey = -1;

	public VirtualKeyboard(int mode, TextField field) {
		this.field = field;
		rows = mode == 2 ? DIGITS : LETTERS;
		keyHeight = Fonts.font.getHeight() + 8;
		int h = keyHeight * (rows.length + 1);
		height = Config.screenHeight - h;
		panel = new Panel();
		panel.setPosition(0, height);
		panel.setSize(Config.screenWidth, h);
	}

	public boolean isShown() {
		return panel.visible;
	}

	public void hide() {
		panel.setVisible(false);
	}

	private String[] keys(int row) {
		if (row == rows.length) {
			return LAST_ROW;
		}
		String[] keys = new String[rows[row].length()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = rows[row].substring(i, i + 1);
		}
		return keys;
	}

	/**
	 * Finds the key under the point; the key width is the screen width shared by the row's keys.
	 */
	private boolean keyAt(int x, int y) {
		if (!panel.visible || y < height || y >= height + panel.getHeight()) {
			return false;
		}
		pressedRow = (y - height) / keyHeight;
		pressedKey = x * keys(pressedRow).length / Config.screenWidth;
		return true;
	}

	/**
	 * A press on a key marks it; the key is sent on release.
	 */
	public boolean onPress(int x, int y) {
		if (!keyAt(x, y)) {
			return false;
		}
		panel.keepAlive = true;
		GuiManager.requestRepaint("");
		return true;
	}

	public void onRelease(int x, int y) {
		if (pressedRow >= 0) {
			int code = pressedRow == rows.length ? LAST_CODES[pressedKey] : rows[pressedRow].charAt(pressedKey);
			field.onKeyPress(code);
			field.onKeyRelease(code);
		}
	}

	public void onPointerRelease(int x, int y) {
		pressedRow = -1;
		panel.keepAlive = false;
		GuiManager.requestRepaint("");
	}

	/**
	 * A drag over the keyboard is kept from the screen below it.
	 */
	public boolean onDrag(int x, int y, int dx, int dy) {
		return panel.visible && y >= height;
	}

	public void update() {
		panel.tick();
	}

	public void paint(Graphics g) {
		panel.draw(g, panel.getX(), panel.getY());
	}

	/**
	 * The key area; keepAlive is set while a key is held down.
	 */
	public class Panel extends Container2 {
		public boolean keepAlive;

		/**
		 * Called by GuiManager when the keyboard is hidden: no key stays pressed.
		 */
		public void onClosed() {
			pressedRow = -1;
			keepAlive = false;
		}

		protected void paintContent(Graphics g, int x, int y) {
			g.setColor(0xE0E0E0);
			g.fillRect(x, y, getWidth(), getHeight());
			for (int r = 0; r <= rows.length; r++) {
				String[] keys = keys(r);
				int ky = y + r * keyHeight;
				for (int k = 0; k < keys.length; k++) {
					int kx = x + k * getWidth() / keys.length;
					int kw = (k + 1) * getWidth() / keys.length - k * getWidth() / keys.length;
					int fill = r == pressedRow && k == pressedKey ? GuiManager.currentColor : 0xFFFFFF;
					GuiManager.drawFilledFrame(g, fill, 0x808080, kx + 1, ky + 1, kw - 2, keyHeight - 2);
					Fonts.font.drawString(g, keys[k], kx + (kw - Fonts.font.stringWidth(keys[k]) >> 1),
							ky + (keyHeight - Fonts.font.getHeight() >> 1), 0);
				}
			}
		}
	}
}
