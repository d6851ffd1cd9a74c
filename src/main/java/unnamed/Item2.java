/*
 * A plain holder for a label with a size, a short code and a visibility flag.
 */
package unnamed;

public class Item2
{
    public String label;
    public int size;
    public short code;
    public boolean visible;
}
