/*
 * The blocking dialog shown while a photo, audio or video is uploaded: the wait text in a
 * dialog that no other dialog can replace until the upload ends.
 */
package unnamed;

public class DownloadProgressPanel extends Dialog {
	public DownloadProgressPanel() {
		super(null, new Label(UiStrings.pleaseWait, Fonts.whiteFont), null, null, null, 0, Config.screenWidth - 10);
	}
}
