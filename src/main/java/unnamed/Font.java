/*
 * Text font of the canvas toolkit: measures and draws one-line strings in its colour. The base
 * draws with a MIDP system font; the kinds Fonts creates choose the system font or draw from a
 * glyph cache. Bold and the alternate colour are a style that stays on the shared font until it is
 * switched off or resetStyle runs. The anchor of drawString is 0 (left), 1 (centred on x) or 2
 * (right edge on x).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Font {

	/**
	 * The colour text takes while setAlternateColor(true) is in force.
	 */
	private static final int ALTERNATE_COLOR = 0xFFFFFF;

	protected javax.microedition.lcdui.Font plainFont;
	protected javax.microedition.lcdui.Font boldFont;
	protected int color;
	protected boolean bold;
	protected boolean alternate;
	/**
	 * While set, characters lying wholly outside the graphics clip are skipped instead of drawn.
	 */
	protected boolean clipping;

	public Font() {
		this(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN,
				javax.microedition.lcdui.Font.SIZE_MEDIUM, 0);
	}

	protected Font(int face, int style, int size, int color) {
		plainFont = javax.microedition.lcdui.Font.getFont(face, style, size);
		boldFont = javax.microedition.lcdui.Font.getFont(face,
				style | javax.microedition.lcdui.Font.STYLE_BOLD, size);
		this.color = color;
	}

	protected javax.microedition.lcdui.Font current() {
		return bold ? boldFont : plainFont;
	}

	public int getHeight() {
		return plainFont.getHeight();
	}

	public int charWidth(char c) {
		return current().charWidth(c);
	}

	public int stringWidth(String text) {
		return text == null ? 0 : current().stringWidth(text);
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setAlternateColor(boolean alternate) {
		this.alternate = alternate;
	}

	public void setClipping(boolean clipping) {
		this.clipping = clipping;
	}

	public void resetStyle() {
		bold = false;
		alternate = false;
	}

	protected int drawColor() {
		return alternate ? ALTERNATE_COLOR : color;
	}

	/**
	 * Moves x to the left edge of the text for anchors 1 and 2.
	 */
	protected int leftOf(String text, int x, int anchor) {
		if ((anchor & 1) != 0) {
			return x - (stringWidth(text) >> 1);
		}
		if ((anchor & (2 | Graphics.RIGHT)) != 0) {
			return x - stringWidth(text);
		}
		return x;
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		if (text == null || text.length() == 0) {
			return;
		}
		x = leftOf(text, x, anchor);
		if (clipping && (x > g.getClipX() + g.getClipWidth() || y > g.getClipY() + g.getClipHeight()
				|| x + stringWidth(text) < g.getClipX() || y + getHeight() < g.getClipY())) {
			return;
		}
		g.setFont(current());
		g.setColor(drawColor());
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
