/*
 * A focus-navigation strategy that a scrolling view hands its arrow keys to instead of moving the
 * focus itself: navigate gets the view and the key and tells whether the key was used.
 */
package unnamed;

public abstract class Host {
	public abstract boolean navigate(Container2 container, int direction);
}
