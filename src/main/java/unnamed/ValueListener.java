/*
 * Callback that receives a titled integer value.
 */
package unnamed;

public interface ValueListener {
	
	public void onValue(String title, int value);
}
