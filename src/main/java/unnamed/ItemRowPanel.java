/*
 * A fixed-size grey row: an optional image at the left, then a label built from the item list, and
 * a non-focusable arrow button flush with the right edge, centred vertically.
 */
package unnamed;

import com.mg.ola.AppState;

public class ItemRowPanel extends Container2 {
	ItemList content = null;

	protected void onActivate() {
		super.onActivate();
	}

	protected void onDeactivate() {
		super.onDeactivate();
	}

	public ItemRowPanel(ImageItem itemImg, ItemList itemList, int x, int y,
			int space) {
		content = itemList;

		int startX = 0;

		if (itemImg != null) {
			itemImg.setPosition(0, y - itemImg.getHeight() >> 1);
			add(itemImg);
			// The label starts after the image plus the space gap, or at 0 when there is no image.
			startX = startX + itemImg.getWidth() + space;
		}

		Container2 label = new Label(itemList);
		label.setPosition(startX, y - itemList.getHeight() >> 1);
		add(label);
		setWidth(x);
		setHeight(y);
		setBackgroundColor(0xeceaea);

		Container2 button = new Button(AppState.getCurrentScreen().getArrowImage(), -1,
				null);
		button.setFocusable(false);
		button.setPosition(getWidth() - button.getWidth(), (getHeight() - button.getHeight()) >> 1);
		add(button);
	}
}
