/*
 * Logs the user out when its countdown ends. It saves chat history when the current state allows,
 * leaves and closes any open group, and disconnects. It then clears the controller singletons and
 * GUI state and opens a fresh login screen.
 */
package unnamed;

import com.mg.ola.AppRegistry;
import com.mg.ola.AppState;
import com.mg.ola.MainCanvas;

public class ExitTask extends CountdownTask {
	public void onExpire() {
		if (AppState.indexList[GameState.stateIndex] == 1)
			MainCanvas.screenHandler.getHistoryStore().saveFavorites(
					AppRegistry.getInstance().getChatGroups());
		if (AppState.noValueLong != 0) {
			NetworkClient.getInstance().quitPublicRoom(AppState.noValueLong);
			NetworkClient.getInstance().endRoomChat(AppState.noValueLong);
			// Zeroing the id keeps a later run from leaving the same group again.
			AppState.noValueLong = 0;
		}
		MainCanvas.clearOverlay();
		AppState.flagR=false;
		AppState.flagL=false;
		NetworkClient.getInstance().disconnect();
		AppRegistry.setInstance(null);
		HomeController.setInstance(null);
		HomeScreen.setInstance(null);
		GameOverlay.reset();
		MainCanvas.gui = new GameState();
		MainCanvas.gui.load();
		MainCanvas.screenHandler = new StoreManager();
		System.gc();
		new LoginScreen(null, null).display();
	}
}
