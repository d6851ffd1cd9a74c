/*
 * One run of a laid-out rich text (see ListBase): a piece of text of one kind on one line, with its
 * place in the list. kind is the mark type the run belongs to (0 plain text, 1 media, 3 web link,
 * 4 nick, 5 clan, as TextMarkup finds them) and value the index of that mark in the list, so the
 * pieces of a link broken over two lines share it. draw paints the run relative to the list's
 * origin; subclasses paint a picture at paddingX, paddingY instead.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ListItem {

	protected String text;

	protected int kind;

	protected int value;

	protected int x;

	protected int y;

	protected int width;

	protected int height;

	protected Font font;

	public ListItem() {
	}

	public ListItem(String text, int kind, int value, int x, int y, int width, Font font) {
		this.text = text;
		this.kind = kind;
		this.value = value;
		this.x = x;
		this.y = y;
		this.width = width;
		this.font = font;
		this.height = font.getHeight();
	}

	public int getType() {
		return kind;
	}

	/**
	 * Index of the mark the run is part of, or -1 for plain text.
	 */
	public int getKeyIndex() {
		return value;
	}

	public String getContent() {
		return text;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Left and top edge of the run inside the list, where a picture is drawn.
	 */
	public int paddingX() {
		return x;
	}

	public int paddingY() {
		return y;
	}

	public int iconWidth() {
		return width;
	}

	public void draw(Graphics g, int originX, int originY) {
		if (font != null && text != null) {
			font.drawString(g, text, originX + x, originY + y, 0);
		}
	}
}
