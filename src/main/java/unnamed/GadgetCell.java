/*
 * Cell of the home gadget grid: a button with the gadget's icon over its caption (gap pixels
 * under it), drawn on the cell background, with the frame images of its state around it, the
 * edit-mode highlight behind it, and a status label at the top right that blinks while the
 * gadget is busy.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GadgetCell extends Button {

	private Image cellBackground;

	private Image highlight;

	private String label;

	private final int gap;

	private boolean blinking;

	private int blinkTicks;

	public GadgetCell(Image icon, String text, int gap, String label, int width) {
		this.gap = gap;
		this.label = label;
		flat = true;
		this.icon = new ImageItem(icon);
		setText(text, width);
	}

	public void setListener(CommandListener4 listener) {
		this.listener = listener;
	}

	public void setBackground(Image background) {
		cellBackground = background;
	}

	/**
	 * The caption, which may be as wide as maxWidth; the cell is as wide as the widest of icon and
	 * caption.
	 */
	public void setText(String text, int maxWidth) {
		this.text = Label.truncate(font, text, maxWidth, false);
		setSize(Math.max(icon.getWidth(), Math.min(maxWidth, font.stringWidth(this.text))),
				icon.getHeight() + gap + font.getHeight());
	}

	public void setLabel(String label) {
		this.label = label;
		repaint();
	}

	public void setHighlight(Image highlight) {
		this.highlight = highlight;
		repaint();
	}

	public void startBlink() {
		blinking = true;
	}

	public void stopBlink() {
		blinking = false;
		repaint();
	}

	public boolean isBusy() {
		return blinking;
	}

	public void tick() {
		if (blinking) {
			blinkTicks++;
			repaint();
		}
		super.tick();
	}

	protected void paintFace(Graphics g, int x, int y) {
		int w = getWidth();
		if (highlight != null) {
			g.drawImage(highlight, x + (w - highlight.getWidth() >> 1), y, 0);
		}
		if (cellBackground != null) {
			g.drawImage(cellBackground, x + (w - cellBackground.getWidth() >> 1), y, 0);
		}
		if (backgroundImage != null) {
			g.drawImage(backgroundImage, x + (w - backgroundImage.getWidth() >> 1), y, 0);
		}
		if (text != null) {
			font.drawString(g, text, x + (w >> 1), y + icon.getHeight() + gap, 1);
		}
	}

	protected void paintIcon(Graphics g, int x, int y) {
		icon.draw(g, x + (getWidth() - icon.getWidth() >> 1), y);
		if (pressedImage != null && isPressed()) {
			g.drawImage(pressedImage, x + (getWidth() - pressedImage.getWidth() >> 1), y, 0);
		}
		int w = getWidth();
		if (label != null && (!blinking || blinkTicks % 10 < 6)) {
			int lw = Fonts.whiteFont.stringWidth(label) + 4;
			g.setColor(0xD00000);
			g.fillRoundRect(x + w - lw, y, lw, Fonts.whiteFont.getHeight(), 6, 6);
			Fonts.whiteFont.drawString(g, label, x + w - lw + 2, y, 0);
		}
	}
}
