/*
 * Date field: the label, then day, month and year boxes. Left and right move between the boxes;
 * digit keys type the focused box (a full box moves on to the next one); fire starts or ends
 * changing the box with up and down, which step it by one. getValue is the date's local midnight
 * in milliseconds, or 0 while no date is set; the day is kept within its month.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;

public class DateInput extends Container2 {

	private static final int PADDING = 3;

	public boolean editable = true;

	private final String label;

	/**
	 * Day, month (1 to 12) and year; 0 while unset.
	 */
	private final int[] parts = new int[3];

	private boolean set;

	private int part;

	private boolean stepping;

	/**
	 * Digits typed into the focused box so far.
	 */
	private int typed;

	public DateInput(String label) {
		this.label = label;
		setSize(Fonts.font.stringWidth((label == null ? "" : label) + "00/00/0000") + 4 * PADDING,
				Fonts.font.getHeight() + 2 * PADDING);
	}

	public long getValue() {
		if (!set) {
			return 0L;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(0));
		c.set(Calendar.YEAR, parts[2]);
		c.set(Calendar.MONTH, parts[1] - 1);
		c.set(Calendar.DAY_OF_MONTH, parts[0]);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime().getTime();
	}

	/**
	 * Shows the date of time, or clears the field when set is false.
	 */
	public void setValue(long time, boolean set) {
		this.set = set;
		if (set) {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(time));
			parts[0] = c.get(Calendar.DAY_OF_MONTH);
			parts[1] = c.get(Calendar.MONTH) + 1;
			parts[2] = c.get(Calendar.YEAR);
		} else {
			parts[0] = parts[1] = parts[2] = 0;
		}
		repaint();
	}

	private static int daysIn(int month, int year) {
		if (month == 2) {
			return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 29 : 28;
		}
		return month == 4 || month == 6 || month == 9 || month == 11 ? 30 : 31;
	}

	/**
	 * Puts an unset field on today and keeps month and day in range.
	 */
	private void normalize() {
		if (!set) {
			setValue(System.currentTimeMillis(), true);
		}
		parts[1] = Math.max(1, Math.min(12, parts[1]));
		parts[2] = Math.max(1900, Math.min(2100, parts[2]));
		parts[0] = Math.max(1, Math.min(daysIn(parts[1], parts[2]), parts[0]));
	}

	private void type(int digit) {
		if (!set) {
			setValue(System.currentTimeMillis(), true);
		}
		int size = part == 2 ? 4 : 2;
		parts[part] = typed == 0 ? digit : parts[part] * 10 + digit;
		typed++;
		if (typed >= size) {
			typed = 0;
			if (part == 2) {
				normalize();
			} else {
				normalize();
				part++;
			}
		}
		repaint();
	}

	public boolean handleKey(int key) {
		if (!editable) {
			return false;
		}
		if (key >= '0' && key <= '9') {
			type(key - '0');
			return true;
		}
		if (typed > 0) {
			typed = 0;
			normalize();
		}
		switch (key) {
		case -5:
			stepping = !stepping;
			repaint();
			return true;
		case -3:
		case -4:
			int to = part + (key == -3 ? -1 : 1);
			if (to < 0 || to > 2) {
				return false;
			}
			part = to;
			repaint();
			return true;
		case -1:
		case -2:
			if (!stepping) {
				return false;
			}
			normalize();
			parts[part] += key == -1 ? 1 : -1;
			if (parts[1] > 12) {
				parts[1] = 1;
			} else if (parts[1] < 1) {
				parts[1] = 12;
			}
			if (part == 0 && parts[0] > daysIn(parts[1], parts[2])) {
				parts[0] = 1;
			} else if (part == 0 && parts[0] < 1) {
				parts[0] = daysIn(parts[1], parts[2]);
			}
			normalize();
			repaint();
			return true;
		default:
			return false;
		}
	}

	public boolean handlePointer(int px, int py) {
		if (!editable) {
			return false;
		}
		int x = px - getAbsoluteX() - PADDING - Fonts.font.stringWidth(label == null ? "" : label);
		part = Math.max(0, Math.min(2, x / Math.max(1, Fonts.font.stringWidth("00/"))));
		stepping = true;
		repaint();
		return true;
	}

	public void setFocused(boolean focus) {
		if (!focus) {
			stepping = false;
			if (typed > 0) {
				typed = 0;
				normalize();
			}
		}
		super.setFocused(focus);
	}

	private static String pad(int value, int size) {
		StringBuffer s = new StringBuffer();
		String v = value == 0 ? "" : String.valueOf(value);
		for (int i = v.length(); i < size; i++) {
			s.append(value == 0 ? '-' : '0');
		}
		return s.append(v).toString();
	}

	protected void paintContent(Graphics g, int x, int y) {
		Font font = Fonts.font;
		int tx = x + PADDING;
		if (label != null) {
			font.drawString(g, label, tx, y + PADDING, 0);
			tx += font.stringWidth(label) + PADDING;
		}
		for (int i = 0; i < 3; i++) {
			String text = pad(parts[i], i == 2 ? 4 : 2);
			int w = font.stringWidth(text);
			if (focused && editable && i == part) {
				g.setColor(stepping ? GuiManager.currentColor : 0xC0C0C0);
				g.drawRect(tx - 1, y + PADDING - 1, w + 1, font.getHeight() + 1);
			}
			font.drawString(g, text, tx, y + PADDING, 0);
			tx += w;
			if (i < 2) {
				font.drawString(g, "/", tx, y + PADDING, 0);
				tx += font.stringWidth("/");
			}
		}
		super.paintContent(g, x, y);
	}
}
