/*
 * Text widget. The text is laid out by an ItemList: wrapped into lines no wider than the width
 * given (or kept on one line), each line aligned left, centred (alignment 1) or right (2), with the
 * marks TextMarkup finds (links, nicks, clans, media) as runs of their own. The label takes the
 * size of its text, at most the width given; a one-line text that does not fit is clipped and,
 * while focused, scrolls back and forth. A label with marks takes the focus: up and down move the
 * cursor from mark to mark, fire or a tap hands the mark to the MenuCallback and a long press asks
 * it for the mark's menu. A label without marks steps its cursor line by line (lineMode), so a
 * scrolling view can bring each line into sight.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Label extends Container2 {

	/**
	 * Space between two lines of text.
	 */
	private static final int LINE_SPACING = 2;

	protected ListBase textLayout;

	/**
	 * Set when the text has no marks: the cursor then stops on every line.
	 */
	protected boolean lineMode;

	/**
	 * Whether the cursor is drawn: the label has the focus and its cursor is enabled.
	 */
	protected boolean cursorVisible;

	/**
	 * Drawn at the end of the cursor line when the cursor is not on a link; none by default.
	 */
	protected Image endMarkImage;

	/**
	 * While set, a one-line text wider than the label scrolls while the label has the focus.
	 */
	public boolean scrolling = true;

	private String text;

	private Font font;

	private int maxWidth;

	private int alignment;

	private boolean wrapping;

	private boolean bold;

	private boolean interactive;

	private boolean cursorEnabled = true;

	private MenuCallback menu;

	private int scrollX;

	private int scrollStep = 2;

	public Label(String text) {
		this(text, 0, 0, false, Fonts.font);
	}

	public Label(String text, Font font) {
		this(text, 0, 0, false, font);
	}

	public Label(String text, int width) {
		this(text, width, 0, true, Fonts.font);
	}

	public Label(String text, int width, boolean wrapping) {
		this(text, width, 0, wrapping, Fonts.font);
	}

	public Label(String text, int width, Font font, boolean wrapping) {
		this(text, width, 0, wrapping, font);
	}

	public Label(String text, int width, Font font, boolean wrapping, boolean interactive) {
		this(text, width, 0, wrapping, font);
		this.interactive = interactive;
		setFocusable(true);
	}

	public Label(Font font, String text, int width) {
		this(text, width, 0, true, font);
	}

	public Label(String text, int width, int alignment, boolean wrapping) {
		this(text, width, alignment, wrapping, Fonts.font);
	}

	public Label(String text, int width, int alignment, boolean wrapping, Font font) {
		this.text = text == null ? "" : text;
		this.maxWidth = width;
		this.alignment = alignment;
		this.wrapping = wrapping;
		this.font = font;
		layout();
	}

	/**
	 * Shows a text already laid out.
	 */
	public Label(ListBase layout) {
		this.textLayout = layout;
		this.text = layout.getText();
		this.font = layout.getFont();
		this.wrapping = true;
		setSize(layout.getWidth(), Math.max(layout.getHeight(), font.getHeight()));
		updateMode();
	}

	/**
	 * Cuts text to fit width pixels, replacing what is cut with "..": the end is cut, or the start
	 * when keepEnd is set. A text that fits is returned as it is.
	 */
	public static String truncate(Font font, String text, int width, boolean keepEnd) {
		if (text == null || font.stringWidth(text) <= width) {
			return text;
		}
		String dots = "..";
		int room = width - font.stringWidth(dots);
		int n = text.length();
		int w = 0;
		int i = 0;
		while (i < n && w + font.charWidth(text.charAt(keepEnd ? n - 1 - i : i)) <= room) {
			w += font.charWidth(text.charAt(keepEnd ? n - 1 - i : i));
			i++;
		}
		return keepEnd ? dots + text.substring(n - i) : text.substring(0, i) + dots;
	}

	private void layout() {
		if (bold) {
			font.setBold(true);
		}
		int lineWidth = wrapping && maxWidth > 0 ? maxWidth : Integer.MAX_VALUE >> 2;
		textLayout = new ItemList(font, text, 0, 0, lineWidth, font.getHeight(), LINE_SPACING);
		if (bold) {
			font.setBold(false);
		}
		int width = textLayout.getWidth();
		if (maxWidth > 0 && width > maxWidth) {
			width = maxWidth;
		}
		StringList items = textLayout.getItems();
		if (alignment != 0) {
			for (int i = 0; i < items.size();) {
				int y = ((ListItem) items.get(i)).getY();
				int end = i;
				int right = 0;
				while (end < items.size() && ((ListItem) items.get(end)).getY() == y) {
					ListItem item = (ListItem) items.get(end++);
					right = item.getX() + item.getWidth();
				}
				int shift = alignment == 1 ? width - right >> 1 : width - right;
				for (; i < end; i++) {
					ListItem item = (ListItem) items.get(i);
					item.setX(item.getX() + Math.max(0, shift));
				}
			}
		}
		setSize(width, Math.max(textLayout.getHeight(), font.getHeight()));
		scrollX = 0;
		selectedIndex = 0;
		updateMode();
	}

	private void updateMode() {
		lineMode = true;
		StringList items = textLayout.getItems();
		for (int i = 0; i < items.size(); i++) {
			if (((ListItem) items.get(i)).getKeyIndex() >= 0) {
				lineMode = false;
			}
		}
		setFocusable(!lineMode || interactive);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		layout();
		repaint();
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
		layout();
	}

	public void setBold(boolean bold) {
		this.bold = bold;
		layout();
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
		layout();
	}

	public void setWrapping(boolean wrapping) {
		this.wrapping = wrapping;
		layout();
	}

	/**
	 * Lays the text out again, keeping the height a caller cut it to.
	 */
	public void setDirty(boolean dirty) {
		if (dirty) {
			int height = getHeight();
			layout();
			setHeight(Math.min(height, getHeight()));
			repaint();
		}
	}

	/**
	 * Shows the whole text again after the height was cut, or keeps the cut.
	 */
	public void setExpanded(boolean expanded) {
		if (expanded) {
			setHeight(Math.max(textLayout.getHeight(), font.getHeight()));
			repaint();
		}
	}

	public void setMenu(MenuCallback menu) {
		this.menu = menu;
	}

	public void setCursorEnabled(boolean enabled) {
		cursorEnabled = enabled;
		cursorVisible = enabled && focused;
	}

	/**
	 * Whether the text is a name the user can act on.
	 */
	public boolean isInteractive() {
		return interactive;
	}

	/**
	 * The text of each line, top to bottom.
	 */
	public String[] getLines() {
		StringList lines = new StringList();
		StringList items = textLayout.getItems();
		StringBuffer line = new StringBuffer();
		int y = Integer.MIN_VALUE;
		for (int i = 0; i < items.size(); i++) {
			ListItem item = (ListItem) items.get(i);
			if (item.getY() != y && i > 0) {
				lines.add(line.toString());
				line.setLength(0);
			}
			y = item.getY();
			line.append(item.getContent());
		}
		lines.add(line.toString());
		String[] result = new String[lines.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (String) lines.get(i);
		}
		return result;
	}

	private boolean isStop(int index) {
		ListItem item = textLayout.getItem(index);
		if (item == null) {
			return false;
		}
		if (lineMode) {
			ListItem before = textLayout.getItem(index - 1);
			return before == null || before.getY() != item.getY();
		}
		ListItem before = textLayout.getItem(index - 1);
		return item.getKeyIndex() >= 0 && (before == null || before.getKeyIndex() != item.getKeyIndex());
	}

	private int nextStop(int direction) {
		int size = textLayout.getItems().size();
		for (int i = selectedIndex + direction; i >= 0 && i < size; i += direction) {
			if (isStop(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Whether the cursor can move to another stop in the direction (-1 back, 1 on).
	 */
	public boolean canSelect(int direction) {
		return nextStop(direction) >= 0;
	}

	/**
	 * Puts the cursor on the first stop when the label takes the focus.
	 */
	protected void updateSelection() {
		selectedIndex = 0;
		if (!isStop(0)) {
			int next = nextStop(1);
			selectedIndex = next < 0 ? 0 : next;
		}
	}

	public void setFocused(boolean focus) {
		if (focus && !focused) {
			updateSelection();
		}
		super.setFocused(focus);
		cursorVisible = cursorEnabled && focus;
		scrollX = 0;
	}

	/**
	 * Adds the cursor's rectangle to ret: the selected run of a link or line, else the label.
	 */
	public boolean getCursorBounds(int statusIdx, Rect ret) {
		ListItem item = textLayout.getItem(selectedIndex);
		if (item != null && (lineMode || item.getKeyIndex() >= 0)) {
			ret.x += getX() + item.getX();
			ret.y += getY() + item.getY();
			ret.width = item.getWidth();
			ret.height = item.getHeight();
		} else {
			ret.x += getX();
			ret.y += getY();
			ret.width = getWidth();
			ret.height = getHeight();
		}
		return true;
	}

	/**
	 * Sets the clip to the part of the label its parents leave visible.
	 */
	protected void resetClip(Graphics g) {
		Rect r = getClipRect(getAbsoluteX(), getAbsoluteY());
		g.setClip(r.x, r.y, r.width, r.height);
	}

	private void fire(boolean longPress) {
		ListItem item = textLayout.getItem(selectedIndex);
		if (menu != null && item != null && item.getKeyIndex() >= 0) {
			if (longPress) {
				menu.showItemMenu(this, textLayout, selectedIndex);
			} else {
				menu.onLinkSelected(this, textLayout, selectedIndex);
			}
		}
	}

	public boolean handleKey(int key) {
		if (key == -5) {
			ListItem item = textLayout.getItem(selectedIndex);
			if (menu != null && item != null && item.getKeyIndex() >= 0) {
				fire(false);
				return true;
			}
			return false;
		}
		int direction = key == -1 || key == -3 ? -1 : key == -2 || key == -4 ? 1 : 0;
		if (direction != 0 && canSelect(direction)) {
			selectedIndex = nextStop(direction);
			onFocusMoved(this);
			repaint();
			return true;
		}
		return false;
	}

	public boolean onLongFirePress() {
		fire(true);
		return menu != null;
	}

	/**
	 * The run under a screen point, or -1.
	 */
	private int itemAt(int px, int py) {
		px -= getAbsoluteX() - Math.max(0, Math.min(scrollX, textLayout.getWidth() - getWidth()));
		py -= getAbsoluteY();
		StringList items = textLayout.getItems();
		for (int i = 0; i < items.size(); i++) {
			ListItem item = (ListItem) items.get(i);
			if (px >= item.getX() && px < item.getX() + item.getWidth() && py >= item.getY()
					&& py < item.getY() + item.getHeight()) {
				return i;
			}
		}
		return -1;
	}

	public boolean handlePointer(int px, int py) {
		int index = itemAt(px, py);
		ListItem item = textLayout.getItem(index);
		if (item == null || item.getKeyIndex() < 0) {
			return false;
		}
		while (index > 0 && textLayout.getItem(index - 1).getKeyIndex() == item.getKeyIndex()) {
			index--;
		}
		selectedIndex = index;
		fire(false);
		return menu != null;
	}

	public boolean onLongFire(int px, int py) {
		int index = itemAt(px, py);
		ListItem item = textLayout.getItem(index);
		if (item == null || item.getKeyIndex() < 0 || menu == null) {
			return false;
		}
		selectedIndex = index;
		fire(true);
		return true;
	}

	/**
	 * Moves a clipped one-line text while the label has the focus, pausing at both ends.
	 */
	public void tick() {
		int over = textLayout.getWidth() - getWidth();
		if (scrolling && focused && !wrapping && over > 0) {
			scrollX += scrollStep;
			if (scrollX > over + 20 || scrollX < -20) {
				scrollStep = -scrollStep;
			}
			repaint();
		}
		super.tick();
	}

	protected void paintContent(Graphics g, int x, int y) {
		if (bold) {
			font.setBold(true);
		}
		int dx = Math.max(0, Math.min(scrollX, textLayout.getWidth() - getWidth()));
		textLayout.draw(g, x - dx, y);
		if (bold) {
			font.setBold(false);
		}
		ListItem item = textLayout.getItem(selectedIndex);
		if (cursorVisible && item != null && !lineMode) {
			int index = selectedIndex;
			g.setColor(GuiManager.currentColor);
			while (item != null && item.getKeyIndex() == textLayout.getItem(selectedIndex).getKeyIndex()) {
				g.drawLine(x - dx + item.getX(), y + item.getY() + item.getHeight() - 1,
						x - dx + item.getX() + item.getWidth() - 1, y + item.getY() + item.getHeight() - 1);
				item = textLayout.getItem(++index);
			}
		}
		super.paintContent(g, x, y);
	}
}
