/*
 * Card of one VIP in the vault: its icon and name (by the VIP's icon code) and whether it is in use
 * and, when the vault is the user's own, buttons to use it, trade it, switch it on or off and delete
 * it. A button hands its action code to the CellProvider.
 */
package unnamed;

public class ItemCardPanel extends Container2 implements CommandListener4 {

	private static final int PADDING = 5;

	private final CellProvider listener;

	public ItemCardPanel(short iconCode, int useCode, int tradeCode, int switchCode, int deleteCode, boolean active,
			boolean buyable, int width, CellProvider listener) {
		this.listener = listener;
		ItemChoiceButton vip = new ItemChoiceButton(iconCode);
		vip.setNameVisible(true, true);
		vip.setFocusable(false);
		vip.setPosition(PADDING, PADDING);
		add(vip);
		if (active) {
			Container2 inUse = new Label(" - đang dùng");
			inUse.setPosition(PADDING + vip.getWidth(), PADDING + (vip.getHeight() - inUse.getHeight() >> 1));
			add(inUse);
		}
		int height = vip.getHeight() + 2 * PADDING;
		if (buyable) {
			Container2 buttons = new Container2();
			buttons.add(new Button("Dùng", useCode, this));
			buttons.add(new Button("Bán", tradeCode, this));
			buttons.add(new Button(active ? "Tắt" : "Bật", switchCode, this));
			buttons.add(new Button("Xóa", deleteCode, this));
			Layout row = new Layout(2, true);
			row.setSpacing(PADDING);
			row.apply(buttons);
			buttons.setPosition(PADDING, height);
			add(buttons);
			height += buttons.getHeight() + PADDING;
		}
		setSize(width, height);
	}

	public void onCommand(Button button) {
		if (listener != null) {
			listener.onItemSelected(button.getId());
		}
	}
}
