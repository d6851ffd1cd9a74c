/*
 * Check box or radio button drawn from the skin: the tag image as the box, the highlight image over
 * it while checked, and the text after it. Fire or a tap toggles it and tells the
 * SelectionListener; a radio button of a ChoiceGroup is only checked by it, and checking it
 * unchecks the others of its group. setChecked changes the state without telling the listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckBox extends Container2 {

	private static final int GAP = 4;

	private final Image box;

	private final String text;

	private Image highlight;

	private Font font = Fonts.font;

	private boolean checked;

	private SelectionListener listener;

	/**
	 * The radio group the box belongs to, or null.
	 */
	ChoiceGroup group;

	public CheckBox(Image box, String text, int width) {
		this.box = box;
		this.text = text;
		setWidth(width);
		updateHeight();
	}

	private void updateHeight() {
		setHeight(Math.max(box == null ? 0 : box.getHeight(), text == null ? 0 : font.getHeight()));
	}

	public void setFont(Font font) {
		this.font = font;
		updateHeight();
	}

	public void setHighlight(Image highlight) {
		this.highlight = highlight;
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * 1 while checked, else 0.
	 */
	public int getValue() {
		return checked ? 1 : 0;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		if (checked && group != null) {
			group.uncheckOthers(this);
		}
		repaint();
	}

	private void toggle() {
		if (group != null && checked) {
			return;
		}
		setChecked(!checked);
		if (listener != null) {
			listener.onCheckChanged(this, checked);
		}
	}

	public boolean handleKey(int key) {
		if (key == -5) {
			toggle();
			return true;
		}
		return false;
	}

	public boolean handlePointer(int px, int py) {
		toggle();
		return true;
	}

	protected void paintContent(Graphics g, int x, int y) {
		int bw = 0;
		if (box != null) {
			bw = box.getWidth();
			g.drawImage(box, x, y + ((getHeight() - box.getHeight()) >> 1), 0);
		}
		if (checked && highlight != null) {
			g.drawImage(highlight, x + ((bw - highlight.getWidth()) >> 1), y + ((getHeight() - highlight.getHeight()) >> 1), 0);
		}
		if (text != null) {
			font.drawString(g, text, x + bw + GAP, y + ((getHeight() - font.getHeight()) >> 1), 0);
		}
		super.paintContent(g, x, y);
	}

	protected void paintCursor(Graphics g, int x, int y) {
		super.paintCursor(g, x, y);
		g.setColor(GuiManager.currentColor);
		g.drawRect(x, y, getWidth() - 1, getHeight() - 1);
	}
}
