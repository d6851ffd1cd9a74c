/*
 * Loading spinner: an image strip of rows by columns frames, shown one frame after another, one
 * frame per tick while it spins. It is as large as one frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingAnimation extends Container2 {

	private final Image strip;

	private final int columns;

	private final int frames;

	private int frame;

	private boolean spinning = true;

	public LoadingAnimation(Image strip, int rows, int columns) {
		super(strip == null ? 0 : strip.getWidth() / columns, strip == null ? 0 : strip.getHeight() / rows);
		this.strip = strip;
		this.columns = columns;
		this.frames = rows * columns;
		setFocusable(false);
	}

	public void setSpinning(boolean spinning) {
		this.spinning = spinning;
	}

	public void tick() {
		if (spinning && isVisible()) {
			frame = (frame + 1) % frames;
			repaint();
		}
		super.tick();
	}

	protected void paintContent(Graphics g, int x, int y) {
		int w = getWidth(), h = getHeight();
		FrameDrawer.drawRegion(g, strip, frame % columns * w, frame / columns * h, w, h, x, y, 0);
		super.paintContent(g, x, y);
	}
}
