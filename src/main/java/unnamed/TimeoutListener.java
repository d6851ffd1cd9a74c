/*
 * Told by a CountdownTimer that it ran out, with the timer's id and the seconds left.
 */
package unnamed;

public interface TimeoutListener {
	void onTimeout(int id, int seconds);
}
