/*
 * One prompt line shown through an ItemList field built with maxLength. Mode 0 draws the text in
 * bold, mode 1 as given, and mode 2 first parses marks out into tokens. The constructor taking a
 * caption always uses mode 1.
 */
package unnamed;

public class Prompt extends TokenCursor
{
    public Prompt(String paramString1, String paramString2, int paramInt) {
        this(paramString1, 1, paramInt);
        this.caption = paramString2;
    }

    public Prompt(String paramString, int paramInt1, int paramInt2) {
        this.confirmed = false;
        this.maxLength = 0;
        this.mode = paramInt1;
        this.maxLength = paramInt2;
        if (paramInt1 == 0) {
            // Bold is set on the shared font only while the field is built and reset right after,
            // so later text drawn with Fonts.font is not bold.
            Fonts.font.setBold(true);
            this.field = new ItemList(Fonts.font, paramString, 0, 0, paramInt2, Fonts.font.getHeight(), 2);
            Fonts.font.resetStyle();
        }
        else {
            if (paramInt1 == 2) paramString = parse(paramString);
            this.field = new ItemList(Fonts.font, paramString, 0, 0, paramInt2, Fonts.font.getHeight(), 2);
            // A non-empty link text in the field sets confirmed. If the trimmed text is nothing
            // but that link, the field is rebuilt as a lead-in phrase followed by the parsed
            // string, with the font height plus 4 and a last argument of 1 instead of 2.
            if (paramInt1 == 2) {
                String str1 = this.field.getLinkText();
                if (!StringUtil.isEmpty(str1)) {
                    this.confirmed = true;
                    if (this.field.getText().trim().equals(str1)) {
                        String str2 = new StringBuffer("Bấm đây để xem... ").append(paramString).toString();
                        this.field = new ItemList(Fonts.font, str2, 0, 0, paramInt2, Fonts.font.getHeight() + 4, 1);
                    }
                }
            }
        }
    }

    public String caption;
    public int mode;
    public ItemList field;
    public boolean confirmed;
    public int maxLength;
}
