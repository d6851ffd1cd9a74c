/*
 * Lets the user view and edit the account phone number and send SMS requests to verify, lock or
 * unlock it. The constructor shows a verify button only when the number is not verified, and
 * always shows exactly one of lock or unlock, chosen by the locked flag. Leaving the screen or
 * moving focus off the field with edited text opens a confirm dialog. Its buttons come back to
 * onCommand as ids 10 and 11, which either save the new number through NetworkClient.updateAccount
 * or restore the old one. The phone field holds the last saved number so that edits can be
 * detected, and refresh updates it from AppState.groupText.
 */
package unnamed;

import com.mg.ola.ChatMessages;
import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class PhoneVerifyScreen extends Screen implements CommandListener4, ActionListener {
	private TextField phoneField;
	private String phone;

	public PhoneVerifyScreen(boolean verified, boolean locked, String phone) {
		this.phone = phone;
		int width = DialogUiFactory.panelWidth;
		ProgressHeader header = DialogUiFactory.createRightCommand(
				"X\u00e1c th\u1ef1c Nick",
				null, null);
		phoneField = DialogUiFactory.createLabel(
				"S\u1ed1 \u0111i\u1ec7n tho\u1ea1i: ", phone, width, 4, 0);
		// A locked number cannot be edited here, and only the unlock button is offered for it.
		phoneField.setEditable(!locked);
		phoneField.setFocusListener(this);
		Label notVerifiedText = null;
		Label notLockedText = null;
		if (!verified) {
			notVerifiedText = new Label(
					"-S\u1ed1 \u0111i\u1ec7n tho\u1ea1i ch\u01b0a \u0111\u01b0\u1ee3c x\u00e1c th\u1ef1c. ");
		}
		if (!locked) {
			notLockedText = new Label(
					"-S\u1ed1 \u0111i\u1ec7n tho\u1ea1i ch\u01b0a \u0111\u01b0\u1ee3c kh\u00f3a. ");
		}
		Button verifyButton = null;
		Button unlockButton = null;
		int bHeight = DialogUiFactory.buttonHeight;
		Container2 buttonRow = new Container2();
		if (!verified) {
			verifyButton = DialogUiFactory.createButton(
					1, "X\u00e1c th\u1ef1c", 2, this);
			verifyButton.setWidth(bHeight);
			buttonRow.add(verifyButton);
		}
		if (!locked) {
			unlockButton = DialogUiFactory.createButton(
					12, "Kh\u00f3a s\u1ed1", 1, this);
			unlockButton.setWidth(bHeight);
			buttonRow.add(unlockButton);
		} else {
			unlockButton = DialogUiFactory.createButton(
					12, "M\u1edf kh\u00f3a s\u1ed1", 3,
					this);
			unlockButton.setWidth(bHeight);
			buttonRow.add(unlockButton);
		}
		int bCount = buttonRow.getChildCount();// xac dinh so buttin
		// Spreads equal gaps around and between the buttons: with width 200, buttonWidth 60 and
		// two buttons, (200 - 120) / 3 = 26. bCount is always 1 or 2 because a lock or unlock
		// button is always added, so the divisor is never zero.
		int space = ((width - (bHeight * bCount)) / (bCount + 1));
		Layout buttonsLayout = new Layout(2, true);
		buttonsLayout.setPadding(0, space, 0, space);
		buttonsLayout.setSpacing(space);
		buttonsLayout.apply(buttonRow);
		Container2 container = new Container2();

		container.setPosition(0, ProgressHeader.headerHeight);
		container.add(phoneField);
		if (notVerifiedText != null) {
			container.add(notVerifiedText);
		}
		if (notLockedText != null) {
			container.add(notLockedText);
		}
		container.add(buttonRow);

		final int PADDING = 10;
		Layout containerLayout = new Layout(1, true);
		containerLayout.setSpacing(5);
		containerLayout.setPadding(PADDING, PADDING, PADDING, PADDING);
		containerLayout.apply(container);

		content.add(header);
		content.add(container);
		content.setMenu(DialogUiFactory.getMenuModel());
		setCommands(null, null, DialogUiFactory.createLeftIcon());
	}

	/**
	 * Takes the saved number from AppState.groupText, which onCommand id 10 sets before calling
	 * updateAccount, and reloads the profile screen if it is on top so that it shows the same
	 * number.
	 */
	public void refresh() {
		phone = AppState.groupText;
		phoneField.setText(phone);

		Screen topScreen = HomeScreen.peekScreen();
		if (topScreen instanceof ProfileScreen) {
			((ProfileScreen) topScreen).refresh();

		}
	}

	private boolean isPhoneChanged() {
		// Compares the last saved number with the field's current text; a difference shows the
		// confirm dialog and returns true so that callers hold off.
		boolean changed = !StringUtil.equals(phone, phoneField.getText());
		if (changed) {
			DialogUiFactory
					.createConfirmDialog(ChatMessages.verifiedPhoneChanged(),
							10, 11, this).show();
		}
		return changed;
	}

	@Override
	protected boolean handleBack() {
		// Leaves only when nothing changed; otherwise the dialog's buttons decide what happens.
		// The back key is always consumed.
		if (!isPhoneChanged()) {
			leave();
		}
		return true;
	}

	public void showOver(Screen screen) {
		HomeScreen.pushScreen(screen);
		display(18);
	}

	public void leave() {
		// Pops the screen stack and starts transition 17 on the screen that popScreen returns.
		HomeScreen.popScreen().display(17);
	}

	public void onCommand(Button button) {
		String phone = phoneField.getText();
		final int buttonId = button.getId();
		// Id 10 is the dialog's save button. An empty number shows an error and dismisses the
		// dialog; otherwise the number goes to AppState.groupText and to the server, with null for
		// the other account fields.
		if (buttonId == 10) {
			if (StringUtil.isEmpty(phone)) {
				MainCanvas
						.showIncompleteInfoError(phoneField);
				GuiManager.goBack();

				return;
			}
			Dialog waitDialog = DialogUiFactory.createWaitDialog();
			waitDialog.show();
			AppState.groupText = phoneField.getText();
			NetworkClient.getInstance().updateProfile((String) null, AppState.groupText, (Long) null,
					(byte[]) null);
			return;
		} else if (buttonId == 11) {
			// Id 11 discards the edit: it dismisses the dialog and puts back the last saved
			// number.
			GuiManager.goBack();
			phoneField.setText(this.phone);
			return;
		}
		// Ids 1, 2 and 3 all need a number in the field before any SMS is sent.
		if (StringUtil.isEmpty(phone)) {
			MainCanvas
					.showIncompleteInfoError(phoneField);
			return;
		}
		// Every SMS request passes this same second argument; the command prefix and the trailing
		// short differ per button: id 1 sends KS with 60, id 3 sends MS with 61, and id 2 sends XT
		// with 59.
		final String pwd = "8031";
		if (buttonId == 1) {
			HomeScreen.sendSms(("KS " + Config.nickName),
					pwd, (short) 60);
			leave();
		} else if (buttonId == 3) {
			HomeScreen.sendSms(("MS " + Config.nickName),
					pwd, (short) 61);
			leave();
		} else if (buttonId == 2) {
			HomeScreen.sendSms(("XT " + Config.nickName),
					pwd, (short) 59);
			leave();
		}
	}

	public void onFocus(Container2 container) {
	}

	public void onBlur(Container2 container) {
		// Each time focus leaves the field with edited text, the confirm dialog appears again.
		this.isPhoneChanged();
	}
}
