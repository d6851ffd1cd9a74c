/*
 * Form dialog for creating a multiplayer room: name and password fields and two choice lists, for
 * player count and KEN amount. The option arrays are kept so that on OK the selected indices map
 * back to their raw strings. OK then shows a wait dialog and sends the create request to Network.
 * The close button goes back to the previous screen.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.Util;

public class CreateRoomDialog extends Dialog implements
		CommandListener4 {
	TextField roomNameField;
	TextField passwordField;
	DropDown kenChoice;
	DropDown playerCountChoice;
	String[] playerCounts;
	String[] kenValues;

	public CreateRoomDialog(String[] players, String[] kens, int validPass) {
		playerCounts = players;
		kenValues = kens;
		int width = DialogUiFactory.dialogWidth;
		int fieldWidth = width - 10;

		roomNameField = DialogUiFactory.createLabel(
				"T\u00ean ph\u00f2ng: ", "", fieldWidth,
				2, 0);
		roomNameField.setFont(Fonts.whiteFont);
		roomNameField.opaque = false;

		passwordField = DialogUiFactory.createLabel(
				"M\u1eadt kh\u1ea9u c\u1ee7a ph\u00f2ng: ", "",
				fieldWidth, 2, 1);
		passwordField.setFont(Fonts.whiteFont);
		passwordField.opaque = false;

		int itemHeight = roomNameField.getPreferredHeight();
		Label playerCountLabel = new Label(
				"S\u1ed1 ng\u01b0\u1eddi ch\u01a1i: ",
				Fonts.whiteFont);

		playerCountChoice = DialogUiFactory.createChoiceList(
				playerCounts, fieldWidth, itemHeight, itemHeight * 3);

		Label kenLabel = new Label("S\u1ed1 KEN: ", Fonts.whiteFont);
		// Display strings are formatted numbers; any value that does not parse as a long is shown
		// as given. The raw kenValues, not these strings, are what gets sent.
		String[] kenStrings = new String[kenValues.length];

		for (int i = 0; i < kenStrings.length; i++) {
			try {
				kenStrings[i] = Util
						.formatNumber(Long.parseLong(kenValues[i]));
			} catch (Exception e) {
				kenStrings[i] = kenValues[i];
			}
		}

		// Screens at least 320 pixels high show three rows of the KEN list; smaller ones show two.
		if (Config.screenHeight >= 320) {
			kenChoice = DialogUiFactory.createChoiceList(kenStrings,
					fieldWidth, itemHeight, itemHeight * 3);
		} else {
			kenChoice = DialogUiFactory.createChoiceList(kenStrings,
					fieldWidth, itemHeight, itemHeight * 2);
		}

		// validPass preselects a KEN option by index; a negative value keeps the default
		// selection.
		if (validPass >= 0) {
			kenChoice.setSelectedIndex(validPass);
		}

		Container2 formContainer = new Container2();
		formContainer.add(roomNameField);
		formContainer.add(passwordField);
		formContainer.add(playerCountLabel);
		formContainer.add(playerCountChoice);
		formContainer.add(kenLabel);
		formContainer.add(kenChoice);

		// Single column with 5 pixels between items; the form is then fixed to the field width.
		Layout layout = new Layout(1, true);
		layout.setSpacing(5);
		layout.apply(formContainer);
		formContainer.setWidth(fieldWidth);

		// The OK and close buttons carry command ids 1 and 2, which onCommand dispatches on.
		setDialogContent(null,
				formContainer,
				DialogUiFactory.createButton(
						11, UiStrings.ok,
						1, this),
				null,
				DialogUiFactory.createButton(
						11, "\u0110\u00f3ng",
						2, this),
				DialogUiFactory.createDefaultInsets(),
				DialogUiFactory.buttonHeight, width);

		setBackground(new NinePatchBackground(AppState.getCurrentScreen().getPanelImage()));
	}

	public void onCommand(Button button) {
		int commandId = button.getId();
		if (commandId == 1) {
			DialogUiFactory.createWaitDialog().show();

			// Selected indices index straight into the arrays passed to the constructor, so those
			// arrays must line up with the displayed options.
			String players = playerCounts[playerCountChoice.getSelectedIndex()];
			String ken;
			int kenIndex;

			if (kenChoice != null) {
				kenIndex = kenChoice.getSelectedIndex();
			} else {
				kenIndex = 0;
			}

			ken = kenValues[kenIndex];

			System.out.println(new StringBuffer()
					.append("[Client][CreateMultiplayerRoom]").append(ken)
					.append(",").append(players).toString());

			NetworkClient
					.getInstance().createRoom(
							(short) 1, roomNameField.getText(),
							players, ken, passwordField.getText(),
							(short) 30);
		} else if (commandId == 2) {
			GuiManager.goBack();
		}
	}
}
