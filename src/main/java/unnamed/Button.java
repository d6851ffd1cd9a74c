/*
 * Push button with a text or an icon. Fire or a tap tells the CommandListener4, and the button
 * shows the pressed image until the key or pointer is released. The face is drawn from the button
 * images (a left end, a middle repeated across and a right end) when set, from the skin strip when
 * set, or else as a colour frame; the text is centred and drawn in the alternate colour while
 * focused. A flat button draws no focus frame of its own.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Button extends Container2 {

	private static final int PADDING = 4;

	protected String text;

	protected Font font = Fonts.font;

	protected int code;

	protected CommandListener4 listener;

	protected ImageItem icon;

	/**
	 * The face image of the current state and the image laid over the face while pressed.
	 */
	protected Image backgroundImage;

	protected Image pressedImage;

	private Image leftImage, middleImage, rightImage;

	private ButtonStyle skin;

	protected boolean flat;

	protected boolean framed = true;

	protected boolean boldWhenFocused = true;

	protected int frameColor = 0xF0F0F0;

	protected int frameBorderColor = 0x808080;

	protected int frameShadowColor = 0x404040;

	/**
	 * The rectangle of the face while it is painted.
	 */
	protected Rect bounds = new Rect();

	private boolean pressed;

	/**
	 * Space kept round the caption: the padding of the button's style, or PADDING on every side.
	 */
	private Padding padding = new Padding(PADDING, PADDING, PADDING, PADDING);

	protected Button() {
	}

	public Button(String text, int code, CommandListener4 listener) {
		this(text, code, listener, Fonts.font);
	}

	public Button(String text, int code, CommandListener4 listener, Font font) {
		this.code = code;
		this.listener = listener;
		this.font = font;
		setText(text);
	}

	public Button(Image image, int code, CommandListener4 listener) {
		this.code = code;
		this.listener = listener;
		setIcon(new ImageItem(image));
	}

	public int getId() {
		return code;
	}

	public void setId(int id) {
		code = id;
	}

	public String getLabel() {
		return text;
	}

	/**
	 * Sets the caption and sizes the button to hold it.
	 */
	public void setText(String text) {
		this.text = text;
		setSize(font.stringWidth(text) + padding.left + padding.right, font.getHeight() + padding.top + padding.bottom);
		repaint();
	}

	public void setFont(Font font) {
		this.font = font;
		if (text != null) {
			setText(text);
		}
	}

	/**
	 * Shows the icon centred on the face; a button without a caption takes the icon's size.
	 */
	public void setIcon(ImageItem icon) {
		this.icon = icon;
		framed = false;
		if (text == null || text.length() == 0) {
			setSize(icon.getWidth(), icon.getHeight());
		}
	}

	/**
	 * The style is painted behind the button, and its padding is kept round the caption.
	 */
	public void setStyle(ScaledPatchBackground style) {
		super.setStyle(style);
		padding = style.getPadding();
		if (text != null) {
			setText(text);
		}
	}

	/**
	 * The face is built from three pieces at the button's width: the left end, the middle repeated
	 * across and the right end; the button is at least as tall as the pieces.
	 */
	public void setImages(Image left, Image middle, Image right) {
		leftImage = left;
		middleImage = middle;
		rightImage = right;
		backgroundImage = null;
		framed = false;
		if (middle != null) {
			setHeight(Math.max(getHeight(), middle.getHeight()));
		}
	}

	private Image buildFace() {
		int w = getWidth(), h = middleImage.getHeight();
		int[] face = new int[w * h];
		int end = w - rightImage.getWidth();
		putPiece(face, w, leftImage, 0);
		for (int x = leftImage.getWidth(); x < end; x += middleImage.getWidth()) {
			putPiece(face, Math.min(w, end), middleImage, x);
		}
		putPiece(face, w, rightImage, end);
		return Image.createRGBImage(face, w, h, true);
	}

	/**
	 * Copies the piece into the face at column x, up to column limit.
	 */
	private void putPiece(int[] face, int limit, Image piece, int x) {
		int pw = piece.getWidth(), ph = Math.min(piece.getHeight(), face.length / getWidth());
		int[] rgb = new int[pw * ph];
		piece.getRGB(rgb, 0, pw, 0, 0, pw, ph);
		for (int row = 0; row < ph; row++) {
			for (int col = 0; col < pw && x + col < limit; col++) {
				if (x + col >= 0) {
					face[row * getWidth() + x + col] = rgb[row * pw + col];
				}
			}
		}
	}

	public void setSkin(ButtonStyle skin) {
		this.skin = skin;
		framed = false;
	}

	public boolean isPressed() {
		return pressed;
	}

	private void press() {
		pressed = true;
		repaint();
		if (listener != null) {
			listener.onCommand(this);
		}
	}

	/**
	 * Fire presses the button; a button without a listener (a row's arrow) leaves fire and taps
	 * to the widget it sits in.
	 */
	public boolean handleKey(int key) {
		if (key == -5 && listener != null) {
			press();
			return true;
		}
		return false;
	}

	public boolean handleKeyRelease(int key) {
		if (key == -5 && pressed) {
			pressed = false;
			repaint();
			return true;
		}
		return false;
	}

	public boolean handlePointer(int px, int py) {
		if (listener == null) {
			return false;
		}
		press();
		return true;
	}

	public boolean handleRelease(int px, int py) {
		if (pressed) {
			pressed = false;
			repaint();
		}
		return false;
	}

	public void setFocused(boolean focus) {
		if (!focus) {
			pressed = false;
		}
		super.setFocused(focus);
	}

	protected void paintContent(Graphics g, int x, int y) {
		bounds.x = x;
		bounds.y = y;
		bounds.width = getWidth();
		bounds.height = getHeight();
		if (middleImage != null && (backgroundImage == null || backgroundImage.getWidth() != getWidth())) {
			backgroundImage = buildFace();
		}
		paintFace(g, x, y);
		paintIcon(g, x, y);
		super.paintContent(g, x, y);
	}

	/**
	 * The face: the skin, the colour frame or the state image, then the caption.
	 */
	protected void paintFace(Graphics g, int x, int y) {
		if (skin != null) {
			skin.paint(g, x, y, focused);
		} else if (framed && text != null) {
			FrameDrawer.drawFrame(g, x, y, bounds.width, bounds.height, frameColor, frameBorderColor,
					frameShadowColor);
		} else if (backgroundImage != null) {
			g.drawImage(backgroundImage, x, y, 0);
		}
		if (text != null) {
			if (boldWhenFocused && focused) {
				font.setAlternateColor(true);
			}
			font.drawString(g, text, x + (bounds.width >> 1), y + ((bounds.height - font.getHeight()) >> 1), 1);
			font.resetStyle();
		}
		if (pressed && pressedImage != null) {
			g.drawImage(pressedImage, x + ((bounds.width - pressedImage.getWidth()) >> 1),
					y + ((bounds.height - pressedImage.getHeight()) >> 1), 0);
		}
	}

	protected void paintIcon(Graphics g, int x, int y) {
		if (icon != null) {
			icon.draw(g, x + ((getWidth() - icon.getWidth()) >> 1), y + ((getHeight() - icon.getHeight()) >> 1));
		}
	}

	protected void paintCursor(Graphics g, int x, int y) {
		super.paintCursor(g, x, y);
		if (!flat) {
			g.setColor(GuiManager.currentColor);
			g.drawRect(x, y, getWidth() - 1, getHeight() - 1);
		}
	}
}
