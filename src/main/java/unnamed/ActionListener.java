/*
 * Told when a widget gains and when it loses focus.
 */
package unnamed;

public interface ActionListener {
	void onFocus(Container2 widget);

	void onBlur(Container2 widget);
}
