/*
 * Callback pair called when a component is shown and when it is hidden.
 */
package unnamed;

public interface Lifecycle {
	
	public void onShow();
	public void onHide();
}
