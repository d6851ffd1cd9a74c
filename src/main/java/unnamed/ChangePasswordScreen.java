/*
 * The "Đổi mật khẩu" form: the current password, the new one and the new one again. Sending checks
 * that no field is empty and that the two new entries match, keeps the new password in
 * Config.newPassword for AppRegistry.onPasswordChanged, and asks the server to change it.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class ChangePasswordScreen extends Screen implements CommandListener4 {
	private TextField oldField;
	private TextField newField;
	private TextField againField;

	public ChangePasswordScreen() {
		int width = Config.screenWidth - 20;
		content.add(DialogUiFactory.createRightCommand("Đổi mật khẩu", null, null));
		Container2 form = new Container2(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
		form.setPosition(0, ProgressHeader.headerHeight);
		oldField = DialogUiFactory.createLabel(UiStrings.password, "", width, 2, 1);
		newField = DialogUiFactory.createLabel("Mật khẩu mới: ", "", width, 2, 1);
		againField = DialogUiFactory.createLabel("Nhập lại mật khẩu mới: ", "", width, 2, 1);
		Button sendButton = DialogUiFactory.createButton(1, "Đổi mật khẩu", 1, this);
		form.add(oldField);
		form.add(newField);
		form.add(againField);
		form.add(sendButton);
		Layout layout = new Layout(1, false);
		layout.setPadding(10, 10, 10, 10);
		layout.setSpacing(10);
		layout.apply(form);
		content.add(form);
		setCommands(null, null, DialogUiFactory.createLeftIcon());
	}

	/**
	 * Shows this form over parent; going back returns there.
	 */
	public void setParent(Screen parent) {
		parent.showScreen(this, true);
	}

	public void onCommand(Button button) {
		TextField[] fields = { oldField, newField, againField };
		for (int i = 0; i < fields.length; i++) {
			if (StringUtil.isEmpty(fields[i].getText())) {
				MainCanvas.showIncompleteInfoError(fields[i]);
				return;
			}
		}
		if (!StringUtil.equals(newField.getText(), againField.getText())) {
			MainCanvas.showIncompleteInfoError(againField);
			return;
		}
		Config.newPassword = newField.getText();
		DialogUiFactory.createWaitDialog().show();
		NetworkClient.getInstance().changePassword(oldField.getText(), Config.newPassword);
		close(true);
	}
}
