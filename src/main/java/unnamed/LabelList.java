package unnamed;

/**
 * Supplies one StatusItem per label string, with its text placed inside a fixed width and height
 * according to align.
 */
public class LabelList
{
    public LabelList(String[] paramArrayOfString, int paramInt1, int paramInt2, int paramInt3)
    {
        this.labels = paramArrayOfString;
        this.width = paramInt2;
        this.align = paramInt1;
        this.height = paramInt3;
    }

    public int size() {
        return this.labels.length;
    }

    /**
     * Right alignment leaves a margin of 2, and centring halves the free space. With width 100 and
     * a label 40 wide, right gives 58, centred gives 30, and any other align gives 2. A label
     * wider than width gives a negative offset.
     */
    public Container2 createLabel(int paramInt)
    {
        int i = 2;
        // align 2 = right, 1 = centred, otherwise a fixed left margin
        if (this.align == 2)
            i = this.width - i - Fonts.font.stringWidth(this.labels[paramInt]);
        else if (this.align == 1)
            i = this.width - Fonts.font.stringWidth(this.labels[paramInt]) >> 1;
        return new StatusItem(this.labels[paramInt], i, this.width, this.height);
    }

    private String[] labels;
    private int width;
    private int height;
    private int align;
}
