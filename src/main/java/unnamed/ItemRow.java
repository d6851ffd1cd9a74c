/*
 * A row of an optional button at the left, a title with a line of text under it, and an optional
 * button at the right, as wide as the screen and centred vertically.
 */
package unnamed;

public class ItemRow extends Container2 {

	private static final int GAP = 5;

	public ItemRow(String title, String text, Button left, Button right) {
		int width = Config.screenWidth;
		int x = GAP;
		int textWidth = width - 2 * GAP - (left == null ? 0 : left.getWidth() + GAP)
				- (right == null ? 0 : right.getWidth() + GAP);
		Label titleLabel = new Label(title, textWidth, Fonts.font, false);
		titleLabel.setBold(true);
		Label textLabel = new Label(text, textWidth, true);
		int height = Math.max(titleLabel.getHeight() + textLabel.getHeight(),
				Math.max(left == null ? 0 : left.getHeight(), right == null ? 0 : right.getHeight())) + 2 * GAP;
		setSize(width, height);
		if (left != null) {
			left.setPosition(x, height - left.getHeight() >> 1);
			add(left);
			x += left.getWidth() + GAP;
		}
		int y = height - titleLabel.getHeight() - textLabel.getHeight() >> 1;
		titleLabel.setPosition(x, y);
		textLabel.setPosition(x, y + titleLabel.getHeight());
		add(titleLabel);
		add(textLabel);
		if (right != null) {
			right.setPosition(width - GAP - right.getWidth(), height - right.getHeight() >> 1);
			add(right);
		}
	}
}
