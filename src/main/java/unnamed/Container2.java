/*
 * Base widget of the canvas toolkit: a rectangle placed inside its parent, with children painted
 * on top of it in the order they were added. draw clips to the widget and paints background,
 * content (the children), foreground, the focus cursor, border and overlay, each a hook subclasses
 * override. Keys go down the focus path: the focused child gets the key first and, when it does
 * not use it, handleKey moves the focus to the next focusable child in the key's direction. Pointer
 * positions are screen coordinates; a tap goes to the topmost child under it before handlePointer
 * runs, and a tapped focusable child takes the focus. Backgrounds and borders are widgets
 * themselves, sized to this one and painted behind or over it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Container2 {
	private int x;

	private int y;

	private int width;

	private int height;

	protected Container2 parent;

	/**
	 * The children, painted first to last.
	 */
	protected StringList children = new StringList();

	/**
	 * Index of the child on the focus path, or -1. Subclasses that draw their own items use it
	 * as the index of the focused item.
	 */
	protected int focusIndex = -1;

	/**
	 * Index of the selected item of subclasses that show a choice of items.
	 */
	protected int selectedIndex;

	protected boolean focused;

	protected boolean visible = true;

	/**
	 * Switched by setActive, which also runs onActivate or onDeactivate on a change.
	 */
	protected boolean active;

	protected boolean focusable = true;

	protected boolean selectable = true;

	private boolean selected;

	protected boolean enabled = true;

	private boolean clickable = true;

	private boolean scrollable = true;

	private boolean highlightable = true;

	private boolean backgroundVisible = true;

	private boolean borderVisible = true;

	private int id;

	/**
	 * Fill colour painted behind the content; -1 paints none.
	 */
	protected int bgColor = -1;

	/**
	 * Colour of a one-pixel frame painted after the content; -1 paints none.
	 */
	protected int edgeColor = -1;

	private int focusColor = -1;

	private Container2 backgroundItem;

	/**
	 * Image repeated over the widget behind the content, or null.
	 */
	protected Image fillImage;

	/**
	 * Place of the widget in a column of rows framed as one group: 1 the first row, with the
	 * rounded top of the frame, 2 a middle row, 3 the last row, with the rounded bottom; the frame
	 * is drawn in the border colour. 0 draws no group frame.
	 */
	public int alignment;

	private MenuModel menu;

	private boolean cursorEnabled = true;

	private Container2 border;

	/**
	 * Image drawn at cursorX, cursorY inside the widget while it has the focus.
	 */
	protected Image cursorImage;

	protected int cursorX;

	protected int cursorY;

	private ActionListener focusListener;

	/**
	 * Parts of a row built by setContent: the body holds the icon and the label, and the button
	 * sits right of it.
	 */
	private Container2 body;

	private Container2 actionButton;

	private Layout layout;

	/**
	 * True while moveTo moves the widget.
	 */
	protected boolean animating;

	private int targetX;

	private int targetY;

	/**
	 * Popup the widget has opened and not yet closed, or null.
	 */
	protected Popup popup;

	/**
	 * True while the widget is a child of another one.
	 */
	protected boolean attached;

	/**
	 * While paused, tick runs no animate step for the widget; its children still tick.
	 */
	protected boolean paused;

	/**
	 * Set when the size changes and cleared when the widget is laid out again.
	 */
	protected boolean needsRelayout;

	/**
	 * Left inset of the content: paintContent gets x moved right by it, while background and
	 * border keep the whole width.
	 */
	private int indent;

	public Container2() {
	}

	public Container2(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setWidth(int width) {
		needsRelayout |= width != this.width;
		this.width = width;
		if (body != null && actionButton == null) {
			// a row without a button: its body (see setContent) stays as wide as the row
			body.setWidth(width);
		}
	}

	public void setHeight(int height) {
		needsRelayout |= height != this.height;
		this.height = height;
	}

	public void setSize(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	/**
	 * Moves the widget to x, y over the next frames, half of the way left on each.
	 */
	public void moveTo(int x, int y) {
		targetX = x;
		targetY = y;
		animating = true;
	}

	private static int step(int left) {
		return left > 2 || left < -2 ? left / 2 : left;
	}

	/**
	 * Places the children with the layout now and whenever relayout runs.
	 */
	public void setLayout(Layout layout) {
		this.layout = layout;
		relayout();
	}

	/**
	 * Lays the children out again through onLayout.
	 */
	public void relayout() {
		needsRelayout = false;
		onLayout();
	}

	/**
	 * Lays the widget out again and, with parents, every widget it lies in, so that they make
	 * room for a new size.
	 */
	public void relayout(boolean parents) {
		relayout();
		if (parents && parent != null) {
			parent.relayout(true);
		}
	}

	/**
	 * Places the children with the layout, if there is one; a widget that places its children
	 * itself overrides it.
	 */
	protected void onLayout() {
		if (layout != null) {
			layout.apply(this);
		}
	}

	/**
	 * Offset that this widget adds to the position of its children; scrolling views move their
	 * content through it.
	 */
	protected int getChildOffsetX() {
		return 0;
	}

	protected int getChildOffsetY() {
		return 0;
	}

	/**
	 * Screen position: the sum of the positions of this widget and its parents, plus the offsets
	 * the parents add to their children.
	 */
	public int getAbsoluteX() {
		if (parent == null) {
			return x;
		}
		return parent.getAbsoluteX() + parent.getChildOffsetX() + x;
	}

	public int getAbsoluteY() {
		if (parent == null) {
			return y;
		}
		return parent.getAbsoluteY() + parent.getChildOffsetY() + y;
	}

	/**
	 * True when the screen point lies inside the widget's screen rectangle.
	 */
	public boolean contains(int px, int py) {
		int ax = getAbsoluteX();
		int ay = getAbsoluteY();
		return px >= ax && py >= ay && px < ax + width && py < ay + height;
	}

	/**
	 * The part of the widget drawn at x, y that its parents leave visible: the widget's rectangle
	 * cut by each parent's rectangle, moved by the same amount.
	 */
	public Rect getClipRect(int px, int py) {
		Rect r = new Rect(px, py, width, height);
		int dx = px - getAbsoluteX();
		int dy = py - getAbsoluteY();
		for (Container2 p = parent; p != null; p = p.parent) {
			intersect(r, p.getAbsoluteX() + dx, p.getAbsoluteY() + dy, p.width, p.height);
		}
		return r;
	}

	private static void intersect(Rect r, int rx, int ry, int rw, int rh) {
		int x2 = Math.min(r.x + r.width, rx + rw);
		int y2 = Math.min(r.y + r.height, ry + rh);
		r.x = Math.max(r.x, rx);
		r.y = Math.max(r.y, ry);
		r.width = Math.max(0, x2 - r.x);
		r.height = Math.max(0, y2 - r.y);
	}

	/**
	 * Width and height that hold every child.
	 */
	public int getPreferredWidth() {
		int w = 0;
		for (int i = 0; i < children.size(); i++) {
			Container2 c = getChild(i);
			w = Math.max(w, c.x + c.width);
		}
		return w;
	}

	public int getPreferredHeight() {
		int h = 0;
		for (int i = 0; i < children.size(); i++) {
			Container2 c = getChild(i);
			h = Math.max(h, c.y + c.height);
		}
		return h;
	}

	public void add(Container2 child) {
		add(child, children.size());
	}

	/**
	 * Inserts the child at the index, so later children paint over it; a child already in
	 * another widget is moved here.
	 */
	public void add(Container2 child, int index) {
		if (child.parent != null) {
			child.parent.remove(child);
		}
		if (index <= focusIndex) {
			focusIndex++;
		}
		children.insertAt(child, index);
		child.parent = this;
		child.attached = true;
	}

	/**
	 * Sets the parent of a widget that a view paints without holding it as a child, such as the
	 * rows of a list, so that its screen position is known.
	 */
	public void setParent(Container2 parent) {
		this.parent = parent;
		attached = parent != null;
	}

	public void remove(Container2 child) {
		int index = indexOf(child);
		if (index >= 0) {
			removeChild(index);
		}
	}

	/**
	 * The focus stays on the same child when an earlier one goes; when the focused child goes,
	 * nothing keeps the focus.
	 */
	public void removeChild(int index) {
		Container2 child = getChild(index);
		children.removeAt(index);
		child.parent = null;
		child.attached = false;
		if (index == focusIndex) {
			child.setFocused(false);
			focusIndex = -1;
		} else if (index < focusIndex) {
			focusIndex--;
		}
	}

	public void clear() {
		while (children.size() > 0) {
			removeChild(children.size() - 1);
		}
	}

	protected int indexOf(Container2 child) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) == child) {
				return i;
			}
		}
		return -1;
	}

	public Container2 getChild(int index) {
		return (Container2) children.get(index);
	}

	/**
	 * Puts the child in the slot at index: it replaces the child there, or is added at the end
	 * when the index is past the last child.
	 */
	public void setItem(Container2 child, int index) {
		if (index < children.size()) {
			removeChild(index);
		}
		add(child, index);
	}

	public int getChildCount() {
		return children.size();
	}

	/**
	 * Index of the last child, -1 without children.
	 */
	public int lastIndex() {
		return children.size() - 1;
	}

	/**
	 * Adds an image child at x, y that only decorates the widget.
	 */
	public void addImage(Image image, int px, int py) {
		ImageItem item = new ImageItem(image);
		item.setFocusable(false);
		item.setPosition(px, py);
		add(item);
	}

	/**
	 * Makes the widget the only child.
	 */
	public void setContent(Container2 content) {
		clear();
		add(content);
	}

	/**
	 * Lays out a row: the icon and the label side by side in the body, then the button at the
	 * right edge, all centred vertically. A null part is left out. The row keeps its size when it
	 * has one and otherwise takes the size of its parts.
	 */
	public void setContent(Container2 icon, Container2 label, Container2 button) {
		if (body != null) {
			remove(body);
		}
		if (actionButton != null) {
			remove(actionButton);
		}
		body = new Container2();
		actionButton = button;
		int bx = 0;
		int h = 0;
		if (icon != null) {
			body.add(icon);
			bx = icon.getWidth() + 2;
			h = icon.getHeight();
		}
		if (label != null) {
			body.add(label);
			label.setPosition(bx, 0);
			bx += label.getWidth();
			h = Math.max(h, label.getHeight());
		}
		if (button != null) {
			h = Math.max(h, button.getHeight());
		}
		if (height == 0) {
			height = h;
		}
		if (width == 0) {
			width = bx + (button != null ? button.getWidth() + 2 : 0);
		}
		body.setSize(button != null ? width - button.getWidth() - 2 : width, height);
		for (int i = 0; i < body.getChildCount(); i++) {
			Container2 c = body.getChild(i);
			c.setPosition(c.getX(), height - c.getHeight() >> 1);
		}
		add(body);
		if (button != null) {
			button.setPosition(width - button.getWidth(), height - button.getHeight() >> 1);
			add(button);
		}
	}

	public Container2 getBody() {
		return body;
	}

	public Container2 getActionButton() {
		return actionButton;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	/**
	 * A hidden or disabled widget cannot take the focus.
	 */
	public boolean isFocusable() {
		return focusable && visible && enabled;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/**
	 * Whether a scrolling parent brings this widget into view when it takes the focus.
	 */
	public boolean isScrollable() {
		return scrollable;
	}

	public void setHighlightable(boolean highlightable) {
		this.highlightable = highlightable;
	}

	public void setBackgroundVisible(boolean backgroundVisible) {
		this.backgroundVisible = backgroundVisible;
	}

	public void setBorderVisible(boolean borderVisible) {
		this.borderVisible = borderVisible;
	}

	/**
	 * Which parts the widget paints: bit 1 the background, bit 2 the border.
	 */
	public void setAppearanceMode(int mode) {
		backgroundVisible = (mode & 1) != 0;
		borderVisible = (mode & 2) != 0;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}

	/**
	 * Marks the widget as changed: it is laid out again and repainted.
	 */
	public void setDirty(boolean dirty) {
		if (dirty) {
			relayout();
			repaint();
		}
	}

	/**
	 * Shows the widget at the full height of its children again after its height was cut.
	 */
	public void setExpanded(boolean expanded) {
		if (expanded) {
			setHeight(Math.max(height, getPreferredHeight()));
			repaint();
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setBackgroundColor(int color) {
		bgColor = color;
	}

	public void setBorderColor(int color) {
		edgeColor = color;
	}

	/**
	 * Colour of the frame drawn round the widget while it has the focus.
	 */
	public void setFocusColor(int color) {
		focusColor = color;
	}

	/**
	 * The background widget is painted at this widget's size before the content.
	 */
	public void setBackground(Container2 background) {
		backgroundItem = background;
	}

	public void setBackgroundImage(Image image) {
		fillImage = image;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	/**
	 * The menu the widget offers; null offers none.
	 */
	public void setMenu(MenuModel menu) {
		this.menu = menu;
	}

	/**
	 * A patch style is the background of buttons and panels.
	 */
	public void setStyle(ScaledPatchBackground style) {
		backgroundItem = style;
	}

	/**
	 * The border widget is painted at this widget's size after the content.
	 */
	public void setBorder(Container2 border) {
		this.border = border;
	}

	public void setCursor(Image image, int cx, int cy) {
		cursorImage = image;
		cursorX = cx;
		cursorY = cy;
	}

	/**
	 * Whether the cursor image is drawn while the widget has the focus; it is unless switched off.
	 */
	public void setCursorEnabled(boolean enabled) {
		cursorEnabled = enabled;
	}

	public void setFocusListener(ActionListener listener) {
		focusListener = listener;
	}

	/**
	 * Switches the activation state; onActivate or onDeactivate runs only on a change.
	 */
	public void setActive(boolean active) {
		if (this.active != active) {
			this.active = active;
			if (active) {
				onActivate();
			} else {
				onDeactivate();
			}
		}
	}

	protected void onActivate() {
	}

	protected void onDeactivate() {
	}

	/**
	 * Takes or gives up the focus. Taking it also sets the focus path from the parents down to
	 * this widget and on into its first focusable child; giving it up clears the path below.
	 */
	public void setFocused(boolean focus) {
		if (focus) {
			takeFocusPath();
			if (!focused) {
				focused = true;
				notifyFocus(true);
			}
			// A widget without children keeps its focusIndex: some (IconBar) keep their own
			// focused item there.
			if (children.size() > 0 && (focusIndex < 0 || focusIndex >= children.size())) {
				focusIndex = -1;
				int next = nextFocusable(-1, 1);
				if (next >= 0) {
					getChild(next).setFocused(true);
				}
			} else if (children.size() > 0 && !getChild(focusIndex).focused
					&& getChild(focusIndex).isFocusable()) {
				// focused again: the child that had the focus takes it back
				getChild(focusIndex).setFocused(true);
			}
		} else {
			if (focusIndex >= 0 && focusIndex < children.size()) {
				getChild(focusIndex).setFocused(false);
			}
			if (focused) {
				focused = false;
				notifyFocus(false);
			}
		}
		repaint();
	}

	/**
	 * Points every parent's focus at the way down to this widget, taking it from the children
	 * that had it.
	 */
	private void takeFocusPath() {
		if (parent == null) {
			return;
		}
		int index = parent.indexOf(this);
		if (index >= 0 && parent.focusIndex != index) {
			if (parent.focusIndex >= 0 && parent.focusIndex < parent.children.size()) {
				parent.getChild(parent.focusIndex).setFocused(false);
			}
			parent.focusIndex = index;
		}
		parent.takeFocusPath();
		if (!parent.focused) {
			parent.focused = true;
			parent.notifyFocus(true);
		}
	}

	private void notifyFocus(boolean gained) {
		if (focusListener != null) {
			if (gained) {
				focusListener.onFocus(this);
			} else {
				focusListener.onBlur(this);
			}
		}
	}

	public boolean isFocused() {
		return focused;
	}

	public int getFocusIndex() {
		return focusIndex;
	}

	/**
	 * Child on the focus path, or null.
	 */
	protected Container2 getFocusedChild() {
		if (focusIndex >= 0 && focusIndex < children.size()) {
			return getChild(focusIndex);
		}
		return null;
	}

	/**
	 * The deepest widget on the focus path, which shows the pressed state of a tap.
	 */
	public Container2 getHitTarget() {
		Container2 c = getFocusedChild();
		return c != null ? c.getHitTarget() : this;
	}

	/**
	 * Index of the next focusable child after from in the direction step, or -1.
	 */
	private int nextFocusable(int from, int step) {
		for (int i = from + step; i >= 0 && i < children.size(); i += step) {
			if (getChild(i).isFocusable()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Called when a child on the focus path has changed, so that views can bring it into sight.
	 */
	protected void onFocusMoved(Container2 child) {
		if (parent != null) {
			parent.onFocusMoved(child);
		}
	}

	public void repaint() {
		GuiManager.requestRepaint("");
	}

	/**
	 * Asks for a repaint, laying the widget out again first when relayout is true.
	 */
	public void repaint(boolean relayout) {
		if (relayout) {
			relayout();
		}
		repaint();
	}

	/**
	 * Gives the focus to the child at index when it can take it.
	 */
	public void setFocus(int index) {
		Container2 c = getChild(index);
		if (c != null && c.isFocusable()) {
			c.setFocused(true);
			onFocusMoved(c);
		}
	}

	/**
	 * Narrows the clip to the rectangle, inside the clip already set; draw restores the clip when
	 * the widget is painted.
	 */
	protected void setClipArea(Graphics g, int cx, int cy, int cw, int ch) {
		g.clipRect(cx, cy, cw, ch);
	}

	/**
	 * Draws the widget with its top left corner at x, y; a hidden widget draws nothing. The clip is
	 * narrowed to the widget while it paints and restored afterwards.
	 */
	public void draw(Graphics g, int px, int py) {
		if (!visible) {
			return;
		}
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(px, py, width, height);
		if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
			if (backgroundVisible) {
				paintBackground(g, px, py);
			}
			paintContent(g, px + indent, py);
			paintForeground(g, px, py);
			if (focused && highlightable) {
				paintCursor(g, px, py);
			}
			if (borderVisible) {
				paintBorder(g, px, py);
			}
			paintOverlay(g, px, py);
		}
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * Draws a row of a list with the focus and selection the list gives it.
	 */
	public void paint(Graphics g, int px, int py, boolean focus, boolean select) {
		focused = focus;
		selected = select;
		draw(g, px, py);
	}

	protected void paintBackground(Graphics g, int px, int py) {
		if (bgColor >= 0) {
			g.setColor(bgColor);
			g.fillRect(px, py, width, height);
		}
		FrameDrawer.draw(g, px, py, width, height, fillImage);
		if (backgroundItem != null) {
			backgroundItem.setSize(width, height);
			backgroundItem.draw(g, px, py);
		}
	}

	/**
	 * Paints the children at their positions, moved by the child offset.
	 */
	protected void paintContent(Graphics g, int px, int py) {
		int ox = px + getChildOffsetX();
		int oy = py + getChildOffsetY();
		for (int i = 0; i < children.size(); i++) {
			Container2 c = getChild(i);
			c.draw(g, ox + c.x, oy + c.y);
		}
	}

	protected void paintForeground(Graphics g, int px, int py) {
	}

	/**
	 * Shows the focus: the cursor image when there is one, and the focus colour frame.
	 */
	protected void paintCursor(Graphics g, int px, int py) {
		if (cursorImage != null && cursorEnabled) {
			g.drawImage(cursorImage, px + cursorX, py + cursorY, 0);
		}
		if (focusColor >= 0) {
			g.setColor(focusColor);
			g.drawRect(px, py, width - 1, height - 1);
		}
	}

	/**
	 * The border colour frames the widget, or, in a group of rows, draws its part of the group's
	 * frame.
	 */
	protected void paintBorder(Graphics g, int px, int py) {
		if (edgeColor >= 0 && alignment == 1) {
			GuiManager.drawTopBorder(g, edgeColor, px, py, width - 1, height);
			GuiManager.drawSideBorders(g, edgeColor, px, py + 4, width - 1, height - 4);
		} else if (edgeColor >= 0 && alignment == 2) {
			GuiManager.drawSideBorders(g, edgeColor, px, py, width - 1, height);
		} else if (edgeColor >= 0 && alignment == 3) {
			GuiManager.drawSideBorders(g, edgeColor, px, py, width - 1, height - 4);
			GuiManager.drawBottomBorder(g, edgeColor, px, py, width - 1, height);
		} else if (edgeColor >= 0) {
			g.setColor(edgeColor);
			g.drawRect(px, py, width - 1, height - 1);
		}
		if (border != null) {
			border.setSize(width, height);
			border.draw(g, px, py);
		}
	}

	protected void paintOverlay(Graphics g, int px, int py) {
	}

	/**
	 * Runs once per frame: the animate step unless the widget is paused, then every child's tick.
	 */
	public void tick() {
		if (!paused) {
			animate();
		}
		for (int i = 0; i < children.size(); i++) {
			getChild(i).tick();
		}
	}

	/**
	 * One frame of the widget's own animation: moves it on while moveTo runs.
	 */
	public void animate() {
		if (animating) {
			setPosition(x + step(targetX - x), y + step(targetY - y));
			animating = x != targetX || y != targetY;
			repaint();
		}
	}

	/**
	 * Runs when the widget comes on screen, for it and all its children.
	 */
	protected void onShow() {
		for (int i = 0; i < children.size(); i++) {
			getChild(i).onShow();
		}
	}

	protected void onHide() {
		for (int i = 0; i < children.size(); i++) {
			getChild(i).onHide();
		}
	}

	/**
	 * A key press: the focused child first, then handleKey. Hidden and disabled widgets take no
	 * keys.
	 */
	public boolean onKeyPress(int key) {
		if (!visible || !enabled) {
			return false;
		}
		Container2 c = getFocusedChild();
		if (c != null && c.onKeyPress(key)) {
			return true;
		}
		return handleKey(key);
	}

	public boolean onKeyRelease(int key) {
		if (!visible || !enabled) {
			return false;
		}
		Container2 c = getFocusedChild();
		if (c != null && c.onKeyRelease(key)) {
			return true;
		}
		return handleKeyRelease(key);
	}

	/**
	 * Up and left move the focus to the previous focusable child, down and right to the next.
	 * At the first or last one the key is left to the parent. Fire activates the widget.
	 */
	public boolean handleKey(int key) {
		if (key == -5 || key == 10) {
			return activate();
		}
		int step = 0;
		if (key == -1 || key == -3) {
			step = -1;
		} else if (key == -2 || key == -4) {
			step = 1;
		}
		if (step == 0) {
			return false;
		}
		int next = nextFocusable(focusIndex, step);
		if (next < 0) {
			return false;
		}
		Container2 c = getChild(next);
		c.setFocused(true);
		onFocusMoved(c);
		return true;
	}

	public boolean handleKeyRelease(int key) {
		return false;
	}

	/**
	 * An input event given as a rectangle: type 1 a key press and 2 a key release with the key in
	 * x, 3 a tap and 5 a pointer release at x, y, 4 a drag to x, y by width, height.
	 */
	public boolean handleEvent(int type, Rect event) {
		switch (type) {
		case 1:
			return onKeyPress(event.x);
		case 2:
			return onKeyRelease(event.x);
		case 3:
			return onFire(event.x, event.y);
		case 4:
			return onPointerDrag(event.x, event.y, event.width, event.height);
		case 5:
			return onPointerRelease(event.x, event.y);
		default:
			return false;
		}
	}

	/**
	 * A tap at a screen point: the topmost child under it first, then handlePointer. A child that
	 * uses the tap takes the focus when it can.
	 */
	public boolean onFire(int px, int py) {
		if (!visible || !enabled || !clickable || !contains(px, py)) {
			return false;
		}
		for (int i = children.size() - 1; i >= 0; i--) {
			Container2 c = getChild(i);
			if (c.visible && c.contains(px, py) && c.onFire(px, py)) {
				if (c.isFocusable() && !c.focused) {
					c.setFocused(true);
					onFocusMoved(c);
				}
				return true;
			}
		}
		return handlePointer(px, py);
	}

	/**
	 * A tap that no child used activates the widget.
	 */
	public boolean handlePointer(int px, int py) {
		return activate();
	}

	/**
	 * The action of the widget, run by fire or a tap on it.
	 */
	protected boolean activate() {
		return false;
	}

	/**
	 * A long press of the pointer, offered to the children under it.
	 */
	public boolean onLongFire(int px, int py) {
		if (!visible || !enabled || !contains(px, py)) {
			return false;
		}
		for (int i = children.size() - 1; i >= 0; i--) {
			Container2 c = getChild(i);
			if (c.visible && c.contains(px, py) && c.onLongFire(px, py)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A long press of the fire key, offered along the focus path.
	 */
	public boolean onLongFirePress() {
		Container2 c = getFocusedChild();
		return c != null && visible && enabled && c.onLongFirePress();
	}

	/**
	 * A drag to x, y that moved the pointer by dx, dy: the children under the point first, then
	 * handleDrag.
	 */
	public boolean onPointerDrag(int px, int py, int dx, int dy) {
		if (!visible || !enabled || !contains(px, py)) {
			return false;
		}
		for (int i = children.size() - 1; i >= 0; i--) {
			Container2 c = getChild(i);
			if (c.visible && c.contains(px, py) && c.onPointerDrag(px, py, dx, dy)) {
				return true;
			}
		}
		return handleDrag(px, py, dx, dy);
	}

	protected boolean handleDrag(int px, int py, int dx, int dy) {
		return false;
	}

	/**
	 * The end of a drag or tap; every child hears it, wherever the pointer is.
	 */
	public boolean onPointerRelease(int px, int py) {
		if (!visible) {
			return false;
		}
		boolean used = false;
		for (int i = children.size() - 1; i >= 0; i--) {
			used |= getChild(i).onPointerRelease(px, py);
		}
		return handleRelease(px, py) || used;
	}

	public boolean handleRelease(int px, int py) {
		return false;
	}
}
