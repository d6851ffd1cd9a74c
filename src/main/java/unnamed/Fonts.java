/*
 * Creates the three shared fonts once, chosen by fontMode, and wraps text into lines that fit a
 * pixel width. wrapText works in two passes. The first pass cuts the text into pieces, each a word
 * plus its trailing space or carriage return, and splits words wider than a line into chunks. The
 * second pass packs those pieces into lines. The first line may start after a horizontal offset,
 * and startsWithBlank reports when nothing fit there.
 */
package unnamed;

public class Fonts {

    private static Fonts instance = null;

    public static Font font, whiteFont, accentFont;
    /**
     * 3 selects native fonts, 1 bitmap fonts, 0 small bitmap fonts, and any other value custom
     * fonts. It is read only when init first runs.
     */
    public static int fontMode = 1;
    public static int fontOffset = 0;

    private static int lastIndex = -1;
    public static String[] textLines = null;
    private static char closeMarkA = ')', closeMarkB = ')', closeMarkC = ')', closeMarkD = ')';
    private static char openMarkA = '(', openMarkB = '(', openMarkC = '(', openMarkD = '(';
    /**
     * Holds 16 until init replaces it with the chosen font's height.
     */
    public static int lineHeight = 16;
    /**
     * Overwritten by every wrapText call, so it must be read right after the call that set it.
     */
    public static boolean startsWithBlank;

    private Fonts() {
        // Demo builds always use native fonts, whatever fontMode was set to.
        if (Config.isDemo) {
            fontMode = 3;
        }
        if (fontMode == 3) {
            font = new NativeFont();
            whiteFont = new NativeFont(0xFFFFFF);
            accentFont = new NativeFont(0x00FF);
        } else if (fontMode == 1) {
            font = new BitmapFont();
            whiteFont = new BitmapFont(0xFFFFFF);
            accentFont = new BitmapFont(0xFF);
        } else if (fontMode == 0) {
            font = new SmallBitmapFont();
            whiteFont = new SmallBitmapFont(0xFFFFFF);
            accentFont = new SmallBitmapFont(0xFF);
        } else {
            font = new CustomFont(0, 0, 8);
            whiteFont = new CustomFont(0, 0, 8);
        }
        // Runs after construction, so 0x12FF replaces the accent colour passed to the constructors
        // above.
        accentFont.setColor(0x12FF);
        whiteFont.setColor(0xFFFFFF);

        lineHeight = font.getHeight();
    }

    /**
     * Builds the fonts only on the first call; later calls do nothing, so fontMode must be set
     * beforehand.
     */
    public static void init() {
        if (instance == null) {
            instance = new Fonts();
        }
    }

    public static String[] wrapText(String text, int offset, int lineWidth, Font font) {
        startsWithBlank = false;
        StringList lines = new StringList(10);
        String line = "";
        int p = 0, s;
        int blankMax = -1, l;

        int x = offset;
        String tmp = "";
        String[] ss;
        while (p < text.length()) {

            if (blankMax == p) {
                p++;
            }
            while (p < text.length() && text.charAt(p) == ' ') {
                blankMax = p;
                p++;
            }

            // While nothing has been emitted yet, the characters consumed so far, normally the
            // leading spaces, become a blank piece if they fit after the offset.
            if (p > 0 && lines.size() == 0 && (p * font.charWidth(' ') + x) < lineWidth) {
                String blank = "";
                for (int i = 0; i < p; i++) {
                    blank += ' ';
                }

                lines.add(blank);
            }

            while (p < text.length() && (text.charAt(p) != ' ') && (text.charAt(p) != '\r')) {
                tmp += text.charAt(p);
                blankMax = p;

                p++;
            }

            if (tmp != null && tmp.length() > 0) {
                String se;
                // A word that ends at a carriage return keeps it as its terminator, which later
                // forces a line break; otherwise a space is appended.
                if ((p < text.length() && text.charAt(p) == '\r')) {
                    se = tmp + '\r';
                    blankMax = p;
                    p++;
                } else {
                    se = tmp + " ";
                }
                if (font.stringWidth(se) + x >= lineWidth) {
                    // x starts at the offset and is reset to 0 after every word. This break marker
                    // therefore only appears when the first word is too wide to follow a nonzero
                    // offset.
                    if (x > 0) {
                        lines.add("\r"); //Xuong dong
                    }

                    int i = 0;
                    String t = "";
                    x = 0;
                    while (i < se.length()) {
                        // Splits the oversized word into chunks narrower than the line. Example:
                        // with lineWidth 20 and 6-pixel characters, chunks are 3 characters long,
                        // since 18 < 20 but 24 is not, so "abcdefg " becomes "abc", "def", "g ".
                        if ((x + font.charWidth(se.charAt(i))) < lineWidth) {
                            x = x + font.charWidth(se.charAt(i));
                            t += se.charAt(i);
                            i++;
                            if (i >= se.length()) {
                                if ((t != null) && t.length() > 0) {
                                    lines.add(t);
                                    break;
                                }
                            }
                        } else {
                            lines.add(t);
                            x = 0;
                            t = "";
                        }
                    }
                } else {
                    lines.add(se);
                }
                x = 0; //khoi tao lai
            } else { //Neu khong co gi thi phan thay the xuong 1 dong
                if ((p < text.length() && text.charAt(p) == '\r')) {
                    blankMax = p;
                    p++;
                }
            }
            tmp = "";
        }

        // Second pass: only the first line starts at the offset, and x drops to 0 after every
        // finished line.
        x = offset;        //restore the first line offset
        ss = new String[lines.size()];
        for (s = 0; s < ss.length; s++) {
            ss[s] = (String) lines.get(s);
        }

        StringList tmpLines = new StringList(10);
        line = "";
        l = 0;

        for (int i = 0; i < ss.length; i++) {
            int t = font.stringWidth(ss[i]);
            // The trailing space is not counted, so a piece may run one space past the edge.
            // Example: width 50, a 5-pixel space and three 20-pixel pieces. The first two fit (15
            // and 35), but 40+20-5=55 does not, so the line is closed and the third piece is
            // retried.
            if ((l + t - font.charWidth(' ') + x) < lineWidth) {
                l += t;
                line += ss[i];

                if ((ss[i].length() > 0) && (ss[i].charAt(ss[i].length() - 1) == '\r')) {
                    tmpLines.add(line);
                    line = "";
                    l = 0;
                    x = 0;
                }
            } else {
                // A piece too wide for any line goes on a line of its own after the current one.
                // Otherwise the current line is closed and i-- retries the piece on the next line.
                if (t - font.charWidth(' ') >= lineWidth) {
                    System.out.println("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
                    tmpLines.add(line);
                    tmpLines.add(ss[i]);
                } else {
                    tmpLines.add(line);
                    i--;
                }
                x = 0;
                line = "";
                l = 0;
            }
        }
        if ((line != null) && line.length() > 0) {
            tmpLines.add(line);
        }

        // When no lines were produced, the whole text is returned as a single line.
        if (tmpLines.size() == 0) {
            return new String[]{
                text
            };
        } else if (((String) tmpLines.get(0)).length() == 0) {
            // An empty first line means the first piece didn't fit after the offset. That line is
            // dropped, and startsWithBlank tells the caller the text begins on the next line.
            startsWithBlank = true;
            tmpLines.removeAt(0);
        }

        String[] tmp2 = new String[tmpLines.size()];
        for (int i = 0; i < tmp2.length; i++) {
            tmp2[i] = (String) tmpLines.get(i);
        }

        return tmp2;
    }
}
