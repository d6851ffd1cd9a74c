/*
 * GuiManager's input observer: the input mode changed (key or pointer), and a held key began and
 * stopped repeating.
 */
package unnamed;

public interface StateObserver {
	void onStateChanged(int oldState, int newState);

	void onFireStart();

	void onFireEnd();
}
