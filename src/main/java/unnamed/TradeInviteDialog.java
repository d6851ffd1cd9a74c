/*
 * The chat card of an incoming VIP trade (message type 7). The record's comma-separated text holds
 * the trade id, the VIP's name, its level, the price and the day count. While unanswered the card
 * offers "Xem", which opens TradeConfirmScreen; that screen answers through acceptTrade or
 * rejectTrade, which swap the button for a result line and write the answer into the record's
 * actions, so a card rebuilt later shows the result.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;
import com.mg.ola.Util;

public class TradeInviteDialog extends Container2 implements CommandListener4 {
	private MessageRecord trade;
	private Container2 viewButton;
	private String[] parts;

	public TradeInviteDialog(MessageRecord trade, int width) {
		this.trade = trade;
		parts = StringUtil.split(trade.text, ",");
		int spacing = 5;
		Label text = new Label("Giao dịch VIP " + parts[1] + ": " + parts[4] + " ngày, "
				+ Util.formatKen(Long.parseLong(parts[3])), width - spacing * 2, true);
		add(text);
		if (trade.actions == null) {
			viewButton = DialogUiFactory.createButton(11, "Xem", 1, this);
			add(viewButton);
		} else {
			add(new Label(trade.actions[0].getLabel(), width - spacing * 2, true));
		}
		Layout layout = new Layout(1, true);
		layout.setPadding(spacing, spacing, spacing, spacing);
		layout.setSpacing(spacing);
		layout.apply(this);
	}

	public void onCommand(Button button) {
		new TradeConfirmScreen(parts[0], parts[1], Integer.parseInt(parts[2]), Integer.parseInt(parts[4]),
				Long.parseLong(parts[3]), this).display(18);
	}

	public void acceptTrade() {
		answer("Đã chấp nhận giao dịch!");
	}

	public void rejectTrade() {
		answer("Đã từ chối giao dịch!");
	}

	private void answer(String result) {
		Label resultLine = new Label(result, getWidth() - viewButton.getX() * 2, true);
		resultLine.setPosition(viewButton.getX(), viewButton.getY());
		remove(viewButton);
		add(resultLine);
		trade.actions = new ActionItem[] { new ActionItem(result) };
	}
}
