package unnamed;

public class Span
{
    public String text;
    public int start;
    public int end;
    public int row;
    public int column;
}
