/*
 * Builds the login form: it clears open dialogs and marks the app logged out, fills in the user
 * name and password, and lays out the fields, three checkboxes seeded from AppState.indexList, and
 * the login and register buttons, all centred vertically. Login and register either prepare the
 * network client with a pending flag when it is not connected, or act at once. Ids 100 and 101
 * come from the exit confirmation opened by Back, and they either quit the MIDlet or just close
 * the dialog.
 */
package unnamed;

import com.mg.ola.AppRegistry;
import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import com.mg.ola.Ola5MIDlet;

import javax.microedition.midlet.MIDlet;

public class LoginScreen extends Screen implements CommandListener4, SelectionListener {
  private TextField userNameField;
  private TextField passwordField;
  private CheckBox autoLoginCheck;
  private CheckBox savePasswordCheck;
  private CheckBox rememberMeCheck;
  private Button loginButton;
  private Button registerButton;

  public LoginScreen(String savedUserName, String savedPassword) {
    DialogUiFactory.closeCurrentDialog();
    
    if (HomeScreen.getInstance().loadingPopup != null) {
      HomeScreen.getInstance().loadingPopup.dismiss();
      HomeScreen.getInstance().loadingPopup = null;
    }
    
    AppState.loggedIn = false;
    SplashScreen.clearLoadingView();
    
    Container2 logo = null;
    
    StringList list = null;
    
    // Without a saved user, two empty strings are supplied so that get(0) and get(1) below always
    // find entries.
    if (MainCanvas.gui.savedUser != null) {
      list = MainCanvas.screenHandler.getProfileStore().loadCredentials();
    }
    else {
      list = new StringList();
      list.add(new String(""));
      list.add(new String(""));
    }
    String userName = (String) list.get(0);
    String password = (String) list.get(1);
    // Values are applied in order, each replacing the last: stored values, then the pending user,
    // then the constructor arguments when they are not null.
    if (MainCanvas.gui.pendingUser != null) {
      userName = MainCanvas.gui.pendingUser;
    }
    
    if (savedUserName != null) {
      userName = savedUserName;
    }
    if (savedPassword != null) {
      password = savedPassword;
    }
    
    ImageSet images = AppState.getCurrentScreen();
    
    // The logo is only considered on screens taller than 240 pixels, and it may still be dropped
    // below.
    if (Config.screenHeight > 240) {
      logo = new ImageItem(images.getBackground());
      logo.setVisible(false);
    }
    
    final int fieldWidth = Config.scaleWidth(180);

    userNameField = DialogUiFactory.createLabel(UiStrings.nickTitle, "", fieldWidth, 2, 0);
    userNameField.editable = false;
    userNameField.setText(userName);
    
    passwordField = DialogUiFactory.createLabel(UiStrings.password, "", fieldWidth, 2, 1);
    passwordField.editable = false;
    passwordField.setText(password);
    
    Container2 userRow = new Container2(fieldWidth, ((Container2) userNameField).getHeight());
    userRow.add(userNameField);
    Container2 passwordRow = new Container2(fieldWidth, ((Container2) passwordField).getHeight());
    passwordRow.add(passwordField);
    
    final int checkBoxWidth = Config.scaleWidth(150);
    
    savePasswordCheck = DialogUiFactory.createTextBanner(UiStrings.loginHidden, checkBoxWidth);
    if (AppState.indexList[GameState.savePasswordIndex] == 1) {
      savePasswordCheck.setChecked(true);
    }
    
    autoLoginCheck = DialogUiFactory.createTextBanner(UiStrings.rememberPassword, checkBoxWidth);
    autoLoginCheck.setListener(this);
    if (AppState.indexList[GameState.autoLoginIndex] == 1) {
      autoLoginCheck.setChecked(true);
    }
    
    rememberMeCheck = DialogUiFactory.createTextBanner("Tự động đăng nhập", checkBoxWidth);
    rememberMeCheck.setListener(this);
    if (AppState.indexList[GameState.rememberMeIndex] == 1) {
      rememberMeCheck.setChecked(true);
    }
    
    loginButton = DialogUiFactory.createButton(1, UiStrings.login, -1, this);
    registerButton = DialogUiFactory.createButton(12, UiStrings.register, -1, this);
    
    final int buttonWidth = Config.scaleWidth(80);
    loginButton.setWidth(buttonWidth);
    registerButton.setWidth(buttonWidth);
    
    // The width left after the two buttons becomes their spacing, so the pair spans the field
    // width, for example 180 - 2 × 80 = 20.
    int buttonRowWidth = fieldWidth - (buttonWidth * 2);
    
    Container2 buttonRow = new Container2();
    buttonRow.add(loginButton);
    buttonRow.add(registerButton);
    Layout buttonLayout = new Layout(2, true);
    buttonLayout.setSpacing(buttonRowWidth);
    buttonLayout.apply(buttonRow);
    
    // The estimate counts the user field height twice, for both rows, and the first checkbox
    // height three times, for all three checkboxes.
    int totalHeight = (((logo != null) ? logo.getHeight() : 0) +
        ((Container2) userNameField).getHeight() * 2 +
        savePasswordCheck.getHeight() * 3 +
        buttonRow.getHeight());
    
    // drop the logo when everything does not fit on the screen
    if (totalHeight > Config.screenHeight) {
      logo = null;
      totalHeight = (((Container2) userNameField).getHeight() * 2 +
          savePasswordCheck.getHeight() * 3 +
          buttonRow.getHeight());
    }
    
    // The spacing is 25 when the logo stays and 20 without it, in steps of the layout spacing of
    // 5.
    final int spacing = (logo != null) ? 5 * 5 : 4 * 5;
    int marginX = (Config.screenWidth - fieldWidth) / 2;
    // The shift applies after the subtraction, which splits the free height evenly, for example
    // (320 - (260 + 20)) >> 1 = 20 pixels above and below.
    int marginY = Config.screenHeight - (totalHeight + spacing) >> 1;
    
    content.setWidth(Config.screenWidth);
    content.setHeight(Config.screenHeight);
    
    if (logo != null) {
      content.add(logo);
    }
    content.add(userRow);
    content.add(passwordRow);
    content.add(savePasswordCheck);
    content.add(autoLoginCheck);
    content.add(rememberMeCheck);
    content.add(buttonRow);
    
    Layout contentLayout = new Layout(1, false);
    contentLayout.setPadding(marginY, marginX, marginY, marginX);
    contentLayout.setSpacing(5);
    contentLayout.apply(content);
    
    System.out.println("[ContentView]" + content.getHeight());
    
    if (logo != null) {
      // The logo is centred horizontally after layout and keeps the Y position that layout gave
      // it.
      logo.setPosition(Config.screenWidth - logo.getWidth() >> 1, logo.getY());
    }
    
    // Reapplied after layout so the content again fills the whole screen.
    content.setWidth(Config.screenWidth);
    content.setHeight(Config.screenHeight);
    
    content.setMenu(DialogUiFactory.getMenuModel());
    
    ScaledPatchBackground background = DialogUiFactory.getPrimaryStyle();
    userRow.add(background);
    passwordRow.add(background);
    savePasswordCheck.add(background);
    autoLoginCheck.add(background);
    rememberMeCheck.add(background);
    loginButton.add(background);
    registerButton.add(background);
    
    setCommands(null, null, DialogUiFactory.createLeftIcon());
    
    NetworkClient.getInstance();
    AppRegistry.getInstance();
    AppState.getCurrentScreen().refresh();
    HomeScreen.getInstance();
  }
  
  protected void onShow() {
    // With the auto-login flag stored, focus starts on the login button instead of the user name
    // field.
    if (AppState.indexList[GameState.autoLoginIndex] == 1) {
      loginButton.setFocused(true);
    }
    else {
      userNameField.setFocused(true);
    }
  }
  
  protected boolean handleBack() {
    Dialog dialog = DialogUiFactory.createConfirmDialog(ChatMessages.confirmExit(), 100, 101, this);
    dialog.show();
    return true;
  }

  public void onCheckChanged(CheckBox checkbox, boolean checked) {
    // Runs on any listened checkbox change: a checked rememberMe box forces autoLogin on, but
    // unchecking rememberMe leaves autoLogin as it is.
    if (rememberMeCheck.isChecked()) {
      autoLoginCheck.setChecked(true);
    }
  }

  public void onCommand(Button button) {
    if (button.equals(registerButton)) {
      // đăng ký
      DialogUiFactory.createWaitDialog().show();
      // When not connected, registration is only marked pending and the client is given its
      // registry and device info. When connected, the registration captcha is requested.
      if (!NetworkClient.getInstance().isConnected()) {
        AppState.registerPending = true;
        NetworkClient.getInstance().setRegistry(AppRegistry.getInstance());
        NetworkClient.getInstance().setDeviceInfo(AppState.getDeviceInfo());
      }
      else {
        NetworkClient.getInstance().requestRegistration();
      }
    }
    else if (button.equals(loginButton)) {
      // đăng nhập
      if (StringUtil.isEmpty(userNameField.getText()) ||
          StringUtil.isBlank(userNameField.getText()) ||
          StringUtil.isBlank(passwordField.getText()) ||
          StringUtil.isEmpty(passwordField.getText())) {
        // The dialog is shown and the method returns before any flag or credential is stored.
        DialogUiFactory.createMessageDialog("Vui lòng điền tên đăng nhập và mật khẩu! ").show();
        return;
      }
      
      GuiManager.logMemory("BeforeLogin");
      
      // Mode 1 is used when the savePassword box is checked, otherwise mode 2, and the mode is
      // later passed on as a short.
      int mode = 2;
      if (savePasswordCheck.isChecked()) {
        mode = 1;
      }
      
      // The checkbox states are written back to indexList before connecting, so the next onShow
      // and constructor read them.
      AppState.indexList[GameState.autoLoginIndex] = autoLoginCheck.isChecked() ? 1 : 0;
      AppState.indexList[GameState.savePasswordIndex] = savePasswordCheck.isChecked() ? 1 : 0;
      AppState.indexList[GameState.rememberMeIndex] = rememberMeCheck.isChecked() ? 1 : 0;
      
      // When not connected, the credentials and mode are kept in Config.nickName, Config.password
      // and AppState.loginMode with reloginPending set. When connected, loginUser is called

      // directly.
      if (!NetworkClient.getInstance().isConnected()) {
        Dialog waitDialog = DialogUiFactory.createWaitDialog();
        waitDialog.setId(100);
        waitDialog.show();
        
        AppState.reloginPending = true;
        NetworkClient.getInstance().setRegistry(AppRegistry.getInstance());
        NetworkClient.getInstance().setDeviceInfo(AppState.getDeviceInfo());
        
        Config.nickName = userNameField.getText();
        Config.password = passwordField.getText();
        AppState.loginMode = mode;

      }
      else {
        HomeScreen.loginUser(userNameField.getText(), passwordField.getText(), (short) mode, true);
      }
    }
    else {
      // kiểm tra hành động
      int id = button.getId();
      // Ids 100 and 101 are the confirm and cancel ids given to the exit dialog in onBackPressed.
      if (id == 100) {
        GuiManager.goBack();
        ((MIDlet) Ola5MIDlet.getInstance()).notifyDestroyed();
      }
      else if (id == 101) {
        GuiManager.goBack();
      }
    }
  }
}
