/*
 * The blocking dialog shown while a photo, audio or video is uploaded: the wait text in a
 * dialog that no other dialog can replace until the upload ends, and a bar of the part sent.
 */
package unnamed;

public class DownloadProgressPanel extends Dialog {
	public DownloadProgressPanel() {
		super(null, new Label(UiStrings.pleaseWait, Fonts.whiteFont), null, null, null, 0, Config.screenWidth - 10);
	}

	/**
	 * Shows how much of the upload has been sent.
	 */
	public void setProgress(int sent, int total) {
		setProgress(total > 0 ? (int) ((long) sent * 100 / total) : 0);
	}
}
