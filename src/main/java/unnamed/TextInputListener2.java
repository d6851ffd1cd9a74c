/*
 * Callbacks from TextInputDialog on a non-empty OK and on Cancel.
 */
package unnamed;

public interface TextInputListener2 {
	void onInputSubmitted(TextInputDialog dialog, String text);

	void onInputCancelled(TextInputDialog dialog);
}
