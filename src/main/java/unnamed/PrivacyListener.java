/*
 * Notified with the new level after a Box privacy choice.
 */
package unnamed;

public interface PrivacyListener {

	public void onPrivacyChanged(short privacy);
}
