/*
 * Shows a read-only summary of a VIP trade (item, recipient, price, days) with accept and reject
 * buttons, and on accept sends the trade to the server through NetworkClient. All values arrive
 * through the constructor and are kept in fields only so onCommand can send them. The price is
 * expected in full units, since TradeFormScreen multiplies the typed value by 1000 before it
 * builds this screen.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;
import com.mg.ola.Util;

public class ConfirmTradeScreen extends Screen implements CommandListener4 {
	private String owner;
	private String recipient;
	private int days;
	private long price;

	public ConfirmTradeScreen(String owner, int id, String recipient, int days,
			long price) {
		this.owner = owner;
		this.recipient = recipient;
		this.days = days;
		this.price = price;
		final int padding = 10;
		final int spacing2 = 10;
		final int spacing1 = 5;

		ProgressHeader titleBox = DialogUiFactory.createRightCommand("Giao d\u1ecbch VIP", null, null);
		// Usable row width is the screen width minus the scaled padding on both sides; the VIP row
		// below is set to this width.
		final int maxWidth = Config.screenWidth - Config.scaleWidth(padding * 2);

		Label confirmPrompt = new Label("B\u1ea1n \u0111\u00e3 ch\u1eafc ch\u1eafn th\u1ef1c hi\u1ec7n giao d\u1ecbch: ");

		Container2 vipBox = new Container2();
		Label vipLabel = new Label("VIP: ");
		ItemChoiceButton vipButton = new ItemChoiceButton(id);
		vipButton.setNameVisible(true, true);
		vipBox.add(vipLabel);
		vipBox.add(vipButton);

		vipBox.setFocusable(false);

		final Layout vipLayout = new Layout(2, true);
		vipLayout.setAlignment(3);
		vipLayout.apply(vipBox);
		vipBox.setWidth(maxWidth);

		final KeyValueRow recipientRow = new KeyValueRow("Ng\u01b0\u1eddi nh\u1eadn: ", recipient);
		final KeyValueRow priceRow = new KeyValueRow("Gi\u00e1 b\u00e1n: ", Util.formatKen(price));
		final KeyValueRow daysRow = new KeyValueRow("S\u1ed1 ng\u00e0y: ", days + "");

		Container2 buttonRow = new Container2();
		Button acceptButton = DialogUiFactory.createButton(11, "Ch\u1ea5p nh\u1eadn", 1, this);
		acceptButton.setWidth(DialogUiFactory.buttonHeight);
		Button rejectButton = DialogUiFactory.createButton(11, "T\u1eeb ch\u1ed1i", 2, this);
		rejectButton.setWidth(DialogUiFactory.buttonHeight);
		Layout buttonLayout = new Layout(2, true);
		// The gap between the two buttons is whatever width is left after both buttons and the
		// padding; e.g. screen 240, buttonWidth 80 and padding 10 give 240 - 160 - 20 = 60.
		buttonLayout.setSpacing(Config.screenWidth
				- (DialogUiFactory.buttonHeight * 2) - padding * 2);
		buttonRow.add(acceptButton);
		buttonRow.add(rejectButton);
		buttonLayout.apply(buttonRow);

		Form2 form = new Form2();
		form.setWidth(Config.screenWidth);
		form.setHeight(Config.screenHeight
				- ProgressHeader.headerHeight);
		form.setPosition(0, ProgressHeader.headerHeight);
		form.getBody().add(confirmPrompt);
		form.getBody().add(vipBox);
		form.getBody().add(recipientRow);
		form.getBody().add(priceRow);
		form.getBody().add(daysRow);
		form.getBody().add(buttonRow);

		Layout formLayout = new Layout(1, true);
		final int spacing3 = spacing2;
		formLayout.setPadding(spacing3, padding, spacing3, padding);
		formLayout.setSpacing(spacing1);
		formLayout.apply(form.getBody());

		content.add(titleBox);
		content.add(form);
	}

	@Override
	public void onCommand(Button button) {
		// Ids come from the createButton calls above: 1 is accept, 2 is reject, and any other id
		// is ignored.
		final int buttonId = button.getId();
		if (buttonId == 1) {
			DialogUiFactory.createProgressDialog(
					"Vui l\u00f2ng ch\u1edd giao d\u1ecbch...").show();
			// The progress dialog stays displayed while the request is out; arguments go as
			// recipient first, then owner, then days and price.
			NetworkClient.getInstance().sendVipTrade(recipient, owner, days, price);
		} else if (buttonId == 2) {
			close(true);
		}
	}
}
