/*
 * Builds a registration form of text fields, a date input, a three-option gender choice, a captcha
 * image with its answer field and a submit button, stacked in a FormPanel below a header. Pressing
 * the button with id 1 reaches onDialogAction, which checks that the two password fields match,
 * reads every field, shows a wait dialog, stores the nick and password in AppState and passes
 * everything to NetworkClient.register. Menu and back both send key 17 to a new LoginScreen rather
 * than closing this screen.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;

import javax.microedition.lcdui.Image;

public class RegisterScreen extends Screen implements CommandListener4 {

    /**
     * The field references are kept so onDialogAction can read their text after the register
     * button is pressed.
     */
    private TextField nickField, aliasField, passField, rePassField;
    private TextField phoneField;
    private DateInput birthDateField;
    private ChoiceGroup genderGroup;
    private TextField verifyCodeField;

	/**
	 * The three gender options are items of genderGroup and are also kept here, so onDialogAction
	 * can read each one's selection directly.
	 */
	CheckBox maleRadio, femaleRadio, otherRadio;
    
    public RegisterScreen(Image captchaImage) {
        int offset = 10;
        // Each field leaves offset pixels on both sides; for example, a 240-pixel screen gives 240
        // - 10 * 2 = 220.
        int w = Config.screenWidth - offset * 2;
        
        nickField = DialogUiFactory.createLabel("Nick: ", "", w, 2, 0);
        aliasField = DialogUiFactory.createLabel("Bi\u1ec7t danh: ", "", w, 2, 0);
        passField = DialogUiFactory.createLabel(UiStrings.password, "", w, 2, 1);
        rePassField = DialogUiFactory.createLabel("Nh\u1eadp l\u1ea1i m\u1eadt kh\u1ea9u: ", "", w, 2, 1);
        
        phoneField = DialogUiFactory.createLabel("S\u1ed1 \u0111i\u1ec7n tho\u1ea1i: ", "", w, 4, 0);
    
        birthDateField = new DateInput("Ng\u00e0y sinh: ");
        
        maleRadio = DialogUiFactory.createTextBanner("Nam", w);
        femaleRadio = DialogUiFactory.createTextBanner("N\u1eef", w);
        otherRadio = DialogUiFactory.createTextBanner("Kh\u00e1c", w);
        
        StringList options = new StringList();
        options.add(maleRadio);
        options.add(femaleRadio);
        options.add(otherRadio);
        genderGroup = new ChoiceGroup(options, w, false, 0);
        
        ImageItem captchaImg = new ImageItem(captchaImage);
    
        verifyCodeField = DialogUiFactory.createLabel("Nh\u1eadp l\u1ea1i m\u00e3 ki\u1ec3m tra", "", w, 2, 0);
        
        // Id 1 is the value onDialogAction tests, and this screen is the listener, so pressing the
        // button calls back into onDialogAction.
        Button registerButton = DialogUiFactory.createButton(11, "\u0110\u0103ng k\u00fd", 1, this);
        registerButton.setWidth(DialogUiFactory.buttonHeight);
        
        ProgressHeader header = DialogUiFactory.createRightCommand("\u0110\u0103ng k\u00fd", null, null);
        
        Form2 form = new Form2();
        // The form starts just under the header and takes the rest of the screen height.
        form.setPosition(0, ProgressHeader.headerHeight);
        form.setWidth(Config.screenWidth);
        form.setHeight(Config.screenHeight - ProgressHeader.headerHeight);
        
        // Items are added in display order, and the Layout below arranges this same list.
        form.getContent().add(nickField);
        form.getContent().add(aliasField);
        form.getContent().add(passField);
        form.getContent().add(rePassField);
        form.getContent().add(phoneField);
        form.getContent().add(birthDateField);
        form.getContent().add(genderGroup);
        form.getContent().add(captchaImg);
        form.getContent().add(verifyCodeField);
        form.getContent().add(registerButton);
        
        Layout layout = new Layout(1, true);
        // The top padding is three offsets (30 pixels), while the other sides use one offset (10
        // pixels).
        layout.setPadding(offset * 3, offset, offset, offset);
        layout.setSpacing(offset);
        layout.setAlignment(3);
        layout.apply(form.getContent());
        
        content.add(header);
        content.add(form);
        
		birthDateField.setPosition(offset, birthDateField.getY());
		
        ScaledPatchBackground background = DialogUiFactory.getPrimaryStyle();
        maleRadio.setStyle(background);
		femaleRadio.setStyle(background);
		otherRadio.setStyle(background);

        content.setMenu(DialogUiFactory.getMenuModel());
        setCommands(null, null, DialogUiFactory.createLeftIcon());
    }

    protected boolean onMenu() {
        // Menu and back do the same thing: key 17 goes to a new LoginScreen, and returning true
        // marks the key as handled.
        new LoginScreen(null, null).display(17);
        return true;
    }

    protected boolean handleBack() {
        new LoginScreen(null, null).display(17);
        return true;
    }

    public void onCommand(Button btn) {
        int id = btn.getId();
        if (id == 1) {

            // A password mismatch shows a message dialog and returns before anything is stored or
            // sent.
            if (!StringUtil.equals(passField.getText(), rePassField.getText())) {
                DialogUiFactory.createMessageDialog("Nh\u1eadp l\u1ea1i password kh\u00f4ng \u0111\u00fang!")
                    .show();
                return;
            }
            
            String userName = nickField.getText();
            String password = passField.getText();
            String fullName = aliasField.getText();
            String phone = phoneField.getText();
            long birthDate = birthDateField.getValue();
            String captchaValue = verifyCodeField.getText();
            // The options are checked in order and each selected one overwrites gender: male gives
            // 0, female 1 and other 2. If more than one reads as selected, the later one wins, and
            // with none selected gender stays 0.
            int gender = 0;
            if (maleRadio.isChecked()) {
                gender = 0;
            }

            if (femaleRadio.isChecked()) {
                gender = 1;
            }

            if (otherRadio.isChecked()) {
                gender = 2;
            }
 
            // The wait dialog is shown before the request goes out, and this method never closes
            // it.
            DialogUiFactory.createWaitDialog().show();

            // The nick and password are written to AppState before the request is sent, so they
            // are set even if registration later fails.
            AppState.registeredUser = userName;
            AppState.registeredPassword = password;
            // birthDate is boxed as a Long and gender is narrowed to a byte to match register's
            // parameters.
            NetworkClient.getInstance().register(userName, password, fullName, phone, new Long(birthDate), captchaValue, (byte)gender);
        }
    }
}
