/*
 * Told which button was pressed; the button's id tells the commands apart.
 */
package unnamed;

public interface CommandListener4 {
	void onCommand(Button button);
}
