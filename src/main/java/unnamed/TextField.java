/*
 * Editable text field. Keys arrive as the toolkit's key codes: a character key types its
 * character, on a keypad (Config.offline not set) the digit keys type letters by multi-tap (a
 * second press of the same key within a second replaces the letter with the next one on the key),
 * clear (-8) deletes before the caret or the selection, left and right move the caret, up and
 * down move it between lines of a multi-line field, and fire is reported as onEnter (a multi-line
 * field without listener breaks the line). While editing, the soft keys are the field's: the right
 * one ends editing (onExit), the left one is reported as clearSelection. A typed text replaces the
 * selected range. The text is kept to maxLength characters; constraint bit 4 allows digits only
 * and bit 1 hides the text. The title is shown before the text, the hint in place of an empty
 * text. With useNativeEditor, fire opens the device's own text editor.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public class TextField extends Container2 {

	private static final String[] KEYPAD = { " 0", ".,?!1@'-_()/:;", "abc2", "def3", "ghi4", "jkl5", "mno6",
			"pqrs7", "tuv8", "wxyz9" };

	private static final int PADDING = 3;

	private static final long MULTI_TAP_TIME = 1000;

	/**
	 * Set by the screens that build the field; the field takes keys whatever its value, unless
	 * setEditable(false) locked it.
	 */
	public boolean editable = true;

	private boolean locked;

	public boolean multiLine;

	/**
	 * Long text is broken into lines at the field's width instead of scrolling sideways.
	 */
	public boolean wrapText;

	public boolean showCaret = true;

	/**
	 * Whether the field paints its white box and frame.
	 */
	public boolean opaque = true;

	/**
	 * A tap on the right end of a non-empty field clears it.
	 */
	public boolean clearable;

	/**
	 * Fire in a multi-line field is reported as onEnter instead of breaking the line.
	 */
	public boolean submitOnEnter;

	public boolean numeric;

	/**
	 * The field takes the focus when it is shown and its parent has no focused child.
	 */
	public boolean autoFocus = true;

	public boolean useNativeEditor;

	/**
	 * Whether a multi-line text taller than the field scrolls to keep the caret in sight.
	 */
	public boolean scrollable = true;

	/**
	 * Distance between two lines of a multi-line field.
	 */
	public int rowHeight;

	private final StringBuffer text = new StringBuffer();

	private int caret;

	private int selectionStart;

	private int selectionLength;

	private int maxLength = Integer.MAX_VALUE;

	private boolean textVisible = true;

	private String title;

	private String hint;

	private Font font = Fonts.font;

	private EditMode listener;

	private boolean editing;

	private int lastKey;

	private long lastKeyTime;

	private int tapIndex;

	private int blink;

	private int scrollX;

	private int scrollY;

	public TextField() {
		rowHeight = font.getHeight() + 2;
		setHeight(font.getHeight() + 2 * PADDING);
	}

	public TextField(String text, int maxLength, int constraints) {
		this();
		setMaxLength(maxLength);
		setConstraints(constraints);
		setText(text);
	}

	public String getText() {
		return text.toString();
	}

	public void setText(String value) {
		text.setLength(0);
		if (value != null) {
			text.append(value.length() > maxLength ? value.substring(0, maxLength) : value);
		}
		caret = text.length();
		selectionLength = 0;
		repaint();
	}

	public void setTitle(String title) {
		this.title = title;
		repaint();
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setFont(Font font) {
		this.font = font;
		rowHeight = font.getHeight() + 2;
		setHeight(font.getHeight() + 2 * PADDING);
	}

	/**
	 * The field's own height, which holds a line of its font (a field has no child widgets).
	 */
	public int getPreferredHeight() {
		return getHeight();
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		if (text.length() > maxLength) {
			text.setLength(maxLength);
			caret = Math.min(caret, maxLength);
		}
	}

	/**
	 * Bit 4 limits the text to digits, bit 1 hides it.
	 */
	public void setConstraints(int constraints) {
		numeric = (constraints & 4) != 0;
		textVisible = (constraints & 1) == 0;
	}

	public void setTextVisible(boolean visible) {
		textVisible = visible;
	}

	public void setListener(EditMode listener) {
		this.listener = listener;
	}

	/**
	 * A field that is not editable takes no keys and no taps.
	 */
	public void setEditable(boolean editable) {
		locked = !editable;
	}

	/**
	 * Starts or ends editing: while editing the caret shows and the soft keys belong to the field.
	 */
	public void setEditing(boolean editing) {
		this.editing = editing;
		repaint();
	}

	/**
	 * The caret's offset in the text.
	 */
	public int getScrollPosition() {
		return caret;
	}

	public void setScrollPosition(int position) {
		caret = Math.max(0, Math.min(position, text.length()));
		selectionLength = 0;
		repaint();
	}

	/**
	 * Selects length characters from start; typing replaces them.
	 */
	public void selectRange(int start, int length) {
		selectionStart = Math.max(0, Math.min(start, text.length()));
		selectionLength = Math.max(0, Math.min(length, text.length() - selectionStart));
		caret = selectionStart + selectionLength;
		repaint();
	}

	public void replaceRange(int start, int length, String value) {
		selectRange(start, length);
		insertText(value);
	}

	public void clear() {
		setText("");
		if (listener != null) {
			listener.onStop(this);
		}
	}

	public void refresh() {
		caret = Math.min(caret, text.length());
		repaint();
	}

	private boolean deleteSelection() {
		if (selectionLength <= 0) {
			return false;
		}
		text.delete(selectionStart, selectionStart + selectionLength);
		caret = selectionStart;
		selectionLength = 0;
		return true;
	}

	/**
	 * Inserts at the caret, over the selection; a full field refuses and reports onResume.
	 */
	public void insertChar(char c) {
		boolean changed = deleteSelection();
		if (text.length() >= maxLength) {
			if (listener != null) {
				if (changed) {
					listener.onStart(this);
				}
				listener.onResume(this);
			}
			repaint();
			return;
		}
		text.insert(caret, c);
		caret++;
		if (listener != null) {
			listener.onKeyPressed(this, c, caret);
			listener.onStart(this);
		}
		repaint();
	}

	public void insertText(String value) {
		deleteSelection();
		for (int i = 0; value != null && i < value.length() && text.length() < maxLength; i++) {
			text.insert(caret++, value.charAt(i));
		}
		if (listener != null) {
			listener.onStart(this);
		}
		repaint();
	}

	private void deleteBack() {
		if (!deleteSelection()) {
			if (caret == 0) {
				return;
			}
			char c = text.charAt(caret - 1);
			text.deleteCharAt(--caret);
			if (listener != null) {
				listener.onKeyReleased(this, c, caret);
			}
		}
		if (listener != null) {
			listener.onStart(this);
			if (text.length() == 0) {
				listener.onStop(this);
			}
		}
		repaint();
	}

	/**
	 * Multi-tap: the same keypad key again within a second replaces the last letter typed with the
	 * next letter on the key.
	 */
	private void typeKeypad(int key) {
		String letters = key == '*' || key == '#' ? String.valueOf((char) key) : KEYPAD[key - '0'];
		long now = System.currentTimeMillis();
		boolean refused = false;
		if (key == lastKey && now - lastKeyTime < MULTI_TAP_TIME && caret > 0 && letters.length() > 1) {
			tapIndex = (tapIndex + 1) % letters.length();
			char c = letters.charAt(tapIndex);
			text.setCharAt(caret - 1, c);
			if (listener != null) {
				listener.onKeyRepeated(this, c, caret);
				listener.onStart(this);
			}
			repaint();
		} else {
			tapIndex = 0;
			refused = selectionLength <= 0 && text.length() >= maxLength;
			insertChar(letters.charAt(0));
		}
		lastKey = refused ? 0 : key;
		lastKeyTime = now;
	}

	public boolean handleKey(int key) {
		if (locked) {
			return false;
		}
		if (key >= 32) {
			if (!editing) {
				setEditing(true);
			}
			boolean keypad = key >= '0' && key <= '9' || key == '*' || key == '#';
			if (numeric) {
				if (key >= '0' && key <= '9') {
					insertChar((char) key);
				}
			} else if (keypad && !Config.offline) {
				typeKeypad(key);
			} else {
				insertChar((char) key);
			}
			return true;
		}
		lastKey = 0;
		switch (key) {
		case -5:
			if (!editing) {
				setEditing(true);
			}
			if (useNativeEditor) {
				openNativeEditor();
			} else if (multiLine && !submitOnEnter && listener == null) {
				insertChar('\n');
			} else if (listener != null) {
				listener.onEnter(this);
			}
			return true;
		case -8:
			deleteBack();
			return true;
		case -3:
		case -4:
			int to = caret + (key == -3 ? -1 : 1);
			if (to < 0 || to > text.length()) {
				return false;
			}
			setScrollPosition(to);
			return true;
		case -1:
		case -2:
			return multiLine && moveLine(key == -1 ? -1 : 1);
		case -6:
		case -7:
			if (!editing) {
				return false;
			}
			if (key == -7) {
				setEditing(false);
				if (listener != null) {
					listener.onExit(this);
				}
			} else if (listener != null) {
				listener.clearSelection(this);
			}
			return true;
		default:
			return false;
		}
	}

	private int textWidth() {
		return getWidth() - 2 * PADDING - titleWidth();
	}

	/**
	 * The title's width and a gap of PADDING before the text.
	 */
	private int titleWidth() {
		return title == null || title.length() == 0 ? 0 : font.stringWidth(title) + PADDING;
	}

	private String shown() {
		if (textVisible) {
			return text.toString();
		}
		StringBuffer mask = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			mask.append('*');
		}
		return mask.toString();
	}

	/**
	 * Offsets where the shown lines start: at line feeds and, when lines wrap, where a line is full.
	 */
	private int[] lineStarts() {
		String s = shown();
		StringList starts = new StringList();
		starts.add(new Integer(0));
		boolean wrap = multiLine || wrapText;
		int width = textWidth();
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '\n') {
				start = i + 1;
				starts.add(new Integer(start));
			} else if (wrap && font.stringWidth(s.substring(start, i + 1)) > width && i > start) {
				int space = s.lastIndexOf(' ', i);
				start = space >= start + 1 ? space + 1 : i;
				starts.add(new Integer(start));
			}
		}
		int[] result = new int[starts.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) starts.get(i)).intValue();
		}
		return result;
	}

	public int getLineCount() {
		return lineStarts().length;
	}

	private int lineOf(int[] starts, int offset) {
		int line = 0;
		while (line + 1 < starts.length && starts[line + 1] <= offset) {
			line++;
		}
		return line;
	}

	private boolean moveLine(int direction) {
		int[] starts = lineStarts();
		int line = lineOf(starts, caret);
		int to = line + direction;
		if (to < 0 || to >= starts.length) {
			return false;
		}
		String s = shown();
		int x = font.stringWidth(s.substring(starts[line], caret));
		int end = to + 1 < starts.length ? starts[to + 1] - 1 : s.length();
		int offset = starts[to];
		while (offset < end && font.stringWidth(s.substring(starts[to], offset + 1)) <= x) {
			offset++;
		}
		setScrollPosition(Math.min(offset, end));
		return true;
	}

	public boolean handlePointer(int px, int py) {
		if (locked) {
			return false;
		}
		int x = px - getAbsoluteX() - PADDING - titleWidth() + scrollX;
		if (clearable && text.length() > 0 && px >= getAbsoluteX() + getWidth() - 16) {
			clear();
			return true;
		}
		int[] starts = lineStarts();
		int line = Math.max(0, Math.min(starts.length - 1, (py - getAbsoluteY() - PADDING + scrollY) / rowHeight));
		String s = shown();
		int end = line + 1 < starts.length ? starts[line + 1] - 1 : s.length();
		int offset = starts[line];
		while (offset < end && font.stringWidth(s.substring(starts[line], offset + 1)) <= x) {
			offset++;
		}
		setEditing(true);
		setScrollPosition(offset);
		return true;
	}

	public void setFocused(boolean focus) {
		boolean was = focused;
		super.setFocused(focus);
		if (!focus) {
			editing = false;
		}
		if (listener != null && was != focus) {
			if (focus) {
				listener.onFocusGained(this);
			} else {
				listener.onFocusLost(this);
			}
		}
	}

	protected void onShow() {
		super.onShow();
		if (autoFocus && parent != null && parent.getFocusedChild() == null && isFocusable()) {
			setFocused(true);
		}
	}

	/**
	 * Hands the text to the device's text editor and takes back what it returns on OK.
	 */
	private void openNativeEditor() {
		final TextBox box = new TextBox(title == null ? "" : title, getText(),
				maxLength == Integer.MAX_VALUE ? 1000 : maxLength,
				(numeric ? javax.microedition.lcdui.TextField.NUMERIC : javax.microedition.lcdui.TextField.ANY)
						| (textVisible ? 0 : javax.microedition.lcdui.TextField.PASSWORD));
		final Command ok = new Command("OK", Command.OK, 1);
		box.addCommand(ok);
		box.addCommand(new Command("Back", Command.BACK, 2));
		box.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				if (c == ok) {
					setText(box.getString());
					if (listener != null) {
						listener.onStart(TextField.this);
					}
				}
				GuiManager.display.setCurrent(GuiManager.canvas);
			}
		});
		GuiManager.display.setCurrent(box);
	}

	public void tick() {
		blink++;
		if (editing && showCaret && blink % 4 == 0) {
			repaint();
		}
		super.tick();
	}

	protected void paintContent(Graphics g, int x, int y) {
		int w = getWidth(), h = getHeight();
		if (opaque) {
			g.setColor(0xFFFFFF);
			g.fillRect(x, y, w, h);
			g.setColor(focused ? GuiManager.currentColor : 0xA0A0A0);
			g.drawRect(x, y, w - 1, h - 1);
		}
		int tx = x + PADDING;
		if (title != null) {
			font.drawString(g, title, tx, y + PADDING, 0);
			tx += titleWidth();
		}
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(tx, y, textWidth(), h);
		String s = shown();
		if (s.length() == 0 && !editing && hint != null) {
			g.setColor(0xA0A0A0);
			g.setFont(javax.microedition.lcdui.Font.getDefaultFont());
			g.drawString(hint, tx, y + PADDING, Graphics.TOP | Graphics.LEFT);
		}
		int[] starts = lineStarts();
		int line = lineOf(starts, caret);
		int caretX = font.stringWidth(s.substring(starts[line], caret));
		if (starts.length == 1) {
			if (caretX - scrollX > textWidth() - 2) {
				scrollX = caretX - textWidth() + 2;
			} else if (caretX < scrollX) {
				scrollX = caretX;
			}
		} else {
			scrollX = 0;
			if (scrollable) {
				int lineY = line * rowHeight;
				if (lineY + rowHeight - scrollY > h - 2 * PADDING) {
					scrollY = lineY + rowHeight - (h - 2 * PADDING);
				} else if (lineY < scrollY) {
					scrollY = lineY;
				}
			}
		}
		for (int i = 0; i < starts.length; i++) {
			int end = i + 1 < starts.length ? starts[i + 1] : s.length();
			String part = s.substring(starts[i], end);
			if (part.endsWith("\n")) {
				part = part.substring(0, part.length() - 1);
			}
			int ly = y + PADDING + i * rowHeight - scrollY;
			if (selectionLength > 0 && selectionStart < end && selectionStart + selectionLength > starts[i]) {
				int a = Math.max(selectionStart, starts[i]) - starts[i];
				int b = Math.min(selectionStart + selectionLength, end) - starts[i];
				g.setColor(0xB0C8F0);
				g.fillRect(tx - scrollX + font.stringWidth(part.substring(0, Math.min(a, part.length()))), ly,
						font.stringWidth(part.substring(Math.min(a, part.length()), Math.min(b, part.length()))),
						font.getHeight());
			}
			font.drawString(g, part, tx - scrollX, ly, 0);
		}
		if (editing && showCaret && blink % 8 < 4) {
			g.setColor(0);
			int ly = y + PADDING + line * rowHeight - scrollY;
			g.drawLine(tx - scrollX + caretX, ly, tx - scrollX + caretX, ly + font.getHeight() - 1);
		}
		g.setClip(cx, cy, cw, ch);
		if (clearable && text.length() > 0) {
			int m = x + w - 12, n = y + (h >> 1);
			g.setColor(0x808080);
			g.drawLine(m - 3, n - 3, m + 3, n + 3);
			g.drawLine(m - 3, n + 3, m + 3, n - 3);
		}
		super.paintContent(g, x, y);
	}
}
