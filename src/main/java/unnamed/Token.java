/*
 * One parsed text item with a short type weight and a state byte, where any non-zero state counts
 * as marked.
 */
package unnamed;

public class Token
{
    public Token(String paramString, short paramShort)
    {
        this.text = paramString;
        this.weight = paramShort;
        this.state = 0;
    }

    public boolean isMarked() {
        return this.state != 0;
    }

    public String text;
    public short weight;
    public byte state;
}
