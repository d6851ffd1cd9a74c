/*
 * The font kind of font mode 1: every glyph is rendered once from the medium system font into a
 * transparent image of the font's colour and kept in a cache, and text is drawn glyph by glyph
 * from those images. Bold glyphs and the alternate colour get glyphs of their own.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont extends Font {

	private final Hashtable glyphs = new Hashtable();

	public BitmapFont() {
		this(0);
	}

	public BitmapFont(int color) {
		this(javax.microedition.lcdui.Font.SIZE_MEDIUM, color);
	}

	protected BitmapFont(int size, int color) {
		super(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN,
				size, color);
	}

	/**
	 * The glyph is drawn white on black and the brightness of each pixel becomes the alpha of the
	 * colour, so the edges the system font smooths stay smooth.
	 */
	private Image glyph(char c, int rgb) {
		String key = new StringBuffer().append(c).append(bold ? 'b' : 'p').append(rgb).toString();
		Image img = (Image) glyphs.get(key);
		if (img == null) {
			javax.microedition.lcdui.Font f = current();
			int w = Math.max(1, f.charWidth(c));
			int h = f.getHeight();
			Image canvas = Image.createImage(w, h);
			Graphics g = canvas.getGraphics();
			g.setColor(0);
			g.fillRect(0, 0, w, h);
			g.setColor(0xFFFFFF);
			g.setFont(f);
			g.drawChar(c, 0, 0, Graphics.TOP | Graphics.LEFT);
			int[] argb = new int[w * h];
			canvas.getRGB(argb, 0, w, 0, 0, w, h);
			for (int i = 0; i < argb.length; i++) {
				argb[i] = ((argb[i] >> 8) & 0xFF) << 24 | (rgb & 0xFFFFFF);
			}
			img = Image.createRGBImage(argb, w, h, true);
			glyphs.put(key, img);
		}
		return img;
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		if (text == null) {
			return;
		}
		x = leftOf(text, x, anchor);
		int rgb = drawColor();
		int left = g.getClipX();
		int right = left + g.getClipWidth();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int w = charWidth(c);
			if (c != ' ' && (!clipping || (x + w >= left && x <= right))) {
				g.drawImage(glyph(c, rgb), x, y, Graphics.TOP | Graphics.LEFT);
			}
			x += w;
		}
	}
}
