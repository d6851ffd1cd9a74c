/*
 * Joins a password-protected egg-game room. A stake above the user's KEN balance shows the
 * "not enough KEN" message instead; otherwise a progress dialog covers the join request, whose
 * answer opens the room (AppRegistry.onMultiPlayerRoomStatus).
 */
package unnamed;

import com.mg.ola.AppRegistry;
import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;

public class RoomJoinRequest {
	private String roomId;
	private String password;
	private long bet;

	public RoomJoinRequest(EggBreakScreen screen, String roomId, String password, long bet, int category) {
		this.roomId = roomId;
		this.password = password;
		this.bet = bet;
	}

	public void send(int purpose) {
		if (bet > AppState.startTime) {
			DialogUiFactory.createMessageDialog(11, AppRegistry.getInstance()).show();
			return;
		}
		DialogUiFactory.createProgressDialog("Đang vào phòng...").show();
		NetworkClient.getInstance().joinRoom((short) 1, roomId, password, (short) purpose);
	}
}
