/*
 * Told an icon's id when its activation starts and when its end pulse fires.
 */
package unnamed;

public interface SpinListener {
	void onSpinStart(int itemIndex);

	void onSpinEnd(int itemIndex);
}
