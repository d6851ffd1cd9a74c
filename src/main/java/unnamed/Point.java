package unnamed;

public class Point
{
    public Point(int paramInt1, int paramInt2)
    {
        this.x = paramInt1;
        this.y = paramInt2;
    }

    public int x;
    public int y;
    public int value;
}
