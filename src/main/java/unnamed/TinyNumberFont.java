package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font for the digits 0–9 and '+', with all glyphs laid side by side in one image. Two
 * parallel tables, indexed by digit value with '+' at index 10, give each glyph's width and x
 * offset. load must run before draw paints anything, while widths can be measured without it.
 */
public class TinyNumberFont extends Font {

    public static Image image;
    public static int height = 7;
    public static final int[] charWidths = new int[]{4, 3, 4, 4, 5, 4, 4, 4, 4, 4, 5};
    /**
     * Each offset is the sum of all earlier widths (0, 4, 7, 11, …), locating the glyph in the
     * strip.
     */
    public static final int[] glyphOffsets = new int[]{0, 4, 7, 11, 15, 20, 24, 28, 32, 36, 40};

    public static void load() {
        image = Codec.loadImage("/graphics/tinynumber");
        height = image.getHeight();
    }

    public static int widthOfNumber(int number) {
        return widthOfText(number + "");
    }

    /**
     * Each glyph adds its width plus a 1-pixel gap, and the trailing gap is removed; e.g. "12"
     * gives (3+1)+(4+1)-1 = 8. Null or empty text gives 0.
     */
    public static int widthOfText(String text) {
        if (StringUtil.isEmpty(text)) {
            return 0;
        } else {
            int width = 0;

            for (int i = 0; i < text.length(); ++i) {
                char c = text.charAt(i);
                System.out.println(c);
                // '+' uses the last glyph, digits the glyph of their value
                if (c == 43) {
                    width += charWidths[10] + 1;
                } else {
                    width += charWidths[c - 48] + 1;
                }
            }

            return width - 1;
        }
    }

    public static void draw(Graphics g, String text, int screenX, int screenY) {
        if (image != null) {
            int x = screenX;

            for (int i = 0; i < text.length(); ++i) {
                char c = text.charAt(i);
                int key = 10;
                if (c != 43) {
                    key = c - 48;
                }

                // The source rectangle is always 7 pixels tall, whatever height load read from the
                // image.
                FrameDrawer.drawRegion(g, image, glyphOffsets[key], 0, charWidths[key], 7, x, screenY, 0);
                x += charWidths[key] + 1;
            }

        }
    }
}
