/*
 * Box layout: apply places the visible children of a container one after another, down the
 * container for axis 1 and across it for axis 2, inside the padding and with the spacing between
 * them. Across the axis each child sits at the start, or is centred when the alignment has
 * Graphics.HCENTER (vertical axis) or Graphics.VCENTER (horizontal axis) set. When fit is set the
 * container then takes the size of what it holds; otherwise it keeps its size. A layout is applied
 * once, when called: children added later are not placed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Layout {

	private final int axis;

	private final boolean fit;

	private int top, left, bottom, right;

	private int spacing;

	private int alignment;

	public Layout(int axis, boolean fit) {
		this.axis = axis;
		this.fit = fit;
	}

	public void setPadding(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void apply(Container2 container) {
		boolean vertical = axis == 1;
		int along = vertical ? top : left;
		int across = 0;
		boolean first = true;
		for (int i = 0; i < container.getChildCount(); i++) {
			Container2 c = container.getChild(i);
			if (!c.isVisible()) {
				continue;
			}
			if (!first) {
				along += spacing;
			}
			first = false;
			if (vertical) {
				c.setPosition(left, along);
				along += c.getHeight();
				across = Math.max(across, c.getWidth());
			} else {
				c.setPosition(along, top);
				along += c.getWidth();
				across = Math.max(across, c.getHeight());
			}
		}
		if (fit) {
			if (vertical) {
				container.setSize(left + across + right, along + bottom);
			} else {
				container.setSize(along + right, top + across + bottom);
			}
		}
		int room = vertical ? container.getWidth() - left - right : container.getHeight() - top - bottom;
		if ((alignment & (vertical ? Graphics.HCENTER : Graphics.VCENTER)) != 0) {
			for (int i = 0; i < container.getChildCount(); i++) {
				Container2 c = container.getChild(i);
				if (vertical) {
					c.setPosition(left + (room - c.getWidth() >> 1), c.getY());
				} else {
					c.setPosition(c.getX(), top + (room - c.getHeight() >> 1));
				}
			}
		}
	}
}
