/*
 * The dialog shown while a photo, audio or video is uploaded: the wait text and a bar of the part
 * sent. A question or message about the upload (a large file, a failure) takes its place.
 */
package unnamed;

public class DownloadProgressPanel extends Dialog {
	public DownloadProgressPanel() {
		super(null, new Label(UiStrings.pleaseWait, Fonts.whiteFont), null, null, null, 0, Config.screenWidth - 10);
	}

	/**
	 * A blocking wait keeps taps from the screen below; it does not keep the upload's own
	 * questions and messages off the screen.
	 */
	public void setBlocking(boolean blocking) {
		modal = blocking;
	}

	/**
	 * Shows how much of the upload has been sent.
	 */
	public void setProgress(int sent, int total) {
		setProgress(total > 0 ? (int) ((long) sent * 100 / total) : 0);
	}
}
