/*
 * Runs the start-up splash: logos, a spinner with status text, and a 100-pixel progress bar once
 * progress is reported, all timed by onTick. After resetDownload clears updateCancelled, onTick
 * counts toward 3000 while autoAdvance is false, then logs in or falls back to connectFailed.
 * While updateCancelled holds, the timeout shows the chat error dialog once. Dialog buttons return
 * through onCommand.
 */
package unnamed;

import com.mg.ola.ChatMessages;
import com.mg.ola.AppState;
import com.mg.ola.MainCanvas;
import com.mg.ola.Ola5MIDlet;
import com.mg.ola.DialogUiFactory;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class UpdateScreen extends Container2 implements CommandListener4 {
	private boolean updateCancelled = true;
	public boolean autoAdvance = true;
	private int elapsedTicks = 0;
	private String serverHost;
	private String serverPort;
	private short serverMode;
	private boolean skipDownload;
	private int timeoutMillis = 300000;
	protected long startTime;
	private String updateUrl;
	private Image logoTop;
	private Image logoBottom;
	private Image microgameLogo;
	private int tickCount;
	private int progressPercent;
	private int progressBorderColor = 5005419;
	private int progressFillColor = 10266026;
	private String progressText;

	public UpdateScreen(boolean insideSplash) {
		try {
			logoTop = Codec.loadImage("/graphics/mglogo");
			logoBottom = Codec.loadImage("/graphics/ola5logo");
			microgameLogo = Codec.loadImage("/graphics/microgame");
			setBorderColor(0xffffff);
			if (!insideSplash) {
				cancelDownload();
			}

			// startY puts the spinner 20 pixels below the second logo, which paintContent draws at
			// a quarter of the leftover height. showStatus repeats this formula so that new text
			// lands under the spinner.
			int startY = (Config.screenHeight - logoBottom.getHeight() >> 2) + logoBottom.getHeight() + 20;

			Container2 statusLabel = null;
			if (!insideSplash) {
				statusLabel = new Label("Đang kết nối ...");
			} else {
				statusLabel = new Label("Đang tải hình ảnh ...");
			}
			Container2 spinner = new LoadingAnimation(AppState.getLoadingImage(), 1, 14);
			spinner.setPosition(Config.screenWidth - spinner.getWidth() >> 1, startY);

			statusLabel.setPosition(Config.screenWidth - statusLabel.getWidth() >> 1,
					startY + spinner.getHeight() + 5);
			add(spinner);
			add(statusLabel);

			setWidth(Config.screenWidth);
			setHeight(Config.screenHeight);
			startTime = System.currentTimeMillis();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public void onRetry() {
		resetDownload();
	}

	/**
	 * When the GUI has saved state, reads the host and port from the current screen's data list
	 * and picks mode 1 or 2. skipDownload is set when the skip flag is 0 or when the host or port
	 * is empty or blank. In that case onTick later takes connectFailed instead of logging in.
	 */
	private void cancelDownload() {
		StringList savedState = null;
		if (MainCanvas.gui.savedUser != null) {
			savedState = MainCanvas.screenHandler.getProfileStore().loadCredentials();
		}
		if (savedState != null) {
			serverHost = (String) savedState.get(0);
			serverPort = (String) savedState.get(1);
			serverMode = (short) ((AppState.indexList[GameState.serverModeIndex] == 1) ? 1 : 2);
		}
		skipDownload = AppState.indexList[GameState.skipDownloadIndex] == 0;
		if (StringUtil.isEmpty(serverHost) || StringUtil.isBlank(serverHost) || StringUtil.isEmpty(serverPort)
				|| StringUtil.isBlank(serverPort)) {
			skipDownload = true;
		}
	}

	/**
	 * Clears the tick counter and updateCancelled so that onTick starts its countdown. It also
	 * turns off AppState.enabledC and asks for the VIP icons newer than the stored revision.
	 */
	private void resetDownload() {
		elapsedTicks = 0;
		updateCancelled = false;
		AppState.enabledC = false;
		System.out.println(new StringBuffer("CANCEL UPDATE: ").append(updateCancelled).toString());
		System.out.println(new StringBuffer("[Client][downloadVIPIconResource]").append(MainCanvas.gui.activeDownload).toString());
		NetworkClient.getInstance().requestVipIcons(MainCanvas.gui.activeDownload);
	}

	/**
	 * A required update offers only the update button (id 3). Otherwise a close button (id 4) is
	 * added, which goes back and resets instead of exiting.
	 */
	public void showUpdatePrompt(String downloadUrl, String message, boolean required) {
		updateUrl = downloadUrl;
		AppState.enabledC = false;
		Button primaryButton = null;
		Button secondaryButton = null;

		if (required) 
		{
			primaryButton = DialogUiFactory.createButton(11, "Cập nhật", 3, this);
		} 
		else 
		{
			primaryButton = DialogUiFactory.createButton(11, "Cập nhật", 3, this);
			secondaryButton = DialogUiFactory.createButton(11, "Đóng", 4, this);
		}

		DialogUiFactory.createDialog("Thông báo", new Label(message, Fonts.whiteFont), primaryButton, null, secondaryButton,
				new Padding(10, 10, 10, 10, 10), DialogUiFactory.buttonHeight, DialogUiFactory.dialogWidth).showModal();
	}

	public void onDownloadProgress(int x, int y, int downloaded, int total) 
	{
		if (!AppState.enabledC) 
		{
			if (total != 0) 
			{
				// The percent uses integer division, so 37 of 120 gives 30. A total of 0 keeps the
				// previous percent. The value becomes a pixel width in the 100-pixel bar.
				progressPercent = downloaded * 100 / total;
			}
			progressText = ChatMessages.percentage(downloaded, total);
			showStatus("Đang tải VIP icon");
		}
	}

	public void onProgress(int downloaded, int total) 
	{
		// This runs only in lite, non-debug builds. Setting timeoutMillis to 0 turns off the
		// chat-error timeout in tick.
		if (AppState.isLite && !AppState.isDebug) 
		{
			timeoutMillis = 0;
			if (total != 0) {
				progressPercent = downloaded * 100 / total;
			}
			progressText = ChatMessages.percentage(downloaded, total);
			showStatus("Đang tải hình ảnh ...");
		}
	}

	public void restartTimeout() {
		timeoutMillis = 300000;
		startTime = System.currentTimeMillis();
		cancelDownload();
	}

	public void checkForUpdate() 
	{
		showStatus("Đang kiểm tra phiên bản...");
		System.out.println("[Client][CheckForUpdate]");
		NetworkClient.getInstance().checkVersion();
	}

	public void showStatus(String message) {
		int startY = (Config.screenHeight - logoBottom.getHeight() >> 2) + logoBottom.getHeight() + 20;
		Container2 text = new Label(message);
		text.setPosition(
				Config.screenWidth - text.getWidth() >> 1,
				startY + AppState.getLoadingImage().getHeight() + 5);
		// Places the text at child index 1, the slot that paintContent reads to position the
		// progress bar beneath it.
		setItem(text, 1);
	}

	private void connectFailed() {
		LoginScreen loginScreen = new LoginScreen(null, null);
		loginScreen.display();
	}

	private void showChatError() {
		Container2 errorMessage = new Label(
				"Không thể kết nối đến hệ thống chat!", Fonts.whiteFont);
		Button closeButton = DialogUiFactory.createButton(11, "Đóng", 1, this);
		Button rightButton = DialogUiFactory.createButton(11, "Gọi hỗ trợ", 2, this);
		DialogUiFactory.createDialog(null, errorMessage, closeButton, null, rightButton,
				new Padding(10, 10, 10, 10, 10), DialogUiFactory.buttonHeight, DialogUiFactory.dialogWidth).show();
	}

	protected void paintContent(Graphics g, int leftInset, int topInset) 
	{
		try {
			Font sdk = Fonts.accentFont;
			sdk.drawString(g, "5.1.2", Config.screenWidth - sdk.stringWidth("5.1.2") >> 1, 1, 0);

			g.drawImage(microgameLogo, getWidth() - microgameLogo.getWidth() >> 1,
					getHeight() - microgameLogo.getHeight() - 5, 0);
			if (tickCount <= 20) 
			{
				g.drawImage(logoTop, getWidth() - logoTop.getWidth() >> 1, getHeight() - logoTop.getHeight() >> 2, 0);
			} 
			else 
			{
				g.drawImage(logoBottom, getWidth() - logoBottom.getWidth() >> 1, getHeight() - logoBottom.getHeight() >> 2, 0);
			}

			// The bar is drawn once any progress is known and either enabledC is off or the build
			// is lite and non-debug. At 50 percent, the inner fill is 46 pixels wide within the
			// 98-pixel track.
			if (progressPercent != 0 && (!AppState.enabledC || AppState.isLite && !AppState.isDebug)) 
			{
				Container2 text = getChild(1);
				int sideInset = leftInset;
				int imageSideInset = topInset + text.getY() + text.getHeight() + 5;
				int barWidth = 100;
				int inset = sideInset + (getWidth() - barWidth >> 1);
				GuiManager.drawRoundedRect(g, progressBorderColor, inset, imageSideInset, barWidth, 10);
				g.setColor(progressBorderColor);
				g.fillRect(inset + 1, imageSideInset + 1, barWidth - 2, 8);
				GuiManager.drawRoundedRect(g, progressFillColor, inset + 1, imageSideInset + 1,
						progressPercent - 2, 8);
				g.setColor(progressFillColor);
				g.fillRect(inset + 2, imageSideInset + 2, progressPercent - 4, 6);
				imageSideInset += 15;
				Fonts.font.drawString(g, progressText,
						inset + (barWidth - Fonts.font.stringWidth(progressText) >> 1), imageSideInset, 0);
			}

			super.paintContent(g, leftInset, topInset);
		} catch (Exception ex) {
			System.out.println(new StringBuffer("[EXCEPTION]").append(ex.getMessage()).toString());
		}
	}

	public void tick() {
		tickCount++;
		if (!updateCancelled) {
			if (!autoAdvance) {
				// Each tick adds 50, so 3000 is reached after 60 ticks. updateCancelled is set
				// first so the login or the fallback runs only once.
				elapsedTicks = (int) (elapsedTicks + 50L);
				if (elapsedTicks >= 3000) {
					updateCancelled = true;
					if (!skipDownload) {
						HomeScreen.loginUser(serverHost, serverPort, serverMode, false);
					} else {
						connectFailed();
					}
				}
			}
		} else if (timeoutMillis > 0 && System.currentTimeMillis() - startTime >= timeoutMillis) {
			// The dialog opens once the elapsed time passes timeoutMillis (300000 ms by default).
			// Zeroing timeoutMillis then keeps the dialog from reopening.
			showChatError();
			timeoutMillis = 0;
		}
		super.tick();
	}

	public void onCommand(Button source) {
		int commandId = source.getId();
		// Id 1 closes the error, resets, and ends the MIDlet when AppState.exitRequested is false.
		// Id 3 opens updateUrl and always ends the MIDlet.
		if (commandId == 2) {
			HomeScreen.getInstance().callSupportNumber();
		} else if (commandId == 1) {
			GuiManager.goBack();
			resetDownload();
			if (!AppState.exitRequested) {
				((MIDlet) Ola5MIDlet.getInstance()).notifyDestroyed();
			}
		} else if (commandId == 4) {
			GuiManager.goBack();
			resetDownload();
		} else if (commandId == 3) {
			HomeScreen.getInstance().openPlatformUrl(updateUrl);
			GuiManager.goBack();
			((MIDlet) Ola5MIDlet.getInstance()).notifyDestroyed();
		}
	}
}
