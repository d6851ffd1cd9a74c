/*
 * A column of check boxes: with multiple set each box is checked on its own, otherwise they are
 * radio buttons of which at most one is checked. The boxes are stacked with the spacing between
 * them, and the group is as wide as given and as tall as the column.
 */
package unnamed;

public class ChoiceGroup extends Container2 {

	private final boolean multiple;

	public ChoiceGroup(StringList boxes, int width, boolean multiple, int spacing) {
		this.multiple = multiple;
		int y = 0;
		for (int i = 0; i < boxes.size(); i++) {
			CheckBox box = (CheckBox) boxes.get(i);
			if (!multiple) {
				box.group = this;
			}
			if (i > 0) {
				y += spacing;
			}
			box.setPosition(0, y);
			y += box.getHeight();
			add(box);
		}
		setSize(width, y);
	}

	public CheckBox getItem(int index) {
		return (CheckBox) getChild(index);
	}

	void uncheckOthers(CheckBox checked) {
		if (multiple) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			CheckBox box = getItem(i);
			if (box != checked && box.isChecked()) {
				box.setChecked(false);
			}
		}
	}
}
