/*
 * Asked when a download is requested while another one runs: "Có" stops the running downloads and
 * starts the new one, "Không" keeps the running one and drops the request.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;

public class DownloadConflictDialog extends Dialog implements CommandListener4 {
	private String path;
	private int mediaType;
	private int code;
	private int bytes;
	private short uid;

	public DownloadConflictDialog(String path, int mediaType, int code, int bytes, short uid) {
		this.path = path;
		this.mediaType = mediaType;
		this.code = code;
		this.bytes = bytes;
		this.uid = uid;
		int width = DialogUiFactory.dialogWidth;
		setDialogContent(null, new Label("Đang tải một file khác. Dừng lại để tải file này?", width - 20, 1, true,
				Fonts.whiteFont), DialogUiFactory.createButton(9, "Có", 1, this), null,
				DialogUiFactory.createButton(9, "Không", 2, this), DialogUiFactory.createDefaultInsets(),
				DialogUiFactory.buttonHeight, width);
		setBackground(new NinePatchBackground(AppState.getCurrentScreen().getDialogBackground()));
	}

	public void onCommand(Button button) {
		dismiss();
		if (button.getId() == 1) {
			HomeScreen home = HomeScreen.getInstance();
			home.stopDownloads();
			home.downloadMedia(path, mediaType, code, bytes, uid);
		}
	}
}
