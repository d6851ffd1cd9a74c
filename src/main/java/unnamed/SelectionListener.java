/*
 * Told when a CheckBox is checked or unchecked.
 */
package unnamed;

public interface SelectionListener {
	void onCheckChanged(CheckBox box, boolean checked);
}
