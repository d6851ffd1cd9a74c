/*
 * Collects a VIP trade's recipient, price and day count for the item level passed in, then opens
 * ConfirmTradeScreen with those values. The recipient field is prefilled from
 * AppState.presetRecipient, which the constructor clears so that a preset serves one form only.
 * The price is typed in thousands, which the ',000 KEN' suffix beside the field shows, and
 * onCommand multiplies it by 1000 before handing it on. The screen registers itself as edit
 * listener of the price field, and all its edit callbacks are empty.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class TradeFormScreen extends Screen implements CommandListener4,
		EditMode {
	private final static int PADDING = Config.scaleWidth(10);
	private String owner;
	private TextField recipientField;
	private TextField priceField;
	private TextField daysField;
	private int level;

	public TradeFormScreen(String owner, int level) {
		this.owner = owner;
		this.level = level;
		int fieldWidth = Config.screenWidth - PADDING * 2;
		int labelWidth = Config.scaleWidth(100);

		ProgressHeader titleBox = DialogUiFactory.createRightCommand("Giao d\u1ecbch VIP", null, null);

		final Container2 vipBox = new Container2();
		vipBox.setFocusable(false);
		Label vipLabel = new Label("VIP: ");
		ItemChoiceButton vipButton = new ItemChoiceButton(level);
		vipButton.setNameVisible(true, true);
		vipBox.add(vipLabel);
		vipBox.add(vipButton);

		final Layout vipLayout = new Layout(2, true);
		vipLayout.setAlignment(3);
		vipLayout.apply(vipBox);
		vipBox.setWidth(fieldWidth);

		// A null preset becomes an empty field rather than null text.
		recipientField = DialogUiFactory.createLabel("Ng\u01b0\u1eddi nh\u1eadn: ", (AppState.presetRecipient == null ? "" : AppState.presetRecipient), fieldWidth, 2, 0);
		priceField = DialogUiFactory.createLabel("Gi\u00e1 b\u00e1n: ", "", labelWidth, 4, 0);
		priceField.setListener(this);
		daysField = DialogUiFactory.createLabel("S\u1ed1 ng\u00e0y: ", "", labelWidth, 4, 0);

		Button submitButton = DialogUiFactory.createButton(11, "Giao d\u1ecbch", 1, this);
		submitButton.setWidth(DialogUiFactory.buttonHeight);

		final Form2 form = new Form2();
		form.setWidth(Config.screenWidth);
		form.setHeight(Config.screenHeight
				- ProgressHeader.headerHeight);
		form.setPosition(0, ProgressHeader.headerHeight);

		form.getBody().add(vipBox);
		form.getBody().add(recipientField);
		form.getBody().add(priceField);
		form.getBody().add(daysField);
		form.getBody().add(submitButton);

		final Layout formLayout = new Layout(1, true);
		formLayout.setPadding(10, PADDING, 10, PADDING);
		formLayout.setSpacing(10);
		formLayout.apply(form.getBody());
		// Centers the button after the layout has placed it and keeps the layout's y; e.g. screen
		// 240 and button 80 give x = (240 - 80) >> 1 = 80.
		submitButton.setPosition((Config.screenWidth - submitButton
				.getWidth()) >> 1, submitButton.getY());

		// Added after the layout was applied, so it is placed by hand: 5 pixels right of the price
		// field's labelWidth, and bottom-aligned 5 pixels above the field's lower edge.
		final Container2 currencySuffix = new Label(",000 KEN");
		currencySuffix.setPosition(priceField.getX() + labelWidth
				+ 5, priceField.getY()
				+ (priceField.getHeight() - currencySuffix.getHeight() - 5));
		form.getBody().add(currencySuffix);

		final Container2 container = new Container2(Config.screenWidth, Config.screenHeight);
		container.add(titleBox);
		container.add(form);
		content.add(container);

		content.setMenu(DialogUiFactory.getMenuModel());
		setCommands(null, null, DialogUiFactory.createLeftIcon());

		// Cleared once read so that a later form does not reuse the same recipient.
		AppState.presetRecipient = null;
	}

	@Override
	protected boolean handleBack() {
		// Back is always consumed; when the base class does not handle it, the home screen's
		// transition 17 starts instead.
		if (!super.handleBack()) {
			HomeScreen.getInstance().display(17);
			return true;
		}
		return true;
	}

	public void onCommand(Button button) {
		final int action = button.getId();
		// Only the submit button, id 1, acts here.
		if (action != 1) {
			return;
		}
		// Fields are checked in order, and the first empty one gets the error and stops the
		// submit.
		String recipient = recipientField.getText();
		if (StringUtil.isEmpty(recipient)) {
			MainCanvas
					.showIncompleteInfoError(recipientField);
			return;
		}
		if (StringUtil.isEmpty(priceField.getText())) {
			MainCanvas.showIncompleteInfoError(priceField);
			return;
		}
		if (StringUtil.isEmpty(daysField.getText())) {
			MainCanvas.showIncompleteInfoError(daysField);
			return;
		}
		// Only emptiness is checked, so text that is not a number makes parseLong or parseInt
		// throw NumberFormatException here.
		final long price = Long.parseLong(priceField.getText());
		final int days = Integer.parseInt(daysField.getText());
		// Price is scaled by 1000 to match the suffix: typing 25 passes 25000 to the confirmation
		// screen.
		final Screen confirmScreen = new ConfirmTradeScreen(owner, level,
				recipient, days, price * 1000);
		showScreen(confirmScreen, true);
	}

	public void onStart(TextField textField) {
	}

	public void onKeyPressed(final TextField textField, final char delChar,
			final int code) {
	}

	public void onKeyReleased(final TextField textField, final char delChar,
			final int code) {
	}

	public void onKeyRepeated(final TextField textField, final char delChar,
			final int code) {
	}

	public void onResume(final TextField textField) {
	}

	public void onFocusGained(final TextField textField) {
	}

	public void onFocusLost(final TextField textField) {
	}

	public void clearSelection(final TextField textField) {
	}

	public void onStop(final TextField textField) {
	}

	public void onExit(final TextField textField) {
	}

	public void onEnter(final TextField textField) {
	}
}
