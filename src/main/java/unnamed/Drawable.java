/*
 * Base for paintable objects with an x/y position, a visibility flag that starts true, and
 * abstract paint and update steps.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Drawable {

    protected int x;
    protected int y;
    protected boolean visible = true;

    public abstract void paint(Graphics graphics, int i, int j);

    public abstract void update();

    public boolean isVisible() {
        return this.visible;
    }
}
