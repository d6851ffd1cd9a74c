/*
 * Holds one image together with its cell size, row count and frame count.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageStrip {
    public Image image;
    public int cellWidth;
    public int cellHeight;
    public int rows;
    public int frames;
}
