/*
 * Lists the VIP offers the server sent for one trade (23 buy VIP, 24 add VIP days, 25 give VIP,
 * 26 give VIP days): each row is an offer with its price, in KEN for price type 0 and in VND
 * otherwise. A gift has a recipient row above the offers, prefilled from AppState.targetName (which
 * it clears, so a name serves one gift only) and required. Picking an offer asks for confirmation
 * and then buys it with KEN. The reply (AppRegistry.onBuyVipByKenOk or onSendVipByKenOk) closes it.
 * Back returns to the shop that opened it, when there is one.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import com.mg.ola.Util;

public class VipPurchaseScreen extends Screen implements CommandListener2, EditorKeyListener, CommandListener4 {
	private int[] priceTypes;
	private long[] prices;
	private short[] offers;
	private short tradeType;
	private ListView list;
	private int chosen;
	private TextField recipientField;

	public VipPurchaseScreen(int[] priceTypes, long[] prices, short[] offers, short tradeType, KenTopUpScreen2 shop) {
		this.priceTypes = priceTypes;
		this.prices = prices;
		this.offers = offers;
		this.tradeType = tradeType;
		String title = tradeType == 25 ? "Tặng VIP" : (tradeType == 26 ? "Tặng ngày VIP" : "Mua VIP");
		content.add(DialogUiFactory.createRightCommand(title, null, null));
		if (tradeType >= 25) {
			recipientField = DialogUiFactory.createLabel("Người nhận: ", AppState.targetName, Config.screenWidth - 10, 2, 0);
			AppState.targetName = null;
		}
		list = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
		list.setPosition(0, ProgressHeader.headerHeight);
		list.setMargins(5, 5, 5);
		list.setListListener(this);
		list.setListener(this);
		content.add(list);
		list.refresh();
		setCommands(null, null, DialogUiFactory.createLeftIcon());
	}

	public int getSectionCount() {
		return 2;
	}

	public int getRowCount(int section) {
		if (section == 0) {
			return recipientField == null ? 0 : 1;
		}
		return prices == null ? 0 : prices.length;
	}

	public Container2 getItemView(int section, int row) {
		if (section == 0) {
			return recipientField;
		}
		String price = priceTypes[row] == 0 ? Util.formatKen(prices[row]) : Util.formatVnd(prices[row]);
		Label label = new Label(offers[row] + " ngày: " + price, Config.screenWidth - 20, false);
		label.setFocusable(true);
		return label;
	}

	public Container2 getSectionHeader(int section) {
		return null;
	}

	public int getItemHeight(int section, int row) {
		return DialogUiFactory.lineHeight;
	}

	public void onItemSelected(ListView view, int section, int row) {
		if (section == 0) {
			return;
		}
		if (recipientField != null && StringUtil.isEmpty(recipientField.getText())) {
			MainCanvas.showIncompleteInfoError(recipientField);
			return;
		}
		chosen = row;
		DialogUiFactory.createConfirmDialog("Bạn có chắc chắn muốn giao dịch?", 1, 2, this).show();
	}

	public void onCommand(Button button) {
		GuiManager.goBack();
		if (button.getId() == 1) {
			DialogUiFactory.createWaitDialog().show();
			NetworkClient.getInstance().buyVip(tradeType, chosen, recipientField == null ? null : recipientField.getText());
		}
	}

	public void onItemFocused(ListView view, int section) {
	}

	public void onItemMoved(ListView view, int section, int row) {
	}

	public void onItemCheckChanged(ListView view, int section, int row, boolean checked) {
	}
}
