/*
 * The program's icon sheet: one image cut into square cells of iconSize pixels, read row by row.
 * The first BUILT_IN cells hold the small built-in icons, addressed by negative indexes (-1 is the
 * first cell, -2 the second, ...): presence, check marks, media and badges. The cells after them
 * hold the count emoticon ("Kul") icons, addressed from 0; emoticons gives the text each one sends
 * and labels the name the user gave it. init loads the sheet once; drawing before init, or an
 * index outside the sheet, draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Icons {

	private static final int BUILT_IN = 22;
	public static final int iconSize = 16;
	public static Image image;
	public static final String[] emoticons = { ":)", ":(", ";)", ":D", ":P", ":O", ":*", ":((", "B-)",
			":-/", ":x", ":|", ">:)", "=))", ":-?", ":-&", ":-SS", "8-|", "@-)", ":-h" };
	public static final int count = emoticons.length;
	public static String[] labels;

	private Icons() {
	}

	public static void init() {
		if (image != null) {
			return;
		}
		try {
			image = Image.createImage("/graphics/icons");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (labels == null) {
			labels = new String[count];
			System.arraycopy(emoticons, 0, labels, 0, count);
		}
	}

	/**
	 * The sheet cell of an icon index, or -1 when the index is outside the sheet.
	 */
	private static int cell(int index) {
		int cell = index < 0 ? -index - 1 : BUILT_IN + index;
		if (index < -BUILT_IN || index >= count) {
			return -1;
		}
		return cell;
	}

	public static int getX(int index) {
		int cell = cell(index);
		return cell < 0 || image == null ? 0 : cell % (image.getWidth() / iconSize) * iconSize;
	}

	public static int getY(int index) {
		int cell = cell(index);
		return cell < 0 || image == null ? 0 : cell / (image.getWidth() / iconSize) * iconSize;
	}

	public static int getIconWidth(int index) {
		return cell(index) < 0 ? 0 : iconSize;
	}

	public static int getHeight(int index) {
		return cell(index) < 0 ? 0 : iconSize;
	}

	/**
	 * The anchor takes the Graphics values (0 is TOP|LEFT), as in Graphics.drawImage.
	 */
	public static void drawIcon(Graphics g, int index, int x, int y, int anchor) {
		if (image == null || cell(index) < 0) {
			return;
		}
		g.drawRegion(image, getX(index), getY(index), iconSize, iconSize, 0, x, y,
				anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}
}
