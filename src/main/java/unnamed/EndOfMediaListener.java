/*
 * Frees a player once it reports END_OF_MEDIA by deallocating and closing it; other events are
 * ignored.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

class EndOfMediaListener implements PlayerListener {
	public void playerUpdate(Player player, String event, Object data) {
		if (event.equals(PlayerListener.END_OF_MEDIA)) {
			player.deallocate();
			player.close();
			player = null;
			System.gc();
		}
	}
}
