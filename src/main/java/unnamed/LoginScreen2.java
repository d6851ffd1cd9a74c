/*
 * Builds the login form from saved credentials and flags, lays it out centered on the screen, and
 * starts the login when the button is pressed. On login it checks the input, records the user's
 * choices in AppState and sends the request through NetworkClient. Nick and password are copied
 * into AppState.userText and AppState.imageUrl both when the form opens and when login is pressed.
 * The remember and auto-login check boxes mirror AppState.indexList entries in both directions.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class LoginScreen2 extends Screen implements CommandListener4,
		CellProvider {
	private TextField nickField;
	private TextField passwordField;
	private CheckBox rememberCheck;
	private CheckBox autoLoginCheck;
	private Button loginButton;

	public LoginScreen2() {
		StringList loginData = MainCanvas.screenHandler.getProfileStore()
				.loadBackupCredentials();
		// With nothing stored, the list gets two empty entries so that get(0) and get(1) below
		// always succeed.
		if (loginData == null) {
			loginData = new StringList();
			loginData.add(new String(""));
			loginData.add(new String(""));
		}
		String nick = (String) loginData.get(0);
		String password = (String) loginData.get(1);
		ImageSet imageSet = AppState.getCurrentScreen();
		Container2 logoImage = null;
		// The logo is shown only on screens taller than 240.
		if (Config.screenHeight > 240) {
			logoImage = new ImageItem(imageSet.getLogo());
			logoImage.setFocusable(false);
		}
		AppState.userText = nick;
		AppState.imageUrl = password;
		int fieldWidth = Config.scaleWidth(180);
		nickField = DialogUiFactory.createLabel("Nick Yahoo", "",
				fieldWidth, 2, 0);
		nickField.setText(nick);
		passwordField = DialogUiFactory.createLabel(UiStrings.password,
				"", fieldWidth, 2, 1);
		passwordField.setText(password);
		Container2 nickBox = new Container2(fieldWidth,
				nickField.getHeight());
		nickBox.add(nickField);
		Container2 passwordBox = new Container2(fieldWidth,
				passwordField.getHeight());
		passwordBox.add(passwordField);
		int checkWidth = Config.scaleWidth(150);
		autoLoginCheck = DialogUiFactory.createTextBanner(
				UiStrings.loginHidden, checkWidth);
		if (AppState.indexList[GameState.FLAG_AUTO_LOGIN] == 1) {
			autoLoginCheck.setChecked(true);
		}
		Container2 autoLoginBox = new Container2(checkWidth,
				autoLoginCheck.getHeight());
		autoLoginBox.add(autoLoginCheck);
		rememberCheck = DialogUiFactory.createTextBanner(
				UiStrings.rememberPassword, checkWidth);
		if (AppState.indexList[GameState.FLAG_REMEMBER] == 1) {
			rememberCheck.setChecked(true);
		}
		Container2 rememberBox = new Container2(checkWidth,
				rememberCheck.getHeight());
		rememberBox.add(rememberCheck);
		loginButton = DialogUiFactory.createButton(1,
				UiStrings.login, -1, this);
		int buttonHeight = DialogUiFactory.buttonHeight;
		loginButton.setWidth(buttonHeight);

		// Estimated content height for vertical centering: the logo, two field heights, three
		// check-box heights and the button.
		int sumHeight = (logoImage == null ? 0
				: logoImage.getHeight())
				+ nickField.getHeight() * 2 + autoLoginCheck.getHeight() * 3
				+ loginButton.getHeight();
		// Adds 5 pixels per gap, matching setSpacing(5): 4 gaps without the logo, 5 with it. E.g.
		// fields 30, checks 20, button 30 and no logo give 60 + 60 + 30 = 150, plus 20 = 170; on a
		// 240-high screen, verticalOffset = (240 - 170) >> 1 = 35.
		int spaceCount = sumHeight + (logoImage == null ? 4 : 5) * 5;
		int horizontalOffset = (Config.screenWidth - fieldWidth) / 2;
		int verticalOffset = (Config.screenHeight - spaceCount) >> 1;
		content.setWidth(Config.screenWidth);
		content.setHeight(Config.screenHeight);
		if (logoImage != null) {
			content.add(logoImage);
		}
		content.add(nickBox);
		content.add(passwordBox);
		content.add(autoLoginBox);
		content.add(rememberBox);
		content.add(loginButton);
		Layout formLayout = new Layout(1, false);
		formLayout.setPadding(verticalOffset, horizontalOffset, verticalOffset, horizontalOffset);
		formLayout.setSpacing(5);
		formLayout.apply(content);
		System.out.println("[ContentView]" + content.getHeight());
		if (logoImage != null) {
			// Subtraction binds tighter than shift, so x is (screenWidth - logo width) / 2, which
			// centers the logo and keeps the layout's y.
			logoImage.setPosition(
					Config.screenWidth
							- logoImage.getWidth() >> 1,
					logoImage.getY());
		}
		// Sets the full-screen size again after the layout has run.
		content.setWidth(Config.screenWidth);
		content.setHeight(Config.screenHeight);
		ScaledPatchBackground background = DialogUiFactory.getPrimaryStyle();
		nickBox.setBackground(background);
		passwordBox.setBackground(background);
		autoLoginBox.setBackground(background);
		rememberBox.setBackground(background);
		loginButton.setBackground(background);
	}

	protected boolean onMenu() {
		PagedGrid cellGrid = null;
		String name = null;
		if (AppState.altGameSession != null) {
			name = AppState.pendingText;
		} else if (AppState.gameSession != null) {
			name = AppState.currentTitle;
		}
		// After this fallback the name is never null, so the grid is always built and
		// cellGrid.show() below always has an object.
		if (name == null) {
			name = "Game";
		}
		if (name != null) {
			int[] sizes = { 2, 1 };
			String[] commands = { name,
					"\u0110\u00f3ng Tab" };
			int[] actions = { 12, 11 };
			// Compared with DiaryScreen's call, {12, 11} takes the backgrounds slot and {2, 1} the
			// command-id slot, so the two cells report ids 2 and 1 to onMenuSelected.
			cellGrid = new PagedGrid(
					AppState.getCurrentScreen().getMenuIcons(), actions,
					sizes, commands, 1, 3, this);
		}
		MainCanvas.setOverlay(cellGrid);
		cellGrid.show();
		return true;
	}

	public void onCommand(final Button button) {
		if (button.equals(loginButton)) {
			// Both fields must be neither empty nor blank; any failure shows a single message and
			// stops the login.
			if (StringUtil.isEmpty(nickField.getText())
					|| StringUtil.isBlank(nickField.getText())
					|| StringUtil.isBlank(passwordField.getText())
					|| StringUtil.isEmpty(passwordField.getText())) {
				DialogUiFactory
						.createMessageDialog(
								"Vui l\u00f2ng \u0111i\u1ec1n t\u00ean \u0111\u0103ng nh\u1eadp v\u00e0 m\u1eadt kh\u1ea9u! ")
						.show();
				return;
			}
			// Login mode is 1 with auto-login checked and 2 otherwise; the same value goes to
			// AppState.mediaType and to the login request.
			int login_result = 2;
			if (autoLoginCheck.isChecked()) {
				login_result = 1;
			}
			AppState.indexList[GameState.FLAG_REMEMBER] = (!rememberCheck.isChecked()) ? 0
					: 1;
			AppState.indexList[GameState.FLAG_AUTO_LOGIN] = (!autoLoginCheck
					.isChecked()) ? 0 : 1;
			AppState.userText = nickField.getText();
			AppState.imageUrl = passwordField.getText();
			AppState.mediaType = (short) login_result;
			Dialog alert = DialogUiFactory
					.createWaitDialog();
			alert.setId(100);
			alert.show();
			NetworkClient.getInstance().loginYahoo(nickField.getText(),
					passwordField.getText(), (short) login_result);
		}
	}

	public void onItemSelected(final int cellId) {
		if (cellId == 1) {
			HomeScreen.getInstance().selectTab("9");
		} else if (cellId == 2) {
			ItemGridScreen.showOptional();
		} else if (cellId == 3) {
			final SettingsScreen settingsScreen = new SettingsScreen(
					1004, true);
			settingsScreen.refreshScreen();
			settingsScreen.display(0);
		}
	}
}
