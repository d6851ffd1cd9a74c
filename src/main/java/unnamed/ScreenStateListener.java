/*
 * Told by a Transition that it has finished, with the state code it was started for.
 */
package unnamed;

public interface ScreenStateListener {
	void onStateChange(int state);
}
