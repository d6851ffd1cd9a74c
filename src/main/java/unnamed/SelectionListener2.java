/*
 * Events of a SelectableList: a row got or lost focus, a row or a group header was fired.
 */
package unnamed;

public interface SelectionListener2 {
	void itemSelected(SelectableList list, int group, int item);

	void itemDeselected(SelectableList list, int group, int item);

	void itemActivated(SelectableList list, int group, int item);

	void headerActivated(SelectableList list, int group);
}
