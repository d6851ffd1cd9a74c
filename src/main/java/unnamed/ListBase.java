/*
 * Rich-text flow layout: the text is cut into runs (ListItem) that fill lines of the given width,
 * breaking between words, inside words only when a word is wider than a line, and at line feeds.
 * The marks TextMarkup finds become runs of their own kind: web links, nicks and clan names flow
 * like words and keep their mark index, so a link broken over two lines stays one link; media
 * marks are handed to addItem, which places a picture for them. The first line starts at x, y, and
 * lines lie lineHeight plus lineSpacing apart. createItem makes the text runs, so subclasses
 * choose their fonts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ListBase {

	protected Font font;

	protected StringList items = new StringList();

	private String text;

	/**
	 * Text of every mark, by mark index.
	 */
	private final StringList marks = new StringList();

	private String linkText;

	private int width;

	private int height;

	public ListBase() {
	}

	public ListBase(Font font, String text, int x, int y, int width, int lineHeight, int lineSpacing) {
		this.font = font;
		this.text = text == null ? "" : text;
		layout(x, y, width, lineHeight, lineSpacing);
	}

	protected ListItem createItem(String text, int kind, int value, int x, int y, int width) {
		return new ListItem(text, kind, value, x, y, width, font);
	}

	/**
	 * Places the picture of a media mark; position holds x in its high and y in its low 32 bits.
	 * The base list shows the mark's text.
	 */
	protected void addItem(String text, int kind, int value, long position, int lineSpacing, int lineWidth) {
		items.add(createItem(text, kind, value, (int) (position >>> 32), (int) position, font.stringWidth(text)));
	}

	private void layout(int x, int y, int lineWidth, int lineHeight, int lineSpacing) {
		StringList found = TextMarkup.findMarks(text);
		int step = lineHeight + lineSpacing;
		int from = 0;
		for (int m = 0; m <= found.size(); m++) {
			int type = 0, start = text.length(), end = start;
			if (m < found.size()) {
				String mark = (String) found.get(m);
				int c1 = mark.indexOf(','), c2 = mark.lastIndexOf(',');
				type = Integer.parseInt(mark.substring(0, c1));
				start = Integer.parseInt(mark.substring(c1 + 1, c2));
				end = Integer.parseInt(mark.substring(c2 + 1));
			}
			long at = flow(text.substring(from, start), 0, -1, x, y, lineWidth, step);
			x = (int) (at >>> 32);
			y = (int) at;
			if (m < found.size()) {
				String markText = text.substring(start, end);
				marks.add(markText);
				if (type == 3 && linkText == null) {
					linkText = markText;
				}
				if (type == 1) {
					int count = items.size();
					addItem(markText, 1, m, ((long) x << 32) | (y & 0xFFFFFFFFL), step, lineWidth);
					if (items.size() > count) {
						ListItem item = (ListItem) items.last();
						x = item.x + item.width;
						y = item.y;
					}
				} else {
					at = flow(markText, type, m, x, y, lineWidth, step);
					x = (int) (at >>> 32);
					y = (int) at;
				}
			}
			from = end;
		}
		for (int i = 0; i < items.size(); i++) {
			ListItem item = (ListItem) items.get(i);
			width = Math.max(width, item.x + item.width);
			height = Math.max(height, item.y + Math.max(item.height, lineHeight));
		}
	}

	/**
	 * Lays out a piece of one kind from x, y and returns where the next piece starts, x in the
	 * high and y in the low 32 bits. Words that fit on the current line join one run.
	 */
	private long flow(String piece, int kind, int key, int x, int y, int lineWidth, int step) {
		StringBuffer run = new StringBuffer();
		int runX = x;
		int i = 0;
		while (i < piece.length()) {
			char c = piece.charAt(i);
			if (c == '\n' || c == '\r') {
				addRun(run, kind, key, runX, y, x - runX);
				x = runX = 0;
				y += step;
				i++;
				if (c == '\r' && i < piece.length() && piece.charAt(i) == '\n') {
					i++;
				}
				continue;
			}
			int e = i;
			while (e < piece.length() && piece.charAt(e) != ' ' && piece.charAt(e) != '\n' && piece.charAt(e) != '\r') {
				e++;
			}
			while (e < piece.length() && piece.charAt(e) == ' ') {
				e++;
			}
			String word = piece.substring(i, e);
			int w = font.stringWidth(word);
			int bare = font.stringWidth(word.trim());
			if (x > 0 && x + bare > lineWidth) {
				addRun(run, kind, key, runX, y, x - runX);
				x = runX = 0;
				y += step;
			}
			if (bare > lineWidth) {
				for (int k = 0; k < word.length(); k++) {
					int cw = font.charWidth(word.charAt(k));
					if (x > 0 && x + cw > lineWidth) {
						addRun(run, kind, key, runX, y, x - runX);
						x = runX = 0;
						y += step;
					}
					run.append(word.charAt(k));
					x += cw;
				}
			} else {
				run.append(word);
				x += w;
			}
			i = e;
		}
		addRun(run, kind, key, runX, y, x - runX);
		return ((long) x << 32) | (y & 0xFFFFFFFFL);
	}

	private void addRun(StringBuffer run, int kind, int key, int x, int y, int w) {
		if (run.length() > 0) {
			items.add(createItem(run.toString(), kind, key, x, y, w));
			run.setLength(0);
		}
	}

	public ListItem getItem(int index) {
		if (index < 0 || index >= items.size()) {
			return null;
		}
		return (ListItem) items.get(index);
	}

	public StringList getItems() {
		return items;
	}

	public String getText() {
		return text;
	}

	/**
	 * The first web link of the text, or null.
	 */
	public String getLinkText() {
		return linkText;
	}

	/**
	 * The whole text of mark keyIndex, or the text of run index when it is part of no mark.
	 */
	public String getLabelAt(int keyIndex, int index) {
		if (keyIndex >= 0 && keyIndex < marks.size()) {
			return (String) marks.get(keyIndex);
		}
		ListItem item = getItem(index);
		return item == null ? null : item.getContent();
	}

	public Font getFont() {
		return font;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void draw(Graphics g, int x, int y) {
		for (int i = 0; i < items.size(); i++) {
			((ListItem) items.get(i)).draw(g, x, y);
		}
	}
}
