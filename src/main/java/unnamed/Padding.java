/*
 * Insets of a box: space kept free inside its top, left, bottom and right edges, and the spacing
 * between the parts laid out inside it (0 when not given).
 */
package unnamed;

public class Padding {

	public int top;

	public int left;

	public int bottom;

	public int right;

	public int spacing;

	public Padding(int top, int left, int bottom, int right) {
		this(top, left, bottom, right, 0);
	}

	public Padding(int top, int left, int bottom, int right, int spacing) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.spacing = spacing;
	}
}
