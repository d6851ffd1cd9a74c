/*
 * A scrolling view: a fixed viewport over a content panel that can be larger. The scroll offsets
 * are the position of the content inside the view, so they are 0 or negative, and scrollTo keeps
 * them between 0 and the view size minus the content size. Only content that fits in the view is
 * not left in a part of the view lifted above the top of its layer (as the chat lifts its message
 * list over the virtual keyboard): it moves down by that part, at most to the view's end. Moving
 * the focus inside the content scrolls the focused widget into sight; up and down keys that move
 * no focus scroll by a step; dragging the pointer scrolls too, may pull the content past its end
 * while the pointer is down, and springs back on release. A drag listener hears the start, every
 * move, the release and the stop of a drag, with the scroll offsets. With a host, the host moves
 * the focus instead. setContent and pack lay a panel out from a padding, spacing and row height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Form2 extends Container2 {
	/**
	 * The content panel, placed at the scroll offsets.
	 */
	protected Container2 content;

	/**
	 * Height of content that subclasses painting their own rows set through setContentSize.
	 */
	protected int contentHeight;

	protected Scrollbar scrollbar;

	private boolean autoSize;

	private boolean scrollable = true;

	private boolean paintEnabled = true;

	protected int scrollStep = 20;

	private int padTop;

	private int padLeft;

	private int padBottom;

	private int padRight;

	private int spacingX;

	private int spacingY;

	/**
	 * Least height of a row.
	 */
	protected int rowHeight;

	protected Host host;

	private DragListener dragListener;

	private boolean dragging;

	public Form2() {
		this(0, 0);
	}

	/**
	 * A form made with no size takes the size of its laid out content on pack.
	 */
	public Form2(int width, int height) {
		super(width, height);
		autoSize = width == 0 && height == 0;
		content = new Container2(width, height);
		add(content);
		scrollbar = new Scrollbar();
	}

	public Form2(int width, int height, boolean scrollable) {
		this(width, height);
		this.scrollable = scrollable;
	}

	public Container2 getContent() {
		return content;
	}

	/**
	 * The body of a form is its content panel.
	 */
	public Container2 getBody() {
		return content;
	}

	/**
	 * Makes the widget the only thing in the content and lays it out.
	 */
	public void setContent(Container2 widget) {
		content.clear();
		content.add(widget);
		pack();
	}

	public void setPadding(int top, int left, int bottom, int right) {
		padTop = top;
		padLeft = left;
		padBottom = bottom;
		padRight = right;
	}

	public void setSpacing(int x, int y) {
		spacingX = x;
		spacingY = y;
	}

	/**
	 * Least height of a row of the content laid out by pack.
	 */
	public void setRowHeight(int height) {
		rowHeight = height;
	}

	public void setScrollStep(int step) {
		scrollStep = step;
	}

	public int getScrollStep() {
		return scrollStep;
	}

	/**
	 * Lays the content out in rows inside the padding: widgets go left to right with the spacing
	 * between them while they fit in the width, each row at least rowHeight high, and the content
	 * takes the size that holds them. A form made with no size takes that size, one that does not
	 * scroll grows to it.
	 */
	public void pack() {
		int limit = autoSize ? Integer.MAX_VALUE : getWidth() - padRight;
		int x = padLeft;
		int y = padTop;
		int row = 0;
		int w = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			Container2 c = content.getChild(i);
			if (x > padLeft && x + c.getWidth() > limit) {
				x = padLeft;
				y += row + spacingY;
				row = 0;
			}
			c.setPosition(x, y);
			x += c.getWidth() + spacingX;
			w = Math.max(w, x - spacingX);
			row = Math.max(row, Math.max(c.getHeight(), rowHeight));
		}
		setContentSize(w + padRight, y + row + padBottom);
		if (autoSize) {
			setSize(content.getWidth(), content.getHeight());
		} else if (!scrollable) {
			setHeight(Math.max(getHeight(), content.getHeight()));
		}
	}

	public void setContentSize(int width, int height) {
		contentHeight = height;
		content.setSize(width, height);
		scrollTo(getScrollX(), getScrollY());
	}

	public int getContentWidth() {
		return content.getWidth();
	}

	public int getContentHeight() {
		return Math.max(contentHeight, content.getHeight());
	}

	/**
	 * A form would take the height of its content.
	 */
	public int getPreferredHeight() {
		return getContentHeight();
	}

	public int getScrollX() {
		return content.getX();
	}

	public int getScrollY() {
		return content.getY();
	}

	/**
	 * Page of a form scrolled sideways a view width at a time.
	 */
	public int getIndex() {
		return getWidth() > 0 ? -getScrollX() / getWidth() : 0;
	}

	/**
	 * Moves the content to the offsets, kept between 0 and the view size minus the content size.
	 */
	public void scrollTo(int x, int y) {
		content.setPosition(clamp(x, getWidth() - getContentWidth()), clampY(y));
		repaint();
	}

	/**
	 * Moves the content to the offsets, kept in range as scrollTo does, over the next frames.
	 */
	public void scrollBy(int x, int y) {
		content.moveTo(clamp(x, getWidth() - getContentWidth()), clampY(y));
	}

	private static int clamp(int offset, int min) {
		if (offset < min) {
			offset = min;
		}
		return offset > 0 ? 0 : offset;
	}

	/**
	 * The vertical offset kept in range; content that fits moves down by the part of the view above
	 * the top of its layer, at most to the view's end.
	 */
	private int clampY(int y) {
		int end = getHeight() - getContentHeight();
		Container2 layer = this;
		while (layer.parent != null) {
			layer = layer.parent;
		}
		int top = Math.max(0, Math.min(end, layer.getY() - getAbsoluteY()));
		return Math.max(Math.min(end, top), Math.min(y, top));
	}

	/**
	 * Follows a lift of the view while it moves (see clampY).
	 */
	public void tick() {
		super.tick();
		if (!dragging && getScrollY() != clampY(getScrollY())) {
			scrollTo(getScrollX(), getScrollY());
		}
	}

	/**
	 * Keeps the scroll offsets inside their range after the content changed, and repaints.
	 */
	public void refresh() {
		scrollTo(getScrollX(), getScrollY());
	}

	public void setPaintEnabled(boolean enabled) {
		paintEnabled = enabled;
	}

	public void setLayout(Host host) {
		this.host = host;
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	public void draw(Graphics g, int x, int y) {
		if (paintEnabled) {
			super.draw(g, x, y);
		}
	}

	/**
	 * Paints the content panel, then the rows a subclass paints itself, then the scrollbar.
	 */
	protected void paintContent(Graphics g, int x, int y) {
		content.draw(g, x + content.getX(), y + content.getY());
		paintItems(g, x, y);
		scrollbar.setSize(getWidth(), getHeight());
		scrollbar.draw(g, x, y);
	}

	protected void paintItems(Graphics g, int x, int y) {
	}

	/**
	 * Brings a newly focused widget inside the content into sight.
	 */
	protected void onFocusMoved(Container2 child) {
		if (child.isScrollable()) {
			int top = child.getAbsoluteY() - content.getAbsoluteY();
			int y = getScrollY();
			if (top + y < 0) {
				y = -top;
			} else if (top + child.getHeight() + y > getHeight()) {
				y = getHeight() - top - child.getHeight();
			}
			scrollTo(getScrollX(), y);
		}
		super.onFocusMoved(child);
	}

	/**
	 * The host moves the focus when there is one. Otherwise the content moves it, and up and down
	 * keys that move nothing scroll by a step while the content reaches past the view.
	 */
	public boolean handleKey(int key) {
		if (host != null) {
			return host.navigate(this, key);
		}
		if (super.handleKey(key)) {
			return true;
		}
		int y = getScrollY();
		if (key == -1) {
			scrollTo(getScrollX(), y + scrollStep);
		} else if (key == -2) {
			scrollTo(getScrollX(), y - scrollStep);
		}
		return getScrollY() != y;
	}

	/**
	 * Scrolls with the pointer; while the pointer is down the content may be pulled up to a third
	 * of the view past either end.
	 */
	protected boolean handleDrag(int x, int y, int dx, int dy) {
		if (getContentHeight() <= getHeight() && getContentWidth() <= getWidth()) {
			return false;
		}
		if (!dragging) {
			dragging = true;
			if (dragListener != null) {
				dragListener.onDragStart(this, getScrollX(), getScrollY());
			}
		}
		int slack = getHeight() / 3;
		int sy = getScrollY() + dy;
		int min = Math.min(0, getHeight() - getContentHeight());
		sy = Math.max(min - slack, Math.min(slack, sy));
		content.setPosition(getScrollX(), sy);
		if (dragListener != null) {
			dragListener.onDragMove(this, getScrollX(), sy);
		}
		repaint();
		return true;
	}

	public boolean handleRelease(int x, int y) {
		if (!dragging) {
			return false;
		}
		dragging = false;
		if (dragListener != null) {
			dragListener.onDragRelease(this, getScrollX(), getScrollY());
		}
		scrollTo(getScrollX(), getScrollY());
		if (dragListener != null) {
			dragListener.onDragStop(this, getScrollX(), getScrollY());
		}
		return true;
	}

	/**
	 * A thin bar at the right edge of the view showing which part of the content is in sight;
	 * hidden while the content fits.
	 */
	protected class Scrollbar extends Container2 {
		/**
		 * The vertical scroll offset of the form.
		 */
		public int getOffset() {
			return getScrollY();
		}

		protected void paintContent(Graphics g, int x, int y) {
			int view = getHeight();
			int total = getContentHeight();
			if (total > view && view > 0) {
				int h = Math.max(8, view * view / total);
				int top = -getScrollY() * (view - h) / (total - view);
				g.setColor(GuiManager.currentColor);
				g.fillRect(x + getWidth() - 3, y + top, 2, h);
			}
		}
	}
}
